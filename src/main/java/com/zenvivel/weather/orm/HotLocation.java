/*
 * Sugar ORM record holding a JSON string for a SIM country, together with a count and an update
 * time. SugarRecord maps these fields to table columns and persists them through its save and
 * query methods.
 */
package com.zenvivel.weather.orm;

import com.orm.SugarRecord;

public class HotLocation extends SugarRecord {

    private String simCountry;

    /**
     * Stored as a String, so any numeric use needs parsing by the caller.
     */
    private String hotCount;

    /**
     * A plain long that nothing here sets automatically; callers must assign it before saving.
     */
    private long updateTime;

    private String json;

    public String getSimCountry() {
        return simCountry;
    }

    public void setSimCountry(String simCountry) {
        this.simCountry = simCountry;
    }

    public String getHotCount() {
        return hotCount;
    }

    public void setHotCount(String hotCount) {
        this.hotCount = hotCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
