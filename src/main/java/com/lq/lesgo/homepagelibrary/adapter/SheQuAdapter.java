/*
 * Presents SheQuBean entries in shequ_item rows with a logo, title, content, follower text and
 * post text. The logo is loaded through Glide with placeholder and error drawables. Views are
 * found once per inflated row and kept in a MyHolder tag, which recycled rows read back.
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.lq.lesgo.homepagelibrary.R;
import com.lq.lesgo.homepagelibrary.bean.SheQuBean;

import java.util.ArrayList;

public class SheQuAdapter extends BaseAdapter {
    private ArrayList<SheQuBean> list;
    private MyHolder myHolder;
    private Context context;
    /**
     * Because this is static, constructing any SheQuAdapter replaces the loader and memory cache
     * seen by every instance.
     */
    private  static AsyncImageLoader imageLoader;

    public SheQuAdapter(Context context, ArrayList<SheQuBean> list) {
        this.list = list;
        this.context = context;
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(context, mcache);
    }

    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.shequ_item, null);
            myHolder = new MyHolder();
            myHolder.imgLogo = (ImageView) view.findViewById(R.id.shouye_shequ_img);
            myHolder.tv_Title = (TextView) view.findViewById(R.id.shouye_shequ_title);
            myHolder.tv_Content = (TextView) view.findViewById(R.id.shouye_shequ_content);
            myHolder.tv_GuanZhu = (TextView) view.findViewById(R.id.shouye_shequ_guanzu);
            myHolder.tv_tiezi = (TextView) view.findViewById(R.id.shouye_shequ_yuedu);
            // The follow-button container is stored here but getView leaves it untouched, so it
            // keeps the visibility the layout gives it.
            myHolder.btn_guanzhu = (LinearLayout) view.findViewById(R.id.shouye_daren_btnAdd);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        final SheQuBean sheQuBean = list.get(i);
        Glide.with(context).load(sheQuBean.getLogoImage()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(myHolder.imgLogo);
        // The follower and post values are shown as given, without the text prefixes that
        // MyHuaTiActivityAdapter puts on the same layout's fields.
        myHolder.tv_GuanZhu.setText(sheQuBean.getGuanzhu());
        myHolder.tv_tiezi.setText(sheQuBean.getYuedu());
        myHolder.tv_Content.setText(sheQuBean.getContent());
        myHolder.tv_Title.setText(sheQuBean.getTitle());
        return view;
    }

    public class MyHolder {
        public TextView tv_Title;
        public TextView tv_Content;
        public ImageView imgLogo;
        public LinearLayout btn_guanzhu;
        public TextView tv_GuanZhu;
        public TextView tv_tiezi;


    }


}
