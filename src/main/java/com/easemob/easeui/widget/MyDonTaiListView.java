/*
 * Builds a full-screen list whose first row is a header inflated from friends_header. The header
 * shows a default background image, the owner's icon and the owner's name. The rows after it come
 * from DongTaiXianQingAdapter over the given list. The constructor wires the header, then sets the
 * adapter, then calls loadUser. loadUser shows the phone number at once and replaces it with the
 * nickname and avatar when the profile reply reports status 1. Callers reach the background
 * through getFriend_Bg and setFriendsListener.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.Bean.DongTaiXianQingBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.DongTaiXianQingAdapter;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 相簿列表：第0行是头部（背景图、相簿主人的头像和昵称），之后是按日期分组的动态
 */
public class MyDonTaiListView extends ListView {
    private ImageView friendBg;
    private ImageView userIcon;
    private TextView userName;
    private AsyncImageLoader imageLoader;

    /**
     * context becomes the ListView's own context, while activity inflates the header and feeds the
     * image loader and the adapter; phone picks whose profile is requested.
     */
    public MyDonTaiListView(Context context, ArrayList<DongTaiXianQingBean> list, Context activity, String phone) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        MemoryCache mcache = new MemoryCache();
        // A fresh MemoryCache is created for each list and handed to this list's loader only.
        imageLoader = new AsyncImageLoader(activity, mcache);

        // Passing this as parent with attachToRoot false gives the header list layout params
        // without attaching it; addHeaderView attaches it below.
        View headView = LayoutInflater.from(activity).inflate(R.layout.friends_header, this, false);
        userName = (TextView) headView.findViewById(R.id.Friends_listView_Head_userName);
        userIcon = (ImageView) headView.findViewById(R.id.Friends_listView_Head_userIcon);
        friendBg = (ImageView) headView.findViewById(R.id.Friends_listView_Head_Img);
        friendBg.setImageResource(R.drawable.friends_morenbg);
        // The header is added before setAdapter because older Android versions refuse
        // addHeaderView after an adapter is set; it also keeps position 0 as the header.
        addHeaderView(headView);
        setAdapter(new DongTaiXianQingAdapter(activity, list));

        loadUser(phone);
    }

    /**
     * 头部的背景图，调用者把相簿背景加载进来
     */
    public ImageView getFriend_Bg() {
        return friendBg;
    }

    /**
     * 点击背景图时的处理（自己的相簿用来更换背景）
     */
    public void setFriendsListener(View.OnClickListener listener) {
        friendBg.setOnClickListener(listener);
    }

    private void loadUser(final String phone) {
        // The phone number is shown first and stays if the reply never arrives, fails, or carries
        // an empty nickname.
        userName.setText(phone);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        SyncUrils su = new SyncUrils("http://backend.example/cms/install_package/api/app_grzl(2).php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                    if (renInformationBean.getStatus() == 1) {
                        // Only the first record of data is read, for both the nickname and the
                        // avatar.
                        String nc = renInformationBean.getData().get(0).getNc();
                        // A null or empty nickname keeps the phone number on screen.
                        if (nc != null && !nc.equals("")) {
                            userName.setText(nc);
                        }
                        imageLoader.loadBitmap(userIcon, renInformationBean.getData().get(0).getTx());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }
}
