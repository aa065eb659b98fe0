/*
 * Runs one HTTP request on a new background thread and hands the outcome to a listener on the main
 * thread. The worker stores the result under the object's lock, then deliver posts a task that
 * takes the listener out and clears it, so a listener receives at most one callback.
 * setOnResponseListener also calls deliver when the result is already in, so it may be called
 * before or after execute. request builds a URL-encoded query from params, sends it as a form body
 * for POST or appends it to the URL for any other method, and returns the body as a UTF-8 string.
 */
package com.easemob.easeui.interUtil;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：在子线程里以 POST（表单）或 GET（查询串）发送参数，结果回到主线程
 */
public class SyncUrils {

    /**
     * One handler bound to the main looper, shared by all instances; every callback runs on the UI
     * thread through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> params;
    private final String method;
    private OnResponseListener listener;
    /**
     * done, ok and result are written together under the lock by the worker thread.
     */
    private boolean done;
    private boolean ok;
    private Object result;

    public SyncUrils(String url, Map<String, String> params, String method) {
        this.url = url;
        this.params = params;
        this.method = method;
    }

    public interface OnResponseListener {
        void sussce(Object obj);

        void error(Object... obj);
    }

    public void setOnResponseListener(OnResponseListener listener) {
        synchronized (this) {
            this.listener = listener;
            // No result yet: the worker's own deliver call will pick this listener up later.
            if (!done) {
                return;
            }
        }
        // Result already in: deliver now, because the worker's earlier deliver may have run while
        // no listener was set.
        deliver();
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                Object r;
                boolean success;
                try {
                    r = request();
                    success = true;
                } catch (Exception e) {
                    // The exception itself becomes the value passed to error.
                    r = e;
                    success = false;
                }
                synchronized (SyncUrils.this) {
                    result = r;
                    ok = success;
                    done = true;
                }
                deliver();
            }
        }.start();
    }

    private void deliver() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                OnResponseListener l;
                synchronized (SyncUrils.this) {
                    l = listener;
                    // Taking and clearing the listener in one locked step gives a single callback
                    // even when deliver is posted twice, once by the worker and once by
                    // setOnResponseListener.
                    listener = null;
                }
                if (l == null) {
                    return;
                }
                // Reading ok and result after the synchronized block is consistent because the
                // worker wrote them under the same lock before delivery could find a result.
                if (ok) {
                    l.sussce(result);
                } else {
                    l.error(result);
                }
            }
        });
    }

    protected Object request() throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Null values become empty strings. Example: {phone=138, name=null} gives
                // phone=138&name=, pairs joined in the map's iteration order.
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        boolean post = "POST".equalsIgnoreCase(method);
        String target = url;
        // Non-POST methods carry the query in the URL, joined with & when the URL already has a
        // question mark, e.g. a.php?x=1 becomes a.php?x=1&phone=138.
        if (!post && query.length() > 0) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        try {
            if (post) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = c.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = c.getResponseCode();
            // Any status other than 200 becomes an IOException and so reaches the listener's error
            // method.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at end of stream, which the > 0 test also stops on.
            while ((n = in.read(b)) > 0) {
                body.write(b, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on both the success and the failure path.
            c.disconnect();
        }
    }
}
