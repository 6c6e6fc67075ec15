// Stand-in for the auto-updater server (update.autoupdater.example:30001). POST /config gets the
// app's {"packageName","versionCode",...}; the answer is the version profile in the data folder's
// <packageName>.json: 200 with it when its versionCode is newer, 204 when not, 404 without a
// profile. Other paths serve the folder's files (the downloads), with Range for resumed downloads.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class UpdateServer {
    private final File dataDir;
    private final HttpServer server;

    public UpdateServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 30001), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (exchange.getRequestURI().getPath().equals("/config")) {
                        config(exchange);
                    } else {
                        download(exchange);
                    }
                } catch (Exception e) {
                    LogPolicyServer.answer(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
    }

    private void config(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject(new String(LogPolicyServer.readAll(exchange.getRequestBody()), "UTF-8"));
        File profileFile = new File(dataDir, request.getString("packageName") + ".json");
        if (!profileFile.isFile()) {
            LogPolicyServer.answer(exchange, 404, new byte[0]);
            return;
        }
        byte[] profile = Files.readAllBytes(profileFile.toPath());
        if (new JSONObject(new String(profile, "UTF-8")).getInt("versionCode") <= request.getInt("versionCode")) {
            LogPolicyServer.answer(exchange, 204, new byte[0]);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            LogPolicyServer.answer(exchange, 200, profile);
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            LogPolicyServer.answer(exchange, 404, new byte[0]);
            return;
        }
        ThemeServer.sendFile(exchange, file, "application/vnd.android.package-archive");
    }

    public UpdateServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Runs the server until the process ends: args[0] is the data folder.
     */
    public static void main(String[] args) throws IOException {
        new UpdateServer(new File(args.length > 0 ? args[0] : "standin-data/update")).start();
    }
}
