package com.easemob.easeui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.GerenZiliao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 点赞人头像的适配器：list为点赞人的手机号，头像按手机号查询个人资料后加载，点击打开其资料
 */
public class zanImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    private AsyncImageLoader imageLoader;

    public zanImageAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(context, mcache);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyHolder myHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.zan_image_item, null);
            myHolder = new MyHolder();
            myHolder.img = (ImageView) convertView.findViewById(R.id.zan_image_item_img);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        final String phone = list.get(position);
        myHolder.phone = phone;
        myHolder.img.setImageResource(R.drawable.moren_bj);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                // 格子已被复用给别人时不再填入
                if (!phone.equals(myHolder.phone)) {
                    return;
                }
                try {
                    RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                    if (renInformationBean.getStatus() == 1) {
                        imageLoader.loadBitmap(myHolder.img, renInformationBean.getData().get(0).getTx());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
        myHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GerenZiliao.class);
                intent.putExtra("chat_user_id", phone);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class MyHolder {
        public ImageView img;
        public String phone;
    }
}
