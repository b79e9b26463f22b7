/*
 * Every call goes through one shared instance. The request object is turned into JSON, the current
 * session user id is added, and the body is posted on a new background thread to the server
 * address plus the request's simple class name. The reply text is parsed into the response class
 * that responseClass finds by name. Any failure instead yields an instance of that same class with
 * success false and a message. The result is then posted to the app's main-thread handler so the
 * listener can touch views.
 */
package com.dranorex.finwork.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request as JSON to the server address (the string setting server_url), off the main
 * thread, and hands the reply to the listener on the main thread as the request's own response
 * class: XxxReq is answered by XxxRes, or by BaseResponse where no such class exists.
 */
public class NetworkTool {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final NetworkTool sInstance = new NetworkTool();

    public static NetworkTool getInstance() {
        return sInstance;
    }

    /**
     * The model argument is not used; only the request and the fixed 60000 ms connect and read
     * timeout reach serve.
     */
    public void generalServe60s(final Object req, Object model, final ServerListener listener) {
        serve(req, 60000, listener);
    }

    private void serve(final Object req, final int timeout, final ServerListener listener) {
        final App app = App.getInstance();
        // The endpoint is the configured base address followed by the request's simple class name,
        // e.g. a request class UpdateProjectReq is posted to the base address plus
        // "UpdateProjectReq".
        final String url = app.getString(R.string.server_url) + req.getClass().getSimpleName();
        // Read on the calling thread before the worker starts, so a later logout does not change
        // the id this request sends.
        final String userId = app.mSession.userId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Class<? extends BaseResponse> resClass = responseClass(req);
                BaseResponse res;
                try {
                    JsonObject body = app.gson.toJsonTree(req).getAsJsonObject();
                    // A userId the request already serialised is kept; none is added when no user
                    // is logged in.
                    if (!body.has("userId") && userId != null) {
                        body.addProperty("userId", userId);
                    }
                    // Gson returns null for an empty reply body, which is turned into a failure
                    // rather than passed to the listener.
                    res = app.gson.fromJson(post(url, app.gson.toJson(body), timeout), resClass);
                    if (res == null) {
                        res = failure(resClass, "服务器无响应");
                    }
                } catch (Exception e) {
                    // This covers connection errors, timeouts, a non-2xx status (getInputStream
                    // throws) and a body that does not parse as JSON.
                    res = failure(resClass, "网络连接失败，请稍后重试");
                }
                // A final copy is needed because the inner Runnable can only capture effectively
                // final locals, and res is reassigned above.
                final BaseResponse reply = res;
                // The listener always runs on the main thread, once per request, whether the call
                // succeeded or failed.
                app.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(reply);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, String json, int timeout) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the buffer is
            // non-empty, so a read never returns 0.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            // Bytes are decoded only once all have arrived, so a multi-byte UTF-8 character split
            // across reads is not broken.
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends BaseResponse> responseClass(Object req) {
        // The full name is used, so the response class must sit in the same package as the
        // request, e.g. a.b.UpdateProjectReq maps to a.b.UpdateProjectRes.
        String name = req.getClass().getName();
        if (name.endsWith("Req")) {
            try {
                return (Class<? extends BaseResponse>) Class.forName(name.substring(0, name.length() - 3) + "Res");
            } catch (ClassNotFoundException ignored) {
            }
        }
        return BaseResponse.class;
    }

    /**
     * newInstance needs a public no-argument constructor; if the response class lacks one, a plain
     * BaseResponse is returned instead.
     */
    private static BaseResponse failure(Class<? extends BaseResponse> resClass, String msg) {
        BaseResponse res;
        try {
            res = resClass.newInstance();
        } catch (Exception e) {
            res = new BaseResponse();
        }
        res.success = false;
        res.errMsg = msg;
        return res;
    }
}
