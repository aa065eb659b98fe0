/*
 * Shows a remote image in an ImageView through the xUtils BitmapUtils that BitmapHelp returns for
 * the stored context. Each loadBitmap call sets the loading image, the failure image and RGB_565
 * decoding, then starts the display.
 */
package com.easemob.easeui.ImageLoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.easemob.easeui.R;
import com.easemob.easeui.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

/**
 * 用于管理加载图片的工具类
 *
 */
public class AsyncImageLoader {
	
	private BitmapUtils bitmapUtils;
	Context context;
	
	public AsyncImageLoader(Context context, MemoryCache memoryCache){
		this.context = context;
	};

	public void loadBitmap(ImageView v, String url) {
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		//配置默认图标
		bitmapUtils.configDefaultLoadingImage(R.drawable.moren_bj);

		//加载失败图标
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.loadin_error);

		//Config格式
		bitmapUtils.configDefaultBitmapConfig( Bitmap.Config.RGB_565);

		//显示图片
		bitmapUtils.display(v, url);
	}

}
