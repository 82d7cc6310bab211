/*
 * get, post and download build a Request, and enqueue fixes its body and cache name, posts
 * onStart, registers it and submits it to a pool of daemon threads. The worker reads any cache,
 * fetches the response, parses it with the callback's Gson into the type that resultType resolved,
 * and hands each event to deliver. The shared requests list, guarded by its own lock, holds a
 * request from submit until its run ends, which is where cancelRequests looks. deliver checks the
 * cancelled flag on the main thread when an event runs, so events already queued for a cancelled
 * request are dropped.
 */
package com.bravero.ymsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravero.ymsdk.net.callback.ResponseCallback;
import com.bravero.ymsdk.net.http.RequestParams;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each request on a background thread with HttpURLConnection and reports to its callback on
 * the main looper: onStart, onCacheLoaded (when the callback names a cache file that exists), then
 * onSuccess with the JSON read into the callback's class or onFailed, then onFinish.
 * POST sends RequestParams as a form, or as multipart when it holds files; GET appends them to the
 * URL.
 */
public class HttpManager {

    /**
     * Milliseconds: 15 s to connect, 30 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static HttpManager instance;

    /**
     * A cached pool adds a thread whenever all are busy, so requests run side by side; daemon
     * threads do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Requests not yet finished, so that cancelRequests can find them. */
    private final List<Request> requests = new ArrayList<Request>();

    /** The owner of requests made without a context of their own. */
    private Context context;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * A null context keeps the stored one; a non-null context stays on the shared instance and
     * becomes the owner of later posts that give none.
     */
    public static HttpManager getInstance(Context context) {
        HttpManager manager = getInstance();
        if (context != null) {
            manager.context = context;
        }
        return manager;
    }

    /**
     * Unlike the three-argument post, this passes no owner, so cancelRequests can reach the
     * request only through the callback's getContextOrFragment.
     */
    public void get(String url, RequestParams params, ResponseCallback callback) {
        get(null, url, params, callback);
    }

    public void get(Context context, String url, RequestParams params, ResponseCallback callback) {
        // params.toString() yields the encoded pairs; "/list?page=1" with "size=20" becomes
        // "/list?page=1&size=20", and "/list" becomes "/list?size=20".
        String query = params == null ? "" : params.toString();
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        enqueue(new Request(context, "GET", url, null, callback, resultType(callback)));
    }

    public void post(String url, RequestParams params, ResponseCallback callback) {
        // Uses the context stored by getInstance(Context) as owner, so cancelRequests on that
        // context drops this post.
        post(context, url, params, callback);
    }

    public void post(Context context, String url, RequestParams params, ResponseCallback callback) {
        enqueue(new Request(context, "POST", url, params, callback, resultType(callback)));
    }

    /**
     * Saves the body of url to localFilePath; onSuccess gets that path.
     */
    public void download(String url, String localFilePath, ResponseCallback<String> callback) {
        // A null type means no JSON parsing; setting localFilePath before enqueue makes enqueue
        // skip the cache name and run take the download path.
        Request request = new Request(null, "GET", url, null, callback, null);
        request.localFilePath = localFilePath;
        enqueue(request);
    }

    /**
     * Drops every unfinished request whose context, or whose callback's getContextOrFragment(), is
     * contextOrFragment: its callback is not called again.
     */
    public static void cancelRequests(Object contextOrFragment, boolean mayInterruptIfRunning) {
        // Without an instance no request was ever made.
        if (contextOrFragment == null || instance == null) {
            return;
        }
        // Same lock as enqueue and the end of Request.run, so the list is not changed while being
        // walked.
        synchronized (instance.requests) {
            Iterator<Request> it = instance.requests.iterator();
            while (it.hasNext()) {
                Request request = it.next();
                // Matching is by identity, not equals.
                if (request.owner == contextOrFragment
                        || (request.callback != null && request.callback.getContextOrFragment() == contextOrFragment)) {
                    // Set before anything else so that events already posted to the main looper
                    // are dropped by deliver and a running download leaves its read loop.
                    request.cancelled = true;
                    if (request.future != null) {
                        // A task not yet started never runs; a running one is interrupted only
                        // when mayInterruptIfRunning is true.
                        request.future.cancel(mayInterruptIfRunning);
                    }
                    // Removed here, so the later removal in Request.run finds nothing.
                    it.remove();
                }
            }
        }
    }

    private void enqueue(final Request request) {
        // The body and the cache name are taken here, on the caller's thread, before the params can
        // change.
        if (request.params != null) {
            // With files the body is not kept as a string; writeBody streams the parts from params
            // at send time.
            request.multipart = !request.params.getFileParams().isEmpty();
            request.body = request.multipart ? null : request.params.toString();
        }
        // Downloads never use a response cache.
        if (request.callback != null && request.localFilePath == null) {
            request.cacheFileName = request.callback.getCacheFileName();
        }
        // Posted before submit, so on the main looper onStart comes ahead of any event the worker
        // posts.
        deliver(request, new Runnable() {
            @Override
            public void run() {
                request.callback.onStart();
            }
        });
        // Adding and submitting under the lock means cancelRequests always sees the future set,
        // and the worker's removal in run waits until the request is in the list.
        synchronized (requests) {
            requests.add(request);
            request.future = executor.submit(request);
        }
    }

    /**
     * The class a response is read into: the callback's own getClazz(); else the T of the nearest
     * method up the calling stack that takes a ResponseCallback&lt;T&gt; (e.g. an Apis method
     * declared with ResponseCallbackImpl&lt;AreaResult&gt;, handed a raw ResponseCallbackImpl);
     * else the T that the callback's class itself fills in.
     */
    private static Type resultType(ResponseCallback<?> callback) {
        // A null callback receives no events, so any type will do.
        if (callback == null) {
            return Object.class;
        }
        // The callback's own answer wins; for ResponseCallbackImpl it is the T its subclass names,
        // or null.
        Type type = callback.getClazz();
        if (type == null) {
            // Looks for the T declared on the requesting method's callback parameter.
            type = callerDeclaredType();
        }
        // Only superclasses are examined, not implemented interfaces.
        for (Class<?> c = callback.getClass(); type == null && c != null; c = c.getSuperclass()) {
            type = callbackTypeArgument(c.getGenericSuperclass());
        }
        // With Object.class Gson reads objects and arrays into its own maps and lists.
        return type != null ? type : Object.class;
    }

    private static Type callerDeclaredType() {
        // Frames run from innermost outward; skipping HttpManager's own leaves the methods that
        // called get, post or download, nearest first.
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (frame.getClassName().equals(HttpManager.class.getName())) {
                continue;
            }
            Class<?> c;
            try {
                // Loads without running static initialisers, since only the declared methods are
                // wanted.
                c = Class.forName(frame.getClassName(), false, HttpManager.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // A frame whose class cannot be loaded is passed over, not treated as a failure.
                continue;
            } catch (LinkageError e) {
                continue;
            }
            Type found = null;
            // A frame gives only a method name, so every overload with that name is checked.
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals(frame.getMethodName())) {
                    continue;
                }
                for (Type parameter : method.getGenericParameterTypes()) {
                    Type t = callbackTypeArgument(parameter);
                    if (t != null) {
                        // Two overloads naming different types end the whole search with null,
                        // rather than trying outer frames, and resultType falls back to the
                        // callback's class.
                        if (found != null && !found.equals(t)) {
                            // Overloads of this name want different classes: nothing to go by.
                            return null;
                        }
                        found = t;
                    }
                }
            }
            // The first frame with a typed callback parameter decides; frames without one, such as
            // an Activity's click handler, are passed through.
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The T of a ResponseCallback&lt;T&gt; type (or of a subtype's), when T is a real class. */
    private static Type callbackTypeArgument(Type type) {
        // ResponseCallbackImpl<AreaResult> gives AreaResult and ResponseCallback<List<AreaResult>>
        // gives List<AreaResult>; a type variable or wildcard argument gives null.
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            // Any ResponseCallback subtype counts as the raw type, not just the interface itself.
            if (p.getRawType() instanceof Class && ResponseCallback.class.isAssignableFrom((Class<?>) p.getRawType())
                    && p.getActualTypeArguments().length == 1) {
                Type t = p.getActualTypeArguments()[0];
                if (t instanceof Class || t instanceof ParameterizedType) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void deliver(final Request request, final Runnable event) {
        // Without a callback nothing is posted.
        if (request.callback == null) {
            return;
        }
        request.handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the event runs on the main thread, not when it is posted, so
                // cancelling in between still stops it.
                if (!request.cancelled) {
                    event.run();
                }
            }
        });
    }

    /**
     * The fields set after construction (body, multipart, cacheFileName, localFilePath) are
     * written on the caller's thread before submit, and submitting a task makes them visible to
     * the worker thread.
     */
    private class Request implements Runnable {
        final Object owner;
        final String method;
        final String url;
        final RequestParams params;
        final ResponseCallback callback;
        final Type type;
        /**
         * Bound to the main looper, so it can be created on any thread.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        String body;
        boolean multipart;
        String cacheFileName;
        String localFilePath;
        /**
         * Volatile because the main thread writes it while the worker reads it in the download
         * loop.
         */
        volatile boolean cancelled;
        /**
         * Written in enqueue and read in cancelRequests, both under the requests lock.
         */
        Future<?> future;

        Request(Object owner, String method, String url, RequestParams params, ResponseCallback callback, Type type) {
            this.owner = owner;
            this.method = method;
            this.url = url;
            this.params = params;
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                // download's onSuccess passes the path instead of a parsed result.
                if (localFilePath != null) {
                    download();
                } else {
                    // The cache is read first so that onCacheLoaded reaches the callback before
                    // the network result.
                    loadCache();
                    request();
                }
            } finally {
                // In finally, so a request leaves the list even when a RuntimeException escapes.
                synchronized (requests) {
                    requests.remove(this);
                }
            }
        }

        private void loadCache() {
            if (cacheFileName == null) {
                return;
            }
            final File file = new File(cacheFileName);
            // A missing cache file, or a directory by that name, means nothing to show.
            if (!file.isFile()) {
                return;
            }
            try {
                // Parsed with the same Gson and type as a live response; lastModified stands for
                // when the cache was written.
                final Object result = gson().fromJson(new String(readAll(new FileInputStream(file)), "UTF-8"), type);
                final long time = file.lastModified();
                deliver(this, new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheLoaded(result, time);
                    }
                });
            } catch (Exception e) {
                // An unreadable cache is skipped; the response below replaces it.
                e.printStackTrace();
            }
        }

        private void request() {
            // Stays 0 when no response arrives, such as on a connect failure or timeout, which
            // onFailed reports as 0.
            int status = 0;
            try {
                HttpURLConnection connection = open(url);
                connection.setRequestMethod(method);
                // GET carries its params in the URL already.
                if ("POST".equals(method)) {
                    writeBody(connection);
                }
                // getResponseCode sends the request and waits for the status line.
                status = connection.getResponseCode();
                // Any status outside 2xx becomes an IOException handled by the catch below, so
                // onFailed gets e.g. 404 with the status.
                if (status < 200 || status >= 300) {
                    connection.disconnect();
                    throw new IOException("HTTP " + status + " from " + url);
                }
                // The body is decoded as UTF-8 whatever charset the server names.
                String json = new String(readAll(connection.getInputStream()), "UTF-8");
                connection.disconnect();
                // Parsing comes before writing the cache, so malformed JSON goes to fail without
                // replacing a good cache, and an empty body, which Gson reads as null, is not
                // cached.
                final Object result = gson().fromJson(json, type);
                if (cacheFileName != null && result != null) {
                    writeCache(json);
                }
                // onSuccess and onFinish share one runnable, so a cancel cannot let one run
                // without the other.
                deliver(this, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                        callback.onFinish();
                    }
                });
            } catch (Exception e) {
                // Catches parse and I/O errors alike, so every request ends with onFailed or
                // onSuccess followed by onFinish, unless cancelled.
                fail(e, status);
            }
        }

        private void download() {
            int status = 0;
            // Made outside the try so the catch can delete what was written.
            File file = new File(localFilePath);
            try {
                HttpURLConnection connection = open(url);
                status = connection.getResponseCode();
                if (status < 200 || status >= 300) {
                    connection.disconnect();
                    throw new IOException("HTTP " + status + " from " + url);
                }
                // -1 when the server sends no length; then done never equals total and progress
                // goes out only every 64 KB.
                final int total = connection.getContentLength();
                // mkdirs creates missing parent folders of localFilePath.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int done = 0;
                    int reported = 0;
                    int n;
                    // Cancelling ends the loop after the current read; the events that follow are
                    // dropped by deliver.
                    while ((n = in.read(buffer)) != -1 && !cancelled) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress goes out every 64 KB and when the whole length has arrived.
                        if (done - reported < 65536 && done != total) {
                            continue;
                        }
                        // With a total of 100000 and 8192-byte reads, progress goes out at 65536
                        // and at 100000.
                        reported = done;
                        // A final copy for the runnable, since done keeps changing.
                        final int progress = done;
                        deliver(this, new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(total, progress);
                            }
                        });
                    }
                } finally {
                    // Closed in finally so a failing write still releases the file and the
                    // connection.
                    out.close();
                    in.close();
                    connection.disconnect();
                }
                deliver(this, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(localFilePath);
                        callback.onFinish();
                    }
                });
            } catch (Exception e) {
                // Any failure removes the file, so a failed download leaves nothing at
                // localFilePath.
                file.delete();
                fail(e, status);
            }
        }

        private void fail(final Throwable error, final int status) {
            deliver(this, new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(error, status);
                    callback.onFinish();
                }
            });
        }

        private Gson gson() {
            // The callback's Gson if it gives one, else the shared GsonManager instance.
            Gson gson = callback != null ? callback.getGson() : null;
            return gson != null ? gson : GsonManager.getGson();
        }

        private void writeBody(HttpURLConnection connection) throws IOException {
            connection.setDoOutput(true);
            // The form body's length is known, so fixed-length streaming sends it without
            // buffering.
            if (!multipart) {
                // The length is counted in UTF-8 bytes, not characters: "name=é" is 6 characters
                // but 7 bytes.
                byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
                return;
            }
            // The boundary separates the parts and must not occur inside any of them.
            String boundary = "----YmBoundary" + System.currentTimeMillis();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Chunked mode means the total size, which depends on the files, is not needed up
            // front.
            connection.setChunkedStreamingMode(8192);
            OutputStream out = connection.getOutputStream();
            try {
            // Every string field is written as its own part before the file parts.
            for (String key : params.getStringKeySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                        + params.getStringValue(key) + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, RequestParams.FileParam> entry : params.getFileParams().entrySet()) {
                RequestParams.FileParam fileParam = entry.getValue();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + fileParam.file.getName() + "\"\r\nContent-Type: "
                        + fileParam.contentType + "\r\n\r\n").getBytes("UTF-8"));
                // Each file is read fully into memory, then written as the part's content.
                out.write(readAll(new FileInputStream(fileParam.file)));
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The boundary followed by "--" closes the multipart body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            } catch (IOException e) {
                // On a write failure the stream and connection are released and the error
                // rethrown, so request() reports it through fail.
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                connection.disconnect();
                throw e;
            }
            // The response is read afterwards by request() through getResponseCode.
            out.close();
        }

        private void writeCache(String json) {
            // Overwrites the previous cache; a write failure is only logged and the result is
            // still delivered.
            File file = new File(cacheFileName);
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(json.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        // Bypasses the HTTP cache; a cached response comes only from cacheFileName.
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * Always closes the given stream, so callers can pass a freshly opened one and leave it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
