package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the app box's two servers, answering from a JSON data file:
 * - the box server (Constants.SERVER, box.example:3002): GET/POST service/NAME.do answers data[NAME]; when that is
 *   an object holding the request's "code" parameter (query or form body), it answers data[NAME][code].
 *   GET files/NAME sends the file NAME from the data file's folder (with "Range: bytes=N-" resume), in 8 KB
 *   pieces with data["filePauseMillis"] ms between them when that is set.
 * - the ad-switch server (ctrl.server.example:3001): GET /server/dadata answers data["dadata"].
 * - the web shortcut's config server (config.example, port 80): answered as the box server.
 * A name missing from the data file answers 404.
 */
public class BoxServer {
    public static final int BOX_PORT = 3002;
    public static final int SWITCH_PORT = 3001;
    public static final int CONFIG_PORT = 80;

    private final File dataFile;
    private HttpServer boxServer;
    private HttpServer switchServer;
    private HttpServer configServer;

    public BoxServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public void start() throws IOException {
        boxServer = startBox(BOX_PORT);
        configServer = startBox(CONFIG_PORT);
        switchServer = HttpServer.create(new InetSocketAddress("127.0.0.1", SWITCH_PORT), 0);
        switchServer.createContext("/server/dadata", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, load().get("dadata"));
            }
        });
        switchServer.start();
    }

    private HttpServer startBox(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleBox(exchange);
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public void stop() {
        if (boxServer != null) boxServer.stop(0);
        if (switchServer != null) switchServer.stop(0);
        if (configServer != null) configServer.stop(0);
    }

    private JsonObject load() throws IOException {
        InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }

    private void handleBox(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            JsonElement pause = load().get("filePauseMillis");
            sendFile(exchange, new File(dataFile.getParentFile(), path.substring("/files/".length())),
                    pause == null ? 0 : pause.getAsLong());
            return;
        }
        if (!path.startsWith("/service/") || !path.endsWith(".do")) {
            answer(exchange, null);
            return;
        }
        Map<String, String> params = WeatherServer.parseQuery(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(WeatherServer.parseQuery(new String(LogPolicyServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        JsonElement value = load().get(path.substring("/service/".length(), path.length() - ".do".length()));
        String code = params.get("code");
        if (value != null && value.isJsonObject() && code != null && value.getAsJsonObject().has(code)) {
            value = value.getAsJsonObject().get(code);
        }
        answer(exchange, value);
    }

    static void answer(HttpExchange exchange, JsonElement value) throws IOException {
        if (value == null) {
            LogPolicyServer.answer(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        LogPolicyServer.answer(exchange, 200, value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, File file, long pauseMillis) throws IOException {
        if (!file.isFile()) {
            answer(exchange, null);
            return;
        }
        byte[] data = LogPolicyServer.readAll(new FileInputStream(file));
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Math.min(data.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int i = from; i < data.length; i += 8192) {
                out.write(data, i, Math.min(8192, data.length - i));
                out.flush();
                if (pauseMillis > 0) Thread.sleep(pauseMillis);
            }
            out.close();
        } catch (InterruptedException e) {
            exchange.close();
        } catch (IOException e) {
            exchange.close(); // the client stopped the download
        }
    }
}
