package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the theme server the theme centre names (http://topic.themes.example:16070, mapped to
 * this machine by stubs/hosts). It serves the theme page at /themes and the theme zips at
 * /zips/NAME.zip, both from a folder given at start: each file PACKAGE.zip there is one theme, titled
 * from its assets/theme_descriptor.json. The page drives the app's JS bridge android_theme_itfc.
 * Start: java stubserver.ThemeServer FOLDER
 */
public final class ThemeServer implements HttpHandler {
    public static final int PORT = 16070;
    private final File dir;

    private ThemeServer(File dir) {
        this.dir = dir;
    }

    public static HttpServer start(File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new ThemeServer(dir));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/themes")) {
                send(exchange, 200, "text/html; charset=utf-8", page().getBytes("UTF-8"));
            } else if (path.startsWith("/zips/") && new File(dir, path.substring(6)).isFile()) {
                sendFile(exchange, new File(dir, path.substring(6)), "application/zip");
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } finally {
            exchange.close();
        }
    }

    /** Whole file, or the tail asked for by "Range: bytes=N-" (416 when N is past the end). */
    static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        byte[] data = LogPolicyServer.readAll(new FileInputStream(file));
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (from >= data.length && from > 0) {
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        if (from > 0) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        send(exchange, from > 0 ? 206 : 200, type, Arrays.copyOfRange(data, from, data.length));
    }

    private String page() throws IOException {
        StringBuilder items = new StringBuilder();
        File[] zips = dir.listFiles();
        Arrays.sort(zips);
        for (File zip : zips) {
            if (!zip.getName().endsWith(".zip")) {
                continue;
            }
            String name = zip.getName().substring(0, zip.getName().length() - 4);
            String title = name;
            ZipFile zf = new ZipFile(zip);
            ZipEntry entry = zf.getEntry("assets/theme_descriptor.json");
            if (entry != null) {
                String json = new String(LogPolicyServer.readAll(zf.getInputStream(entry)), "UTF-8");
                int at = json.indexOf("\"enName\"");
                if (at >= 0) {
                    int start = json.indexOf('"', json.indexOf(':', at)) + 1;
                    title = json.substring(start, json.indexOf('"', start));
                }
            }
            zf.close();
            String id = "t" + items.length();
            items.append(String.format("<li data-name=\"%1$s\">%2$s <button id=\"%3$s\" onclick=\"act('%3$s','%4$s','%2$s','%1$s','%5$s')\">download</button>"
                    + " <a href=\"#\" onclick=\"android_theme_itfc.openGooglePlay('%1$s')\">market</a> <span id=\"p%3$s\"></span></li>\n",
                    name, title, id, "http://topic.themes.example:" + PORT + "/zips/" + zip.getName(), sha1(zip)));
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Themes</title></head><body>\n<ul>\n" + items
                + "</ul>\n<script>\n"
                + "var bridge = window.android_theme_itfc;\n"
                + "function setButton(id, state) { var b = document.getElementById(id); if (b) b.innerHTML = state; }\n"
                + "function setProgress(id, pct) { var p = document.getElementById('p' + id); if (p) p.innerHTML = pct + '%'; }\n"
                + "function statDownload(id) { setProgress(id, 100); }\n"
                + "function mark(used, names) { var li = document.getElementsByTagName('li');\n"
                + "  for (var i = 0; i < li.length; i++) { var n = li[i].getAttribute('data-name'), b = li[i].getElementsByTagName('button')[0];\n"
                + "    b.innerHTML = n == used ? 'used' : names.indexOf(n) >= 0 ? 'use' : 'download'; } }\n"
                + "function updateStatus(json) { var t = JSON.parse(json).theme; mark(t.used, t.use); }\n"
                + "function flushStatus() {}\n"
                + "function closeLayer() { bridge.setIsCloseWebView(true); }\n"
                + "function act(id, url, title, name, sha1) { var b = document.getElementById(id);\n"
                + "  if (b.innerHTML == 'download') { b.innerHTML = 'downloading'; bridge.dlByWeb(url, title, name, id, 'theme', sha1); }\n"
                + "  else if (b.innerHTML == 'use') bridge.use(name, name, id); }\n"
                + "var init = bridge.getInitJson();\n"
                + "if (init) { var j = JSON.parse(init); mark(j.usedTheme, j.packageNames); }\n"
                + "</script></body></html>\n";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        LogPolicyServer.answer(exchange, status, body);
    }

    private static String sha1(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(LogPolicyServer.readAll(new FileInputStream(file)))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
