/*
 * Stand-in for the user-center server: every endpoint UserAction calls, kept in memory and served
 * on loopback with the JDK's HTTP server. Each answer is {"code":0,"data":{...}} or an error code
 * and msg. init answers the configuration (with an errorCode when the device's emulator check was
 * hit); login registers an unknown account and refuses a wrong password; sendVCode makes a code
 * and prints it; each login gives the user a fresh token.
 */
package com.valvobex.center.server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valvobex.utils.http.HttpTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenterServer {

    /**
     * What init answers; a caller may change it before init (e.g. set aliPhoneAuthKey).
     */
    public final JSONObject config = new JSONObject();
    /**
     * Every behaviour report received, in order.
     */
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer mServer;
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, User> phones = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> thirds = new HashMap<>();
    private final Map<String, String> vcodes = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 10001;

    /**
     * Starts on the port of the app's base-URL setting.
     */
    public static UserCenterServer start(Context context) throws Exception {
        return new UserCenterServer(new URI(HttpTask.getBaseUrl(context)).getPort());
    }

    public UserCenterServer(int port) throws Exception {
        config.put("customerQQ", "800000000").put("customerTEL", "400-000-0000").put("wxOfficeNo", "ssc_service")
                .put("aliPhoneAuthKey", "").put("wxAppId", "").put("areaCode", new JSONArray("[86,852,853,886]"));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject out = new JSONObject();
        try {
            try {
                JSONObject data = answer(exchange.getRequestURI().getPath(), new JSONObject(read(exchange.getRequestBody())));
                out.put("code", 0).put("msg", "success").put("data", data);
            } catch (Fail f) {
                out.put("code", f.code).put("msg", f.getMessage());
            } catch (Exception e) {
                out.put("code", 500).put("msg", e.toString());
            }
        } catch (Exception ignored) {
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject req) throws Exception {
        switch (path) {
            case "/user/s/init": {
                JSONObject data = new JSONObject(config.toString());
                String activeTime = req.optString("activeTime");
                data.put("activeTime", activeTime.isEmpty() ? String.valueOf(System.currentTimeMillis() / 1000) : activeTime);
                if (req.optBoolean("emulator")) {
                    data.put("errorCode", "(E1001 " + req.optJSONArray("hardwareHitSerialId") + ")");
                }
                return data;
            }
            case "/user/s/u/login": {
                String uname = req.optString("uname");
                String password = req.optString("password");
                if (uname.isEmpty() || password.isEmpty()) {
                    throw new Fail(1002, "账号或密码为空");
                }
                User user = accounts.get(uname);
                if (user == null) {
                    user = newUser(uname);
                    user.password = password;
                    accounts.put(uname, user);
                } else if (!password.equals(user.password)) {
                    throw new Fail(1003, "密码错误");
                }
                return login(user);
            }
            case "/user/s/u/sendVCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                vcodes.put(phoneKey(req), code);
                System.out.println("[user-center stand-in] SMS code for +" + phoneKey(req) + ": " + code);
                return new JSONObject();
            }
            case "/user/s/u/vcodeLogin": {
                checkCode(req, true);
                User user = phones.get(phoneKey(req));
                if (user == null) {
                    user = newUser(req.optString("phone"));
                    user.phone = phoneKey(req);
                    phones.put(user.phone, user);
                }
                return login(user);
            }
            case "/user/s/u/isRegistered":
                checkCode(req, false);
                return new JSONObject().put("registered", phones.containsKey(phoneKey(req)));
            case "/user/s/u/tokenLogin":
                return login(byToken(req));
            case "/user/s/u/thirdTokenLogin": {
                if (req.optString("token").isEmpty()) {
                    throw new Fail(1004, "token为空");
                }
                String key = req.optInt("type") + ":" + req.optString("token");
                User user = thirds.get(key);
                if (user == null) {
                    user = newUser("third" + nextUid);
                    thirds.put(key, user);
                }
                return login(user);
            }
            case "/user/s/u/bindPhone": {
                User user = byToken(req);
                checkCode(req, true);
                if (phones.containsKey(phoneKey(req))) {
                    throw new Fail(1007, "手机号已绑定");
                }
                user.phone = phoneKey(req);
                phones.put(user.phone, user);
                return new JSONObject().put("user", user.json());
            }
            case "/user/s/u/idVerify": {
                User user = byToken(req);
                String idCard = req.optString("idCard");
                if (req.optString("realName").isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) {
                    throw new Fail(1006, "身份信息有误");
                }
                LocalDate birth;
                try {
                    birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (Exception e) {
                    throw new Fail(1006, "身份信息有误");
                }
                if (birth.isAfter(LocalDate.now())) {
                    throw new Fail(1006, "身份信息有误");
                }
                user.age = Period.between(birth, LocalDate.now()).getYears();
                return new JSONObject().put("age", user.age);
            }
            case "/user/report/behavior":
                reports.add(req);
                return new JSONObject();
            default:
                throw new Fail(404, "no such endpoint: " + path);
        }
    }

    private User newUser(String account) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.account = account;
        return user;
    }

    private JSONObject login(User user) throws Exception {
        tokens.remove(user.token);
        user.token = UUID.randomUUID().toString();
        tokens.put(user.token, user);
        return new JSONObject().put("user", user.json());
    }

    private User byToken(JSONObject req) throws Fail {
        User user = tokens.get(req.optString("token"));
        if (user == null) {
            throw new Fail(1004, "登录已失效");
        }
        return user;
    }

    private static String phoneKey(JSONObject req) {
        return req.optInt("areaCode", 86) + " " + req.optString("phone");
    }

    private void checkCode(JSONObject req, boolean consume) throws Fail {
        String code = vcodes.get(phoneKey(req));
        if (code == null || !code.equals(req.optString("vcode"))) {
            throw new Fail(1005, "验证码错误");
        }
        if (consume) {
            vcodes.remove(phoneKey(req));
        }
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static class User {
        String uid;
        String account;
        String password;
        String phone;
        String token;
        int age;

        JSONObject json() throws Exception {
            return new JSONObject().put("uid", uid).put("account", account).put("token", token).put("age", age)
                    .put("avatar", "").put("nickname", "玩家" + uid);
        }
    }

    private static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
