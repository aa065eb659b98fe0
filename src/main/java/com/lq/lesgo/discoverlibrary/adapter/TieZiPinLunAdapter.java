/*
 * Fills the rows of a post's comment list. getView reuses inflated rows through a final MyHolder
 * and shows the username, content and time at once. It then posts a profile request keyed by the
 * commenter's phone; when the reply arrives with status 1, the name becomes the nickname or phone
 * and the sex icon and avatar are set. Tapping the avatar or the name opens GerenZiliao for the
 * commenter's phone.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.GerenZiliao;
import com.lq.lesgo.discoverlibrary.Bean.Tie_Zi_Adapter;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.weight.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 帖子评论的适配器
 */
public class TieZiPinLunAdapter extends BaseAdapter{
    Context context;
    /**
     * Comments shown, one row per entry; getCount counts only this list.
     */
    public ArrayList<Tie_Zi_Adapter.DataBean.ResBean> list;
    /**
     * Loads the avatar URLs found in profile replies, with a MemoryCache created for this adapter.
     */
    private AsyncImageLoader imageLoader;
    public TieZiPinLunAdapter(ArrayList<Tie_Zi_Adapter.DataBean.ResBean> list,Context context){
        this.context=context;
        this.list=list;
        MemoryCache mcache= new MemoryCache();
        imageLoader = new AsyncImageLoader(context,mcache);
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Local and final so the reply listener below writes to this row's views, not to whichever
        // row getView bound last.
        final MyHolder holder;
        if (view==null){
            view=View.inflate(context, R.layout.tiezi_pinglun_item,null);
            holder= new MyHolder();
            holder.content= (TextView) view.findViewById(R.id.tiezi_pinglun_item_content);
            holder.name= (TextView) view.findViewById(R.id.tiezi_pinglun_item_name);
            holder.date= (TextView) view.findViewById(R.id.tiezi_pinglun_item_date);
            holder.sex= (ImageView) view.findViewById(R.id.tiezi_pinglun_item_sex);
            holder.icon= (RoundedImageView) view.findViewById(R.id.tiezi_pinglun_item_icon);
            view.setTag(holder);
        }else{
            holder= (MyHolder) view.getTag();
        }
        // The username shows until a profile reply replaces it.
        holder.name.setText(list.get(i).getUsername());
        holder.content.setText(list.get(i).getContent());
        holder.date.setText(list.get(i).getRes_input_time());
        // One profile request per bind, keyed by the commenter's phone; scrolling the row back
        // into view sends it again. The row keeps its latest request, so the reply to an earlier
        // one, for a comment the row no longer shows, is dropped.
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("phone", list.get(i).getPhone());
                SyncUrils su2 = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map2, "POST");
        su2.execute();
        holder.name.setTag(su2);
        su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                if (holder.name.getTag() != su2) {
                    return;
                }
                try {
                    // A status other than 1 leaves the username and icons as they were.
                    RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                    if (renInformationBean.getStatus() == 1) {
                        String nc = renInformationBean.getData().get(0).getNc();
                        // A null or empty nickname falls back to the commenter's phone.
                        if (nc != null && !nc.equals("")) {
                            holder.name.setText(nc);
                        }else{
                            holder.name.setText(list.get(i).getPhone());
                        }
                        // Xb must not be null. Codes other than 1, 2 and 3 clear the sex icon, as a
                        // fresh row has it, so a recycled row shows none of its earlier commenter's.
                        String sexType = renInformationBean.getData().get(0).getXb();
                        if (sexType.equals("1")) {
                            holder.sex.setImageResource(R.drawable.t);

                        } else if (sexType.equals("2")) {
                            holder.sex.setImageResource(R.drawable.p);
                        } else if (sexType.equals("3")) {
                            holder.sex.setImageResource(R.drawable.h);
                        } else {
                            holder.sex.setImageDrawable(null);
                        }
                        // The avatar is requested only after a status-1 reply, since its URL comes
                        // from the profile.
                        imageLoader.loadBitmap(holder.icon, renInformationBean.getData().get(0).getTx());
                    }
                } catch (JSONException e) {
                    // Parse failures are printed and change nothing in the row.
                    e.printStackTrace();
                }
            }

            // Failures are ignored; the row keeps the username.
            @Override
            public void error(Object... obj) {
            }
        });

                holder.content.setText(list.get(i).getContent());
                // Both listeners look up list.get(i) at tap time and open GerenZiliao with that
                // phone as chat_user_id.
                holder.icon.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       Intent intent = new Intent(context, GerenZiliao.class);
                                                       intent.putExtra("chat_user_id", list.get(i).getPhone());
                                                       context.startActivity(intent);
                                                   }
                                               });
                holder.name.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       Intent intent = new Intent(context, GerenZiliao.class);
                                                       intent.putExtra("chat_user_id", list.get(i).getPhone());
                                                       context.startActivity(intent);
                                                   }
                                               });
        return view;
    }
    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    public class MyHolder {

        public TextView name,date;
        public RoundedImageView icon;
        public ImageView sex;
        public TextView content;

    }
}
