/*
 * First-run welcome pager: when a stored flag says the guide was already seen it goes straight to
 * SplashActivity; otherwise it shows four image pages with a row of dot indicators. onCreate also
 * seeds default settings in the SQLite helper when they are missing. onPageSelected keeps the
 * enabled dot in step with the page, and on the last page it shows the start button and makes the
 * container clickable to store the flag and move on. The flag is written only in that click, so
 * leaving the guide earlier shows it again on the next launch.
 */
package com.lq.lesgo.lesgo.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.DB.SetSqliteHelper;
import com.easemob.easeui.tools.SharedUtils;
import com.lq.lesgo.lesgo.R;
import com.lq.lesgo.lesgo.weight.CubeTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：欢迎页面
 */
public class WelcomActivity extends Activity {
    private ViewPager vp;
    private Button btn_start;
    TextView text;
    private MyAdapter adapter;
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout;
    private List list;
    int[] imageIds = new int[]{
            R.mipmap.one,
            R.mipmap.two,
            R.mipmap.three,
            R.mipmap.four
    };
    /**
     * Static, so the current dot index is shared by every instance in the process and is not reset
     * when the activity is recreated.
     */
    private static int pointIndex = 0;
    private String name = "welcom";
    private String keyName = "isWelcom";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcom_activity);
        /**
         * 首先判断，是否已经显示过欢迎页面了
         */
        String is = SharedUtils.getValue(this, name, keyName, "no");
        // finish() does not return from onCreate, so the database seeding and initView below still
        // run on this path.
        if (is.equals("ok")) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }

        //初始化数据库
        SetSqliteHelper ss = SetSqliteHelper.getInstance(getApplicationContext());
        // Seeding runs when either of these two keys is missing, and then all twelve settings keys
        // are written as "false".
        if (ss.getData("xiaoxitongzhi") == null || ss.getData("videohuiche") == null) {
            ss.insert("xiaoxitongzhi", "false");
            ss.insert("xiaoxixianshi", "false");
            ss.insert("xiaoxitzhendong", "false");
            ss.insert("friendsupdate", "false");
            ss.insert("videotingtong", "false");
            ss.insert("videohuiche", "false");
            ss.insert("myyanzhen", "false");
            ss.insert("myaddresslist", "false");
            ss.insert("mylesgetme", "false");
            ss.insert("myiphonegetme", "false");
            ss.insert("moshengren", "false");
            ss.insert("xiaoxitvideo", "false");

        }
        initView();

    }

    public void initView() {
        vp = (ViewPager) findViewById(R.id.welcom_viewpager);
        text = (TextView) findViewById(R.id.welcom_text);
        btn_start = (Button) findViewById(R.id.welcom_start);
        linearLayout = (LinearLayout) findViewById(R.id.welocome_points);
        relativeLayout = (RelativeLayout) findViewById(R.id.welcom_rela);
        list = new ArrayList();
        // One ImageView per entry of imageIds, with the image set as its background.
        for (int i = 0; i < imageIds.length; i++) {
            ImageView img = new ImageView(this);
            img.setBackgroundResource(imageIds[i]);
            list.add(img);
        }
        linearLayout.removeAllViews();
        for (int i = 0; i < imageIds.length; i++) {
            //添加小圆点
            View view = new View(this);
            // LayoutParams takes pixels, so each dot is 18 by 18 px with a 10 px gap to its left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
            params.leftMargin = 10;
            view.setBackgroundResource(R.drawable.point_state);
            view.setAlpha(Float.parseFloat("0.3"));
            view.setLayoutParams(params);
            // Every dot starts disabled; the enabled state marks the current page, and the first
            // one to be enabled is the dot at pointIndex.
            view.setEnabled(false);
            linearLayout.addView(view);
        }

        // Passing true draws pages in reverse order while CubeTransformer animates them.
        vp.setPageTransformer(true, new CubeTransformer());
        adapter = new MyAdapter(list);
        //初始化默认第一个
        linearLayout.getChildAt(pointIndex).setEnabled(true);
        //设置适配器
        vp.setAdapter(adapter);

        vp.setCurrentItem(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index within 0 to 3; because the adapter returns exactly
                // four pages, it leaves the position unchanged.
                position = position % imageIds.length;
                linearLayout.getChildAt(position).setEnabled(true);
                linearLayout.getChildAt(pointIndex).setEnabled(false);
                pointIndex = position;

                // Index 3 is the last of the four images, so pages 0 to 2 hide the start button.
                if (position < 3) {
                    btn_start.setVisibility(View.GONE);
                } else {
                    btn_start.setVisibility(View.VISIBLE);
                    // The click goes to the surrounding layout, not btn_start; it is attached
                    // again on each visit to the last page and stays in place after swiping back.
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedUtils.putValue(WelcomActivity.this, name, keyName, "ok");
                            Intent intent = new Intent(WelcomActivity.this, SplashActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 适配器
     */
    public class MyAdapter extends PagerAdapter {
        /**
         * Holds the ImageViews built in initView; the same instances are added and removed as
         * pages scroll instead of new views being created.
         */
        List<View> mList = null;

        public MyAdapter(List list) {
            mList = list;

        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view stays in mList, so instantiateItem can add the same instance again
            // later.
            container.removeView((View) object);
        }

        /**
         * 1.将当前视图添加container中
         * 2.将当前视图返回
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mList.get(position);
            // Each page view gets its position as its id, e.g. the third image gets id 2.
            view.setId(position);
            container.addView(view);
            return view;
        }
    }
}
