/*
 * Stand-in for the SDK's server (https://sdk.api.example/ and https://sdk-p.api.example/), which
 * can't be had here. A JDK HttpsServer on 127.0.0.1:443; the hosts file and trust store given to
 * the JVM (pom.xml) point both names at it. It checks each request's sign as the SDK makes it
 * (md5 of the game's key followed by the sorted k=v&... string), but for the few that the SDK
 * sends unsigned (UNSIGNED), keeps accounts, sessions,
 * codes, gifts, notices and orders in memory, and answers in the JSON shapes the SDK reads.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes each HTTPS request by its ct and ac query values into answer, which checks the sign for
 * most actions and, for safe& actions, first requires the uid and token of a live session, so a
 * client must call user&login, user&reg or user&autoLogin before any safe& call. All accounts,
 * codes, gifts, articles and orders live in maps guarded by the instance's monitor, which handle,
 * readPush and the public test methods all hold while they touch them. A separate line-based JSON
 * socket binds a uid to its connection after a push login and is pinged every 20 seconds.
 */
public class SdkServer {

    private static SdkServer instance;
    private static final List<String> UNSIGNED = Arrays.asList("safe&verity", "safe&article", "safe&payLog", "safe&service");

    private final HttpsServer server;
    private final Map<String, String> gameKeys = new HashMap<>();
    private final List<JSONObject> activations = new ArrayList<>();
    private JSONObject fullUpdate;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 10001;
    private final String socketAddress;
    private final Map<String, PushConnection> pushed = new HashMap<>();
    private final Map<String, JSONObject> deviceInfo = new HashMap<>();
    private final Map<String, Integer> pingAnswers = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> roles = new ArrayList<>();
    private final List<JSONObject> gifts = new ArrayList<>();
    private final Map<Integer, List<JSONObject>> articles = new HashMap<>();
    private int nextArticleId = 1;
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
        addGift("新手礼包", "金币x1000，体力x50");
        addGift("进阶礼包", "钻石x100");
        addGift("节日礼包", "限定头像框");
        addArticle(2, "如何找回密码？", "https://sdk.api.example/help/1");
        addArticle(2, "充值未到账怎么办？", "https://sdk.api.example/help/2");

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        ServerSocket push = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        socketAddress = "127.0.0.1:" + push.getLocalPort();
        Thread acceptor = new Thread(() -> acceptPush(push), "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "push-ping");
            t.setDaemon(true);
            return t;
        });
        pinger.scheduleAtFixedRate(() -> {
            for (String uid : connectedUids()) {
                ping(uid);
            }
        }, 20, 20, TimeUnit.SECONDS);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.createContext("/download/", this::download);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * The next init replies offer this full package (type 1 optional, 2 forced), served from
     * /download/; null withdraws the offer.
     */
    public synchronized void offerFullUpdate(String sdkVersion, int type, String description, byte[] apk) {
        if (apk == null) {
            fullUpdate = null;
            return;
        }
        String name = "ZalvaLia" + sdkVersion + ".apk";
        files.put("/download/" + name, apk);
        fullUpdate = new JSONObject(new LinkedHashMap<String, Object>());
        fullUpdate.put("package_size", apk.length / 1024 + "KB");
        fullUpdate.put("type", type);
        fullUpdate.put("package_version", sdkVersion.replace(".", ""));
        fullUpdate.put("download", "https://sdk.api.example/download/" + name);
        fullUpdate.put("package_md5", md5(apk));
        fullUpdate.put("sdk_version", sdkVersion);
        fullUpdate.put("description", description);
    }

    private void download(HttpExchange exchange) {
        try {
            byte[] file;
            synchronized (this) {
                file = files.get(exchange.getRequestURI().getPath());
            }
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(file);
                }
            }
            exchange.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /**
     * Pushes a notice to the user's open push connection; false when the user has none.
     */
    public boolean pushNotice(String uid, String title, String content) {
        JSONObject notice = new JSONObject(new LinkedHashMap<String, Object>());
        notice.put("title", title);
        notice.put("content", content);
        JSONObject message = new JSONObject(new LinkedHashMap<String, Object>());
        message.put("type", "notice");
        message.put("data", notice.toJSONString());
        return sendPush(uid, message);
    }

    /**
     * Sends a ping to the user's push connection; the client answers it.
     */
    public boolean ping(String uid) {
        JSONObject message = new JSONObject();
        message.put("type", "ping");
        return sendPush(uid, message);
    }

    public synchronized boolean pushConnected(String uid) {
        return pushed.containsKey(uid);
    }

    /** The device info the user's client sent over the push socket, or null. */
    public synchronized JSONObject deviceInfo(String uid) {
        return deviceInfo.get(uid);
    }

    /** How many pings the user's client has answered. */
    public synchronized int pingAnswers(String uid) {
        return pingAnswers.getOrDefault(uid, 0);
    }

    private synchronized List<String> connectedUids() {
        return new ArrayList<>(pushed.keySet());
    }

    private boolean sendPush(String uid, JSONObject message) {
        PushConnection connection;
        synchronized (this) {
            connection = pushed.get(uid);
        }
        return connection != null && connection.send(message);
    }

    private void acceptPush(ServerSocket push) {
        while (true) {
            try {
                Socket socket = push.accept();
                Thread reader = new Thread(() -> readPush(new PushConnection(socket)), "push-read");
                reader.setDaemon(true);
                reader.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    /** One message a line: login (uid + token), ping answers and data (device info). */
    private void readPush(PushConnection connection) {
        String uid = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JSONObject message = JSON.parseObject(line);
                JSONObject data = message.getJSONObject("data");
                JSONObject reply = null;
                synchronized (this) {
                    switch (message.getString("type")) {
                        case "login": {
                            Map<String, String> params = new HashMap<>();
                            params.put("uid", data.getString("uid"));
                            params.put("token", data.getString("token"));
                            boolean ok = session(params) != null;
                            if (ok) {
                                uid = data.getString("uid");
                                pushed.put(uid, connection);
                            }
                            reply = new JSONObject();
                            reply.put("type", "login");
                            reply.put("code", ok ? 1 : 0);
                            break;
                        }
                        case "ping":
                            if (uid != null) {
                                pingAnswers.merge(uid, 1, Integer::sum);
                            }
                            break;
                        case "data":
                            if (uid != null) {
                                deviceInfo.put(uid, data);
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (reply != null) {
                    connection.send(reply);
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            synchronized (this) {
                if (uid != null && pushed.get(uid) == connection) {
                    pushed.remove(uid);
                }
            }
            connection.close();
        }
    }

    private static class PushConnection {
        final Socket socket;

        PushConnection(Socket socket) {
            this.socket = socket;
        }

        /** Writes one message, a line. */
        synchronized boolean send(JSONObject message) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((message.toJSONString() + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The next init replies refuse with this message (null: answer normally).
     */
    public synchronized void refuseInit(String msg) {
        initRefusal = msg;
    }

    /**
     * The last verify code made for this phone (for any purpose), or null.
     */
    public synchronized String verifyCode(String phone) {
        return codes.get(phone);
    }

    /**
     * Adds an account, as if it had registered earlier; returns its uid.
     */
    public synchronized String addAccount(String username, String password, String phone, boolean vip) {
        Account account = newAccount(username, password);
        account.phone = phone;
        account.vip = vip;
        return account.uid;
    }

    /**
     * Ends the account's session, as a sign-in elsewhere would.
     */
    public synchronized void endSession(String uid) {
        byUid(uid).token = null;
    }

    public synchronized List<JSONObject> roles() {
        return new ArrayList<>(roles);
    }

    /**
     * Adds a gift type that every user may receive once; returns its type_id.
     */
    public synchronized int addGift(String name, String explain) {
        JSONObject gift = new JSONObject(new LinkedHashMap<String, Object>());
        gift.put("type_id", gifts.size() + 1);
        gift.put("type_name", name);
        gift.put("explain", explain);
        gifts.add(gift);
        return gifts.size();
    }

    /**
     * Publishes an article (type 1 notice, type 2 question); returns its id.
     */
    public synchronized int addArticle(int type, String title, String url) {
        JSONObject article = new JSONObject(new LinkedHashMap<String, Object>());
        int id = nextArticleId++;
        article.put("id", String.valueOf(id));
        article.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        article.put("isstrong", id % 2 == 0 ? "1" : "0");
        article.put("title", title);
        article.put("color", id % 3 == 0 ? "#D32F2F" : "");
        article.put("shorttitle", title.length() > 6 ? title.substring(0, 6) : title);
        article.put("url", url);
        articles.computeIfAbsent(type, t -> new ArrayList<>()).add(0, article);
        return id;
    }

    /**
     * Records an order the billing service completed for the user.
     */
    public synchronized void addOrder(String uid, String money, String payType) {
        Account account = byUid(uid);
        JSONObject order = new JSONObject(new LinkedHashMap<String, Object>());
        order.put("money", money);
        order.put("pay_type", payType);
        order.put("pay_time", String.valueOf(System.currentTimeMillis() / 1000 - account.orders.size()));
        account.orders.add(0, order);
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
                // The update block comes only with an offered package.
                JSONObject data = new JSONObject();
                if (fullUpdate != null) {
                    JSONObject update = new JSONObject();
                    update.put("full", fullUpdate);
                    data.put("update", update);
                }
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
                break;
        }
        if (action.startsWith("safe&")) {
            Account user = session(params);
            if (user == null) {
                return fail("登录已失效，请重新登录");
            }
            if (!UNSIGNED.contains(action)) {
                JSONObject error = checkSign(params);
                if (error != null) {
                    return error;
                }
            }
            return safe(action, user, params);
        }
        JSONObject error = checkSign(params);
        if (error != null) {
            return error;
        }
        switch (action) {
            case "user&role":
                roles.add(new JSONObject(new LinkedHashMap<String, Object>(params)));
                return ok(null);
            case "user&login": {
                Account account = findAccount(params.get("username"));
                if (account == null || !account.password.equals(params.get("password"))) {
                    return fail("用户名或密码错误");
                }
                return loginReply(account);
            }
            case "user&autoLogin": {
                Account account = session(params);
                return account == null ? fail("登录已失效，请重新登录") : loginReply(account);
            }
            case "user&rand": {
                String username;
                do {
                    username = "zl" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(username));
                JSONObject data = new JSONObject();
                data.put("username", username);
                data.put("password", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8));
                return ok(data);
            }
            case "user&verity": {
                String phone = params.get("phone");
                boolean registered = findAccount(phone) != null;
                if ("reg".equals(params.get("type")) && registered) {
                    return fail("该手机号已注册");
                }
                if ("find".equals(params.get("type")) && !registered) {
                    return fail("该手机号未绑定账号");
                }
                codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                return ok(null);
            }
            case "user&reg": {
                String username = params.get("username");
                String password = params.get("password");
                if (username == null || password == null || username.isEmpty() || password.isEmpty()) {
                    return fail("用户名和密码不能为空");
                }
                if (findAccount(username) != null) {
                    return fail("该账号已被注册");
                }
                boolean byPhone = "2".equals(params.get("reg_type"));
                if (byPhone && !useCode(username, params.get("verity"))) {
                    return fail("验证码错误");
                }
                Account account = newAccount(username, password);
                if (byPhone) {
                    account.phone = username;
                }
                return loginReply(account);
            }
            case "user&resetPwd": {
                Account account = findAccount(params.get("phone"));
                if (account == null || !useCode(params.get("phone"), params.get("verity"))) {
                    return fail("验证码错误");
                }
                account.password = params.get("password");
                return ok(null);
            }
            case "user&service":
                return ok(contacts("kefu"));
            default:
                return fail("unknown action " + action);
        }
    }

    private JSONObject safe(String action, Account user, Map<String, String> params) {
        switch (action) {
            case "safe&quit":
                user.token = null;
                return ok(null);
            case "safe&verity":
                if (findAccount(params.get("phone")) != null) {
                    return fail("该手机号已绑定账号");
                }
                codes.put(params.get("phone"), String.valueOf(100000 + random.nextInt(900000)));
                return ok(null);
            case "safe&bind":
                if (!useCode(params.get("phone"), params.get("code"))) {
                    return fail("验证码错误");
                }
                user.phone = params.get("phone");
                return ok(null);
            case "safe&modifyPwd":
                if (!user.password.equals(params.get("old_pwd"))) {
                    return fail("原密码错误");
                }
                user.password = params.get("new_pwd");
                return ok(null);
            case "safe&realAuth": {
                String idNo = params.get("id_no");
                if (params.get("name") == null || params.get("name").isEmpty() || idNo == null
                        || !idNo.matches("\\d{17}[\\dXx]")) {
                    return fail("姓名或身份证号有误");
                }
                user.realName = params.get("name");
                user.idNo = idNo;
                return ok(null);
            }
            case "safe&getGiftList": {
                JSONArray list = new JSONArray();
                for (JSONObject gift : gifts) {
                    JSONObject item = new JSONObject(new LinkedHashMap<String, Object>(gift));
                    item.put("received", user.giftCodes.containsKey(gift.getInteger("type_id")) ? 2 : 0);
                    list.add(item);
                }
                return ok(list);
            }
            case "safe&getGift": {
                int typeId = Integer.parseInt(params.get("type_id"));
                if (typeId < 1 || typeId > gifts.size()) {
                    return fail("礼包不存在");
                }
                if (user.giftCodes.containsKey(typeId)) {
                    return fail("您已领取过该礼包");
                }
                user.giftCodes.put(typeId, Long.toString(Math.abs(random.nextLong()), 36).toUpperCase());
                return ok(null);
            }
            case "safe&getGiftUserList": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, String> entry : user.giftCodes.entrySet()) {
                    JSONObject item = new JSONObject(new LinkedHashMap<String, Object>(gifts.get(entry.getKey() - 1)));
                    item.put("uid", user.uid);
                    item.put("code", entry.getValue());
                    list.add(item);
                }
                return ok(list);
            }
            case "safe&article":
                return ok(page(articles.getOrDefault(Integer.parseInt(params.get("type")), new ArrayList<>()), params));
            case "safe&payLog":
                return ok(page(user.orders, params));
            case "safe&service":
                return ok(contacts("vip"));
            default:
                return fail("unknown action " + action);
        }
    }

    /** One page (10 a page, "page" from 1) with the page count. */
    private static JSONObject page(List<JSONObject> all, Map<String, String> params) {
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
        data.put("pagecount", (all.size() + 9) / 10);
        data.put("data", new JSONArray(new ArrayList<Object>(all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10)))));
        return data;
    }

    private Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private Account newAccount(String username, String password) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.password = password;
        accounts.put(username, account);
        return account;
    }

    /** By user name, or by the bound phone. */
    private Account findAccount(String name) {
        Account account = accounts.get(name);
        if (account == null && name != null) {
            for (Account a : accounts.values()) {
                if (name.equals(a.phone)) {
                    return a;
                }
            }
        }
        return account;
    }

    /** The account whose session the request's uid and token name, or null. */
    private Account session(Map<String, String> params) {
        Account a = byUid(params.get("uid"));
        return a != null && a.token != null && a.token.equals(params.get("token")) ? a : null;
    }

    private boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private JSONObject loginReply(Account account) {
        account.token = md5(account.uid + System.nanoTime() + random.nextLong());
        JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
        data.put("uid", account.uid);
        data.put("code", md5(account.token + account.uid));
        data.put("token", account.token);
        data.put("auth", String.valueOf(account.realName != null));
        data.put("phone", String.valueOf(account.phone != null));
        data.put("vip", account.vip);
        data.put("socket_ip", socketAddress);
        return ok(data);
    }

    private static JSONObject contacts(String who) {
        JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
        data.put("qq", "800" + Math.abs(who.hashCode() % 100000));
        data.put("weixin", "zalvalia_" + who);
        data.put("mail", who + "@sdk.api.example");
        data.put("phone", "400-800-" + Math.abs(who.hashCode() % 10000));
        return data;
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

    private static class Account {
        String uid;
        String username;
        String password;
        String phone;
        String realName;
        String idNo;
        boolean vip;
        String token;
        final Map<Integer, String> giftCodes = new LinkedHashMap<>();
        final List<JSONObject> orders = new ArrayList<>();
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
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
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
