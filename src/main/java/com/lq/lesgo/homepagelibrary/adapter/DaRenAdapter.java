/*
 * Binds a list of DaRenBean rows into darenxiu_item rows. Each row shows a name, content and info
 * text, plus an avatar that Glide loads with a placeholder and an error image. Every bind gives
 * the row's add button its own MyOnClickListener holding the row position. When clicked, the
 * listener checks RenZhenStatus.isIntent against the hosting Activity. If that passes, it shows a
 * toast and sends an EaseMob contact request for that row's phone on a background thread, so the
 * constructor's context must be an Activity.
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.exceptions.EaseMobException;
import com.lq.lesgo.homepagelibrary.HomePageActivity;
import com.lq.lesgo.homepagelibrary.R;
import com.lq.lesgo.homepagelibrary.bean.DaRenBean;

import java.util.ArrayList;

public class DaRenAdapter extends BaseAdapter {
    private ArrayList<DaRenBean> list;
    /**
     * Holder of the row bound most recently; getView reassigns it before each use, so it carries
     * no state from one call to the next.
     */
    private MyHolder myHolder;
    private Context context;
    private String card;
    private AsyncImageLoader imageLoader;

    public DaRenAdapter(Context context, ArrayList<DaRenBean> list) {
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
        // A recycled row already carries its MyHolder as its tag, so the findViewById lookups only
        // run when a new row is inflated.
        if (view == null) {
            view = View.inflate(context, R.layout.darenxiu_item, null);
            myHolder = new MyHolder();
            myHolder.imgLogo = (ImageView) view.findViewById(R.id.shouye_daren_img);
            myHolder.name = (TextView) view.findViewById(R.id.shouye_daren_name);
            myHolder.xuanyan = (TextView) view.findViewById(R.id.shouye_daren_xuyantv);
            myHolder.infor = (TextView) view.findViewById(R.id.shouye_daren_name_info);
            myHolder.content = (TextView) view.findViewById(R.id.shouye_daren_content);
            myHolder.btnAdd = (Button) view.findViewById(R.id.shouye_daren_btnAdd);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        final DaRenBean daRenBean = list.get(i);

        myHolder.name.setText(daRenBean.getDarenName());
        myHolder.content.setText(daRenBean.getContent());
        myHolder.infor.setText(daRenBean.getDareninfor());
        Glide.with(context).load(daRenBean.getImagePath()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(myHolder.imgLogo);
        // A new listener is attached on every bind so a recycled button points at the position it
        // now shows, not the one it was first inflated for.
        myHolder.btnAdd.setOnClickListener(new MyOnClickListener(i));
        return view;

    }

    public class MyHolder {
        public TextView name;
        public TextView content;
        public TextView xuanyan;
        public TextView infor;
        public ImageView imgLogo;
        public Button btnAdd;
    }

    public class MyOnClickListener implements View.OnClickListener {
        int position = 0;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The cast throws ClassCastException if the adapter was built with a non-Activity
            // context, and the request is sent only when isIntent returns true.
            if (RenZhenStatus.isIntent((Activity) context)) {
                HomePageActivity.Toasta("好友请求发出");
                // The contact request runs off the UI thread. The toast above appears before the
                // request finishes, and an EaseMobException is only printed, so the user sees no
                // failure message.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            EMContactManager.getInstance().addContact(list.get(position).getPhone(),"我是"+EMChatManager.getInstance().getCurrentUser());
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }
}
