// Stand-in for the app's backend server: the record store, one JSON file per resource in the run folder.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    private final File dir;
    private final Map<String, List<JsonObject>> data = new LinkedHashMap<>();
    private long next = 1;

    Store(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        File[] fs = dir.listFiles();
        for (File f : fs == null ? new File[0] : fs) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            if (f.getName().equals("_next.txt")) next = Long.parseLong(text.trim());
            else if (f.getName().endsWith(".json")) {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) l.add(e.getAsJsonObject());
                data.put(f.getName().replace('~', '/').replaceAll("\\.json$", ""), l);
            }
        }
    }

    synchronized List<JsonObject> all(String res) {
        List<JsonObject> l = data.get(res);
        return l == null ? new ArrayList<JsonObject>() : new ArrayList<>(l);
    }

    synchronized JsonObject find(String res, String id) {
        for (JsonObject o : all(res)) if (id.equals(s(o, "id")) || id.equals(s(o, "uuid"))) return o;
        return null;
    }

    synchronized long newId() throws IOException {
        long id = next++;
        Files.write(new File(dir, "_next.txt").toPath(), String.valueOf(next).getBytes(StandardCharsets.UTF_8));
        return id;
    }

    synchronized void add(String res, JsonObject o) throws IOException {
        List<JsonObject> l = data.get(res);
        if (l == null) data.put(res, l = new ArrayList<>());
        l.add(o);
        save(res);
    }

    synchronized boolean remove(String res, JsonObject o) throws IOException {
        List<JsonObject> l = data.get(res);
        if (l == null) return false;
        for (Iterator<JsonObject> it = l.iterator(); it.hasNext(); ) if (it.next() == o) { it.remove(); save(res); return true; }
        return false;
    }

    synchronized void save(String res) throws IOException {
        JsonArray a = new JsonArray();
        for (JsonObject o : all(res)) a.add(o);
        Files.write(new File(dir, res.replace('/', '~') + ".json").toPath(), new Gson().toJson(a).getBytes(StandardCharsets.UTF_8));
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
