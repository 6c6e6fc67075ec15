package com.zenvivel.weather.orm;

import com.orm.SugarRecord;

/**
 * Sugar ORM entity. One row per city id holds the last weather JSON and when it was fetched.
 */
public class WeatherCache extends SugarRecord {

    private String cityId;

    private String json;

    private long updateTime;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
