// Stand-in for the app's backend server (the HTTP API under the base URL): login and tokens, a generic record store,
// read-only reference data and seed records from stubs/backend/data, file uploads and small HTML pages. Binds to 127.0.0.1 only.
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
            "cancel-open", "re-approve", "reapprove", "confirm", "operate", "far", "read", "unread", "up", "down", "mark");
    private static final Set<String> KEYWORDS = set("keyword", "keywords", "keyWord", "key_word", "search");
    private static final Set<String> HTML = set("common/radar", "common/bar", "common/qrcode", "warrant");
    private static final Map<String, String> ALIAS = new HashMap<>();
    static {
        String[] a = {"dictionary", "community", "organization/agent", "agent", "org/agent", "agent", "org/tree", "org",
                "org/store", "org", "source/save-only", "only", "common/traffic", "traffic",
                "attendance/approve", "attendance/apply", "attendance/schedule", "attendance/apply"};
        for (int i = 0; i < a.length; i += 2) ALIAS.put(a[i], a[i + 1]);
    }
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String base;
    private final File dir;
    private final Store store;
    private final JsonArray accounts;
    private final JsonObject reference, sets, state, rules;

    private BackendServer(HttpServer server, File dataDir) throws IOException {
        this.server = server;
        this.dir = dataDir;
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        accounts = load("accounts.json").getAsJsonObject().getAsJsonArray("accounts");
        reference = load("reference.json").getAsJsonObject();
        sets = load("sets.json").getAsJsonObject();
        rules = load("rules.json").getAsJsonObject();
        store = new Store(new File(dataDir, "records"));
        for (Map.Entry<String, JsonElement> e : load("records.json").getAsJsonObject().entrySet())
            if (store.all(e.getKey()).isEmpty()) for (JsonElement r : e.getValue().getAsJsonArray()) {
                if (!r.getAsJsonObject().has("created_at")) r.getAsJsonObject().addProperty("created_at", now()); // a seed without a date is made on the first start
                derive(e.getKey(), r.getAsJsonObject());
                store.add(e.getKey(), r.getAsJsonObject());
            }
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
        if (p.equals("owner-verify/resend")) return store.find("source", q.str("id")) == null ? notFound() : ok(obj("message", "验证码已发送")); // the owner's code sent again, as the login's
        if (p.equals("owner-verify/doVerify") && !"1234".equals(q.str("code")))
            return json(422, obj("status_code", 422, "message", "验证码错误"));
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
                        "my_client", marked("client", "book_mark"), "my_source", marked("source", "book_mark"),
                        "schedule", todo(ui)));
            case "attendance/schedule-badge": return ok(obj("data", obj("schedule", todo(ui))));
            case "announcement": return popups(q, ui);
            case "inner-message/badge":
                warnings(acc);
                int sent = 0, unread = unread("inner-message");
                for (JsonObject o : store.all("inner-message")) if (ui.get("id").getAsString().equals(Store.s(o, "agent_id"))) sent++;
                return ok(obj("data", unread, "new_data", obj("received", unread, "sent", sent,
                        "warning", unread("inner-message/warning"), "bargarin", 0, "attendance", 0)));
            case "common/map":
                String t = q.str("type"), mr = t.equals("districts") ? "district" : t.equals("communities") ? "community" : "source";
                q.params.remove("type");
                JsonObject mo = page(mr, q, null, null);
                if (!mr.equals("source")) for (JsonElement e : mo.getAsJsonArray("data")) { // the houses of each district or community
                    int n = 0;
                    for (JsonObject h : store.all("source")) {
                        JsonObject c = find("community", String.valueOf(Store.s(h, "community_id")));
                        if (c != null && Store.s(e.getAsJsonObject(), "id").equals(Store.s(c, mr.equals("district") ? "district_id" : "id"))) n++;
                    }
                    e.getAsJsonObject().addProperty("sources_count", n);
                }
                return ok(mo);
        }
        if (HTML.contains(p) || s.length == 0) return html(q, ui);
        if (s[s.length - 1].equals("upload") && !q.files.isEmpty()) { // the files as data, and as images for the common upload
            JsonArray saved = saveFiles(q, ui);
            return ok(obj("message", "上传成功", "data", saved, "images", saved));
        }
        if (s.length == 4 && s[3].equals("layers")) {
            int n = 0;
            for (JsonElement e : sets.getAsJsonArray("floor")) if (s[2].equals(Store.s(e.getAsJsonObject(), "unity_id"))) n++;
            return ok(obj("data", String.valueOf(n), "config", obj("if_manual", false, "if_manual_message", "")));
        }
        if (p.equals("attendance/config") && acc != null && acc.has("clock_config")) return ok(acc.getAsJsonObject("clock_config")); // an account's own clock-in rule
        if (p.equals("common/version-upgrade") && acc != null) { // an account's own settings over the common ones
            JsonObject v = reference.getAsJsonObject(p).deepCopy();
            if (acc.has("version")) for (Map.Entry<String, JsonElement> e : acc.getAsJsonObject("version").entrySet()) v.add(e.getKey(), e.getValue());
            v.add("business_rate", rates(ui)); // the home's rates, over the agent's houses
            return ok(v);
        }
        if (s.length == 3 && s[2].equals("self-call") && isId(s[1]) && (s[0].equals("client") || s[0].equals("source"))) { // a call made from the app is kept as a call record, with the owner's number it called (type) or the client's; its callSid and orderId name that record
            JsonObject call = add("call", fields(obj("toable_type", s[0].equals("client") ? "clients" : "sources", "toable_id", s[1], "mobile_type", q.query.get("type"), "client_phone_id", q.params.get("client_phone_id"))), acc, null);
            JsonObject r = reference(s).getAsJsonObject();
            fill(r, "callSid", call.get("id").getAsString(), "orderId", call.get("uuid"));
            return ok(r);
        }
        if (p.equals("call/cancel-self-call-by-sid")) { // 未接通: the call of that callSid was not answered, so it has no length and no recording
            JsonObject call = store.find("call", q.str("callSid"));
            if (call != null) fill(call, "call_time", "0", "link", "", "permission", obj("if_play", false, "if_play_message", "未接通，无录音"));
            store.save("call");
            return ok(obj("message", "已取消", "exists", false));
        }
        Resp mine = computed(q, acc, ui); // answers computed from the store
        if (mine != null) return mine;
        JsonElement ref = reference(s);
        if (ref != null && p.equals("setting/org-permission") && acc.get("if_manager").getAsBoolean()) // a manager's lists open on the stores he sees, not on his own records
            ref = JsonParser.parseString(ref.toString().replace("\"if_agent\":true", "\"if_agent\":false"));
        if (ref != null) return ok(ref.getAsJsonObject());
        if (s.length >= 2 && s[0].equals("client")) {
            Resp c = client(q);
            if (c != null) return c;
        }
        if (s.length >= 2 && s[0].equals("tracking") && (s[1].equals("trace") || s[1].equals("dh_trace"))
                || s.length == 3 && s[2].equals("trace") && isId(s[1])) {
            Resp t = trace(q, acc);
            if (t != null) return t;
        }
        if (s.length >= 3 && (p.startsWith("tracking/schedule/") || p.startsWith("management/work-daily/"))) {
            Resp t = planned(q, acc);
            if (t != null) return t;
        }
        if (p.equals("source/sync") || p.equals("source/cancel-sync")) return sync(q, acc);
        if (p.equals("source/cover") || p.equals("source/set-cover") || p.equals("source/cancel-cover") || p.equals("source/delete-pics")) return pics(q);
        if (p.startsWith("source/panorama/") || s.length == 4 && s[0].equals("source") && s[2].equals("panorama")) return panorama(q);
        if (s[0].equals("inner-message")) {
            Resp r = inbox(q, acc, ui);
            if (r != null) return r;
        }
        if (p.equals("warning/detail")) return warningDetail(q);
        if (p.equals("tracking/schedule") && q.method.equals("GET")) return scheduleMessages(q);
        if (p.equals("attendance/index")) return day(q.str("clock_date"));
        if (p.equals("attendance/statistics")) return statistics(q.str("attendance_date"), ui);
        if (p.equals("attendance/schedule")) { // the to-do tabs: 待办 = still pending, 已办 = decided (a status rules.json gives a decision), 我发起的 (if_me) = the agent's own
            JsonArray want = new JsonArray();
            if (q.str("transact").equals("待办")) want.add(pending());
            else if (q.str("transact").equals("已办")) for (String k : rules.getAsJsonObject("attendance/apply").getAsJsonObject("when").getAsJsonObject("status").keySet()) want.add(k);
            if (want.size() > 0 && !q.str("status").isEmpty()) want = arr(want.contains(new JsonPrimitive(q.str("status"))) ? q.str("status") : "-"); // a status picked in the filter, if the tab has it
            if (want.size() > 0) q.params.add("status", want);
            if (q.str("if_me").equals("true")) // the agent's own within the filters: none with another agent picked
                fill(q.params, "agent_id", q.str("agent_id").isEmpty() || q.str("agent_id").equals(ui.get("id").getAsString()) ? ui.get("id") : "-");
            q.params.remove("transact");
            q.params.remove("if_me");
        }
        if (s.length == 3 && s[0].equals("attendance") && s[2].equals("reapply")) { // a missed clock-in applied for: an application of the setting's 补卡 type for that day
            for (JsonElement e : reference.getAsJsonObject("setting/approve").getAsJsonArray("data"))
                if ("补卡".equals(Store.s(e.getAsJsonObject(), "type"))) fill(q.params, "approve_setting_name", e.getAsJsonObject().get("name"), "approve_setting_id", e.getAsJsonObject().get("id"));
            fill(q.params, "attendance_id", s[1], "start_time", s[1].replaceAll("(\\d{4})(\\d\\d)(\\d\\d)", "$1-$2-$3") + " 09:00:00");
            return create("attendance/apply", q, acc, null);
        }
        if (p.equals("tracking/trail")) { // the trail's 类型 filter: the codes picked for client and for house follow-ups
            JsonArray kinds = new JsonArray();
            for (String c : new String[]{"client", "source"}) {
                JsonElement t = q.params.remove(c + "_trace_types");
                if (t instanceof JsonObject && t.getAsJsonObject().get("trace_types") instanceof JsonArray)
                    for (JsonElement e : t.getAsJsonObject().getAsJsonArray("trace_types")) kinds.add(c + "s." + e.getAsString());
            }
            q.params.add("trace_kind", kinds);
        }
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
            if (last.endsWith("_store") && m.equals("POST")) { // POST a/x_store adds to a/x
                List<String> r = new ArrayList<>(head);
                r.add(last.substring(0, last.length() - 6));
                return create(res(r), q, acc, null);
            }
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
        if (m.equals("GET") && after.isEmpty() && before.size() == 2 && before.get(1).equals("logs")) // only/logs/{id}: that record's log
            return list(before.get(0) + "/log", q, before.get(0) + "_id", id);
        String res = res(before), verb = String.join("-", after);
        JsonObject rec = verb.endsWith("-source") ? null : find(res, id); // a door id, not a house id, names the -source verbs
        if (m.equals("GET") && rec == null && after.size() == 1) { // source/{key id}/key: that record of the sub-resource, or the one of this parent
            rec = store.find(verb, id);
            for (JsonObject o : store.all(verb)) if (rec == null && id.equals(Store.s(o, last + "_id"))) rec = o;
        }
        if (rec == null && verb.endsWith("-source")) // source/{door id}/door-source|get-source: the house on that door
            for (JsonObject o : store.all(res)) if (id.equals(Store.s(o, "door_id"))) rec = o;
        if (m.equals("GET") && res.equals("community") && rec != null) { // a community's detail names its district; its houses for sale or rent counted
            if (verb.isEmpty() && rec.get("district") instanceof JsonObject) {
                rec = rec.deepCopy();
                rec.add("district", rec.getAsJsonObject("district").get("name"));
            } else if (verb.equals("sale_houses_num") || verb.equals("lease_houses_num")) {
                int num = 0;
                for (JsonObject h : store.all("source"))
                    if (id.equals(Store.s(h, "community_id")) && (verb.startsWith("sale") ? "出售" : "出租").equals(Store.s(h, "category"))) num++;
                return ok(obj("data", num));
            }
        }
        if (m.equals("GET") && res.equals("org") && verb.isEmpty() && rec != null) { // a store's houses (for sale, for rent) and clients (buying, renting)
            rec = rec.deepCopy();
            for (String[] b : new String[][]{{"source", "category", "出售", "出租"}, {"client", "type", "求购", "求租"}}) {
                int sale = 0, rent = 0;
                for (JsonObject o : store.all(b[0])) if (id.equals(Store.s(o, "org_id"))) {
                    sale += b[2].equals(Store.s(o, b[1])) ? 1 : 0;
                    rent += b[3].equals(Store.s(o, b[1])) ? 1 : 0;
                }
                rec.add(b[0], obj("sale", sale, "rent", rent));
            }
        }
        if (m.equals("GET") && res.equals("tracking/bargain") && verb.equals("source-assigner")) return shares(s[idx - 1]);
        if (m.equals("GET") && res.equals("source") && rec != null && (verb.equals("score") || verb.equals("comment"))) { // a house's ratings in viewing follow-ups
            JsonArray rated = new JsonArray();
            JsonElement scores = new JsonObject();
            double sum = 0;
            for (JsonObject t : store.all("tracking/trace"))
                for (JsonElement c : comments(t)) {
                    JsonObject x = c.getAsJsonObject();
                    if (!"sources".equals(Store.s(x, "acceptor_type")) || !id.equals(Store.s(x, "source_id"))) continue;
                    sum += number(x.get("score"));
                    if (x.get("params") instanceof JsonObject) scores = x.get("params");
                    rated.add(verb.equals("comment") ? obj("id", t.get("id"), "star", x.get("score"), "content", x.get("description"), "created_at", t.get("created_at"),
                            "evaluated_person", obj("name", t.get("agent_name"))) : obj("id", t.get("id"), "trace_id", t.get("id"), "acceptor_type", "sources",
                            "acceptor_id", rec.get("id"), "score", x.get("score"), "description", x.get("description"), "created_at", t.get("created_at"),
                            "updated_at", t.get("updated_at")));
                }
            JsonArray data = verb.equals("comment") || rated.size() == 0 ? rated : new JsonArray();
            if (data != rated) data.add(obj("id", rec.get("id"), "source_id", rec.get("id"), "score", sum / rated.size(), "data", scores, "comment", rated));
            return ok(obj("data", data));
        }
        JsonObject views = rule(res, "views");
        if (m.equals("GET") && rec != null && views != null && views.has(verb)) { // source/list/{id}/buttons: a part of the record
            JsonElement v = rec.get(views.get(verb).getAsString());
            return ok(obj("data", v == null ? new JsonArray() : v));
        }
        if (m.equals("GET") && rec != null && res.equals("source") && verb.equals("upgrade")) { // the house detail reads a house's mark as 1 or 0
            JsonObject h = house(rec);
            h.addProperty("book_mark", "true".equals(Store.s(rec, "book_mark")) ? 1 : 0);
            return detail(h);
        }
        if (m.equals("GET")) return detail(rec);
        if (sets.has(res)) return json(403, obj("code", 1001, "message", "只读数据"));
        if (verb.endsWith("-owner")) return rec == null ? notFound() : ok(obj("message", "保存成功", "data", owners(rec, verb, q)));
        if (m.equals("DELETE") || verb.equals("delete")) {
            if (rec == null) return notFound();
            store.remove(res, rec);
            return ok(obj("message", "删除成功"));
        }
        if (verb.isEmpty() || CREATE.contains(verb) || verb.startsWith("update") || verb.equals("edit")) {
            if (rec == null && parent(q.params, id)) { // key/{house id}/store|update: the path names the parent, the body the record
                rec = q.params.has("id") ? find(res, q.str("id")) : null;
                if (rec == null) return create(res, q, acc, null);
            }
            if (rec == null) return create(res, q, acc, id);
            merge(rec, q.params);
            derive(res, rec);
            when(res, rec);
            attach(res, rec);
            store.save(res);
            return ok(obj("message", "保存成功", "id", rec.get("id"), "uuid", rec.get("uuid"), "data", rec));
        }
        if (res.equals("report-error-message") && rec != null && (verb.equals("agree") || verb.equals("reject")))
            rec.add("handle_detail", obj("handled_at", now(), "handle_id", ui.get("name"), "handle_content", q.str("handle_content")));
        if (STATUS.contains(verb)) {
            if (rec == null) return notFound();
            looked(res, rec, verb, q, ui);
            apply(res, rec, verb, q.params);
            store.save(res);
            JsonObject ev = fields(q.params), on = on(res, verb);
            if (!ev.has("status")) ev.add("status", on != null ? on.entrySet().iterator().next().getValue() : new JsonPrimitive(verb));
            ev.addProperty(last + "_id", id);
            add(res + "/log", ev, acc, null);
            return ok(obj("message", "操作成功", "data", rec));
        }
        if (verb.endsWith("-create")) { // entrustment/{id}/client-create: a new client made from this record
            q.params.addProperty(last + "_id", id);
            Resp r = create(verb.substring(0, verb.length() - 7), q, acc, null);
            if (r.status == 200 && rec != null && on(res, verb) != null) {
                merge(rec, on(res, verb));
                store.save(res);
            }
            return r;
        }
        if (verb.equals("reply") && rec != null && rec.get("inner_message_replies") instanceof JsonArray) {
            rec.getAsJsonArray("inner_message_replies").add(reply(q.str("content"), ui));
            store.save(res);
            return ok(obj("message", "回复成功", "inner_message_replies", rec.get("inner_message_replies")));
        }
        JsonObject ev = fields(q.params);
        if (rec != null) looked(res, rec, verb, q, ui);
        if (rec != null) { // lists sent to a record's action are appended to the record's list of that name
            for (Map.Entry<String, JsonElement> e : ev.entrySet())
                if (e.getValue().isJsonArray() && rec.get(e.getKey()) instanceof JsonArray) rec.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
            if (on(res, verb) != null) apply(res, rec, verb, new JsonObject()); // and the record gets what the rules say the action sets
            store.save(res);
        }
        ev.addProperty(last + "_id", id);
        JsonObject made = add(res + "/" + verb, ev, acc, null), o = obj("message", "操作成功", "data", rec != null ? rec : made);
        if (verb.equals("view-mobile")) { // a house's number views are kept: the answer counts them
            int seen = 0;
            for (JsonObject v : store.all(res + "/" + verb)) if (id.equals(Store.s(v, last + "_id"))) seen++;
            o.addProperty("view_times", seen);
        }
        return ok(o);
    }

    /** A viewing's log: 确认 (with the date it took place), 取消确认, 上传 (with its receipts), 审核 and 取消审核 are written in it, as its detail lists them. */
    private void looked(String res, JsonObject rec, String verb, Req q, JsonObject ui) {
        String was = Store.s(rec, "status"), type = verb.equals("accept") ? ("待上传".equals(was) ? "取消确认" : "已确认") : verb.equals("upload") ? "已上传"
                : verb.equals("approve") ? ("已审核".equals(was) ? "取消审核" : "已审核") : null;
        if (!res.equals("new-source/look") || type == null || !(rec.get("log") instanceof JsonArray)) return;
        JsonArray pics = new JsonArray();
        if (q.params.get("links") instanceof JsonArray) for (JsonElement e : q.params.getAsJsonArray("links")) pics.add(obj("name", e.getAsJsonObject().get("name"), "link", e.getAsJsonObject().get("url")));
        rec.getAsJsonArray("log").add(obj("type", type, "agent_name", ui.get("name"), "remarks", q.str("remark"), "new_look_at", q.params.get("received_at"), "created_at", now(), "link", pics));
    }

    /** A house's contacts (update-owner adds or edits one by its index "type", keeping a masked mobile; delete-owner drops one). */
    private JsonArray owners(JsonObject rec, String verb, Req q) throws IOException {
        if (!(rec.get("mobiles") instanceof JsonArray)) rec.add("mobiles", new JsonArray());
        JsonArray l = rec.getAsJsonArray("mobiles");
        String idx = verb.startsWith("delete") ? q.str("type") : q.str("index");
        JsonObject m = null;
        for (JsonElement e : l) if (idx.equals(Store.s(e.getAsJsonObject(), "type"))) m = e.getAsJsonObject();
        if (verb.startsWith("delete")) l.remove(m);
        else {
            if (m == null) l.add(m = obj("type", String.valueOf(store.newId()), "if_can_call", true, "if_edit", true, "if_delete", true));
            for (String k : new String[]{"username", "relation", "sex", "mobile", "weixin"})
                if (q.params.has(k) && !q.str(k).equals("******")) m.addProperty(k, q.str(k));
        }
        store.save("source");
        return l;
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
        made(res, rec, acc);
        derive(res, rec);
        when(res, rec);
        derive(res, rec, acc);
        attach(res, rec);
        store.add(res, rec);
        return rec;
    }

    private Resp list(String res, Req q, String pk, String pv) {
        return ok(page(res, q, pk, pv));
    }

    private JsonObject page(String res, Req q, String pk, String pv) {
        List<JsonObject> src = new ArrayList<>();
        if (sets.has(res)) for (JsonElement e : sets.getAsJsonArray(res)) src.add(res.equals("door") ? taken(e.getAsJsonObject()) : res.equals("agent") ? face(e.getAsJsonObject()) : e.getAsJsonObject());
        else {
            src = store.all(res);
            Collections.reverse(src);
        }
        JsonObject f = filters(q.params), to = rule(res, "filter");
        if (to != null) for (Map.Entry<String, JsonElement> e : to.entrySet()) if (f.has(e.getKey())) f.add(e.getValue().getAsString(), f.remove(e.getKey()));
        JsonElement orgs = f.get("org_id");
        if (orgs != null && sets.has("org")) { // an org stands for itself and the orgs under it
            JsonArray all = new JsonArray();
            for (JsonElement e : orgs.isJsonArray() ? orgs.getAsJsonArray() : arr(orgs.getAsString())) all.add(e.getAsString());
            for (int i = 0; i < all.size(); i++)
                for (JsonElement o : sets.getAsJsonArray("org"))
                    if (all.get(i).getAsString().equals(Store.s(o.getAsJsonObject(), "parent_id"))) all.add(Store.s(o.getAsJsonObject(), "id"));
            f.add("org_id", all);
        }
        JsonArray span = rules.has(res) ? rules.getAsJsonObject(res).getAsJsonArray("period") : null; // [filter naming the date field, from, to]
        String at = span == null ? "" : q.str(span.get(0).getAsString()), since = span == null ? "" : q.str(span.get(1).getAsString()), until = span == null ? "" : q.str(span.get(2).getAsString()) + "~";
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject o : src) if ((pk == null || pv.equals(Store.s(o, pk))) && matches(o, f)
                && (at.isEmpty() || String.valueOf(Store.s(o, at)).compareTo(since) >= 0 && String.valueOf(Store.s(o, at)).compareTo(until) <= 0)) hit.add(o);
        String by = q.str("order"), dir = q.str("direction_x"); // sort: order = field, direction_x = asc or desc
        if (!dir.isEmpty()) hit.sort((a, b) -> Double.compare(number(a.get(by)), number(b.get(by))) * (dir.equals("desc") ? -1 : 1));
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
        return o;
    }

    private Resp detail(JsonObject rec) {
        if (rec == null) return notFound();
        if (rec == store.find("source", String.valueOf(Store.s(rec, "id")))) rec = house(rec);
        if (rec == store.find("tracking/bargain", String.valueOf(Store.s(rec, "id")))) rec = deal(rec);
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : rec.entrySet())
            if (!set("code", "message", "msg", "status_code", "data", "meta").contains(e.getKey())) o.add(e.getKey(), e.getValue());
        o.add("data", rec);
        return ok(o);
    }

    /** A house's photos, kept by uploads that name a source_id: cover (one a house), cancel-cover, set-cover, delete-pics. */
    private Resp pics(Req q) throws IOException {
        JsonObject pic = store.find("source/pics", q.str("id"));
        if (pic == null) return json(404, obj("code", 1001, "message", "图片不存在"));
        boolean delete = q.path.endsWith("delete-pics"), cancel = q.path.endsWith("cancel-cover");
        if (delete) store.remove("source/pics", pic);
        else for (JsonObject o : store.all("source/pics"))
            if (Store.s(o, "source_id").equals(Store.s(pic, "source_id"))) o.addProperty("is_cover", o == pic && !cancel);
        store.save("source/pics");
        return ok(obj("message", delete ? "删除成功" : cancel ? "取消封面成功" : "设置封面成功"));
    }

    /** VR: the SMS check before the first tour (code 1234), a house's rooms from its layout, and combining a tour. */
    private Resp panorama(Req q) throws IOException {
        String[] s = q.segs;
        if (s[2].equals("get-code")) return ok(obj("message", "发送成功"));
        if (s[2].equals("register")) return "1234".equals(q.str("validCode")) ? ok(obj("message", "认证成功")) : ok(obj("code", 1001, "message", "验证码错误"));
        if (s.length == 4 && s[3].equals("detail")) {
            JsonArray rooms = new JsonArray();
            String[][] kinds = {{"hall", "客厅"}, {"room", "卧室"}, {"kitchen", "厨房"}, {"toilet", "卫生间"}, {"balcony", "阳台"}};
            for (String[] k : kinds)
                for (int i = 1, n = num(q, k[0], 0); i <= n; i++) rooms.add(obj("type", n > 1 ? k[1] + i : k[1], "url", ""));
            return ok(obj("data", rooms));
        }
        JsonObject house = s[2].equals("combin") ? store.find("source", q.str("source_id")) : null;
        if (house == null) return notFound();
        fill(house, "panorama_url", base + "h5/panorama/" + q.str("source_id"), "panorama_status", true, "is_panorama", true, "panorama", q.params.get("image"));
        store.save("source");
        return ok(obj("message", "全景图合成成功"));
    }

    /** The photo groups of a house, by title, as the house detail's edit_pics. */
    private JsonArray album(String sourceId) {
        Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonObject p : store.all("source/pics")) {
            if (!String.valueOf(sourceId).equals(Store.s(p, "source_id"))) continue;
            JsonObject g = groups.get(Store.s(p, "title"));
            if (g == null) groups.put(Store.s(p, "title"), g = obj("title", p.get("title"), "summary", p.get("summary"),
                    "length", p.get("length"), "width", p.get("width"), "height", p.get("height"), "pics", new JsonArray()));
            g.getAsJsonArray("pics").add(obj("id", p.get("id"), "url", p.get("url"), "is_cover", p.get("is_cover"), "can_delete", true));
        }
        JsonArray a = new JsonArray();
        for (JsonObject g : groups.values()) a.add(g);
        return a;
    }

    /** A stored house as its detail answers it: its photo groups (edit_pics) and photos (source_pics), its estate's price and houses for sale and rent. */
    private JsonObject house(JsonObject rec) {
        String id = Store.s(rec, "id"), cid = String.valueOf(Store.s(rec, "community_id"));
        JsonArray album = album(id), pics = new JsonArray();
        rec = rec.deepCopy();
        if (album.size() > 0) rec.add("edit_pics", album);
        for (JsonObject p : store.all("source/pics")) if (id.equals(Store.s(p, "source_id"))) pics.add(p);
        rec.add("source_pics", pics);
        int sale = 0, lease = 0;
        for (JsonObject h : store.all("source"))
            if (cid.equals(Store.s(h, "community_id"))) {
                if ("出售".equals(Store.s(h, "category"))) sale++;
                if ("出租".equals(Store.s(h, "category"))) lease++;
            }
        JsonObject c = find("community", cid);
        fill(rec, "sale_house_num", String.valueOf(sale), "lease_house_num", String.valueOf(lease), "community_unit_price", c == null ? null : c.get("unit_price"));
        return rec;
    }

    /** A bargain as its screens read it: its house is the stored house with that id (title, owner and number, area, address), where there is one. */
    private JsonObject deal(JsonObject rec) {
        JsonObject h = rec.get("source") instanceof JsonObject ? store.find("source", String.valueOf(Store.s(rec.getAsJsonObject("source"), "id"))) : null;
        if (h == null) return rec;
        rec = rec.deepCopy();
        JsonObject src = rec.getAsJsonObject("source");
        String m = first(h, "mobile"), at = first(h, "ridgepole_name") == null ? "" : first(h, "ridgepole_name") + "栋";
        fill(src, "uuid", h.get("uuid"), "title", h.get("title"), "owner_name", h.get("owner_name"), "community_id", h.get("community_id"), "source_area", h.get("arch_square"),
                "property_address", (Store.s(h, "community_name") + at + Store.s(h, "door_name")).replace("null", ""), "owner_phone", m == null ? null : m.replaceAll("^(\\d{3})\\d{4}", "$1****"));
        for (String k : new String[]{"mobile", "mobiles"}) if (src.get(k) instanceof JsonObject) src.getAsJsonObject(k).addProperty("mobile", m);
        return rec;
    }

    /** A door as the house dictionaries list it: taken (type: the house's category, else its status) while a stored house is on it. */
    private JsonObject taken(JsonObject door) {
        for (JsonObject h : store.all("source"))
            if (Store.s(door, "id").equals(Store.s(h, "door_id"))) {
                door = door.deepCopy();
                door.addProperty("type", first(h, "category", "status"));
            }
        return door;
    }

    /** An agent as the screens show it: with the picture the agent uploaded, if any (else the placeholder agents are stored with). */
    private JsonObject face(JsonObject agent) {
        String av = Store.s(state.getAsJsonObject("avatars"), Store.s(agent, "id"));
        if (av == null) return agent;
        agent = agent.deepCopy();
        agent.addProperty("avatar", av);
        return agent;
    }

    /** Photos uploaded before their house had an id become the house's when it is saved naming them (source_pics). */
    private void attach(String res, JsonObject rec) throws IOException {
        if (!res.equals("source") || !(rec.get("source_pics") instanceof JsonArray)) return;
        for (JsonElement e : rec.getAsJsonArray("source_pics")) {
            JsonObject p = e.isJsonObject() ? store.find("source/pics", String.valueOf(Store.s(e.getAsJsonObject(), "id"))) : null;
            if (p != null && String.valueOf(Store.s(p, "source_id")).isEmpty()) p.add("source_id", rec.get("id"));
        }
        store.save("source/pics");
    }

    /** A bargain's shares from a house: the agents who opened it and who hold its entrusts, each with its category's ratio in the bargain settings. */
    private Resp shares(String houseId) {
        JsonObject h = store.find("source", houseId);
        if (h == null) return notFound();
        JsonArray out = new JsonArray(), who = new JsonArray();
        if (h.get("assigners") instanceof JsonArray) for (JsonElement e : h.getAsJsonArray("assigners")) {
            JsonObject a = find("agent", String.valueOf(Store.s(e.getAsJsonObject(), "agent_id")));
            if (a != null) who.add(obj("category", "lease_open".equals(Store.s(e.getAsJsonObject(), "category")) ? "出租开盘" : "出售开盘",
                    "agent_id", a.get("id"), "agent_name", a.get("name"), "org_id", a.get("org_id"), "org_name", a.get("org_name")));
        }
        for (JsonObject o : store.all("only")) if (houseId.equals(Store.s(o, "source_id"))) who.add(o);
        for (JsonElement e : who) {
            JsonObject w = e.getAsJsonObject(), row = obj("category", w.get("type") != null ? w.get("type") : w.get("category"), "source_id", h.get("id"), "ratio", "0",
                    "agent_id", w.get("agent_id"), "agent_name", w.get("agent_name"), "org_id", w.get("org_id"), "org_name", w.get("org_name"), "if_edit", true, "if_delete", true);
            for (JsonElement r : reference.getAsJsonObject("setting/bargain").getAsJsonArray("bargain_ratio"))
                if (Store.s(r.getAsJsonObject(), "category").equals(Store.s(row, "category"))) row.add("ratio", r.getAsJsonObject().get("ratio"));
            out.add(row);
        }
        return ok(obj("data", out));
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
            else apply(res, o, verb, new JsonObject());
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

    private void apply(String res, JsonObject rec, String verb, JsonObject params) {
        if (verb.equals("read") || verb.equals("unread")) { // inbox messages 已读/未读, warning messages "true"/"false"
            String was = Store.s(rec, "if_read");
            boolean r = verb.equals("read"), flag = "true".equals(was) || "false".equals(was);
            rec.addProperty("if_read", flag ? String.valueOf(r) : r ? "已读" : "未读");
        }
        else if (verb.equals("up") || verb.equals("down")) {
            rec.addProperty("is_top", verb.equals("up") ? 1 : 0);
            if (rec.has("permissions")) rec.add("permissions", obj("if_top", verb.equals("down"), "if_cancel_top", verb.equals("up")));
        }
        else if (verb.equals("mark")) rec.addProperty("book_mark", !(rec.has("book_mark") && rec.get("book_mark").getAsBoolean()));
        else {
            JsonObject to = on(res, verb + " " + Store.s(rec, "status")); // what the verb sets on a record in this state, else what it sets
            if (to == null) to = on(res, verb);
            merge(rec, params);
            if (to != null) merge(rec, to);
            else if (!params.has("status")) rec.addProperty("status", verb);
            derive(res, rec);
            if (params.has("status")) when(res, rec); // a status given in the body, as an approval's decision
            String st = Store.s(rec, "status");
            if (res.equals("tracking/bargain") && rec.get("permission") instanceof JsonObject) // a bargain's actions follow its state, as the seeds show them
                fill(rec.getAsJsonObject("permission"), "if_confirm", "未审核".equals(st) && !"已通过".equals(Store.s(rec, "is_pass")), "if_approve", "未审核".equals(st),
                        "if_reject", "未审核".equals(st), "if_reapprove", "已审核".equals(st), "if_delete", "已退单".equals(st), "if_edit", !"已退单".equals(st));
        }
        rec.addProperty("updated_at", now());
    }

    /** A house's sync to the listing sites: a source/sync record, named on the house as sync_sale or sync_lease. */
    private Resp sync(Req q, JsonObject acc) throws IOException {
        boolean cancel = q.path.equals("source/cancel-sync");
        JsonObject r = cancel ? find("source/sync", q.str("id")) : add("source/sync", fields(q.params), acc, null);
        JsonObject h = r == null ? null : find("source", Store.s(r, "source_id"));
        if (h == null) return notFound();
        String f = "2".equals(Store.s(r, "sync_type")) ? "sync_lease" : "sync_sale";
        if (cancel) {
            h.remove(f);
            store.remove("source/sync", r);
        } else h.add(f, obj("id", r.get("id"), "sync_type", r.get("sync_type")));
        store.save("source");
        return ok(obj("message", cancel ? "取消同步成功" : "同步成功"));
    }

    private JsonObject rule(String res, String part) {
        JsonObject r = rules.getAsJsonObject(res);
        return r == null ? null : r.getAsJsonObject(part);
    }

    private JsonObject on(String res, String verb) {
        JsonObject o = rule(res, "on");
        return o == null ? null : o.getAsJsonObject(verb);
    }

    /** Adds the fields the real server keeps on a record of this resource (rules.json "new"). */
    private void derive(String res, JsonObject rec) {
        JsonObject d = rule(res, "new");
        if (d != null) for (Map.Entry<String, JsonElement> e : d.entrySet())
            if (!rec.has(e.getKey()) || e.getValue().toString().contains("\"$")) rec.add(e.getKey(), fill(e.getValue(), rec));
        d = rule(res, "first");
        if (d != null) for (Map.Entry<String, JsonElement> e : d.entrySet()) if (!rec.has(e.getKey())) rec.add(e.getKey(), fill(e.getValue(), rec));
        d = rule(res, "names");
        if (d != null) for (Map.Entry<String, JsonElement> e : d.entrySet()) if (rec.get(e.getValue().getAsString()) instanceof JsonArray) {
            JsonArray names = new JsonArray();
            for (JsonElement id : rec.getAsJsonArray(e.getValue().getAsString())) {
                JsonObject o = find(e.getKey(), id.getAsString());
                if (o != null) names.add(o.get("name"));
            }
            rec.add(e.getKey(), names);
        }
        if (res.equals("client")) { // a client's title: the rooms it asks for and the estates it names
            JsonElement st = rec.get("structure") instanceof JsonObject ? rec.getAsJsonObject("structure").get("r") : null;
            String f = st instanceof JsonObject ? first(st.getAsJsonObject(), "f") : null, t = st instanceof JsonObject ? first(st.getAsJsonObject(), "t") : null;
            String title = f == null && t == null ? "" : (f == null ? t : t == null || t.equals(f) ? f : f + "-" + t) + "室";
            if (rec.get("community") instanceof JsonArray) for (JsonElement c : rec.getAsJsonArray("community")) title += " " + c.getAsString();
            rec.addProperty("title", title.trim());
        }
        JsonObject h = (res.equals("key") || res.equals("only")) && rec.get("source") instanceof JsonObject ? store.find("source", String.valueOf(Store.s(rec, "source_id"))) : null;
        if (h != null) fill(rec.getAsJsonObject("source"), "title", h.get("title"), "category", h.get("category")); // the house a key or an entrust is of
        if (res.equals("only") && String.valueOf(Store.s(rec, "expire_date")).matches("\\d{4}-\\d\\d-\\d\\d.*")) // the days an entrust has left, none once it has expired
            rec.addProperty("last_days", String.valueOf(Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(Store.s(rec, "expire_date").substring(0, 10))))));
        JsonObject shop = res.equals("key") ? find("org", String.valueOf(Store.s(rec, "key_store_id"))) : null;
        if (shop != null) rec.add("org_store", shop.get("name")); // the store that keeps the key
        if (res.equals("key") && first(rec, "key_number") != null) rec.addProperty("uuid", first(rec, "key_number")); // a key's number (钥匙编号) is the one the form entered
        JsonObject house = res.equals("tracking/deposit") && rec.has("source_id") ? store.find("source", Store.s(rec, "source_id")) : null;
        if (house != null) rec.add("source", obj("id", house.get("id"), "uuid", house.get("uuid"), "title", first(house, "title", "community_name"), "name", house.get("owner_name"))); // a deposit shows the house it is saved with
        if (res.equals("key") && rec.get("pic_links") instanceof JsonArray) { // the key's detail lists its receipts as pics (img_url)
            JsonArray pics = new JsonArray();
            for (JsonElement p : rec.getAsJsonArray("pic_links")) pics.add(obj("img_url", p.getAsJsonObject().get("url")));
            rec.add("pics", pics);
        }
    }

    /** Sets the fields a saved record gets for the value of one of its fields (rules.json "when"), and a house's district; on a status verb only for a status given in its body. */
    private void when(String res, JsonObject rec) {
        JsonObject c = res.equals("source") && !rec.has("district") ? find("community", String.valueOf(Store.s(rec, "community_id"))) : null;
        if (c != null && c.get("district") instanceof JsonObject) rec.add("district", c.getAsJsonObject("district").get("name")); // a house's district is its estate's
        if (c != null && !rec.has("community_name")) rec.add("community_name", c.get("name")); // and its estate's name, where the form sent only the id
        if (res.equals("source") && rec.get("agency_house") instanceof JsonObject) // the detail form sends the house's own data (layout, area) in agency_house
            for (Map.Entry<String, JsonElement> e : rec.remove("agency_house").getAsJsonObject().entrySet())
                if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) rec.add(e.getKey(), e.getValue());
        if (res.equals("source") && rec.has("room") && rec.has("hall") && rec.has("toilet")) // a house's layout, and the agent who opened it among its assigners
            rec.addProperty("room_type", Store.s(rec, "room") + "室" + Store.s(rec, "hall") + "厅" + Store.s(rec, "toilet") + "卫");
        String open = res.equals("source") ? String.valueOf(Store.s(rec, "type")) : "";
        if (open.equals("open") && set("出售", "出租").contains(Store.s(rec, "category"))) // the two-page form opens a house for its category
            rec.addProperty("type", open = "出售".equals(Store.s(rec, "category")) ? "sale_open" : "lease_open");
        if (open.endsWith("_open")) {
            if (!(rec.get("assigners") instanceof JsonArray)) rec.add("assigners", new JsonArray());
            boolean had = false;
            for (JsonElement a : rec.getAsJsonArray("assigners")) had |= open.equals(Store.s(a.getAsJsonObject(), "category"));
            if (!had) rec.getAsJsonArray("assigners").add(obj("category", open, "org_full", Store.s(rec, "org_name") + " " + Store.s(rec, "agent_name"), "agent_id", rec.get("agent_id")));
        }
        JsonObject d = rule(res, "when");
        if (d != null) for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            JsonElement v = rec.get(e.getKey()), set = v instanceof JsonPrimitive ? e.getValue().getAsJsonObject().get(v.getAsString()) : null;
            if (set != null) for (Map.Entry<String, JsonElement> x : set.getAsJsonObject().entrySet()) rec.add(x.getKey(), fill(x.getValue(), rec));
        }
    }

    private static JsonElement fill(JsonElement v, JsonObject rec) {
        if (v.isJsonPrimitive() && v.getAsString().startsWith("$") && !v.getAsString().matches("\\$\\w+")) { // a text with fields in it, as "$agent_name $org_name"
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$(\\w+)").matcher(v.getAsString());
            StringBuffer b = new StringBuffer();
            while (m.find()) m.appendReplacement(b, java.util.regex.Matcher.quoteReplacement(String.valueOf(Store.s(rec, m.group(1)))));
            return new JsonPrimitive(m.appendTail(b).toString());
        }
        if (v.isJsonPrimitive() && v.getAsString().startsWith("$")) {
            JsonElement x = rec.get(v.getAsString().substring(1));
            return x == null ? JsonNull.INSTANCE : x.deepCopy();
        }
        if (v.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : v.getAsJsonArray()) a.add(fill(x, rec));
            return a;
        }
        if (!v.isJsonObject()) return v.deepCopy();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) o.add(e.getKey(), fill(e.getValue(), rec));
        return o;
    }

    private static boolean parent(JsonObject params, String id) {
        for (Map.Entry<String, JsonElement> e : params.entrySet())
            if (e.getKey().endsWith("_id") && e.getValue().isJsonPrimitive() && id.equals(e.getValue().getAsString())) return true;
        return false;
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
            if (v.isJsonObject() && !v.getAsJsonObject().has("f") || v.isJsonArray() && v.getAsJsonArray().size() == 0) continue;
            if (v.isJsonPrimitive() && (v.getAsString().isEmpty() || v.getAsString().equals("all") || v.getAsString().equals("不限") || v.getAsString().equals("false"))) continue;
            if (e.getKey().equals("is_panorama") && v.getAsString().equals("0")) continue; // the house list's VR-only switch, off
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
            if (have instanceof JsonObject && v.isJsonObject()) { // the record's own range {f, t}: kept when the two overlap
                JsonObject r = have.getAsJsonObject(), w = v.getAsJsonObject();
                if (number(r.get("t")) < number(w.get("f")) || number(r.get("f")) > number(w.get("t"))) return false;
            }
            if (have == null || !have.isJsonPrimitive()) continue;
            if (v.isJsonObject()) { // a range {f, t}; an empty end is open
                double x = number(have), lo = number(v.getAsJsonObject().get("f")), hi = number(v.getAsJsonObject().get("t"));
                if (Double.isNaN(x) || x < lo || x > hi) return false;
            } else if (v.isJsonArray()) {
                if (!v.getAsJsonArray().contains(new JsonPrimitive(have.getAsString())) && !v.getAsJsonArray().contains(have)) return false;
            } else if (!v.getAsString().equals(have.getAsString())) return false;
        }
        return true;
    }

    private static double number(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? Double.NaN : Double.parseDouble(e.getAsString());
        } catch (NumberFormatException x) {
            return Double.NaN;
        }
    }

    private JsonObject find(String res, String id) {
        if (!sets.has(res)) return store.find(res, id);
        for (JsonElement e : sets.getAsJsonArray(res)) if (id.equals(Store.s(e.getAsJsonObject(), "id"))) return res.equals("agent") ? face(e.getAsJsonObject()) : e.getAsJsonObject();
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

    // ---- follow-ups: every kind (general, call note, viewing, survey, video) is one record in tracking/trace, answered
    //      in the shapes the follow-up screens read: paged list with approve buttons, detail with ratings, viewed houses ----

    private Resp trace(Req q, JsonObject acc) throws IOException {
        String[] s = q.segs;
        String t = "tracking/trace";
        if (!s[0].equals("tracking")) {
            q.params.addProperty(s[0] + "_id", s[1]);
            q.params.addProperty("sponsor", s[0] + "s");
            return list(t, q, null, null);
        }
        boolean dk = s.length == 3 && s[2].equals("dk");
        if (q.method.equals("POST") && (s.length == 2 || dk || s.length == 3 && s[2].equals("video"))) {
            JsonObject b = q.params;
            String kind = s[1].equals("dh_trace") ? "DH" : dk ? "DK" : q.str("type"), sponsor = first(b, "trackable_type", "toable_type", "sponsor");
            String target = first(b, "trackable_id", "toable_id", "client_id");
            if (b.get("comment") instanceof JsonPrimitive) b.add("comment", JsonParser.parseString(q.str("comment")));
            JsonArray ids = new JsonArray();
            if (b.get("sources") instanceof JsonArray) for (JsonElement e : b.getAsJsonArray("sources")) ids.add(Store.s(e.getAsJsonObject(), "id"));
            else if (q.str("inviterable_type").equals("sources") && !q.str("inviterable_id").isEmpty()) ids.add(q.str("inviterable_id"));
            JsonObject set = obj("type", kind, "trace_type", kind, "sponsor", sponsor, "trackable_type", sponsor, "status", "ready",
                    "content", q.str("description"), "datetime", q.str("finished_at").isEmpty() ? now() : q.str("finished_at"),
                    "agent_org", Store.s(acc, "org_name") + " " + Store.s(acc.getAsJsonObject("user_info"), "name"), "dk_trace_ids", ids);
            for (Map.Entry<String, JsonElement> e : set.entrySet()) b.add(e.getKey(), e.getValue());
            if (target != null) b.addProperty("clients".equals(sponsor) ? "client_id" : "source_id", target);
            JsonObject of = target == null ? null : store.find("clients".equals(sponsor) ? "client" : "source", target);
            String when = Store.s(b, "datetime");
            if (of != null && (first(of, "followed_at") == null || first(of, "followed_at").compareTo(when) < 0)) { // the client's (or house's) last follow-up is this one
                of.addProperty("followed_at", when);
                store.save("clients".equals(sponsor) ? "client" : "source");
            }
            JsonObject call = null; // a call note keeps the recording of the last call to that house or client
            for (JsonObject c : store.all("call")) if (sponsor != null && sponsor.equals(Store.s(c, "toable_type")) && String.valueOf(target).equals(Store.s(c, "toable_id"))) call = c;
            if (!q.str("callSid").isEmpty() && store.find("call", q.str("callSid")) != null) call = store.find("call", q.str("callSid")); // the call the note is of
            if (kind.equals("DH") && call != null) b.add("dh_record", obj("link", call.get("link"), "call_time", call.get("call_time")));
            JsonObject seen = kind.equals("CKDH") && target != null ? store.find("client", target) : null;
            if (seen != null) { // the "view phone" follow-up the client waited for
                seen.add("unckdh_uuids", new JsonArray());
                store.save("client");
            }
            return create(t, q, acc, null);
        }
        if (s.length == 3 && s[2].equals("index-upgrade")) {
            JsonObject o = page(t, q, null, null);
            JsonArray rows = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("data")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.add("trace_button", "ready".equals(Store.s(r, "status")) ? arr("有效", "无效") : arr("反审"));
                rows.add(r);
            }
            o.add("data", obj("current_page", o.get("current_page"), "next_page_url", o.get("next_page_url"), "total", o.get("total"), "data", rows));
            return ok(o);
        }
        JsonObject rec = s.length >= 3 && isId(s[2]) ? store.find(t, s[2]) : null;
        if (rec == null || !q.method.equals("GET") && !(s.length == 4 && s[3].equals("dk"))) return null;
        JsonArray all = comments(rec), out = new JsonArray();
        if (s.length == 3) {
            JsonObject v = rec.deepCopy(), c = rec.has("client_id") ? store.find("client", Store.s(rec, "client_id")) : null;
            v.add("comment", all);
            if (c != null) v.add("client_info", c);
            return detail(v);
        }
        if (s[3].equals("dk_comments")) {
            for (JsonElement e : all) if (q.str("source_id").equals(Store.s(e.getAsJsonObject(), "source_id"))) out.add(e);
            return ok(obj("comments", out));
        }
        if (!s[3].equals("dk") || !(q.params.get("source_id") instanceof JsonArray)) return null;
        for (JsonElement id : q.params.getAsJsonArray("source_id")) {
            JsonObject h = store.find("source", id.getAsString()), v = obj("tags", new JsonObject());
            if (h == null) continue;
            for (String k : new String[]{"id", "uuid", "title", "category", "community_id", "community_name", "district", "price", "price_unit",
                    "room", "hall", "room_type", "arch_square", "ridgepole_name", "unity_name", "floor_name", "total_floor", "door_name",
                    "price_pre_m2", "assigners", "followed_at"}) if (h.has(k)) v.add(k, h.get(k));
            for (JsonElement e : all)
                if ("sources".equals(Store.s(e.getAsJsonObject(), "acceptor_type")) && id.getAsString().equals(Store.s(e.getAsJsonObject(), "source_id")))
                    v.add("rate_star", e.getAsJsonObject().get("score"));
            out.add(v);
        }
        return ok(obj("data", out, "meta", obj("pagination", obj("total", out.size(), "count", out.size(), "per_page", 15, "current_page", 1, "total_pages", 1))));
    }

    /** A follow-up's ratings as the screens read them: {acceptor_type, source_id, score, description, params}. */
    private static JsonArray comments(JsonObject rec) {
        JsonArray out = new JsonArray();
        if (rec.get("comments") instanceof JsonArray) for (JsonElement c : rec.getAsJsonArray("comments")) {
            JsonObject d = c.getAsJsonObject().getAsJsonObject("data");
            if (d != null) for (Map.Entry<String, JsonElement> e : d.entrySet()) {
                if (!e.getValue().isJsonObject()) continue;
                JsonObject x = e.getValue().getAsJsonObject().deepCopy();
                x.addProperty("acceptor_type", e.getKey());
                x.add("source_id", c.getAsJsonObject().get("source_id"));
                out.add(x);
            }
        }
        JsonElement one = rec.get("comment");
        if (one instanceof JsonObject) for (String k : new String[]{"source", "owner", "client", "community"}) {
            JsonElement p = one.getAsJsonObject().get(k);
            if (p instanceof JsonObject) out.add(obj("acceptor_type", k.equals("community") ? "communities" : k + "s",
                    "score", one.getAsJsonObject().get(k + "_score"), "description", p.getAsJsonObject().get("description"), "params", p));
        }
        return out;
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (Store.s(o, k) != null && !Store.s(o, k).isEmpty()) return Store.s(o, k);
        return null;
    }

    // ---- answers computed from the store: the home's rates over the agent's houses, a report's counts of its
    //      day, an estate's price trend by month, a bargain client's first record ----

    private Resp computed(Req q, JsonObject acc, JsonObject ui) {
        String[] s = q.segs;
        if (q.path.equals("organization/business-rate")) return ok(obj("data", rates(ui)));
        if (q.path.equals("management/work-daily/write")) return ok(workOfDay(q.str("report_date"), ui));
        if (s.length == 3 && s[0].equals("community") && s[2].equals("price-trend")) return ok(trend(s[1]));
        if (s.length == 5 && q.path.startsWith("tracking/bargain/") && s[4].equals("first-agent-upgrade")) return firstAgent(s[2], q.str("bargain_type"));
        if (q.path.equals("call/get-bind-tel")) return ok(bindTel(q.str("data_id"), q.str("call_mobile")));
        return null;
    }

    /** Each number of a client is bound to its own virtual number: its first to 17000000001, its second to 17000000002. */
    private JsonObject bindTel(String clientId, String mobile) {
        JsonObject v = reference.getAsJsonObject("call/get-bind-tel").deepCopy(), c = store.find("client", clientId);
        JsonArray l = c != null && c.get("mobiles") instanceof JsonArray ? c.getAsJsonArray("mobiles") : new JsonArray();
        int n = 0;
        for (int i = 0; i < l.size(); i++) if (mobile.equals(Store.s(l.get(i).getAsJsonObject(), "mobile"))) n = i;
        String tel = String.valueOf(17000000001L + n);
        v.getAsJsonObject("result").addProperty("tel", tel);
        v.getAsJsonObject("result").getAsJsonObject("data").addProperty("telX", tel);
        return v;
    }

    /** Rates over the agent's houses: 流通率 (ltl) those in circulation (status 流通); 渗透率 (stl) those on the doors of their estates
     *  (door_count) among all those doors; 实勘率 (skl) those surveyed (an SK follow-up or survey photo); 带看率 (dkl) those shown (a DK follow-up). */
    private JsonObject rates(JsonObject ui) {
        int n = 0, open = 0, surveyed = 0, shown = 0, on = 0, doors = 0;
        Set<String> estates = new HashSet<>();
        for (JsonObject h : store.all("source")) {
            if (!Store.s(ui, "id").equals(Store.s(h, "agent_id"))) continue;
            String id = Store.s(h, "id"), cid = String.valueOf(Store.s(h, "community_id"));
            boolean sk = false;
            for (JsonObject p : store.all("source/pics")) sk |= id.equals(Store.s(p, "source_id")) && "SK".equals(Store.s(p, "type"));
            n++;
            open += "流通".equals(Store.s(h, "status")) ? 1 : 0;
            surveyed += sk || traced(id, "SK") ? 1 : 0;
            shown += traced(id, "DK") ? 1 : 0;
            JsonObject c = find("community", cid);
            int d = c == null || Double.isNaN(number(c.get("door_count"))) ? 0 : (int) number(c.get("door_count"));
            if (d > 0) on++;
            if (d > 0 && estates.add(cid)) doors += d;
        }
        return obj("ltl", pct(open, n), "stl", pct(on, doors), "skl", pct(surveyed, n), "dkl", pct(shown, n));
    }

    /** Whether a follow-up of a kind (DK, SK ...) is on a house: its target, or among the houses a viewing showed. */
    private boolean traced(String houseId, String kind) {
        for (JsonObject t : store.all("tracking/trace"))
            if (kind.equals(Store.s(t, "type")) && (houseId.equals(Store.s(t, "source_id"))
                    || t.get("dk_trace_ids") instanceof JsonArray && t.getAsJsonArray("dk_trace_ids").contains(new JsonPrimitive(houseId)))) return true;
        return false;
    }

    private static String pct(int part, int whole) {
        return whole == 0 ? "0%" : new java.text.DecimalFormat("0.#").format(100.0 * part / whole) + "%";
    }

    /** What a report is written from: its writer, and the items of the report settings (setting/work-daily config); the first
     *  (今日工作) counts the writer's work of the report's day: follow-ups (all, viewings, surveys), new houses, new clients. */
    private JsonObject workOfDay(String date, JsonObject ui) {
        String day = date.isEmpty() ? now().substring(0, 10) : date, me = Store.s(ui, "id");
        int all = 0, dk = 0, sk = 0, houses = 0, clients = 0;
        for (JsonObject t : store.all("tracking/trace"))
            if (me.equals(Store.s(t, "agent_id")) && String.valueOf(Store.s(t, "created_at")).startsWith(day)) {
                all++;
                dk += "DK".equals(Store.s(t, "type")) ? 1 : 0;
                sk += "SK".equals(Store.s(t, "type")) ? 1 : 0;
            }
        for (JsonObject h : store.all("source")) if (me.equals(Store.s(h, "agent_id")) && String.valueOf(Store.s(h, "created_at")).startsWith(day)) houses++;
        for (JsonObject c : store.all("client")) if (me.equals(Store.s(c, "agent_id")) && String.valueOf(Store.s(c, "created_at")).startsWith(day)) clients++;
        JsonArray items = new JsonArray();
        for (JsonElement name : reference.getAsJsonObject("setting/work-daily").getAsJsonArray("config")) {
            boolean today = items.size() == 0;
            JsonArray types = new JsonArray();
            String[] kv = {"跟进", "" + all, "带看", "" + dk, "实勘", "" + sk, "新增房源", "" + houses, "新增客源", "" + clients};
            for (int i = 0; today && i < kv.length; i += 2) types.add(obj("name", kv[i], "num", kv[i + 1]));
            items.add(obj("name", name, "description", today ? "当天的跟进、带看、实勘和新增房客源" : "第二天的工作安排", "types", types, "poster_message", null));
        }
        JsonObject ag = find("agent", me);
        return obj("user", obj("name", ui.get("name"), "position", ag == null ? null : ag.get("position_name")), "datas", items);
    }

    /** An estate's price trend, a point per month (date_value: the month) in which its stored houses were made: their average unit
     *  price for sale and for rent (wt_price), and of the bargains on them by signing month (cj_price: the price over the house's area). */
    private JsonObject trend(String cid) {
        Map<String, double[]> sum = new java.util.TreeMap<>(); // "wt sale 2024-05" -> {total, count}
        for (JsonObject h : store.all("source")) {
            if (!cid.equals(String.valueOf(Store.s(h, "community_id")))) continue;
            double area = number(h.get("arch_square"));
            boolean sale = "出售".equals(Store.s(h, "category"));
            String up = sale ? first(h, "sale_unit_price", "price_pre_m2") : first(h, "lease_unit_price");
            double u = up != null ? number(new JsonPrimitive(up)) : number(h.get(sale ? "high_price" : "lease_price")) * (sale ? 10000 : 1) / area;
            point(sum, "wt " + (sale ? "sale" : "rent"), Store.s(h, "created_at"), u);
            for (JsonObject b : store.all("tracking/bargain"))
                if (b.get("source") instanceof JsonObject && Store.s(h, "id").equals(Store.s(b.getAsJsonObject("source"), "id")) && !"已退单".equals(Store.s(b, "status")))
                    point(sum, "cj " + ("租赁".equals(Store.s(b, "type")) ? "rent" : "sale"), first(b, "fixtured_at", "created_at"), number(b.get("rated_price")) / area);
        }
        JsonObject out = new JsonObject();
        for (String k : new String[]{"wt", "cj"}) out.add(k + "_price", obj("sale", new JsonArray(), "rent", new JsonArray()));
        for (Map.Entry<String, double[]> e : sum.entrySet()) {
            String[] k = e.getKey().split(" ");
            double avg = Math.round(e.getValue()[0] / e.getValue()[1] * 10) / 10.0;
            out.getAsJsonObject(k[0] + "_price").getAsJsonArray(k[1]).add(obj("price", avg == Math.rint(avg) ? (Number) (long) avg : avg,
                    "date_value", String.valueOf(Integer.parseInt(k[2].substring(5, 7)))));
        }
        return out;
    }

    private static void point(Map<String, double[]> sum, String series, String date, double price) {
        if (Double.isNaN(price) || Double.isInfinite(price) || date == null || !date.matches("\\d{4}-\\d\\d.*")) return;
        double[] v = sum.computeIfAbsent(series + " " + date.substring(0, 7), x -> new double[2]);
        v[0] += price;
        v[1]++;
    }

    /** A bargain client's first record: the agent who entered the client, the day and the days since (to_today); the ratio of the
     *  category 客源首次录入人 in the bargain settings, locked as the settings lock the bargain's type. */
    private Resp firstAgent(String clientId, String type) {
        JsonObject c = store.find("client", clientId), set = reference.getAsJsonObject("setting/bargain");
        for (JsonObject x : store.all("tracking/bargain")) { // a client kept only on its bargain: the first record the bargain names
            JsonObject bc = c == null && x.get("client") instanceof JsonObject ? x.getAsJsonObject("client") : null;
            if (bc != null && clientId.equals(Store.s(bc, "id")) && bc.get("first_agent") instanceof JsonObject) c = bc.getAsJsonObject("first_agent");
        }
        if (c == null || first(c, "created_at") == null) return notFound();
        JsonObject ag = find("agent", String.valueOf(Store.s(c, "agent_id")));
        String day = Store.s(c, "created_at").substring(0, 10), ratio = "0";
        boolean lock = set.get("lock_ratio").getAsBoolean();
        for (JsonElement r : set.getAsJsonArray("bargain_ratio"))
            if ("客源首次录入人".equals(Store.s(r.getAsJsonObject(), "category"))) ratio = Store.s(r.getAsJsonObject(), "ratio");
        for (JsonElement t : set.getAsJsonArray("new_bargain_type_ratio"))
            if (type.equals(Store.s(t.getAsJsonObject(), "type_name"))) lock = t.getAsJsonObject().get("lock_ratio").getAsBoolean();
        return ok(obj("data", obj("agent_id", Store.s(c, "agent_id"), "agent_name", c.get("agent_name"), "org_id", c.has("org_id") || ag == null ? Store.s(c, "org_id") : Store.s(ag, "org_id"), "created_at", day,
                "to_today", String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(day), java.time.LocalDate.now())),
                "if_lock_ratio", lock, "ratio", ratio)));
    }

    // ---- schedules, work reports, call records and the trail: what the server fills in when they are made, and how it
    //      answers their screens. Schedules and reports keep the labels the screens show (进行中, 待审核 ...) and are
    //      filtered by the codes the screens send. ----

    private static final Map<String, String> LABEL = new HashMap<>();
    static {
        String[] a = {"ready", "进行中", "finished", "已完成", "invalid", "无效", "wait", "待审核", "approve", "已审核",
                "DK", "带看", "SK", "实勘", "CS", "磋商", "DH", "电话", "QT", "其他", "CKDH", "查看电话"};
        for (int i = 0; i < a.length; i += 2) LABEL.put(a[i], a[i + 1]);
    }

    private void derive(String res, JsonObject r, JsonObject acc) throws IOException {
        JsonObject ui = acc.getAsJsonObject("user_info");
        String type = Store.s(r, "type");
        if (res.equals("tracking/schedule")) {
            JsonArray ids = new JsonArray();
            if (r.get("schedule_sources") instanceof JsonArray) for (JsonElement e : r.getAsJsonArray("schedule_sources"))
                ids.add(obj("source_id", e.getAsJsonObject().get("source_id"), "scheduled_at", obj("date", e.getAsJsonObject().get("scheduled_at"))));
            else if (r.get("inviterable") instanceof JsonArray) for (JsonElement e : r.getAsJsonArray("inviterable")) { // a client's appointment: each house at its time, the schedule at the soonest
                ids.add(obj("source_id", e.getAsJsonObject().get("inviterable_id"), "scheduled_at", obj("date", e.getAsJsonObject().get("due_at"))));
                if (first(r, "due_at") == null || Store.s(e.getAsJsonObject(), "due_at").compareTo(Store.s(r, "due_at")) < 0) r.add("due_at", e.getAsJsonObject().get("due_at"));
            }
            else if (r.has("source_id")) ids.add(obj("source_id", r.get("source_id"), "scheduled_at", obj("date", r.get("due_at"))));
            if ("clients".equals(Store.s(r, "trackable_type")) && !r.has("client_id")) r.add("client_id", r.get("trackable_id"));
            JsonObject c = r.has("client_id") ? store.find("client", Store.s(r, "client_id")) : null;
            if (c == null) c = new JsonObject();
            fill(r, "type_name", LABEL.getOrDefault(type, type), "status", "进行中", "due_at", first(r, "min_due_at", "due_at"),
                    "summary", r.get("description"), "source_ids", ids, "owner", obj("owner_status", "待确认"),
                    "client", obj("client_id", r.get("client_id"), "client_uuid", r.get("client_uuid"), "client_name", c.get("name"),
                            "client_gender", c.get("gender"), "category", c.get("type"), "client_status", "待确认"),
                    "show_complete_button", true, "show_invalid_button", true, "if_show_change", true, "if_view_client_name", true);
        } else if (res.equals("management/work-daily")) {
            JsonObject ag = find("agent", Store.s(ui, "id"));
            fill(r, "status", "待审核", "reported_at", r.get("report_date"), "posted_at", now(), "position_name", ag == null ? null : ag.get("position_name"));
        } else if (res.equals("call")) {
            String cat = Store.s(r, "toable_type");
            JsonObject info = cat == null ? null : store.find(cat.equals("clients") ? "client" : "source", Store.s(r, "toable_id"));
            fill(r, "category", info == null ? "unknown" : cat, "type", "呼出", "info", info,
                    "link", base + "files/call-" + r.get("id").getAsString() + ".mp3", "permission", obj("if_play", true, "if_play_message", ""));
            File rec = new File(dir, "files/call-" + r.get("id").getAsString() + ".mp3"); // its recording: a silent one
            rec.getParentFile().mkdirs();
            Files.copy(new File(System.getProperty("agent.backend.data", "stubs/backend/data"), "files/call.mp3").toPath(), rec.toPath());
            r.addProperty("call_time", String.valueOf(seconds(rec))); // the call lasted as long as its recording
        } else if (res.equals("tracking/trace") && r.has("schedule_id")) {
            JsonObject sc = store.find("tracking/schedule", Store.s(r, "schedule_id"));
            if (sc != null) {
                fill(sc, "status", "已完成", "show_complete_button", false, "show_invalid_button", false);
                store.save("tracking/schedule");
            }
        } else if (res.equals("clock") && r.has("clockable_id")) { // a punch at a viewing moves the viewing on and is written in its log
            JsonObject look = store.find("new-source/look", Store.s(r, "clockable_id"));
            if (look != null) {
                apply("new-source/look", look, "clock", new JsonObject());
                look.getAsJsonArray("log").add(obj("type", "已打卡", "agent_name", ui.get("name"), "remarks", r.get("remark"),
                        "clock_address", first(r, "community_place", "place"), "created_at", now(), "link", r.get("links")));
                store.save("new-source/look");
            }
        }
        if (first(r, "sponsor_pos_cox") != null && !res.equals("tracking/trail")) {
            String kind = res.equals("source") ? "新增房源" : res.equals("client") ? "新增客源" : type == null ? "QT" : type;
            String cat = res.equals("source") || "sources".equals(Store.s(r, "sponsor")) ? "sources" : "clients";
            add("tracking/trail", obj("category", cat, "trace_kind", cat + "." + kind, "sponsor_id", r.get("id"), "sponsor_uuid", r.get("uuid"),
                    "sponsor_type", res, "come_from", "app", "reverse_org_name", Store.s(acc, "org_name") + " " + Store.s(ui, "name"),
                    "sponsor", obj("date", now(), "title", LABEL.getOrDefault(kind, kind), "summary", r.get("description"),
                            "description", r.get("description"), "trace_summary", r.get("description"), "sponsor_pos_cox", r.get("sponsor_pos_cox"),
                            "sponsor_pos_coy", r.get("sponsor_pos_coy"), "address", r.get("sponsor_address"), "type", kind)), acc, null);
        }
    }

    /** A recording's length in seconds: its size over the bit rate its first frame names (MP3, MPEG-1 layer III, constant rate). */
    private static long seconds(File f) throws IOException {
        byte[] b = Files.readAllBytes(f.toPath());
        int kbps = b.length < 3 ? 0 : new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0}[(b[2] & 0xff) >> 4];
        return kbps == 0 ? 0 : Math.round(b.length * 8.0 / (kbps * 1000));
    }

    private Resp planned(Req q, JsonObject acc) throws IOException {
        String[] s = q.segs;
        String res = s[0] + "/" + s[1], verb = s.length > 3 ? s[3] : "";
        if (s[2].equals("index")) {
            if (LABEL.containsKey(q.str("status"))) q.params.addProperty("status", LABEL.get(q.str("status")));
            return list(res, q, null, null);
        }
        JsonObject rec = isId(s[2]) ? store.find(res, s[2]) : null, ui = acc.getAsJsonObject("user_info");
        if (rec == null) return null;
        if (verb.equals("sources")) {
            q.params.add("id", q.params.remove("source_id"));
            return list("source", q, null, null);
        }
        if (verb.equals("change-due")) {
            for (JsonElement e : rec.getAsJsonArray("source_ids"))
                if (q.str("source_id").equals(Store.s(e.getAsJsonObject(), "source_id"))) e.getAsJsonObject().add("scheduled_at", obj("date", q.str("due_at")));
            store.save(res);
            return ok(obj("message", "修改成功", "due_at", obj("date", q.str("due_at"))));
        }
        if (s.length == 3 && q.method.equals("PUT") && res.equals("tracking/schedule")) {
            fill(rec, "status", "无效", "reason", q.str("reason"), "show_complete_button", false, "show_invalid_button", false);
        } else if (verb.equals("approve")) {
            fill(rec, "status", "已审核", "approve_at", now(), "approver_name", ui.get("name"));
        } else if (q.method.equals("GET") && res.equals("management/work-daily")) {
            boolean own = Store.s(rec, "agent_id").equals(Store.s(ui, "id")), open = "待审核".equals(Store.s(rec, "status"));
            boolean boss = acc.get("if_manager").getAsBoolean();
            JsonObject v = rec.deepCopy();
            v.add("permissions", obj("if_edit", own && open, "if_delete", own && open, "if_approve", boss && open,
                    "if_edit_content", own, "if_edit_score", boss, "if_edit_feedback", boss));
            return detail(v);
        } else return null;
        store.save(res);
        return ok(obj("message", "操作成功", "data", rec));
    }

    private static void fill(JsonObject r, Object... kv) {
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) r.add(e.getKey(), e.getValue());
    }

    // ---- messages, warnings, error reports, announcements: inbox and outbox by receiver and sender, a list of one type
    //      holds only that type, replies, read flags as the app reads them (已读/未读, warnings "true"/"false"), what the
    //      server adds to a report (its message to the house's or client's keeper), warnings from the rules in sets,
    //      schedule messages; notices (box_type "notice", e.g. web entrustments) are kept as they come ----

    private Resp inbox(Req q, JsonObject acc, JsonObject ui) throws IOException {
        boolean warn = q.path.startsWith("inner-message/warning"), read = q.str("status").equals("read"), list = q.query.has("page");
        String box = q.str("box_type");
        if (list && !box.isEmpty()) q.params.add(box.equals("sent") ? "agent_id" : "receiver_id", ui.get("id"));
        if (list && (read || q.str("status").equals("unread"))) {
            q.params.remove("status");
            q.params.addProperty("if_read", warn ? String.valueOf(read) : read ? "已读" : "未读");
        }
        if (warn) warnings(acc);
        String type = q.str("type");
        if (!list || warn || type.isEmpty() || type.equals("all")) return null;
        q.params.remove("type"); // a message list of one type holds only messages of that type
        return list("inner-message", q, "type", type);
    }

    private void warnings(JsonObject acc) throws IOException {
        if (store.all("inner-message/warning").isEmpty())
            for (JsonElement e : sets.getAsJsonArray("warning")) {
                JsonObject w = e.getAsJsonObject();
                if (!"success".equals(Store.s(w, "status"))) add("inner-message/warning", obj("type", Store.s(w, "type_class") + "." + Store.s(w, "key"),
                        "content", Store.s(w, "value") + "预警：计划" + Store.s(w, "plan") + "，未达标"), acc, null);
            }
    }

    private void made(String res, JsonObject r, JsonObject acc) throws IOException {
        JsonObject ui = acc.getAsJsonObject("user_info");
        if (res.equals("inner-message/warning")) r.addProperty("if_read", "false");
        else if (res.equals("attendance")) { // a day's first punch starts work, a later one ends it
            for (JsonObject o : store.all("attendance")) if (Store.s(o, "created_at").startsWith(now().substring(0, 10))) r.addProperty("clock_type", "下");
        }
        else if (res.equals("inner-message") && !"notice".equals(Store.s(r, "box_type"))) {
            JsonObject to = Store.s(r, "receiver_id") == null ? null : find("agent", Store.s(r, "receiver_id"));
            r.addProperty("if_read", "未读");
            if (!r.has("sender_name")) r.add("sender_name", ui.get("name"));
            if (to != null && !r.has("receiver_name")) r.add("receiver_name", to.get("name"));
            if (!r.has("inner_message_replies")) r.add("inner_message_replies", new JsonArray());
            r.getAsJsonArray("inner_message_replies").add(reply(Store.s(r, "content"), ui));
        } else if (res.equals("report-error-message")) {
            String rt = String.valueOf(Store.s(r, "relation_type"));
            JsonObject on = store.find(rt.replaceAll("s$", ""), String.valueOf(Store.s(r, "relation_id")));
            fill(r, "status", "未处理", "buttons", obj("if_agree", true, "if_reject", true, "if_final", false),
                    "sender_name_full", Store.s(acc, "org_name") + " " + Store.s(ui, "name"),
                    "report_content", (Store.s(r, "setting_type") + " " + Store.s(r, "setting_state")).replace("null", "").trim(),
                    "relation_title", on == null ? null : on.has("title") ? on.get("title") : on.get("name"));
            if (on != null) add("inner-message", obj("type", rt.equals("clients") ? "客源报错" : "房源报错", "receiver_id", on.get("agent_id"),
                    "content", Store.s(r, "type") + "：" + Store.s(r, "content"), "relation_type", rt, "relation_id", on.get("id")), acc, null);
        } else if (res.equals("announcement")) r.add("permissions", obj("if_top", true, "if_cancel_top", false));
    }

    private JsonObject reply(String content, JsonObject ui) throws IOException {
        return obj("id", store.newId(), "content", content, "created_at", now(), "created_at_for_humans", "刚刚",
                "sender", obj("id", ui.get("id"), "name", ui.get("name"), "avatar", ui.get("avatar"), "role", obj("id", 1, "name", "经纪人")));
    }

    /** Schedule messages: per schedule its first house, or else its client, as the card the message list shows. */
    private Resp scheduleMessages(Req q) {
        JsonObject o = page("tracking/schedule", q, null, null);
        JsonArray out = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("data")) {
            JsonObject sc = e.getAsJsonObject(), h = null;
            if (sc.get("source_ids") instanceof JsonArray && sc.getAsJsonArray("source_ids").size() > 0)
                h = store.find("source", String.valueOf(Store.s(sc.getAsJsonArray("source_ids").get(0).getAsJsonObject(), "source_id")));
            JsonObject r = h != null ? h : sc.has("client_id") ? store.find("client", String.valueOf(Store.s(sc, "client_id"))) : null;
            if (r == null) continue;
            JsonObject card = r.deepCopy(); // the house or client as stored, with the parts the card reads always there
            for (String k : new String[]{"district", "business", "direction"}) if (!card.has(k)) card.addProperty(k, "");
            for (String k : new String[]{"tags", "buttons", "archsqure_range"}) if (!(card.get(k) instanceof JsonObject)) card.add(k, new JsonObject());
            out.add(obj("category", h != null ? "sources" : "clients", "due_at", sc.get("due_at"), "source", card));
        }
        o.add("data", out);
        return ok(o);
    }

    /** A warning's detail: the rule itself (tasks: in a list), or the houses, clients or communities it concerns, 30 a page. */
    private Resp warningDetail(Req q) {
        String tc = q.str("type_class"), res = tc.equals("source") || tc.equals("client") || tc.equals("community") ? tc : null;
        JsonObject rule = new JsonObject();
        for (JsonElement e : sets.getAsJsonArray("warning"))
            if (tc.equals(Store.s(e.getAsJsonObject(), "type_class")) && q.str("type").equals(Store.s(e.getAsJsonObject(), "key"))) rule = e.getAsJsonObject();
        JsonArray data = new JsonArray();
        if (res == null) {
            data.add(rule);
            return ok(obj("data", tc.equals("trace") ? rule : data));
        }
        List<JsonObject> all = store.all(res);
        if (sets.has(res)) for (JsonElement e : sets.getAsJsonArray(res)) all.add(e.getAsJsonObject());
        int page = Math.max(1, num(q, "page", 1)), from = (page - 1) * 30;
        for (int i = from; i < Math.min(all.size(), from + 30); i++) data.add(all.get(i));
        if (res.equals("client") && q.str("type").equals("public")) for (int i = 0; i < data.size(); i++) { // the days a client has left before it falls to the public pool
            JsonObject c = data.get(i).getAsJsonObject().deepCopy();
            long since = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(first(c, "followed_at", "created_at").substring(0, 10)), java.time.LocalDate.now());
            c.addProperty("real_value", String.valueOf(Math.max(0, Long.parseLong(Store.s(rule, "plan").replaceAll("\\D", "")) - since)));
            if (c.has("followed_at")) c.add("last_follow_time", c.get("followed_at")); // and its last follow-up
            data.set(i, c);
        }
        return ok(obj("data", obj("current_page", page, "per_page", 30, "total", all.size(), "from", from + 1, "to", from + data.size(),
                "next_page_url", from + 30 < all.size() ? base + "warning/detail?page=" + (page + 1) : null, "path", base + "warning/detail", "data", data)));
    }

    // ---- clients: phone slots, favourite mark, joint agents (sharers), new owner or public, number views ----

    private Resp client(Req q) throws IOException {
        String[] s = q.segs;
        if (s.length == 2 && s[1].equals("upgrade") && q.method.equals("POST")) { // a new client: its numbers in three slots
            JsonArray slots = new JsonArray();
            for (String t : new String[]{"phone", "phone2", "phone3"}) slots.add(obj("mobile_type", t, "if_add", true));
            phone(slots.get(0).getAsJsonObject(), q.str("phone"), q.str("name"), q.str("phone_attr"), q.str("gender"), "");
            q.params.add("mobiles", slots);
            q.params.addProperty("price_unit", "求租".equals(q.str("type")) ? "元/月" : "万");
            return null;
        }
        if (s.length == 2 && s[1].equals("store-sharer")) {
            JsonObject c = store.find("client", q.str("client_id")), a = find("agent", q.str("agent_id"));
            if (c == null || a == null) return notFound();
            JsonObject sh = obj("id", String.valueOf(store.newId()), "agent_id", a.get("id"), "agent", obj("name", a.get("name"), "avatar", a.get("avatar")),
                    "agentFullName", Store.s(a, "org_list") + " " + Store.s(a, "name"), "created_at", now());
            sharers(c).add(sh);
            sharers(c);
            store.save("client");
            return ok(obj("message", "添加成功", "client_sharer", sh));
        }
        if (s.length == 3 && s[2].equals("delete-sharer")) {
            for (JsonObject c : store.all("client")) for (JsonElement e : sharers(c))
                if (s[1].equals(Store.s(e.getAsJsonObject(), "id"))) {
                    sharers(c).remove(e);
                    sharers(c);
                    store.save("client");
                    return ok(obj("message", "删除成功"));
                }
            return notFound();
        }
        JsonObject c = s.length == 3 && isId(s[1]) && !q.method.equals("GET") ? store.find("client", s[1]) : null;
        if (c == null || !(c.get("mobiles") instanceof JsonArray)) return null;
        String pid = q.str("client_phone_id");
        JsonObject slot = null;
        for (JsonElement e : c.getAsJsonArray("mobiles")) {
            JsonObject o = e.getAsJsonObject();
            if (pid.equals(Store.s(o, "client_phone_id")) || pid.equals(Store.s(o, "mobile_type")) || pid.isEmpty() && slot == null && Store.s(o, "phone") == null) slot = o;
        }
        String msg;
        switch (s[2]) {
            case "mark":
                c.addProperty("book_mark", "1".equals(Store.s(c, "book_mark")) ? 0 : 1);
                msg = c.get("book_mark").getAsInt() == 1 ? "收藏成功" : "取消收藏成功";
                store.save("client");
                return ok(obj("message", msg, "data", obj("message", msg, "client_id", c.get("id"))));
            case "update-phone":
                if (slot == null) return ok(obj("code", 1001, "message", "联系电话已满"));
                phone(slot, q.str("phone"), q.str("phone_name"), q.str("phone_attr"), q.str("phone_gender"), q.str("weixin"));
                msg = "保存成功";
                break;
            case "delete-phone":
                if (slot == null) return notFound();
                for (String k : new String[]{"phone", "mobile", "username", "phone_attr", "gender", "weixin", "client_phone_id",
                        "if_view_mobile", "if_call", "if_edit", "if_delete", "if_show_green_call", "if_view_client_name"}) slot.remove(k);
                msg = "删除成功";
                break;
            case "phone-call":
                if (slot == null) return notFound();
                slot.addProperty("if_show_green_call", !slot.get("if_show_green_call").getAsBoolean());
                slot.add("if_call", slot.get("if_show_green_call")); // a number not callable is not called, and can be deleted
                msg = "设置成功";
                break;
            case "view-mobile":
                c.addProperty("view_times", c.has("view_times") ? c.get("view_times").getAsInt() + 1 : 1);
                c.add("unckdh_uuids", new JsonArray()); // a number seen waits for its "view phone" follow-up
                c.getAsJsonArray("unckdh_uuids").add(obj("id", c.get("id"), "uuid", c.get("uuid"), "last_log_at", now()));
                store.save("client");
                return ok(obj("message", "查看成功", "if_trace", 0, "view_times", c.get("view_times")));
            case "update-agent":
                JsonObject a = find("agent", q.str("agent_id"));
                JsonElement org = q.params.get("org_id");
                String oid = org instanceof JsonArray && org.getAsJsonArray().size() > 0 ? org.getAsJsonArray().get(0).getAsString() : Store.s(c, "org_id");
                JsonObject o = find("org", oid);
                c.add("agent_id", a == null ? new JsonPrimitive("") : a.get("id"));
                c.addProperty("agent_name", a == null ? "" : Store.s(a, "name"));
                c.addProperty("org_id", oid);
                c.addProperty("org_name", o == null ? "" : Store.s(o, "name"));
                c.addProperty("protector_name", a == null ? "" : Store.s(a, "name"));
                if (c.get("tags") instanceof JsonObject) c.getAsJsonObject("tags").addProperty("private_status", a == null);
                String who = a == null ? "公客" : Store.s(a, "name");
                c.addProperty("agent_reverse", who + " " + Store.s(c, "org_name"));
                store.save("client");
                return ok(obj("message", "修改成功", "data", Store.s(c, "org_name") + " " + who, "data_reverse", who + " " + Store.s(c, "org_name")));
            default:
                return null;
        }
        boolean room = false; // a number can be added while a slot is free
        for (JsonElement e : c.getAsJsonArray("mobiles")) room |= Store.s(e.getAsJsonObject(), "phone") == null;
        for (JsonElement e : c.getAsJsonArray("mobiles")) e.getAsJsonObject().addProperty("if_add", room);
        store.save("client");
        return ok(obj("message", msg, "data", c.get("mobiles")));
    }

    /** Fills one phone slot of a client; a number that is there already keeps its id. */
    private void phone(JsonObject slot, String phone, String name, String attr, String gender, String weixin) throws IOException {
        if (Store.s(slot, "client_phone_id") == null || Store.s(slot, "client_phone_id").isEmpty()) slot.addProperty("client_phone_id", String.valueOf(store.newId()));
        String[] kv = {"phone", phone, "mobile", phone, "username", name, "phone_attr", attr, "gender", gender, "weixin", weixin};
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null && !kv[i + 1].isEmpty()) slot.addProperty(kv[i], kv[i + 1]);
        for (String k : new String[]{"if_view_mobile", "if_call", "if_edit", "if_delete", "if_show_green_call", "if_view_client_name"}) if (!slot.has(k)) slot.addProperty(k, true);
    }

    /** A client's joint agents; the client is tagged as shared while it has any. */
    private static JsonArray sharers(JsonObject c) {
        if (!(c.get("sharers") instanceof JsonArray)) c.add("sharers", new JsonArray());
        if (c.get("tags") instanceof JsonObject) c.getAsJsonObject("tags").addProperty("is_sharer", c.getAsJsonArray("sharers").size() > 0);
        return c.getAsJsonArray("sharers");
    }

    /** One day of attendance: that day's clock-ins, and the applications whose period covers the day. */
    private Resp day(String date) {
        JsonArray clock = new JsonArray(), approve = new JsonArray();
        for (JsonObject o : store.all("attendance")) if (Store.s(o, "created_at").startsWith(date)) clock.add(o);
        JsonObject re = null; // the application made for that day's missed clock-in
        for (JsonObject o : store.all("attendance/apply")) if (date.replace("-", "").equals(Store.s(o, "attendance_id"))) re = o;
        if (clock.size() == 0 && date.compareTo(now().substring(0, 10)) < 0) // a past day without a clock-in shows a missed one that can be re-applied for
            clock.add(obj("id", Integer.parseInt(date.replace("-", "")), "title", "上班打卡", "clock_status", "缺卡", "new_clock_status", "缺卡", "clock_type", "上",
                    "on_and_off_time", "09:00:00", "if_show_clock", true, "tags", obj("can_reclock", re == null, "approve_status", re == null ? "" : re.get("status")),
                    "approve", re == null ? null : obj("approve_id", re.get("id"), "status", re.get("status"))));
        for (JsonObject o : store.all("attendance/apply"))
            if (String.valueOf(Store.s(o, "start_time")).compareTo(date + "~") <= 0 && String.valueOf(first(o, "end_time", "start_time")).compareTo(date) >= 0) approve.add(o); // one without an end (a 补卡) is of its start's day
        return ok(obj("data", obj("clock", clock, "approve", approve)));
    }

    /** One agent's month of attendance (the statistics tab), from his punches and his approved applications: days at work (上 am, 下 pm, both all;
     *  an approved 补卡 stands for the day's 上), a day's first 上 after its work time (迟到) and last 下 before it (早退), past days with neither
     *  and no approved leave (缺卡), leave and time out by the approval setting's type with their days. */
    private Resp statistics(String date, JsonObject ui) {
        String month = (date.length() >= 7 ? date : now()).substring(0, 7), me = ui.get("id").getAsString();
        String done = rules.getAsJsonObject("attendance/apply").getAsJsonObject("new").get("if_finish_status").getAsString(); // the status an approval gives
        Map<String, String> worked = new java.util.TreeMap<>();
        Map<String, JsonObject> in = new java.util.TreeMap<>(), off = new java.util.TreeMap<>(); // a day's first 上 and last 下 punch
        for (JsonObject o : store.all("attendance")) {
            String day = String.valueOf(Store.s(o, "created_at")).substring(0, 10);
            if (!me.equals(Store.s(o, "agent_id")) || !day.startsWith(month)) continue;
            boolean on = !"下".equals(Store.s(o, "clock_type"));
            worked.merge(day, on ? "am" : "pm", (a, b) -> a.equals(b) ? a : "all");
            if (on) in.putIfAbsent(day, o);
            else off.put(day, o);
        }
        JsonArray work = new JsonArray(), late = new JsonArray(), early = new JsonArray(), missed = new JsonArray(), leave = new JsonArray(), out = new JsonArray();
        for (Map<String, JsonObject> m : Arrays.asList(in, off))
            for (JsonObject o : m.values()) {
                String at = Store.s(o, "created_at");
                long min = java.time.Duration.between(java.time.LocalTime.parse(Store.s(o, "on_and_off_time")), java.time.LocalTime.parse(at.substring(11))).toMinutes() * (m == in ? 1 : -1);
                JsonArray info = new JsonArray();
                info.add(obj("clock_time", at, "sub_title", (m == in ? "迟到" : "早退") + min + "分钟"));
                if (min > 0) (m == in ? late : early).add(obj("date", at.substring(0, 10), "clock", "1", "clock_info", info));
            }
        Set<String> away = new HashSet<>();
        double[] days = new double[2];
        for (JsonObject o : store.all("attendance/apply")) {
            String from = String.valueOf(Store.s(o, "start_time")), to = String.valueOf(first(o, "end_time", "start_time")), type = "";
            if (!me.equals(Store.s(o, "agent_id")) || !done.equals(Store.s(o, "status")) || !from.startsWith(month)) continue;
            for (JsonElement e : reference.getAsJsonObject("setting/approve").getAsJsonArray("data"))
                if (Store.s(e.getAsJsonObject(), "id").equals(Store.s(o, "approve_setting_id"))) type = Store.s(e.getAsJsonObject(), "type");
            if (type.equals("补卡")) worked.merge(from.substring(0, 10), "am", (a, b) -> a.equals(b) ? a : "all");
            if (!type.equals("leave") && !type.equals("out")) continue;
            for (java.time.LocalDate d = java.time.LocalDate.parse(from.substring(0, 10)); !d.isAfter(java.time.LocalDate.parse(to.substring(0, 10))); d = d.plusDays(1)) away.add(d.toString());
            String a = from.substring(0, 10) + (from.substring(11).compareTo("12") < 0 ? " 上午" : " 下午"), b = to.substring(0, 10) + (to.substring(11).compareTo("12:00:00") <= 0 ? " 上午" : " 下午");
            days[type.equals("leave") ? 0 : 1] += number(o.get("apply_days")) > 0 ? number(o.get("apply_days")) : 0;
            (type.equals("leave") ? leave : out).add(obj("id", o.get("id"), "type", o.get("approve_setting_name"), "days", o.get("apply_days"),
                    "period", a.endsWith("上午") && b.endsWith("下午") && a.startsWith(b.substring(0, 10)) ? a.substring(0, 10) + " 全天" : a + " - " + b));
        }
        for (Map.Entry<String, String> e : worked.entrySet()) work.add(obj("date", e.getKey(), "clock", e.getValue()));
        for (java.time.LocalDate d = java.time.LocalDate.parse(month + "-01"); d.toString().startsWith(month) && d.toString().compareTo(now().substring(0, 10)) < 0; d = d.plusDays(1))
            if (!worked.containsKey(d.toString()) && !away.contains(d.toString())) missed.add(obj("date", d.toString()));
        JsonArray data = new JsonArray();
        for (Object[] g : new Object[][]{{"出勤天数", "work_day", work}, {"迟到", "come_late", late}, {"早退", "leave_early", early}, {"缺卡", "not_clock", missed}})
            data.add(obj("day", String.valueOf(((JsonArray) g[2]).size()), "name", g[0], "type", g[1], "dates", g[2]));
        data.add(obj("day", (days[0] + "").replaceAll("\\.0$", ""), "name", "请假", "type", "ask_for_leave", "detail", leave));
        data.add(obj("day", (days[1] + "").replaceAll("\\.0$", ""), "name", "外出", "type", "leave_out", "detail", out));
        return ok(obj("data", data));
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
            String summary = q.str("summery").isEmpty() ? q.str("summary") : q.str("summery");
            out.add(obj("id", id, "name", orig, "title", q.str("title").isEmpty() ? orig : q.str("title"), "summary", summary,
                    "length", q.str("length"), "width", q.str("width"), "height", q.str("height"),
                    "url", url, "avatar", url, "ext", orig.contains(".") ? orig.substring(orig.lastIndexOf('.') + 1) : "", "type", type, "agent_id", ui.get("id"),
                    "created_at", now(), "is_cover", false, "can_delete", true, "link", obj("url", url, "name", orig, "type", type)));
            if ((type.equals("source") || type.equals("SK") && !q.str("source_id").isEmpty()) && !q.str("panorama").equals("true")) { // a house's photo, the house's once it has an id; a survey photo of a house
                JsonObject pic = out.get(out.size() - 1).getAsJsonObject().deepCopy();
                pic.addProperty("source_id", q.str("source_id"));
                store.add("source/pics", pic);
            }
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
        if (!f.isFile()) f = new File(System.getProperty("agent.backend.data", "stubs/backend/data"), "files/" + name); // seed photos
        if (name.contains("/") || name.contains("..") || !f.isFile()) return notFound();
        String t = URLConnection.guessContentTypeFromName(name);
        return new Resp(200, t == null ? "application/octet-stream" : t, Files.readAllBytes(f.toPath()));
    }

    private Resp html(Req q, JsonObject ui) {
        StringBuilder b = new StringBuilder("<!doctype html><html><head><meta charset=\"utf-8\"><title>").append(esc(q.path))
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
        for (String k : new String[]{"password", "locked", "mobile", "clock_config", "version"}) o.remove(k);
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

    /** The home screen's pop-ups: GET gives the announcements this agent has not closed, POST {announcement_id:[…]} closes them. */
    private Resp popups(Req q, JsonObject ui) throws IOException {
        JsonPrimitive me = new JsonPrimitive(ui.get("id").getAsString());
        JsonArray data = new JsonArray(), ids = q.method.equals("POST") && q.params.has("announcement_id") ? q.params.getAsJsonArray("announcement_id") : null;
        for (JsonObject o : store.all("announcement")) {
            JsonArray by = o.has("read_by") ? o.getAsJsonArray("read_by") : new JsonArray();
            if (ids != null && ids.contains(o.get("id"))) {
                by.add(me);
                o.add("read_by", by);
            } else if (!by.contains(me)) data.add(o);
        }
        if (ids == null) return ok(obj("data", data));
        store.save("announcement");
        return ok(obj("message", "操作成功"));
    }

    /** The count of the to-do list (待办) as it opens: this agent's applications still pending. */
    private int todo(JsonObject ui) {
        int n = 0;
        for (JsonObject o : store.all("attendance/apply")) if (ui.get("id").getAsString().equals(Store.s(o, "agent_id")) && pending().equals(Store.s(o, "status"))) n++;
        return n;
    }

    /** The status of an application not yet decided (rules.json: what a new one gets). */
    private String pending() {
        return rules.getAsJsonObject("attendance/apply").getAsJsonObject("new").get("status").getAsString();
    }

    private int unread(String res) {
        int n = 0;
        for (JsonObject o : store.all(res)) if ("未读".equals(Store.s(o, "if_read")) || "false".equals(Store.s(o, "if_read"))) n++;
        return n;
    }

    /** How many records of a resource are marked as favourites (a client's book_mark 1, a house's book_mark true). */
    private int marked(String res, String field) {
        int n = 0;
        for (JsonObject o : store.all(res)) if ("1".equals(Store.s(o, field)) || "true".equals(Store.s(o, field))) n++;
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
