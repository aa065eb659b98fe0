/*
 * Reuses group_item_adapter's phone-to-profile binding with a single-image row and no name view,
 * and adds a click on each avatar that opens GerenZiliao for that phone under the extra key
 * chat_user_id.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.easeui.R;
import com.easemob.easeui.ui.GerenZiliao;

import java.util.ArrayList;

/**
 * 点赞人头像的适配器：list为点赞人的手机号，头像按手机号查询个人资料后加载，点击打开其资料
 */
public class zanImageAdapter extends group_item_adapter {

    public zanImageAdapter(Context context, ArrayList<String> list) {
        super(context, list, R.layout.zan_image_item, R.id.zan_image_item_img, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent does inflation, holder setup, the default avatar and the profile request;
        // this only adds the click.
        convertView = super.getView(position, convertView, parent);
        // Read on each bind so the listener set on a recycled row opens the member it now shows,
        // not an earlier one.
        final String phone = (String) getItem(position);
        ((MyHolder) convertView.getTag()).icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GerenZiliao.class);
                intent.putExtra("chat_user_id", phone);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
