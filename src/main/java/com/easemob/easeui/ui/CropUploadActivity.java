/*
 * Shared base for the avatar-cropping screens. A subclass calls setUp from onCreate with its
 * layout ids, title and prepared bitmap; tapping OK saves the bitmap as a JPEG in the cache
 * directory, uploads it through OssUpload under a key from BaseUtil, and hands the resulting URL
 * and local path to the subclass's uploaded. Subclasses report any later error through failed,
 * which resets the in-progress flag and shows the failure text.
 */
package com.easemob.easeui.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.easeui.R;
import com.easemob.easeui.oss.OssUpload;
import com.easemob.easeui.utils.BaseUtil;
import com.easemob.easeui.widget.EaseTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 换图页面的基类：标题栏、图片和确定按钮；点确定后存成jpg上传，传好后由子类把网址交给后台
 */
public abstract class CropUploadActivity extends BaseActivity {
    private Bitmap bitmap;
    /**
     * Set when an upload starts and cleared only by failed; while true, further OK taps are
     * ignored.
     */
    private boolean saving = false;
    /**
     * Message that failed() shows for every error after the initial load.
     */
    private String failText;

    /**
     * 摆好页面；bitmap为null时提示loadError，之后的失败都提示failText
     */
    protected void setUp(int layout, int titleBarId, int imageId, int okId, String title,
                         Bitmap bitmap, String loadError, String failText) {
        setContentView(layout);
        this.bitmap = bitmap;
        this.failText = failText;
        EaseTitleBar easeTitleBar = (EaseTitleBar) findViewById(titleBarId);
        easeTitleBar.setTitle(title);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // With no bitmap the image view is left untouched and upload() returns at once, so OK does
        // nothing.
        if (bitmap == null) {
            Toast.makeText(this, loadError, Toast.LENGTH_SHORT).show();
        } else {
            ((ImageView) findViewById(imageId)).setImageBitmap(bitmap);
        }
        findViewById(okId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void upload() {
        // Stops a second upload while one is running and stops any upload when nothing was loaded.
        if (bitmap == null || saving) {
            return;
        }
        final String file = save(this, bitmap);
        // A save error is reported before the flag is set, so the user can retry immediately.
        if (file == null) {
            failed();
            return;
        }
        saving = true;
        // The same key names the uploaded object and forms the path of the URL passed on.
        final String key = BaseUtil.getPath();
        OssUpload oss = new OssUpload();
        // Listener is attached before ossUpload starts, so a fast reply is not missed.
        oss.setOnResponseListener(new OssUpload.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                // Public URL is a fixed host plus the upload key; subclasses send it to the server
                // as the new image.
                uploaded("http://img.app-backend.example/" + key, file);
            }

            @Override
            public void error(Object... obj) {
                failed();
            }
        });
        oss.ossUpload(this, file, key);
    }

    /** 图片已上传到url（本地文件file），交给后台 */
    protected abstract void uploaded(String url, String file);

    /** 标题栏左边：离开本页 */
    protected abstract void back();

    protected void failed() {
        saving = false;
        Toast.makeText(this, failText, Toast.LENGTH_SHORT).show();
    }

    /**
     * 存成 jpg 文件，返回路径
     */
    public static String save(Context context, Bitmap bitmap) {
        // A millisecond timestamp gives each save its own file in the app cache directory.
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
