/*
 * Stand-in for the maker's ad service, which can't be had here: an HTTP server on 127.0.0.1 that
 * answers getad.php with the ads put into it for the posted adtype, records the form fields that
 * every script receives, and serves a small solid-colour icon.
 */
package dream.villa.dslr.photo.video.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServiceStub {
    private static final String BASE = "/adservice/";
    private final HttpServer server;
    private final Map<String, JSONArray> ads = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    public AdServiceStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public synchronized void addAd(String adtype, String appName, String packageName) throws JSONException {
        JSONObject ad = new JSONObject();
        ad.put("app_name", appName);
        ad.put("package_name", packageName);
        ad.put("app_icon", url() + "icon.png");
        ads.computeIfAbsent(adtype, k -> new JSONArray()).put(ad);
    }

    /** The form fields of each request that reached the given script, oldest first. */
    public synchronized List<Map<String, String>> received(String script) {
        return new ArrayList<>(received.getOrDefault(script, new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    /** A small PNG of one colour. */
    public static byte[] png(int argb) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] reply;
        try {
            synchronized (this) {
                received.computeIfAbsent(script, k -> new ArrayList<>()).add(form);
                if (script.equals("icon.png")) {
                    reply = png(0xFF1E88E5);
                } else {
                    JSONArray data = script.equals("getad.php") ? ads.get(form.get("adtype")) : null;
                    JSONObject json = new JSONObject().put("success", data == null ? 0 : 1);
                    if (data != null) {
                        json.put("data", data);
                    }
                    reply = json.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
