/*
 * Uploads one local file by streaming it as the body of a PUT to BUCKET plus objectKey, reusing
 * SyncUrils for the background thread, the single main-thread callback and error reporting.
 * ossUpload stores the path and key before starting the request, so both must be set through it
 * rather than by calling execute alone. On success the listener receives the local path; on
 * failure, the exception.
 */
package com.easemob.easeui.oss;

import android.content.Context;

import com.easemob.easeui.interUtil.SyncUrils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传：把本地文件以 PUT 存到图片服务器的 objectKey 路径下；成功时回传本地路径，结果回到主线程
 */
public class OssUpload extends SyncUrils {

    public static final String BUCKET = "http://img.app-backend.example/";

    private String localPath;
    private String objectKey;

    public interface OnResponseListener extends SyncUrils.OnResponseListener {
    }

    public OssUpload() {
        // request is overridden below, so the parent's query building and method handling do not
        // apply.
        super(BUCKET, null, "PUT");
    }

    public void ossUpload(Context context, String localPath, String objectKey) {
        this.localPath = localPath;
        this.objectKey = objectKey;
        execute();
    }

    public void setOnResponseListener(OnResponseListener listener) {
        super.setOnResponseListener(listener);
    }

    @Override
    protected Object request() throws Exception {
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
            // Any 2xx status counts as success, unlike the parent's exact 200 check; e.g. 201
            // passes, 403 fails.
            if (code / 100 != 2) {
                throw new java.io.IOException("HTTP " + code);
            }
            return localPath;
        } finally {
            c.disconnect();
        }
    }
}
