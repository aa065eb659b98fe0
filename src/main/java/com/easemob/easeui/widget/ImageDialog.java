/*
 * Shows one image, loaded asynchronously from a path, in a popup slightly larger than the screen.
 * The constructor sizes the popup, finds the ScaleView and starts the load through setImageBitmap.
 * It wires both the surrounding layout and the left icon to dismiss the popup. getImage exposes
 * the view so callers can work with the displayed image.
 */
package com.easemob.easeui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.widget.image.ScaleView;

import java.io.File;

public class ImageDialog extends PopupWindow {
	private View mContentView;
	private int mWidth;
	private int mHeight;

	private Context context;
	private ScaleView img;
	private AsyncImageLoader imageLoader;
	private String path;
	private ImageView left;
	private AnimationDrawable mLoadingAinm;
	private ScaleView load;
	private LinearLayout linearLayout;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	public ImageDialog(Context context, String path) {
		super(context);
		this.context = context;
		mContentView = View.inflate(context, R.layout.icon_imagedialog, null);
		calWidthAndHeight(context);
		this.setWidth(mWidth);
		this.setHeight(mHeight);
		this.setContentView(mContentView);

		MemoryCache mcache = new MemoryCache();
		File sdCard = Environment.getExternalStorageDirectory();
		new File(sdCard, "lesgo");
		imageLoader = new AsyncImageLoader(context, mcache);
		setFocusable(true);

		setTouchable(true);
		setTouchable(true);

		// The path must be stored before setImageBitmap runs below, since the load reads this
		// field.
		this.path = path;

		img = (ScaleView) mContentView.findViewById(R.id.imagedialog_image);

		left = (ImageView) mContentView.findViewById(R.id.imagedialog_left);

		// A tap anywhere on this layout closes the popup, as does the left icon.
		linearLayout = (LinearLayout) mContentView.findViewById(R.id.imagedialog_linear);

		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageDialog.this.dismiss();

			}
		});

		setImageBitmap(null);

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageDialog.this.dismiss();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	public void setImageBitmap(Bitmap bitmap) {

		imageLoader.loadBitmap(img, path);

	}

	public ImageView getImage() {
		return img;
	}

	/**
	 * Scales both sides by num with filtering, so a 200x100 bitmap with num 1.5 becomes 300x150.
	 */
	private static Bitmap big(Bitmap bitmap, float num) {
		float mscale = num;
		Matrix matrix = new Matrix();
		matrix.postScale(mscale, mscale); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return resizeBmp;
	}

	private void calWidthAndHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// A 1080x1920 display gives a 1100x1930 popup.
		mWidth = metrics.widthPixels + 20;
		mHeight = metrics.heightPixels + 10;
	}

	/**
	 * Starts the loading animation each time the view is about to draw; returning true lets the
	 * draw go ahead.
	 */
	ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {

		public boolean onPreDraw() {
			mLoadingAinm.start();
			return true;
		}
	};

}
