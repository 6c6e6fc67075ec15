package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the weather server that the app names as http://weather.api.example:16060 (stubs/hosts
 * maps the host to this machine). It answers from a data file of cities, each with its names per
 * language, coordinates, country code, GMT offset, a "hot" flag and its weather:
 * <pre>
 * /weather?cityId=K&amp;futureCount=N            the city's weather, N forecast days, stamped now
 * /locations/search?q=WORD&amp;language=L        cities whose name holds WORD (none for an empty WORD)
 * /locations/geoposition?lon=X&amp;lat=Y&amp;language=L   the nearest city
 * /hotlocations?count=N&amp;country=CC           up to N hot cities of the country
 * </pre>
 * Start: java stubserver.WeatherServer DATA_FILE
 */
public class WeatherServer {

    public static final int PORT = 16060;

    private final JsonArray cities;

    private WeatherServer(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        cities = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("cities");
    }

    public static HttpServer start(File dataFile) throws IOException {
        final WeatherServer data = new WeatherServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                String path = exchange.getRequestURI().getPath();
                JsonElement answer;
                if (path.equals("/weather")) {
                    answer = data.weather(query.get("cityId"), query.get("futureCount"));
                } else if (path.equals("/locations/search")) {
                    answer = data.search(query.get("q"), query.get("language"));
                } else if (path.equals("/locations/geoposition")) {
                    answer = data.nearest(query.get("lon"), query.get("lat"), query.get("language"));
                } else if (path.equals("/hotlocations")) {
                    answer = data.hot(query.get("count"), query.get("country"));
                } else {
                    answer = null;
                }
                BoxServer.answer(exchange, answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]));
        System.out.println("weather server on port " + PORT);
    }

    private JsonObject city(String key) {
        for (JsonElement city : cities) {
            if (city.getAsJsonObject().get("key").getAsString().equals(key)) {
                return city.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement weather(String key, String futureCount) {
        JsonObject city = city(key);
        if (city == null) {
            return null;
        }
        JsonObject weather = city.getAsJsonObject("weather").deepCopy();
        weather.addProperty("cityId", key);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        String offset = city.get("gmtOffset").getAsString();
        format.setTimeZone(TimeZone.getTimeZone("GMT" + (offset.startsWith("-") ? offset : "+" + offset)));
        weather.addProperty("lastUpdate", format.format(new Date()));
        JsonArray forecast = weather.getAsJsonArray("forecast");
        int days = futureCount == null ? forecast.size() : Integer.parseInt(futureCount);
        while (forecast.size() > days) {
            forecast.remove(forecast.size() - 1);
        }
        return weather;
    }

    private JsonElement search(String keyword, String language) {
        String word = keyword == null ? "" : normal(keyword);
        JsonArray found = new JsonArray();
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            boolean match = false;
            for (Map.Entry<String, JsonElement> name : city.getAsJsonObject("name").entrySet()) {
                match |= !word.isEmpty() && normal(name.getValue().getAsString()).contains(word);
            }
            if (match) {
                found.add(location(city, language));
            }
        }
        return searchResult(found);
    }

    private JsonElement nearest(String lon, String lat, String language) {
        double x = Double.parseDouble(lon);
        double y = Double.parseDouble(lat);
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            double dx = (city.get("lon").getAsDouble() - x) * Math.cos(Math.toRadians(y));
            double dy = city.get("lat").getAsDouble() - y;
            double distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        JsonArray found = new JsonArray();
        if (best != null) {
            found.add(location(best, language));
        }
        return searchResult(found);
    }

    private JsonElement hot(String count, String country) {
        int max = count == null ? Integer.MAX_VALUE : Integer.parseInt(count);
        JsonArray list = new JsonArray();
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            if (list.size() < max && city.has("hot") && city.get("hot").getAsBoolean()
                    && city.get("countryCode").getAsString().equalsIgnoreCase(country)) {
                JsonObject item = new JsonObject();
                item.addProperty("city_id", city.get("key").getAsString());
                item.add("city", texts(city.getAsJsonObject("name")));
                item.add("province", texts(city.getAsJsonObject("province")));
                item.add("country", texts(city.getAsJsonObject("country")));
                JsonObject timeZone = new JsonObject();
                timeZone.addProperty("gmtOffset", offset(city));
                item.add("timeZone", timeZone);
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("hots_list", list);
        return result;
    }

    private static JsonObject searchResult(JsonArray locations) {
        JsonObject first = new JsonObject();
        first.add("locations", locations);
        JsonArray result = new JsonArray();
        result.add(first);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.add("result", result);
        return answer;
    }

    private static JsonObject location(JsonObject city, String language) {
        JsonObject location = new JsonObject();
        location.addProperty("Key", city.get("key").getAsString());
        location.addProperty("LocalizedName", named(city.getAsJsonObject("name"), language));
        location.addProperty("EnglishName", named(city.getAsJsonObject("name"), "en"));
        JsonObject country = new JsonObject();
        country.addProperty("LocalizedName", named(city.getAsJsonObject("country"), language));
        country.addProperty("EnglishName", named(city.getAsJsonObject("country"), "en"));
        location.add("Country", country);
        JsonObject province = new JsonObject();
        province.addProperty("LocalizedName", named(city.getAsJsonObject("province"), language));
        location.add("AdministrativeArea", province);
        JsonArray areas = new JsonArray();
        if (city.has("areas")) {
            for (JsonElement element : city.getAsJsonArray("areas")) {
                JsonObject area = new JsonObject();
                area.addProperty("Level", element.getAsJsonObject().get("level").getAsInt());
                area.addProperty("LocalizedName", named(element.getAsJsonObject().getAsJsonObject("name"), language));
                areas.add(area);
            }
        }
        location.add("SupplementalAdminAreas", areas);
        JsonObject timeZone = new JsonObject();
        timeZone.addProperty("GmtOffset", offset(city));
        location.add("TimeZone", timeZone);
        return location;
    }

    /**
     * The name in the language, else in English.
     */
    private static String named(JsonObject names, String language) {
        if (language != null && names.has(language.toLowerCase(Locale.US))) {
            return names.get(language.toLowerCase(Locale.US)).getAsString();
        }
        return names.get("en").getAsString();
    }

    private static JsonArray texts(JsonObject names) {
        JsonArray texts = new JsonArray();
        for (Map.Entry<String, JsonElement> name : names.entrySet()) {
            JsonObject text = new JsonObject();
            text.addProperty("language", name.getKey());
            text.addProperty("text", name.getValue().getAsString());
            texts.add(text);
        }
        return texts;
    }

    private static String offset(JsonObject city) {
        return city.get("gmtOffset").getAsString();
    }

    private static String normal(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("\\s", "");
    }

    static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
