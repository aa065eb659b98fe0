/*
 * Binds a list of member phone numbers to rows, first showing the phone and a default avatar, then
 * fetching that member's profile and replacing the text with the nickname and the avatar with the
 * profile picture. A subclass can supply another row layout and view ids through the protected
 * constructor. Every bind starts a new POST through SyncUrils; the holder remembers which phone it
 * was last bound to, so a late response for a row that has since been reused is dropped.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 群成员列表的适配器：每行一个成员手机号，头像和昵称按手机号查询个人资料后填入
 */
public class group_item_adapter extends BaseAdapter {
    protected Context context;
    private List<String> list;
    private AsyncImageLoader imageLoader;
    private int layout, iconId, nameId;

    public group_item_adapter(Context context, List<String> list) {
        // Default row layout with both an avatar and a name view.
        this(context, list, R.layout.group_member_item, R.id.group_member_item_icon, R.id.group_member_item_name);
    }

    /** 别的行布局；nameId为0时行里没有昵称 */
    protected group_item_adapter(Context context, List<String> list, int layout, int iconId, int nameId) {
        this.context = context;
        this.list = list;
        this.layout = layout;
        this.iconId = iconId;
        this.nameId = nameId;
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
            convertView = View.inflate(context, layout, null);
            myHolder = new MyHolder();
            myHolder.icon = (ImageView) convertView.findViewById(iconId);
            // This null name view is what the name checks during binding and in the callback guard
            // against.
            myHolder.name = nameId == 0 ? null : (TextView) convertView.findViewById(nameId);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        final String phone = list.get(position);
        // Recorded before the request starts so the callback can detect reuse. Example: the row is
        // bound to phone A, scrolled and rebound to B; A's reply then arrives, A does not equal B,
        // and it is ignored.
        myHolder.phone = phone;
        if (myHolder.name != null) {
            myHolder.name.setText(phone);
        }
        // Reset on every bind so a recycled row does not show the previous member's picture while
        // the new profile loads.
        myHolder.icon.setImageResource(R.drawable.moren_bj);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map, "POST");
        // Starting the request before attaching the listener is valid: if the response is already
        // in, setOnResponseListener triggers delivery itself.
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                // 行已被复用给别人时不再填入
                if (!phone.equals(myHolder.phone)) {
                    return;
                }
                try {
                    RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                    // Status 1 marks success; any other status leaves the phone and default avatar
                    // in place.
                    if (renInformationBean.getStatus() == 1) {
                        // Only the first profile record is used.
                        String nc = renInformationBean.getData().get(0).getNc();
                        // An empty or missing nickname keeps the phone number as the visible text.
                        if (myHolder.name != null && nc != null && !nc.equals("")) {
                            myHolder.name.setText(nc);
                        }
                        imageLoader.loadBitmap(myHolder.icon, renInformationBean.getData().get(0).getTx());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the row keeps the phone and default avatar.
            @Override
            public void error(Object... obj) {

            }
        });
        return convertView;
    }

    /**
     * The phone field is the ownership marker the asynchronous callback checks before writing into
     * the row.
     */
    public class MyHolder {
        public ImageView icon;
        public TextView name;
        public String phone;
    }
}
