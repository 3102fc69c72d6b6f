// Stand-in for the app's backend server (the HTTP API under the base URL): login and tokens, a generic record store,
// read-only reference data from stubs/backend/data, file uploads and small HTML pages. Binds to 127.0.0.1 only.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final Set<String> IGNORED = set("current_version", "current_system", "device_no", "device_category",
            "page", "per_page", "page_size", "token", "a");
    private static final Set<String> LIST = set("index", "index-upgrade", "list");
    private static final Set<String> CREATE = set("upgrade", "store", "save", "create", "verify", "verify-upgrade", "open", "verify-open");
    private static final Set<String> STATUS = set("approve", "reject", "accept", "agree", "invalid", "respite", "cancel",
            "cancel-open", "re-approve", "operate", "far", "read", "unread", "up", "down", "mark");
    private static final Set<String> KEYWORDS = set("keyword", "keywords", "keyWord", "key_word");
    private static final Set<String> HTML = set("common/radar", "common/bar", "common/qrcode", "warrant");
    private static final Map<String, String> ALIAS = new HashMap<>();
    static {
        String[] a = {"dictionary", "community", "organization/agent", "agent", "org/agent", "agent", "org/tree", "org",
                "org/store", "org", "source/save-only", "only", "common/traffic", "traffic"};
        for (int i = 0; i < a.length; i += 2) ALIAS.put(a[i], a[i + 1]);
    }
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String base;
    private final File dir;
    private final Store store;
    private final JsonArray accounts;
    private final JsonObject reference, sets, state;

    private BackendServer(HttpServer server, File dataDir) throws IOException {
        this.server = server;
        this.dir = dataDir;
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        accounts = load("accounts.json").getAsJsonObject().getAsJsonArray("accounts");
        reference = load("reference.json").getAsJsonObject();
        sets = load("sets.json").getAsJsonObject();
        store = new Store(new File(dataDir, "records"));
        File st = new File(dataDir, "state.json");
        state = st.exists() ? JsonParser.parseString(read(st)).getAsJsonObject() : new JsonObject();
        for (String k : new String[]{"tokens", "passwords", "avatars", "codes"}) if (!state.has(k)) state.add(k, new JsonObject());
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        dataDir.mkdirs();
        HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final BackendServer b = new BackendServer(hs, dataDir);
        hs.createContext("/", b::handle);
        hs.setExecutor(b.pool);
        hs.start();
        return b;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "build/backend-data"));
        System.out.println("backend stand-in at " + b.baseUrl());
    }

    private static final class Resp {
        final int status; final String type; final byte[] body;
        Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            r = route(new Req(ex));
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, obj("code", 500, "message", "服务器错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(r.body); }
    }

    private synchronized Resp route(Req q) throws IOException {
        String p = q.path;
        String[] s = q.segs;
        if (p.startsWith("files/")) return file(p.substring(6));
        if (p.startsWith("h5/")) return html(q, null);
        if (p.equals("login")) return login(q);
        if (p.equals("common/api-url")) return ok(obj("link", base.substring(0, base.length() - 1)));
        if (p.equals("verify")) return sendCode(q);
        if (p.equals("forget")) return setPassword(q, false);
        JsonObject tok = q.token.isEmpty() ? null : state.getAsJsonObject("tokens").getAsJsonObject(q.token);
        if (tok == null) return json(401, obj("status_code", 401, "message", "登录状态失效，请重新登录"));
        JsonObject acc = account(Store.s(tok, "mobile"));
        if (p.startsWith("login-verify/")) return lockVerify(q, tok);
        if (tok.get("locked").getAsBoolean()) {
            JsonObject l = lock();
            l.addProperty("status_code", 417);
            return json(417, l);
        }
        JsonObject ui = userInfo(acc);
        switch (p) {
            case "logout":
                state.getAsJsonObject("tokens").remove(q.token);
                saveState();
                return ok(obj("message", "退出成功"));
            case "my": return ok(obj("data", obj("user_info", ui)));
            case "reset": return setPassword(q, true);
            case "common/avatar":
                return ok(obj("id", ui.get("id"), "name", ui.get("name"), "mobile", ui.get("mobile"), "avatar", ui.get("avatar"),
                        "my_client", store.all("client").size(), "my_source", store.all("source").size(),
                        "schedule", store.all("tracking/schedule").size()));
            case "attendance/schedule-badge": return ok(obj("data", obj("schedule", store.all("tracking/schedule").size())));
            case "inner-message/badge":
                int sent = 0, unread = unread("inner-message");
                for (JsonObject o : store.all("inner-message")) if (ui.get("id").getAsString().equals(Store.s(o, "agent_id"))) sent++;
                return ok(obj("data", unread, "new_data", obj("received", unread, "sent", sent,
                        "warning", unread("inner-message/warning"), "bargarin", 0, "attendance", 0)));
            case "common/map":
                String t = q.str("type");
                q.params.remove("type");
                return list(t.equals("districts") ? "district" : t.equals("communities") ? "community" : "source", q, null, null);
        }
        if (HTML.contains(p) || s.length == 0) return html(q, ui);
        if (s[s.length - 1].equals("upload") && !q.files.isEmpty()) return ok(obj("message", "上传成功", "data", saveFiles(q, ui)));
        if (s.length == 4 && s[3].equals("layers")) {
            int n = 0;
            for (JsonElement e : sets.getAsJsonArray("floor")) if (s[2].equals(Store.s(e.getAsJsonObject(), "unity_id"))) n++;
            return ok(obj("data", String.valueOf(n), "config", obj("if_manual", false, "if_manual_message", "")));
        }
        JsonElement ref = reference(s);
        if (ref != null) return ok(ref.getAsJsonObject());
        if (!q.files.isEmpty()) saveFiles(q, ui);
        return generic(q, acc, ui);
    }

    // ---- generic store: resource = path minus id segments, minus a trailing verb segment ----

    private Resp generic(Req q, JsonObject acc, JsonObject ui) throws IOException {
        String[] s = q.segs;
        int n = s.length, idx = -1;
        for (int i = 0; i < n; i++) if (isId(s[i])) idx = i;
        if (n >= 3 && idx == n - 2 && sets.has(s[n - 1])) return list(s[n - 1], q, s[n - 3] + "_id", s[idx]);
        List<String> before = new ArrayList<>(), after = new ArrayList<>();
        for (int i = 0; i < n; i++) if (!isId(s[i])) (idx < 0 || i < idx ? before : after).add(s[i]);
        String m = q.method, last = before.isEmpty() ? "" : before.get(before.size() - 1);
        boolean page = q.query.has("page");
        if (idx < 0) {
            String qid = q.query.has("id") ? q.query.get("id").getAsString() : null;
            List<String> head = before.subList(0, before.size() - 1);
            if (LIST.contains(last)) return list(res(head), q, null, null);
            if (last.startsWith("all-")) return bulk(res(head), last.substring(4), q);
            if (last.startsWith("check")) return check(res(head), q);
            String res = res(CREATE.contains(last) && before.size() > 1 ? head : before);
            if (m.equals("GET") && isId(qid) && !page) return detail(find(res, qid));
            if (m.equals("GET") || page || sets.has(res)) return list(res, q, null, null);
            if (m.equals("DELETE")) return notFound();
            return create(res, q, acc, null);
        }
        String id = s[idx];
        before.removeAll(LIST);
        last = before.isEmpty() ? "parent" : before.get(before.size() - 1);
        if (!after.isEmpty() && (LIST.contains(after.get(after.size() - 1)) || page)) {
            List<String> r = new ArrayList<>(before);
            r.addAll(after);
            r.removeAll(LIST);
            return list(res(r), q, last + "_id", id);
        }
        String res = res(before), verb = String.join("-", after);
        JsonObject rec = find(res, id);
        if (m.equals("GET")) return detail(rec);
        if (sets.has(res)) return json(403, obj("code", 1001, "message", "只读数据"));
        if (m.equals("DELETE") || verb.equals("delete")) {
            if (rec == null) return notFound();
            store.remove(res, rec);
            return ok(obj("message", "删除成功"));
        }
        if (verb.isEmpty() || CREATE.contains(verb) || verb.startsWith("update") || verb.equals("edit")) {
            if (rec == null) return create(res, q, acc, id);
            merge(rec, q.params);
            store.save(res);
            return ok(obj("message", "保存成功", "id", rec.get("id"), "uuid", rec.get("uuid"), "data", rec));
        }
        if (STATUS.contains(verb)) {
            if (rec == null) return notFound();
            apply(rec, verb, q.params);
            store.save(res);
            return ok(obj("message", "操作成功", "data", rec));
        }
        JsonObject ev = fields(q.params);
        ev.addProperty(last + "_id", id);
        JsonObject made = add(res + "/" + verb, ev, acc, null);
        return ok(obj("message", "操作成功", "data", rec != null ? rec : made));
    }

    private Resp create(String res, Req q, JsonObject acc, String id) throws IOException {
        if (res.equals("client") && q.str("name").isEmpty())
            return json(422, obj("status_code", 422, "message", "客户姓名不能为空", "errors", obj("name", arr("客户姓名不能为空"))));
        JsonObject rec = add(res, fields(q.params), acc, id);
        JsonObject data = rec.deepCopy(), o = obj("message", "添加成功", "id", rec.get("id"), "uuid", rec.get("uuid"), "data", data);
        if (res.equals("source")) {
            data.add("source_id", rec.get("id"));
            o.add("source_id", rec.get("id"));
        }
        return ok(o);
    }

    private JsonObject add(String res, JsonObject rec, JsonObject acc, String id) throws IOException {
        if (id != null && id.matches("\\d{1,9}")) rec.addProperty("id", Long.parseLong(id));
        else {
            rec.addProperty("id", store.newId());
            if (id != null) rec.addProperty("uuid", id);
        }
        if (!rec.has("uuid") || rec.get("uuid").getAsString().isEmpty())
            rec.addProperty("uuid", Store.s(acc, "client_prefix") + rec.get("id").getAsString());
        JsonObject ui = acc.getAsJsonObject("user_info");
        String[] who = {"agent_id", "id", "agent_name", "name", "agent", "name", "org_id", "org_id"};
        for (int i = 0; i < who.length; i += 2) if (!rec.has(who[i])) rec.add(who[i], ui.get(who[i + 1]));
        if (!rec.has("org_name")) rec.add("org_name", acc.get("org_name"));
        if (!rec.has("created_at")) rec.addProperty("created_at", now());
        rec.addProperty("updated_at", now());
        if (res.startsWith("inner-message") || res.startsWith("report-error-message")) rec.addProperty("if_read", "0");
        store.add(res, rec);
        return rec;
    }

    private Resp list(String res, Req q, String pk, String pv) {
        List<JsonObject> src = new ArrayList<>();
        if (sets.has(res)) for (JsonElement e : sets.getAsJsonArray(res)) src.add(e.getAsJsonObject());
        else {
            src = store.all(res);
            Collections.reverse(src);
        }
        JsonObject f = filters(q.params);
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject o : src) if ((pk == null || pv.equals(Store.s(o, pk))) && matches(o, f)) hit.add(o);
        int per = num(q, "per_page", num(q, "page_size", 15)), page = Math.max(1, num(q, "page", 1)), total = hit.size();
        int pages = Math.max(1, (total + per - 1) / per);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(total, page * per); i++) data.add(hit.get(i));
        String seg = res.substring(res.lastIndexOf('/') + 1);
        JsonObject o = obj("message", "获取成功", "data", data,
                "meta", obj("pagination", obj("total", total, "count", data.size(), "per_page", per, "current_page", page, "total_pages", pages)),
                "total", total, "next_page_url", page < pages ? base + q.path + "?page=" + (page + 1) : "",
                "current_page", page, "last_page", pages, "per_page", per,
                seg.endsWith("y") ? seg.substring(0, seg.length() - 1) + "ies" : seg + "s", data);
        if (sets.has(res)) o.add("config", obj("if_manual", false, "if_manual_message", ""));
        return ok(o);
    }

    private Resp detail(JsonObject rec) {
        if (rec == null) return notFound();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : rec.entrySet())
            if (!set("code", "message", "msg", "status_code", "data", "meta").contains(e.getKey())) o.add(e.getKey(), e.getValue());
        o.add("data", rec);
        return ok(o);
    }

    private Resp bulk(String res, String verb, Req q) throws IOException {
        Set<String> ids = new HashSet<>();
        JsonElement idl = q.params.remove("ids");
        if (idl != null && idl.isJsonArray()) for (JsonElement e : idl.getAsJsonArray()) ids.add(e.getAsString());
        JsonObject f = filters(q.params);
        int n = 0;
        for (JsonObject o : store.all(res)) {
            if (idl != null ? !ids.contains(Store.s(o, "id")) : !matches(o, f)) continue;
            n++;
            if (verb.equals("delete")) store.remove(res, o);
            else apply(o, verb, new JsonObject());
        }
        store.save(res);
        return ok(obj("message", "操作成功", "count", n));
    }

    private Resp check(String res, Req q) {
        JsonObject f = filters(q.params);
        JsonArray found = new JsonArray();
        for (JsonObject o : store.all(res))
            for (Map.Entry<String, JsonElement> e : f.entrySet())
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().equals(Store.s(o, e.getKey()))) { found.add(o); break; }
        return found.size() > 0 ? ok(obj("code", 1001, "message", "该信息已存在", "data", found)) : ok(obj("message", "可以使用", "data", found));
    }

    private void apply(JsonObject rec, String verb, JsonObject params) {
        if (verb.equals("read") || verb.equals("unread")) rec.addProperty("if_read", verb.equals("read") ? "1" : "0");
        else if (verb.equals("up") || verb.equals("down")) rec.addProperty("is_top", verb.equals("up") ? 1 : 0);
        else if (verb.equals("mark")) rec.addProperty("is_mark", !(rec.has("is_mark") && rec.get("is_mark").getAsBoolean()));
        else {
            merge(rec, params);
            if (!params.has("status")) rec.addProperty("status", verb);
        }
        rec.addProperty("updated_at", now());
    }

    private void merge(JsonObject rec, JsonObject params) {
        for (Map.Entry<String, JsonElement> e : fields(params).entrySet()) if (!e.getKey().equals("id")) rec.add(e.getKey(), e.getValue());
        rec.addProperty("updated_at", now());
    }

    private static JsonObject fields(JsonObject params) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : params.entrySet())
            if (!IGNORED.contains(e.getKey()) && !e.getValue().isJsonNull()) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }

    private static JsonObject filters(JsonObject params) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : fields(params).entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject() || v.isJsonArray() && v.getAsJsonArray().size() == 0) continue;
            if (v.isJsonPrimitive() && (v.getAsString().isEmpty() || v.getAsString().equals("all") || v.getAsString().equals("false"))) continue;
            o.add(e.getKey(), v);
        }
        return o;
    }

    private static boolean matches(JsonObject o, JsonObject f) {
        for (Map.Entry<String, JsonElement> e : f.entrySet()) {
            JsonElement v = e.getValue();
            if (KEYWORDS.contains(e.getKey())) {
                if (v.isJsonPrimitive() && !o.toString().contains(v.getAsString())) return false;
                continue;
            }
            JsonElement have = o.get(e.getKey());
            if (have == null || !have.isJsonPrimitive()) continue;
            if (v.isJsonArray()) {
                if (!v.getAsJsonArray().contains(new JsonPrimitive(have.getAsString())) && !v.getAsJsonArray().contains(have)) return false;
            } else if (!v.getAsString().equals(have.getAsString())) return false;
        }
        return true;
    }

    private JsonObject find(String res, String id) {
        if (!sets.has(res)) return store.find(res, id);
        for (JsonElement e : sets.getAsJsonArray(res)) if (id.equals(Store.s(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    private static String res(List<String> segs) {
        String r = String.join("/", segs);
        return ALIAS.containsKey(r) ? ALIAS.get(r) : r;
    }

    private static boolean isId(String s) {
        return s != null && (s.matches("\\d+") || s.length() >= 8 && s.matches("[A-Za-z0-9-]+") && s.matches(".*\\d.*"));
    }

    private JsonElement reference(String[] s) throws IOException {
        for (Map.Entry<String, JsonElement> e : reference.entrySet()) {
            String[] k = e.getKey().split("/");
            if (k.length != s.length) continue;
            boolean same = true;
            for (int i = 0; i < k.length; i++) same &= k[i].equals("*") || k[i].equals(s[i]);
            if (same) return e.getValue().isJsonPrimitive() ? load(e.getValue().getAsString()) : e.getValue().deepCopy();
        }
        return null;
    }

    // ---- files and pages ----

    private JsonArray saveFiles(Req q, JsonObject ui) throws IOException {
        JsonArray out = new JsonArray();
        File fd = new File(dir, "files");
        fd.mkdirs();
        String type = q.str("type");
        for (Object[] f : q.files) {
            String orig = new File((String) f[1]).getName();
            long id = store.newId();
            String name = id + "-" + orig.replaceAll("[^A-Za-z0-9._-]", "_"), url = base + "files/" + name;
            Files.write(new File(fd, name).toPath(), (byte[]) f[2]);
            out.add(obj("id", id, "name", orig, "title", q.str("title").isEmpty() ? orig : q.str("title"), "summary", q.str("summery"),
                    "url", url, "avatar", url, "ext", orig.contains(".") ? orig.substring(orig.lastIndexOf('.') + 1) : "", "type", type, "agent_id", ui.get("id"),
                    "created_at", now(), "is_cover", false, "can_delete", true, "link", obj("url", url, "name", orig, "type", type)));
            Req.put(q.params, (String) f[0], url);
            if (type.equals("agents")) {
                state.getAsJsonObject("avatars").addProperty(ui.get("id").getAsString(), url);
                saveState();
            }
        }
        return out;
    }

    private Resp file(String name) throws IOException {
        File f = new File(dir, "files/" + name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) return notFound();
        String t = URLConnection.guessContentTypeFromName(name);
        return new Resp(200, t == null ? "application/octet-stream" : t, Files.readAllBytes(f.toPath()));
    }

    private Resp html(Req q, JsonObject ui) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(q.path))
                .append("</title></head><body><h3>").append(esc(q.path)).append("</h3>");
        if (ui != null) b.append("<p>").append(esc(Store.s(ui, "name"))).append(" ").append(esc(Store.s(ui, "mobile"))).append("</p>");
        b.append("<ul>");
        for (Map.Entry<String, JsonElement> e : fields(q.params).entrySet())
            b.append("<li>").append(esc(e.getKey())).append(": ").append(esc(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString())).append("</li>");
        return new Resp(200, "text/html; charset=utf-8", b.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- accounts, login, lock and passwords ----

    private Resp login(Req q) throws IOException {
        JsonObject acc = account(q.str("mobile"));
        if (acc == null || !password(acc).equals(q.str("password")))
            return json(422, obj("code", 1002, "status_code", 422, "message", "账号或密码错误"));
        String t = UUID.randomUUID().toString().replace("-", "");
        boolean locked = acc.has("locked") && acc.get("locked").getAsBoolean();
        state.getAsJsonObject("tokens").add(t, obj("mobile", q.str("mobile"), "locked", locked));
        saveState();
        JsonObject o = acc.deepCopy();
        for (String k : new String[]{"password", "locked", "mobile"}) o.remove(k);
        o.addProperty("message", "登录成功");
        o.addProperty("token", t);
        o.addProperty("link", base);
        o.add("user_info", userInfo(acc));
        o.add("lock_status", locked ? lock() : obj("is_lock", false));
        return ok(o);
    }

    private JsonObject lock() {
        return obj("is_lock", true, "message", "为了账号安全，请输入短信验证码", "submit_url", base + "login-verify/submit",
                "resend_url", base + "login-verify/resend");
    }

    private Resp lockVerify(Req q, JsonObject tok) throws IOException {
        if (q.path.endsWith("resend")) return ok(obj("message", "验证码已发送"));
        if (!"1234".equals(q.str("code"))) return json(422, obj("code", 1001, "message", "验证码错误"));
        tok.addProperty("locked", false);
        saveState();
        return ok(obj("message", "验证成功"));
    }

    private Resp sendCode(Req q) throws IOException {
        if (account(q.str("mobile")) == null) return ok(obj("code", 1001, "message", "该手机号未注册"));
        state.getAsJsonObject("codes").addProperty(q.str("mobile"), "1234");
        saveState();
        return ok(obj("message", "发送成功"));
    }

    private Resp setPassword(Req q, boolean needOld) throws IOException {
        String mobile = q.str("mobile"), pw = q.str("password");
        JsonObject acc = account(mobile), codes = state.getAsJsonObject("codes");
        String err = acc == null ? "该手机号未注册"
                : !q.str("verify_code").equals(Store.s(codes, mobile)) ? "验证码错误"
                : needOld && !password(acc).equals(q.str("old_password")) ? "原密码错误"
                : pw.isEmpty() || !pw.equals(q.str("password_confirmation")) ? "两次输入的密码不一致" : null;
        if (err != null) return ok(obj("code", 1001, "message", err));
        state.getAsJsonObject("passwords").addProperty(mobile, pw);
        codes.remove(mobile);
        saveState();
        return ok(obj("message", "密码修改成功"));
    }

    private JsonObject account(String mobile) {
        for (JsonElement e : accounts) if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) return e.getAsJsonObject();
        return null;
    }

    private String password(JsonObject acc) {
        String p = Store.s(state.getAsJsonObject("passwords"), acc.get("mobile").getAsString());
        return p != null ? p : acc.get("password").getAsString();
    }

    private JsonObject userInfo(JsonObject acc) {
        JsonObject ui = acc.getAsJsonObject("user_info").deepCopy();
        String av = Store.s(state.getAsJsonObject("avatars"), ui.get("id").getAsString());
        if (av != null) ui.addProperty("avatar", av);
        return ui;
    }

    private int unread(String res) {
        int n = 0;
        for (JsonObject o : store.all(res)) if (!"1".equals(Store.s(o, "if_read"))) n++;
        return n;
    }

    // ---- helpers ----

    private void saveState() throws IOException {
        Files.write(new File(dir, "state.json").toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement load(String name) throws IOException {
        File d = new File(System.getProperty("agent.backend.data", "stubs/backend/data")).getAbsoluteFile();
        for (File up = new File(".").getAbsoluteFile(); !d.isDirectory() && up != null; up = up.getParentFile())
            d = new File(up, "stubs/backend/data");
        JsonElement e = JsonParser.parseString(read(new File(d, name)).replace("{base}", base));
        if (e.isJsonObject()) e.getAsJsonObject().remove("_about");
        return e;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static Resp ok(JsonObject o) {
        if (!o.has("code")) o.addProperty("code", 1000);
        if (!o.has("message")) o.addProperty("message", "操作成功");
        return json(200, o);
    }

    private static Resp notFound() {
        return json(404, obj("code", 1001, "message", "记录不存在"));
    }

    private static Resp json(int status, JsonObject o) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static int num(Req q, String k, int def) {
        try {
            return Integer.parseInt(q.str(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonArray arr(String... v) {
        JsonArray a = new JsonArray();
        for (String s : v) a.add(s);
        return a;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static Set<String> set(String... a) {
        return new HashSet<>(Arrays.asList(a));
    }
}
