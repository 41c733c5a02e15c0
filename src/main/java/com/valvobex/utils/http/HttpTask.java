/*
 * Posts a request to the user-center server: the params as a JSON body to the base URL (the
 * application meta-data SSC_BASE_URL) plus the path, on a worker thread. The answer comes back on
 * the main thread: {"code":0,"data":{...}} gives onResponse(data), any other code onFailed(code,
 * msg), as does a network failure (-1). A dialog, where given, shows while the request runs.
 */
package com.valvobex.utils.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.valvobex.center.widget.BaseDialog;
import com.valvobex.utils.SDKLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class HttpTask {

    private static final String TAG = "HttpTask";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public HttpTask(Context context) {
        mContext = context;
    }

    /**
     * mode is kept as the callers give it (they all pass 1); every request is a JSON POST.
     */
    public void doPost(final String path, Map<String, Object> params, final HttpListener listener, int mode, final BaseDialog dialog) {
        final String body = new JSONObject(params).toString();
        if (dialog != null) {
            dialog.show();
        }
        new Thread(() -> {
            JSONObject result;
            try {
                result = new JSONObject(post(getBaseUrl(mContext) + path, body));
            } catch (Exception e) {
                SDKLogger.d(TAG, path + " failed: " + e);
                result = new JSONObject();
                try {
                    result.put("code", -1).put("msg", e.toString());
                } catch (Exception ignored) {
                }
            }
            final JSONObject answer = result;
            mHandler.post(() -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener == null) {
                    return;
                }
                int code = answer.optInt("code", -1);
                try {
                    if (code == 0) {
                        JSONObject data = answer.optJSONObject("data");
                        listener.onResponse(data == null ? new JSONObject() : data);
                    } else {
                        listener.onFailed(code, answer.optString("msg"));
                    }
                } catch (Exception e) {
                    SDKLogger.d(TAG, path + " answer not handled: " + e);
                }
            });
        }).start();
    }

    public static String getBaseUrl(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("SSC_BASE_URL");
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes("UTF-8"));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = is.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
