/*
 * Lists contacts, each row with a checkbox, a nickname and an avatar. The checked state is kept
 * per position in the public mChecked list, so recycled rows show the right state and other code
 * can read the selection.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Friends_ListView_Adapter extends BaseAdapter {

    private ViewHolder myHolder;
    private List<EaseUser> list;
    private Context context;
    /**
     * Each index matches a position in list, and an entry is true once its checkbox has been
     * ticked.
     */
    public List<Boolean> mChecked;
    
    private static AsyncImageLoader imageLoader;

    public Friends_ListView_Adapter(Context context, List<EaseUser> list) {
        this.context = context;
        this.list = list;
        mChecked = new ArrayList<Boolean>();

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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Each bind appends one false per user, so an entry exists for every position before the
        // get and set below; only the first list.size() entries are read or written.
        for (int a = 0; a < list.size(); a++) {
            mChecked.add(false);
        }

        if (view == null) {
            view = View.inflate(context, R.layout.friends_listview_adapter, null);

            myHolder = new ViewHolder();
            myHolder.selected = (CheckBox) view.findViewById(R.id.friends_listview_ch);

            myHolder.name = (TextView) view.findViewById(R.id.friends_listview_username);

            myHolder.easeImageView = (EaseImageView) view.findViewById(R.id.friends_listview_userimg);

            view.setTag(myHolder);
        } else {
            myHolder = (ViewHolder) view.getTag();
        }
        // 每次绑定都更新监听，避免复用的条目写入旧的位置
        myHolder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                // The state is read from the clicked box, so mChecked follows the UI, and a later
                // bind restores it from here.
                mChecked.set(position, cb.isChecked());
            }
        });
        // For a non-empty list the loop above has already filled mChecked, so get(position) finds
        // an entry.
        if (mChecked.size() != 0) {
            myHolder.selected.setChecked((mChecked.get(position)));
        }

        myHolder.name.setText(list.get(position).getNick());

        // The EaseUser's avatar address goes through the shared loader, which shows the
        // placeholder until the image arrives.
        imageLoader.loadBitmap(myHolder.easeImageView,list.get(position).getAvatar());
        return view;
    }

    static class ViewHolder {
        EaseImageView easeImageView;
        TextView name;
        CheckBox selected;
    }
}
