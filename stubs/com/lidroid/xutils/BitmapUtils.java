// Stand-in for xUtils' BitmapUtils: display() hands on to Glide 3.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

public class BitmapUtils {

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public void display(ImageView view, String url) {
        // Any config other than RGB_565 decodes as ARGB_8888 here, whereas xUtils decodes with the
        // configured Bitmap.Config.
        DecodeFormat format = bitmapConfig == Bitmap.Config.RGB_565
                ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
        Glide.with(context.getApplicationContext()).load(url).asBitmap().format(format)
                .placeholder(loadingImage).error(loadFailedImage).into(view);
    }
}
