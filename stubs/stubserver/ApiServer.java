// Stand-in for the app's backend API server, which cannot be had here. A small HTTP server on this
// machine, written from the app's callers: accounts with tokens, SMS codes (a code is "sent" by
// printing it to the log), the word captcha, staff data, organisations and join applications,
// cities and area codes, file upload, write-off codes, version info and device aliases. State is
// kept in memory. Start: mvn -q compile exec:java -Dexec.mainClass=stubserver.ApiServer [-Dexec.args=PORT]
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    public static final int DEFAULT_PORT = 18080;
    /** The key of the {info, auth} signature; the app has the same in its appinfo.properties. */
    static final String AUTH_KEY = "yijiabao-info-auth";
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request: its parameters (query, form or JSON body) and headers. */
    static class Call {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String authorization;
        String path;
        int port;
    }

    public static class Account {
        public String staffId;
        public String phone;
        public String password;
        public String name;
        public String head;
        public String birthday;
        public int sexcode;
        public String identity;
        public String address;
        public String staffType = "1";
        public int atAccountType = 1;
        public String token;
        public String balance = "0";
    }

    public static class Organ {
        public String id;
        public String name;
        public String logo;
        final Map<String, Long> joined = new LinkedHashMap<>();
        final List<String> managers = new ArrayList<>();
        final List<Map<String, String>> applications = new ArrayList<>();
        final Map<String, Boolean> writeOffCodes = new HashMap<>();
    }

    static class City {
        String areaname;
        String areacode;
        String pinyinbrefcode;
        String openstate;
        boolean hot;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, Organ> organs = Collections.synchronizedMap(new LinkedHashMap<>());
    final List<City> cities = new ArrayList<>();
    /** phone + "/" + purpose -> code and its time */
    final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Captcha.Issued> captchas = new ConcurrentHashMap<>();
    volatile Captcha.Issued lastCaptcha;
    /** captcha verifications that passed and may be used once for an SMS */
    final Map<String, Boolean> verifications = new ConcurrentHashMap<>();
    final Map<String, String> deviceAliases = new ConcurrentHashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** the newest app version: version, comment, file */
    String[] version;
    byte[] versionFile;
    private int nextId = 1000;

    public ApiServer(int port) throws IOException {
        Captcha.prepare();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        Routes.register(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiServer apiServer = new ApiServer(port);
        apiServer.seed(new java.io.File("stubs/seed.json"));
        apiServer.start();
        System.out.println("API stand-in server on http://127.0.0.1:" + port);
    }

    public void start() {
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    int nextInt(int bound) {
        return random.nextInt(bound);
    }

    // ---- things the README and tests set up ----

    public Account addAccount(String phone, String password, String name) {
        Account account = new Account();
        account.staffId = newId();
        account.phone = phone;
        account.password = password;
        account.name = name;
        accounts.put(phone, account);
        return account;
    }

    public Organ addOrgan(String name, String logo, String managerPhone) {
        Organ organ = new Organ();
        organ.id = newId();
        organ.name = name;
        organ.logo = logo;
        organs.put(organ.id, organ);
        if (managerPhone != null) {
            Account manager = accounts.get(managerPhone);
            organ.joined.put(manager.staffId, System.currentTimeMillis());
            organ.managers.add(manager.staffId);
        }
        return organ;
    }

    public void addMember(Organ organ, String phone, long joinedAt) {
        organ.joined.put(accounts.get(phone).staffId, joinedAt);
    }

    public void addWriteOffCode(Organ organ, String code) {
        organ.writeOffCodes.put(code, false);
    }

    public void addCity(String name, String code, String pinyin, boolean open, boolean hot) {
        City city = new City();
        city.areaname = name;
        city.areacode = code;
        city.pinyinbrefcode = pinyin;
        city.openstate = open ? "Y" : "N";
        city.hot = hot;
        cities.add(city);
    }

    public void setVersion(String newest, String comment, byte[] file) {
        version = new String[]{newest, comment};
        versionFile = file;
    }

    /** Accounts, organisations with their write-off codes, and cities from a JSON file. */
    public void seed(java.io.File file) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement item : seed.getAsJsonArray("accounts")) {
            JsonObject a = item.getAsJsonObject();
            addAccount(a.get("phone").getAsString(), a.get("password").getAsString(), a.get("name").getAsString());
        }
        for (JsonElement item : seed.getAsJsonArray("organs")) {
            JsonObject o = item.getAsJsonObject();
            Organ organ = addOrgan(o.get("name").getAsString(), null, o.get("manager").getAsString());
            for (JsonElement code : o.getAsJsonArray("writeOffCodes")) {
                addWriteOffCode(organ, code.getAsString());
            }
            System.out.println("organ " + organ.id + ": " + organ.name + " (join QR text: organ" + organ.id + ")");
        }
        for (JsonElement item : seed.getAsJsonArray("cities")) {
            JsonObject c = item.getAsJsonObject();
            addCity(c.get("name").getAsString(), c.get("code").getAsString(), c.get("pinyin").getAsString(),
                    c.get("open").getAsBoolean(), c.get("hot").getAsBoolean());
        }
    }

    public Account account(String phone) {
        return accounts.get(phone);
    }

    public Organ organ(String id) {
        return organs.get(id);
    }

    public List<Map<String, String>> applications(Organ organ) {
        return organ.applications;
    }

    /** The last code sent to the phone for this purpose, as the SMS would show it. */
    public String lastSmsCode(String phone, String purpose) {
        String[] entry = smsCodes.get(phone + "/" + purpose);
        return entry == null ? null : entry[0];
    }

    /** Where the words of the newest captcha stand on its image, in the order they are to be tapped. */
    public int[][] lastCaptchaPoints() {
        return lastCaptcha.points;
    }

    public String deviceAlias(String mobile) {
        return deviceAliases.get(mobile);
    }

    // ---- helpers for the routes ----

    Account authorized(Call call) {
        if (call.authorization == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (call.authorization.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    static Map<String, Object> answer(int code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        if (data != null) {
            map.put("data", data);
        }
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return answer(0, "success", data);
    }

    static Map<String, Object> fail(String message) {
        return answer(-1, message, null);
    }

    static Map<String, Object> tokenInvalid() {
        return answer(800, "token无效", null);
    }

    /** Sends a new SMS code for the phone and purpose: printed to the log, kept five minutes. */
    String sendSms(String phone, String purpose) {
        String code = String.format("%06d", nextInt(1000000));
        smsCodes.put(phone + "/" + purpose, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[sms] to " + phone + " (" + purpose + "): " + code);
        return code;
    }

    /** Whether the code is the live one for the phone and purpose; a right code is used up. */
    boolean checkSms(String phone, String purpose, String code) {
        String[] entry = smsCodes.get(phone + "/" + purpose);
        if (entry == null || code == null || !entry[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(entry[1]) > CODE_LIFETIME_MS) {
            return false;
        }
        smsCodes.remove(phone + "/" + purpose);
        return true;
    }

    static String hmac(String info) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(AUTH_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(info.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    // ---- HTTP ----

    private void dispatch(HttpExchange exchange) throws IOException {
        Object result;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        try {
            Call call = read(exchange);
            Handler handler = routes.get(call.path);
            if (handler == null && call.path.lastIndexOf('/') > 0) {
                handler = routes.get(call.path.substring(0, call.path.lastIndexOf('/') + 1));
            }
            if (handler == null) {
                status = 404;
                result = fail("no such path: " + call.path);
            } else {
                result = handler.handle(call);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            status = 500;
            result = fail(String.valueOf(e));
        }
        byte[] body;
        if (result instanceof byte[]) {
            body = (byte[]) result;
            contentType = "application/octet-stream";
        } else {
            body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.path = exchange.getRequestURI().getPath();
        call.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        call.port = exchange.getLocalAddress().getPort();
        parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return call;
        }
        if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    call.params.put(entry.getKey(), value.isJsonNull() ? null
                            : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, call.params, call.files);
        }
        return call;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The {info, auth} form of the app's Request layer: info's fields, once its signature is right. */
    JsonObject signedInfo(Call call) throws Exception {
        String info = call.params.get("info");
        String auth = call.params.get("auth");
        if (info == null || auth == null || !hmac(info).equals(auth)) {
            return null;
        }
        return JsonParser.parseString(info).getAsJsonObject();
    }
}
