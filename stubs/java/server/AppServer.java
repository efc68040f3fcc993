package server;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannera.romanticstatus.encrypt.MCrypt_In;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 at the
 * port of remote config's server_ip. Each request's form field "data" is decrypted with
 * e_key/e_iv; the task list's data and ads_account_data are encrypted with d_key/d_iv. Its state
 * starts from stubs/resources/server_seed.json and is kept while it runs.
 */
public class AppServer {
    private final HttpServer http;
    private final JsonObject seed;
    private final JsonArray users;
    private final JsonArray requests;
    private final JsonArray queries;
    private final Map<String, byte[]> screenshots = new HashMap<>();
    private final MCrypt_In requestCipher;
    private final MCrypt_Out replyCipher;

    private AppServer(JsonObject seed) throws IOException {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        requestCipher = new MCrypt_In(config.getString("e_key"), config.getString("e_iv"));
        replyCipher = new MCrypt_Out(config.getString("d_key"), config.getString("d_iv"));
        this.seed = seed;
        users = seed.getAsJsonArray("users");
        requests = seed.getAsJsonArray("requests");
        queries = seed.getAsJsonArray("queries");
        URI uri = URI.create(config.getString("server_ip"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        http.createContext(uri.getPath(), this::handle);
    }

    /** The seed data file that ships in stubs/resources. */
    public static JsonObject readSeed() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/server_seed.json")) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    public static AppServer start(JsonObject seed) throws IOException {
        AppServer server = new AppServer(seed);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(readSeed());
        System.out.println("Stand-in server listening at " + FirebaseRemoteConfig.getInstance().getString("server_ip"));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject reply;
        try {
            if (call.equals("google_upload_screenshort")) {
                reply = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                JsonObject req = new Gson().fromJson(new String(requestCipher.decrypt(formField(body, "data"))), JsonObject.class);
                reply = answer(call, req);
            }
        } catch (Exception e) {
            reply = refuse("The request could not be read");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String call, JsonObject req) throws Exception {
        if (call.equals("login")) {
            JsonObject u = findUser("mobile_no", str(req, "mobile_no"));
            if (u != null && u.get("password").getAsString().equals(str(req, "password"))) {
                JsonObject reply = ok("Login successful");
                for (String key : new String[]{"user_id", "ref_code", "user_name"}) {
                    reply.add(key, u.get(key));
                }
                return reply;
            }
            return refuse("Wrong mobile number or password");
        }
        if (call.equals("sign_up")) {
            return signUp(req);
        }
        if (call.equals("forgot_password")) {
            JsonObject u = findUser("mobile_no", str(req, "mobile_no"));
            if (u == null) {
                return refuse("This mobile number is not registered");
            }
            u.addProperty("password", str(req, "new_password"));
            return ok("Your password has been changed");
        }
        JsonObject user = findUser("user_id", str(req, "user_id"));
        if (user == null) {
            return refuse("Unknown user");
        }
        String userId = user.get("user_id").getAsString();
        switch (call) {
            case "task_list":
                return taskList(user);
            case "update_task":
                return updateTask(user, str(req, "task_id"));
            case "amounts": {
                JsonObject reply = balances(ok(""), user);
                reply.addProperty("recharge_amount", seed.get("recharge_amount").getAsString());
                reply.add("balance_request_fix", seed.get("balance_request_fix"));
                JsonArray data = new JsonArray();
                for (JsonElement amount : seed.getAsJsonArray("amounts")) {
                    JsonObject a = new JsonObject();
                    a.add("amount", amount);
                    data.add(a);
                }
                reply.add("data", data);
                return reply;
            }
            case "balance_request": {
                double amount = Double.parseDouble(str(req, "amount"));
                double wallet = user.get("wallet_balance").getAsDouble();
                double referral = user.get("referral_balance").getAsDouble();
                if (amount <= 0 || amount > wallet + referral) {
                    return refuse("Your balance is not enough for this amount");
                }
                double fromWallet = Math.min(wallet, amount);
                user.addProperty("wallet_balance", wallet - fromWallet);
                user.addProperty("referral_balance", referral - (amount - fromWallet));
                JsonObject request = new JsonObject();
                request.addProperty("user_id", userId);
                request.addProperty("amount", str(req, "amount"));
                request.addProperty("mobile_no", str(req, "mobile_no"));
                request.addProperty("status", "0");
                requests.add(request);
                return ok("Your request for " + str(req, "amount") + " is received and pending");
            }
            case "recharge_history":
                return listOf(requests, userId, "No recharge request yet");
            case "send_query": {
                if (str(req, "message").isEmpty()) {
                    return refuse("Please write a message");
                }
                JsonObject query = new JsonObject();
                query.addProperty("user_id", userId);
                query.addProperty("message", str(req, "message"));
                query.addProperty("reply", "");
                query.addProperty("date_added", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                query.addProperty("date_modified", "");
                queries.add(query);
                return ok("Your query has been sent");
            }
            case "query_list":
                return listOf(queries, userId, "No query yet");
            case "wallet": {
                double paid = 0;
                for (JsonElement e : requests) {
                    JsonObject r = e.getAsJsonObject();
                    if (r.get("user_id").getAsString().equals(userId) && r.get("status").getAsString().equals("1")) {
                        paid += r.get("amount").getAsDouble();
                    }
                }
                JsonObject data = balances(new JsonObject(), user);
                data.addProperty("paid_amount", String.valueOf(paid));
                JsonObject reply = ok("");
                reply.add("data", data);
                return reply;
            }
            case "notifications": {
                JsonArray data = seed.getAsJsonArray("notifications");
                JsonObject reply = data.size() == 0 ? refuse("No notification yet") : ok("");
                reply.add("data", data);
                return reply;
            }
            case "team": {
                JsonArray data = new JsonArray();
                for (JsonObject member : team(user)) {
                    JsonObject row = new JsonObject();
                    row.add("user_name", member.get("user_name"));
                    row.addProperty("count", String.valueOf(team(member).size()));
                    data.add(row);
                }
                JsonObject reply = data.size() == 0 ? refuse("No one has joined with your referral code yet") : ok("");
                reply.add("data", data);
                return reply;
            }
            default:
                return refuse("Unknown request");
        }
    }

    private JsonObject signUp(JsonObject req) {
        if (findUser("mobile_no", str(req, "mobile_no")) != null) {
            return refuse("This mobile number is already registered");
        }
        int id = users.size() + 1;
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(id));
        user.addProperty("user_name", str(req, "user_name"));
        user.addProperty("mobile_no", str(req, "mobile_no"));
        user.addProperty("password", str(req, "password"));
        user.addProperty("ref_code", "RS" + (1000 + id));
        user.addProperty("parent_ref_code", str(req, "parent_ref_code"));
        user.addProperty("wallet_balance", 0.0);
        user.addProperty("referral_balance", 0.0);
        users.add(user);
        JsonObject reply = ok("Registered successfully");
        reply.add("user_id", user.get("user_id"));
        reply.add("ref_code", user.get("ref_code"));
        return reply;
    }

    private JsonObject taskList(JsonObject user) throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray tasks = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            task.addProperty("task_date", today);
            JsonObject progress = progress(user, task.get("task_id").getAsString());
            for (String key : progress.keySet()) {
                task.addProperty(key, progress.get(key).getAsString());
            }
            tasks.add(task);
        }
        JsonObject data = new JsonObject();
        data.add("data", tasks);
        JsonObject ads = new JsonObject();
        ads.add("ads_account_data", seed.get("ads_account_data"));
        JsonObject reply = ok(tasks.size() == 0 ? "No task for today, come back tomorrow" : "");
        for (String key : seed.getAsJsonObject("settings").keySet()) {
            reply.add(key, seed.getAsJsonObject("settings").get(key));
        }
        reply.addProperty("data", MCrypt_Out.bytesToHex(replyCipher.encrypt(data.toString())));
        reply.addProperty("ads_account_data", MCrypt_Out.bytesToHex(replyCipher.encrypt(ads.toString())));
        return reply;
    }

    /**
     * A report is one ad view. Every total_impression views count one click, or one install once
     * the clicks are done, as Task_Details_Fragment counts the goal; each view credits the task's
     * amount to the wallet.
     */
    private JsonObject updateTask(JsonObject user, String taskId) {
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!task.get("task_id").getAsString().equals(taskId)) {
                continue;
            }
            int totalClick = task.get("total_click").getAsInt();
            int totalInstalls = task.get("total_installs").getAsInt();
            int totalImpression = task.get("total_impression").getAsInt();
            JsonObject p = progress(user, taskId);
            int goal = totalClick + totalInstalls;
            int done = p.get("click").getAsInt() + p.get("fail_click").getAsInt() + p.get("installs").getAsInt() + p.get("fail_installs").getAsInt();
            if ((goal != 0 && done >= goal) || (goal == 0 && p.get("impression").getAsInt() >= totalImpression)) {
                return refuse("This task is already completed");
            }
            int impression = p.get("impression").getAsInt() + 1;
            p.addProperty("impression", impression);
            if (goal != 0 && impression % totalImpression == 0) {
                String key = p.get("click").getAsInt() < totalClick ? "click" : "installs";
                p.addProperty(key, p.get(key).getAsInt() + 1);
            }
            user.addProperty("wallet_balance", user.get("wallet_balance").getAsDouble() + task.get("amount").getAsDouble());
            return ok("Task updated");
        }
        return refuse("Unknown task");
    }

    private JsonObject progress(JsonObject user, String taskId) {
        if (!user.has("progress")) {
            user.add("progress", new JsonObject());
        }
        JsonObject all = user.getAsJsonObject("progress");
        if (!all.has(taskId)) {
            JsonObject p = new JsonObject();
            for (String key : new String[]{"click", "fail_click", "impression", "installs", "fail_installs"}) {
                p.addProperty(key, 0);
            }
            all.add(taskId, p);
        }
        return all.getAsJsonObject(taskId);
    }

    /** The first user whose field has this value, or null. */
    private JsonObject findUser(String key, String value) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The users who joined with this user's referral code. */
    private List<JsonObject> team(JsonObject user) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("parent_ref_code").getAsString().equals(user.get("ref_code").getAsString())) {
                members.add(e.getAsJsonObject());
            }
        }
        return members;
    }

    private JsonObject listOf(JsonArray all, String userId, String emptyMessage) {
        JsonArray data = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                data.add(e);
            }
        }
        JsonObject reply = data.size() == 0 ? refuse(emptyMessage) : ok("");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject balances(JsonObject target, JsonObject user) {
        target.addProperty("wallet_balance", user.get("wallet_balance").getAsString());
        target.addProperty("referral_balance", user.get("referral_balance").getAsString());
        return target;
    }

    /** The screenshot comes as multipart form data with the fields user_id and screenshort_img. */
    private JsonObject upload(String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> parts = new HashMap<>();
        for (String part : text.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            parts.put(name, part.substring(headerEnd + 4, part.length() - 2));
        }
        String userId = parts.getOrDefault("user_id", "");
        boolean known = findUser("user_id", userId) != null;
        if (!known || !parts.containsKey("screenshort_img")) {
            return refuse(known ? "Please select a screenshot" : "Unknown user");
        }
        screenshots.put(userId, parts.get("screenshort_img").getBytes(StandardCharsets.ISO_8859_1));
        return ok("Screenshot uploaded");
    }

    /** The bytes of the screenshot last uploaded by this user, or null. */
    public synchronized byte[] screenshotOf(String userId) {
        return screenshots.get(userId);
    }

    private static String formField(byte[] body, String name) throws IOException {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String str(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }

    private static JsonObject ok(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", true);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject refuse(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", false);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
