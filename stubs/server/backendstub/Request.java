/*
 * Part of the backend stand-in: one request's form fields (query, URL-encoded body or multipart
 * body) and uploaded files.
 */
package backendstub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a request's fields from the URL query first and then from the body, so a body field
 * replaces a query field of the same name. A multipart part with a filename goes to files and any
 * other part goes to fields. Any other non-empty body is parsed as a URL-encoded form, and the raw
 * body is kept as well. The typed getters return the fallback when a field is missing or does not
 * parse.
 */
public class Request {

    public final String command;
    public final Map<String, String> fields = new LinkedHashMap<String, String>();
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** The body as it came (the tracker's is gzipped JSON). */
    public byte[] body;

    Request(String command) {
        this.command = command;
    }

    /** A request made in code, for a command that calls another. */
    public static Request of(String command, Map<String, String> fields) {
        Request request = new Request(command);
        request.fields.putAll(fields);
        return request;
    }

    static Request read(HttpExchange exchange, String command) throws IOException {
        Request request = new Request(command);
        request.fields.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
        byte[] body = Backend.readAll(exchange.getRequestBody());
        request.body = body;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            request.readMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
        } else if (body.length > 0) {
            request.fields.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        return request;
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s; // not a form (e.g. the tracker's encrypted body): kept as it came
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            if (headers.contains("filename=")) {
                files.put(name, data);
            } else {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int start = i + marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public String str(String name) {
        return fields.get(name);
    }

    public String str(String name, String fallback) {
        String value = fields.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intValue(String name, int fallback) {
        try {
            return Integer.parseInt(fields.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public double doubleValue(String name, double fallback) {
        try {
            return Double.parseDouble(fields.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public boolean has(String name) {
        String value = fields.get(name);
        return value != null && !value.isEmpty();
    }

    public byte[] file(String name) {
        return files.get(name);
    }
}
