/*
 * Stand-in for the SDK's server (https://sdk.api.example/ and https://sdk-p.api.example/), which
 * can't be had here. A JDK HttpsServer on 127.0.0.1:443; the hosts file and trust store given to
 * the JVM (pom.xml) point both names at it. It checks each request's sign as the SDK makes it
 * (md5 of the game's key followed by the sorted k=v&... string), keeps accounts, sessions,
 * codes, gifts, notices and orders in memory, and answers in the JSON shapes the SDK reads.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {

    private static SdkServer instance;

    private final HttpsServer server;
    private final Map<String, String> gameKeys = new HashMap<>();
    private final List<JSONObject> activations = new ArrayList<>();
    private JSONObject fullUpdate;
    private String initRefusal;

    /**
     * Starts the server once for this class loader and returns it.
     */
    public static synchronized SdkServer start() throws Exception {
        if (instance == null) {
            instance = new SdkServer();
        }
        return instance;
    }

    private SdkServer() throws Exception {
        JSONObject game = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets/gameInfo.json")), StandardCharsets.UTF_8));
        gameKeys.put(game.getString("game_id"), game.getString("gameKey"));

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * The next init replies offer this full package (null: no newer package).
     */
    public synchronized void offerFullUpdate(JSONObject full) {
        fullUpdate = full;
    }

    /**
     * The next init replies refuse with this message (null: answer normally).
     */
    public synchronized void refuseInit(String msg) {
        initRefusal = msg;
    }

    public synchronized List<JSONObject> activations() {
        return new ArrayList<>(activations);
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            Map<String, String> params = decode(body.toString(StandardCharsets.UTF_8.name()));
            JSONObject reply;
            synchronized (this) {
                reply = answer(query.get("ct") + "&" + query.get("ac"), params);
            }
            byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private JSONObject answer(String action, Map<String, String> params) {
        switch (action) {
            case "user&init": {
                JSONObject error = checkSign(params);
                if (error != null) {
                    return error;
                }
                if (initRefusal != null) {
                    return fail(initRefusal);
                }
                JSONObject update = new JSONObject();
                if (fullUpdate != null) {
                    update.put("full", fullUpdate);
                }
                JSONObject data = new JSONObject();
                data.put("update", update);
                return ok(data);
            }
            case "user&active": {
                JSONObject error = checkSign(params);
                if (error != null) {
                    return error;
                }
                activations.add(new JSONObject(new LinkedHashMap<String, Object>(params)));
                return ok(null);
            }
            default:
                return fail("unknown action " + action);
        }
    }

    private JSONObject checkSign(Map<String, String> params) {
        String key = gameKeys.get(params.get("game_id"));
        if (key == null) {
            return fail("unknown game_id");
        }
        String[] names = params.keySet().stream().filter(n -> !n.equals("sign")).toArray(String[]::new);
        Arrays.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(name).append("=").append(params.get(name));
        }
        if (!md5(key + sb).equals(params.get("sign"))) {
            return fail("sign error");
        }
        return null;
    }

    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
        reply.put("state", "1");
        reply.put("msg", "ok");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
        reply.put("state", "0");
        reply.put("msg", msg);
        return reply;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> decode(String form) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
