/*
 * Shows the comments on one post, each row with the commenter's name, an optional reply marker
 * with the replied-to name, and the text. The text is indented with tabs so it starts after those
 * names. Tapping a name sends an in-app broadcast with action "bb" that carries the data for a
 * reply, unless the name belongs to the current user. index is passed along with it.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.FriendsInforBean;
import com.easemob.easeui.R;

import java.util.ArrayList;

public class InforPinLunItemAdapter extends BaseAdapter {
    public ArrayList<FriendsInforBean.DataBean.ResBean> list;
    Context context;
    private String acreat_id;
    private int index;

    /**
     * acreat_id is sent as res_id when replying to the commenter, and position is kept as index
     * for every broadcast.
     */
    public InforPinLunItemAdapter(ArrayList<FriendsInforBean.DataBean.ResBean> list,String acreat_id, Context context,int position) {
        this.acreat_id=acreat_id;
        this.context = context;
        this.list = list;
        this.index=position;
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
        MyHolder myHolder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.pin_lun_item_adapter, null);
            myHolder = new MyHolder();
            myHolder.content = (TextView) view.findViewById(R.id.friends_listview_pinlun_item_content);
            myHolder.name = (TextView) view.findViewById(R.id.friends_listview_pinlun_item_name);
            myHolder.aite = (TextView) view.findViewById(R.id.friends_listview_pinlun_item_aite);
            myHolder.respon_name = (TextView) view.findViewById(R.id.friends_listview_pinlun_item_responename);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        myHolder.name.setText(list.get(i).getUsername());
        int a = list.get(i).getUsername().length();
        String bb = "\t";
        // A Response_phone of "0" marks a plain comment rather than a reply, so the marker and the
        // replied-to name are hidden.
        if (list.get(i).getResponse_phone().equals("0")) {
            myHolder.aite.setVisibility(View.GONE);
            myHolder.respon_name.setVisibility(View.GONE);
            // bb starts with one tab and gets two more per character of the name, e.g. a
            // 3-character name gives 1 + 6 = 7 tabs.
            for (int b = 0; b < a * 2; b++) {
                bb += "\t";
            }
            String cc = "<html>" + bb + "" + list.get(i).getContent() + "</html>";
            myHolder.content.setText(Html.fromHtml(cc));
        } else {
            myHolder.aite.setVisibility(View.VISIBLE);
            myHolder.respon_name.setVisibility(View.VISIBLE);
            myHolder.respon_name.setText(list.get(i).getResponse_uame());
            // Only reply rows get a listener on the replied-to name.
            myHolder.respon_name.setOnClickListener(new MyOnClickListener(i));
            // For a reply the indent covers both names and the marker, with 2 tabs per character
            // plus 3, e.g. names of 3 and 2 characters give 1 + 10 + 3 = 14 tabs.
            int aa = list.get(i).getResponse_uame().length() + a;
            for (int b = 0; b < aa * 2 + 3; b++) {
                bb += "\t";
            }

            String cc = "<html>" + bb + "" + list.get(i).getContent() + "</html>";
            myHolder.content.setText(Html.fromHtml(cc));
        }
        // The listener is replaced on every bind with the current index, so recycled rows act on
        // their new item.
        myHolder.name.setOnClickListener(new MyOnClickListener(i));
        return view;
    }

    public class MyHolder {
        public TextView content;
        public TextView name;
        public TextView aite;
        public TextView respon_name;
    }

    public class MyOnClickListener implements View.OnClickListener {
        int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {


            // One listener class serves both names, and the clicked view's id decides which person
            // becomes the reply target.
            if (v.getId() == R.id.friends_listview_pinlun_item_responename) {

                String phone = list.get(position).getResponse_phone();
                // A reply to oneself is skipped by comparing the phone with the logged-in user
                // name.
                if (!phone.equals(EMChatManager.getInstance().getCurrentUser())) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("bb");
                    // Here res_id is the comment's own id, while the name branch below sends
                    // acreat_id instead.
                    intent.putExtra("res_id",list.get(position).getRes_id());
                    intent.putExtra("response_phone", list.get(position).getResponse_phone());
                    intent.putExtra("response_name", list.get(position).getResponse_uame());
                    intent.putExtra("position", index+"");
                    // setPackage limits delivery to receivers in this app.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }


            } else {

                String phone = list.get(position).getPhone();
                if (!phone.equals(EMChatManager.getInstance().getCurrentUser())) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("bb");
                    intent.putExtra("res_id", acreat_id);
                    intent.putExtra("response_phone", list.get(position).getPhone());
                    intent.putExtra("response_name", list.get(position).getUsername());
                    intent.putExtra("position", index+"");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }

            }

        }


    }
}
