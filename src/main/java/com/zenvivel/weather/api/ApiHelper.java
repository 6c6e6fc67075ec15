package com.zenvivel.weather.api;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.weather.interfaces.IRequestInfo;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.StreamTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApiHelper {

    /**
     * The weather, city search and hot city services all live on this server.
     */
    public static final String WEATHER_SERVER = "http://weather.api.example:16060";

    /**
     * Number of forecast days asked for.
     */
    private static final String FUTURE_COUNT = "5";

    /**
     * Weather of one city by its key, in the app's language; temperatures come in Celsius and are
     * converted on the device.
     */
    public static IRequestInfo createWeatherRequest(String cityKey) {
        Context context = App.getInstance();
        WeatherRequest request = new WeatherRequest();
        request.cityId = cityKey;
        request.language = AppUtils.selectLanguage(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        request.simCountry = tm == null ? "" : tm.getSimCountryIso();
        request.futureCount = FUTURE_COUNT;
        request.unit = "c";
        request.showAlarm = "false";
        return request;
    }

    /**
     * GET of a path on the weather server; the parameters come in name, value pairs and null values
     * are left out. Any answer other than 200 throws.
     */
    public static String get(String path, String... params) throws IOException {
        Uri.Builder builder = Uri.parse(WEATHER_SERVER + path).buildUpon();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                builder.appendQueryParameter(params[i], params[i + 1]);
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        InputStream in = null;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + connection.getResponseCode() + " " + path);
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamTools.copy(in, out, 4096);
            return out.toString("UTF-8");
        } finally {
            StreamTools.close(in);
            connection.disconnect();
        }
    }

    static final class WeatherRequest implements IRequestInfo {
        String cityId;
        String latitude;
        String longitude;
        String city;
        String language;
        String simCountry;
        String futureCount;
        String unit;
        String showAlarm;
        String connectKey;

        public String getCityId() {
            return cityId;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getCity() {
            return city;
        }

        public String getLanguage() {
            return language;
        }

        public String getSimCountry() {
            return simCountry;
        }

        public String getFutureCount() {
            return futureCount;
        }

        public String getUnit() {
            return unit;
        }

        public String getShowAlarm() {
            return showAlarm;
        }

        public String getConnectKey() {
            return connectKey;
        }
    }
}
