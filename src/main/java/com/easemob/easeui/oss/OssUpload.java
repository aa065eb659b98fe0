package com.easemob.easeui.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传：把本地文件以 PUT 存到图片服务器的 objectKey 路径下，结果回到主线程
 */
public class OssUpload {

    public static final String BUCKET = "http://img.app-backend.example/";

    private OnResponseListener listener;
    private boolean done;
    private boolean ok;
    private Object result;

    public interface OnResponseListener {
        void sussce(Object obj);

        void error(Object... obj);
    }

    public void ossUpload(Context context, final String localPath, final String objectKey) {
        new Thread() {
            @Override
            public void run() {
                Object r;
                boolean success;
                try {
                    put(localPath, objectKey);
                    r = localPath;
                    success = true;
                } catch (Exception e) {
                    r = e;
                    success = false;
                }
                synchronized (OssUpload.this) {
                    result = r;
                    ok = success;
                    done = true;
                }
                deliver();
            }
        }.start();
    }

    public void setOnResponseListener(OnResponseListener listener) {
        synchronized (this) {
            this.listener = listener;
            if (!done) {
                return;
            }
        }
        deliver();
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnResponseListener l;
                synchronized (OssUpload.this) {
                    l = listener;
                    listener = null;
                }
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.sussce(result);
                } else {
                    l.error(result);
                }
            }
        });
    }

    private void put(String localPath, String objectKey) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BUCKET + objectKey).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try {
            InputStream in = new FileInputStream(localPath);
            OutputStream out = c.getOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            in.close();
            out.close();
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                throw new java.io.IOException("HTTP " + code);
            }
        } finally {
            c.disconnect();
        }
    }
}
