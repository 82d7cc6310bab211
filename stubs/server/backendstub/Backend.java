/*
 * Stand-in for the app's backend (HttpApiBase's "<base>/c2c/<command>"), the Qiniu upload host,
 * the tracker's upload URL and the web pages the app opens. An HTTP server on 127.0.0.1 with its
 * state in memory (State, seeded from the seed*.json files); each command computes its answer from the
 * request and that state. Command groups live in backendstub.commands and are found there.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {

    /** One command: computes the JSON object answered for a request. */
    public interface Handler {
        Map<String, Object> handle(Request request, State state);
    }

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, Handler> commands = new HashMap<String, Handler>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private volatile State state;

    /**
     * Starts the stand-in once per JVM and points the app's server settings at it.
     */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String base = instance.baseUrl();
            System.setProperty("ymctoc.baseUrl", base + "/c2c/");
            System.setProperty("ymctoc.uploadUrl", base + "/upload");
            System.setProperty("ymctoc.trackerUrl", base + "/tracker");
        }
        return instance;
    }

    public static Backend get() {
        return start();
    }

    private Backend() throws IOException {
        state = State.seeded(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/c2c/", counted(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleCommand(exchange);
            }
        }));
        server.createContext("/img/", counted(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleImage(exchange);
            }
        }));
        server.createContext("/upload", counted(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleUpload(exchange);
            }
        }));
        server.createContext("/tracker", counted(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Request request = Request.read(exchange, "tracker");
                state.trackerUploads.add(request);
                send(exchange, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            }
        }));
        server.createContext("/page/", counted(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handlePage(exchange);
            }
        }));
        registerCommandGroups();
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The URL of a solid-colour PNG served here, e.g. imageUrl("e91e63", 200, 200). */
    public String imageUrl(String color, int width, int height) {
        return baseUrl() + "/img/" + color + ".png?w=" + width + "&h=" + height;
    }

    public State state() {
        return state;
    }

    /** Back to the seed data, for a test that wants a fresh backend. */
    public synchronized void reset() {
        state = State.seeded(this);
        received.clear();
    }

    /** True while no request is being answered. */
    public boolean idle() {
        return inFlight.get() == 0;
    }

    /** The commands received so far, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    public void on(String command, Handler handler) {
        commands.put(command, handler);
    }

    private HttpHandler counted(final HttpHandler handler) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                inFlight.incrementAndGet();
                try {
                    handler.handle(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                    inFlight.decrementAndGet();
                }
            }
        };
    }

    private void handleCommand(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String command = path.substring(path.lastIndexOf('/') + 1);
        Request request = Request.read(exchange, command);
        received.add(command);
        Handler handler = commands.get(command);
        Map<String, Object> answer;
        if (handler == null) {
            answer = State.fail(command, 404, "unknown command " + command);
        } else {
            synchronized (this) {
                answer = handler.handle(request, state);
            }
            if (!answer.containsKey("command")) {
                answer.put("command", command);
            }
        }
        send(exchange, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu's form upload: stores the file and answers its key and hash. */
    private void handleUpload(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            // The uploaded file itself, at <base>/upload/<key> (the upload token's domain + key).
            byte[] stored = state.uploads.get(exchange.getRequestURI().getPath().replaceFirst("^/upload/?", ""));
            if (stored == null) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/octet-stream", stored);
            }
            return;
        }
        Request request = Request.read(exchange, "upload");
        String key = request.str("key");
        byte[] file = request.file("file");
        if (file == null) {
            send(exchange, 400, "application/json", "{\"error\":\"file is missing\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (key == null || key.isEmpty()) {
            key = "upload-" + state.nextId();
        }
        state.uploads.put(key, file);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("key", key);
        answer.put("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("X-Reqid", "stub-" + key);
        send(exchange, 200, "application/json", body);
    }

    private void handlePage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/page/".length());
        String html = state.pages.get(name);
        if (html == null) {
            send(exchange, 404, "text/html", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        Map<String, String> query = Request.parseForm(exchange.getRequestURI().getRawQuery());
        int w = query.containsKey("w") ? Integer.parseInt(query.get("w")) : 100;
        int h = query.containsKey("h") ? Integer.parseInt(query.get("h")) : 100;
        int rgb;
        try {
            rgb = Integer.parseInt(name, 16);
        } catch (NumberFormatException e) {
            rgb = 0x999999;
        }
        send(exchange, 200, "image/png", solidPng(rgb, Math.min(w, 1000), Math.min(h, 1000)));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A PNG of one colour: 8-bit RGB, no filter. */
    public static byte[] solidPng(int rgb, int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write((rgb >> 16) & 0xff);
                    raw.write((rgb >> 8) & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                zipped.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", zipped.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }

    /** Registers every CommandGroup class compiled into backendstub.commands. */
    private void registerCommandGroups() {
        URL dir = Backend.class.getResource("commands");
        if (dir == null || !"file".equals(dir.getProtocol())) {
            throw new IllegalStateException("backendstub.commands not found on the class path");
        }
        File[] files;
        try {
            files = new File(URLDecoder.decode(dir.getPath(), "UTF-8")).listFiles();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".class") && name.indexOf('$') < 0) {
                names.add(name.substring(0, name.length() - ".class".length()));
            }
        }
        Collections.sort(names);
        for (String name : names) {
            try {
                Class<?> cls = Class.forName("backendstub.commands." + name, true, Backend.class.getClassLoader());
                if (CommandGroup.class.isAssignableFrom(cls)) {
                    ((CommandGroup) cls.newInstance()).register(this);
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot register " + name, e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
