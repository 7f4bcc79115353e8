// Stand-in for the app's own ad server (api.example, content-host.example, stats.example), which
// can't be had here. stubs/hosts points those names at 127.0.0.1, where this listens on port 80,
// and on 443 with the key that the build makes in target/stand-in.p12, which the tests trust.
// It keeps devices, their ads and statistics in memory and answers only what the app asks:
// /a2.php with act=dev, reg, arch, dnl and stat; /bg/N/max.txt and /bg/N/fonK.jpg; /ads/M.jpg.
package abix.rahmet.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    private static StandInServer running;

    /** How many ads the server has; each device's archive lists them all. */
    public int adCount = 25;
    /** Highest wallpaper number of /bg/1 and /bg/2. */
    public int[] maxBack = {0, 3, 2};
    /** Paths answered with 404 although they exist, e.g. "/bg/1/fon2.jpg". */
    public final List<String> missing = new ArrayList<>();
    /** While false, act=dev is refused with deviceRefusal; while registrations are closed, act=reg gives id 0. */
    public boolean acceptDevices = true;
    public String deviceRefusal = "No new devices now";
    public boolean acceptRegistrations = true;
    /** Device codes handed out by act=dev, with the id given by act=reg (0 until then). */
    public final Map<String, Integer> devices = new LinkedHashMap<>();
    public final Map<String, Double> balances = new HashMap<>();
    public final List<String> statistics = new ArrayList<>();
    /** Every request path with its query, in order; "https:" goes before those made over TLS. */
    public final List<String> requests = new ArrayList<>();

    private final HttpServer http;

    private StandInServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handle);
        http.start();
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
    }

    /** Starts the server once for this process and gives it back with its state cleared. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) running = new StandInServer();
        running.reset();
        return running;
    }

    private synchronized void reset() {
        adCount = 25;
        acceptDevices = true;
        deviceRefusal = "No new devices now";
        acceptRegistrations = true;
        maxBack = new int[]{0, 3, 2};
        missing.clear();
        devices.clear();
        balances.clear();
        statistics.clear();
        requests.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        int code = 200;
        String type = "application/json";
        synchronized (this) {
            requests.add((exchange instanceof HttpsExchange ? "https:" : "") + path + (q.isEmpty() ? "" : "?" + q));
            if (missing.contains(path)) {
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (path.equals("/a2.php")) {
                body = json(api(q));
            } else if (path.matches("/bg/[12]/max\\.txt")) {
                body = String.valueOf(maxBack[path.charAt(4) - '0']).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (path.matches("/bg/[12]/fon\\d+\\.jpg")
                    && Integer.parseInt(path.replaceAll("\\D", "").substring(1)) <= maxBack[path.charAt(4) - '0']) {
                body = jpeg(new Color(0x30 * (path.charAt(4) - '0'), 0x60, 0x90));
                type = "image/jpeg";
            } else if (path.matches("/ads/\\d+\\.jpg")) {
                body = jpeg(new Color(Integer.parseInt(path.replaceAll("\\D", "")) * 0x0F0F0F & 0xFFFFFF));
                type = "image/jpeg";
            } else {
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private Map<String, Object> api(Map<String, String> q) {
        String act = String.valueOf(q.get("act"));
        String dev = q.get("dev");
        if (act.equals("dev")) {
            if (!acceptDevices) return answer("4", deviceRefusal);
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            devices.put(code, 0);
            balances.put(code, 0.0);
            return answer("0", "", "devid", code);
        }
        if (!devices.containsKey(dev)) return answer("2", "Unknown device");
        switch (act) {
            case "reg":
                if (!acceptRegistrations) return answer("0", "", "id", 0);
                if (devices.get(dev) == 0) devices.put(dev, devices.size() + 100);
                return answer("0", "", "id", devices.get(dev), "key", Integer.toHexString(dev.hashCode()),
                        "curr_summ", String.valueOf(balances.get(dev)));
            case "arch": {
                int p = Integer.parseInt(q.get("p"));
                List<Map<String, Object>> arch = new ArrayList<>();
                for (int mid = p * 10 + 1; mid <= Math.min(adCount, p * 10 + 10); mid++) arch.add(ad(dev, mid));
                return answer("0", "", "arch", arch);
            }
            case "dnl": {
                int mid = Integer.parseInt(q.get("curr")) % adCount + 1;
                balances.put(dev, balances.get(dev) + mid % 3);
                Map<String, Object> ad = ad(dev, mid);
                ad.putAll(answer("0", ""));
                return ad;
            }
            case "stat":
                statistics.add(dev + ": " + q.get("stat"));
                return answer("0", "");
            default:
                return answer("3", "Unknown act " + act);
        }
    }

    private Map<String, Object> ad(String dev, int mid) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("mid", mid);
        ad.put("cost", mid % 3);
        ad.put("balance", String.valueOf(balances.get(dev)));
        ad.put("max", 3);
        ad.put("ttl", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        ad.put("url", Base64.getEncoder().encodeToString(("http://promo.example/ad/" + mid).getBytes(StandardCharsets.UTF_8)));
        ad.put("btn", mid % 10);
        ad.put("file", "http://content-host.example/ads/" + mid + ".jpg");
        return ad;
    }

    private static Map<String, Object> answer(String retcode, String restext, Object... more) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("retcode", retcode);
        map.put("restext", restext);
        for (int i = 0; i < more.length; i += 2) map.put((String) more[i], more[i + 1]);
        return map;
    }

    private static byte[] json(Object value) {
        return new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] jpeg(Color color) throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 90; x++) for (int y = 0; y < 160; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
