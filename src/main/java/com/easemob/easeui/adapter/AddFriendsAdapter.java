/*
 * Lists people who can be added as friends, each row showing an image, a name and an add button. A
 * click first runs a worker thread, which the click handler joins, to check whether the row's
 * phone is already among the current contact usernames. The result comes back through a flag on
 * the listener. A known contact gets a notice, otherwise a second thread sends the friend request.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.Bean.AddFriendsBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.ui.AddFriendsMainActivity;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddFriendsAdapter extends BaseAdapter {
    public ArrayList<AddFriendsBean> list;
    public Context context;
    /**
     * Static, so all instances share one loader and each new adapter replaces it; the loader keeps
     * only the context it is given.
     */
    private static AsyncImageLoader imageLoader;

    public AddFriendsAdapter(Context context, ArrayList<AddFriendsBean> list) {
        this.list = list;
        this.context = context;
        MemoryCache mcache = new MemoryCache();
        File sdCard = Environment.getExternalStorageDirectory();
        File f = new File(sdCard, "lesgo");
        imageLoader = new AsyncImageLoader(context, mcache);
    }

    @Override
    public int getCount() {
        return list.size();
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
        MyHolder myHolder = null;
        // Only a missing convertView is inflated; recycled rows reuse the holder stored in their
        // tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_add_friends_adapter, null);
            myHolder = new MyHolder();
            myHolder.btn = (Button) convertView.findViewById(R.id.add_friends_item_btn);
            myHolder.img = (ImageView) convertView.findViewById(R.id.add_friends_item_image);
            myHolder.name = (TextView) convertView.findViewById(R.id.add_friends_item_name);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // Image, name and listener are set on every bind because a recycled row still shows the
        // data of the position it had before.
        imageLoader.loadBitmap(myHolder.img, list.get(position).getImgPath());
        myHolder.name.setText(list.get(position).getName());
        myHolder.btn.setOnClickListener(new MyOnClickListener(position));
        return convertView;
    }

    public class MyHolder {
        public ImageView img;
        public TextView name;
        public Button btn;
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int position;
        /**
         * True means the phone was not found among the contacts; the worker thread clears it and
         * onClick reads it only after join.
         */
        boolean flag = true;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<String> usernames = EMContactManager.getInstance().getContactUserNames();
                        for (int i = 0; i < usernames.size(); i++) {
                            // The row's phone is matched against each contact username, e.g. a
                            // phone equal to the third username sets flag to false and ends the
                            // search.
                            if (list.get(position).getPhone().equals(usernames.get(i))) {
                                flag = false;
                                return; 
                                
                            }
                        }
                        
                    } catch (com.easemob.exceptions.EaseMobException e) {
                        // On an SDK error the flag stays true, so the request below is still sent.
                        Log.v("Lean", e.getMessage() + "  " + e.getErrorCode());
                    }
                }
            });
            thread.start();
            try {
                // join makes onClick wait for the lookup, and the thread's write to flag is
                // visible once it returns.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!flag) {
                Toast.makeText(context, "已经是你的好友哦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddFriendsMainActivity.mactivity, "好友请求发出", Toast.LENGTH_SHORT).show();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            //参数为要添加的好友的username和添加理由
                        	Log.i("aa", "run: "+list.get(position).getPhone());
                            // The row's phone is the target username, and the reason is 我是
                            // followed by the current user's name; failures are only printed.
                            EMContactManager.getInstance().addContact(list.get(position).getPhone(), "我是" + EMChatManager.getInstance().getCurrentUser());
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }finally {
                        	Log.i("aa", "run: ");
						}
                    }
                }.start();
            }
            // Reset so the next click on this row starts again from "not a contact".
            flag = true;
        }
    }
}
