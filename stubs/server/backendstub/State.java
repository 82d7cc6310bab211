/*
 * Part of the backend stand-in: its data, in memory. Tables of JSON-like rows (maps), seeded from
 * the seed*.json files next to this file; commands read and change them.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public final Backend backend;
    public final Map<String, List<Map<String, Object>>> tables;
    /** Files uploaded to the Qiniu stand-in, by key. */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** What the tracker uploaded. */
    public final List<Request> trackerUploads = Collections.synchronizedList(new ArrayList<Request>());
    /** HTML pages served under /page/, by name. */
    public final Map<String, String> pages = new LinkedHashMap<String, String>();
    /** Any per-user or per-phone values a command keeps, e.g. the last SMS code sent to a phone. */
    public final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private long nextId = 1000;

    private State(Backend backend, Map<String, List<Map<String, Object>>> tables) {
        this.backend = backend;
        this.tables = tables;
    }

    /**
     * Reads every seed*.json beside this class; rows of a table named in several files are joined.
     */
    static State seeded(Backend backend) {
        Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        for (File file : seedFiles()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Map<String, List<Map<String, Object>>> part = gson.fromJson(reader,
                        new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
                        }.getType());
                for (Map.Entry<String, List<Map<String, Object>>> entry : part.entrySet()) {
                    if (!tables.containsKey(entry.getKey())) {
                        tables.put(entry.getKey(), new ArrayList<Map<String, Object>>());
                    }
                    tables.get(entry.getKey()).addAll(entry.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        State state = new State(backend, tables);
        for (Map<String, Object> page : state.table("pages")) {
            state.pages.put(String.valueOf(page.get("name")), String.valueOf(page.get("html")));
        }
        return state;
    }

    private static List<File> seedFiles() {
        URL dir = State.class.getResource("");
        List<File> files = new ArrayList<File>();
        try {
            for (File file : new File(URLDecoder.decode(dir.getPath(), "UTF-8")).listFiles()) {
                if (file.getName().startsWith("seed") && file.getName().endsWith(".json")) {
                    files.add(file);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(files);
        return files;
    }

    public synchronized String nextId() {
        return String.valueOf(++nextId);
    }

    /** The rows of a table; an unknown table is created empty. */
    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(name, rows);
        }
        return rows;
    }

    public Map<String, Object> find(String table, String id) {
        return findBy(table, "id", id);
    }

    public Map<String, Object> findBy(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> row : table(table)) {
            if (value.toString().equals(str(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    public List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.toString().equals(str(row.get(field)))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds a row, giving it a fresh id when it has none. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        if (row.get("id") == null) {
            row.put("id", nextId());
        }
        table(table).add(row);
        return row;
    }

    /** The logged-in user of a request: the user whose id and token the request carries. */
    public Map<String, Object> user(Request request) {
        Map<String, Object> user = find("users", request.str("user_id"));
        if (user == null || !request.has("token") || !request.str("token").equals(str(user.get("token")))) {
            return null;
        }
        return user;
    }

    /** A BaseImage as the app reads it, showing a solid colour served by this stand-in. */
    public Map<String, Object> image(Object color) {
        String c = color == null ? "999999" : color.toString();
        Map<String, Object> image = new LinkedHashMap<String, Object>();
        image.put("id", "img-" + c);
        image.put("url", backend.imageUrl(c, 400, 400));
        image.put("thumb_url", backend.imageUrl(c, 200, 200));
        image.put("ori_url", backend.imageUrl(c, 800, 800));
        image.put("width", 400);
        image.put("height", 400);
        return image;
    }

    /** A shallow copy of a row without the given keys (e.g. a user without its password). */
    public static Map<String, Object> without(Map<String, Object> row, String... keys) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(row);
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    public static String str(Object value) {
        return value == null ? null : value.toString();
    }

    public static Map<String, Object> ok(String command) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("command", command);
        answer.put("errorCode", 0);
        answer.put("serverMsg", "");
        return answer;
    }

    public static Map<String, Object> ok(Request request) {
        return ok(request.command);
    }

    public static Map<String, Object> fail(String command, int errorCode, String serverMsg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("command", command);
        answer.put("errorCode", errorCode);
        answer.put("serverMsg", serverMsg);
        return answer;
    }

    /** The answer to a command that needs a logged-in user (ResponseCallbackBR's 88888: log in again). */
    public static Map<String, Object> loggedOut(Request request) {
        return fail(request.command, 88888, "登录已失效，请重新登录");
    }

    /** A refusal that the app shows as a failure with this message (ResponseCallbackBR's 200). */
    public static Map<String, Object> refuse(Request request, String serverMsg) {
        return fail(request.command, 200, serverMsg);
    }
}
