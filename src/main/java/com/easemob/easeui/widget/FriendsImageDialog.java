/*
 * Shows a list of ImageViews as a swipeable pager in a popup sized from the screen. The
 * constructor sets up the pager on the given list and opens it at the given index. BannerListener
 * keeps a "current/total" label in step with the page, and the left icon closes the popup.
 */
package com.easemob.easeui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.Friends_Image_adapter;

import java.util.ArrayList;

public class FriendsImageDialog extends PopupWindow {
	private View mContentView;
	private int mWidth;
	private int mHeight;

	private AsyncImageLoader imageLoader;
	Friends_Image_adapter mAdapter;
	ViewPager viewPager;
	TextView textView;
	ImageView left;
	/**
	 * The same list backs the adapter and gives the total in the label.
	 */
	ArrayList<ImageView> mlist;
	Context context;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	public FriendsImageDialog(Context context, ArrayList<ImageView> mlist, int position) {
		super(context);
		this.context = context;

		this.mlist = mlist;
		mContentView = View.inflate(context, R.layout.friends_image, null);
		calWidthAndHeight(context);
		this.setWidth(mWidth);
		this.setHeight(mHeight);
		this.setContentView(mContentView);

		MemoryCache mcache = new MemoryCache();

		imageLoader = new AsyncImageLoader(context, mcache);
		setFocusable(true);
		viewPager = ((ViewPager) mContentView.findViewById(R.id.friends_page));
		textView = ((TextView) mContentView.findViewById(R.id.friends_dialog_tv));
		left = ((ImageView) mContentView.findViewById(R.id.friends_dialog_left));

		mAdapter = new Friends_Image_adapter(context, mlist);
		viewPager.setAdapter(mAdapter);
		// Position is zero-based while the label is one-based: position 2 of 5 images shows "3/5".
		viewPager.setCurrentItem(position);
		textView.setText(position + 1 + "/" + mlist.size());

		BannerListener bannerListener = new BannerListener();
		viewPager.setOnPageChangeListener(bannerListener);

		left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				FriendsImageDialog.this.dismiss();

			}
		});
	}

	/**
	 * Makes the popup slightly larger than the display; 1080x1920 pixels gives 1100x1930.
	 */
	private void calWidthAndHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		mWidth = metrics.widthPixels + 20;
		mHeight = metrics.heightPixels + 10;
	}

	/**
	 * Only page selection acts, rewriting the label for the newly selected page.
	 */
	class BannerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			textView.setText(position + 1 + "/" + mlist.size());
		}

	}
}
