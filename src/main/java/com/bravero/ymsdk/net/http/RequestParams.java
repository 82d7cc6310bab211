package com.bravero.ymsdk.net.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Form fields of one request: text values in the order they were put, and files to upload.
 */
public class RequestParams implements Serializable {
    private static final long serialVersionUID = 3489302930421532741L;

    private final LinkedHashMap<String, String> stringParams = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, FileParam> fileParams = new LinkedHashMap<String, FileParam>();

    public static class FileParam implements Serializable {
        private static final long serialVersionUID = 1L;
        public final File file;
        public final String contentType;

        FileParam(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }
    }

    /**
     * A null key or value is ignored; a File is sent as a file, anything else as its text.
     */
    public void put(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        if (value instanceof File) {
            fileParams.put(key, new FileParam((File) value, "application/octet-stream"));
        } else {
            stringParams.put(key, String.valueOf(value));
        }
    }

    /**
     * Throws FileNotFoundException when the file does not exist, so nothing is sent without it.
     */
    public void put(String key, File file, String contentType) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        if (key != null) {
            fileParams.put(key, new FileParam(file, contentType));
        }
    }

    public void remove(String key) {
        stringParams.remove(key);
        fileParams.remove(key);
    }

    public String getStringValue(String key) {
        return stringParams.get(key);
    }

    public Set<String> getStringKeySet() {
        return stringParams.keySet();
    }

    public Map<String, FileParam> getFileParams() {
        return fileParams;
    }

    /**
     * The text values as a URL-encoded form body, e.g. "a=1&b=x+y".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
