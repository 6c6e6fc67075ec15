package com.zenvivel.weather.api.weather.imps;

import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.weather.interfaces.IRequestInfo;
import com.zenvivel.weather.api.weather.interfaces.IWeatherNetwork;

import java.io.IOException;

/**
 * Asks the weather server for the request's city; the answer is plain JSON.
 */
public class WeatherNetWorkImp implements IWeatherNetwork {

    @Override
    public String getWeather(IRequestInfo requestInfo) throws IOException {
        return ApiHelper.get("/weather", "cityId", requestInfo.getCityId(),
                "latitude", requestInfo.getLatitude(), "longitude", requestInfo.getLongitude(),
                "city", requestInfo.getCity(), "language", requestInfo.getLanguage(),
                "simCountry", requestInfo.getSimCountry(), "futureCount", requestInfo.getFutureCount(),
                "unit", requestInfo.getUnit(), "showAlarm", requestInfo.getShowAlarm(),
                "connectKey", requestInfo.getConnectKey());
    }
}
