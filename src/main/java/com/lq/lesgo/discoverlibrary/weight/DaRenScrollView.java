/*
 * Builds its whole content in the constructor from the static parallel arrays Images.imageUrls,
 * Images.Phone and Images.nc. For each index it adds one vertical item with the loaded image above
 * a caption, and a tap opens GerenZiliao with that phone as chat_user_id. The loop count comes
 * from imageUrls, so the other two arrays must be at least as long.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.ui.GerenZiliao;
import com.lq.lesgo.discoverlibrary.Bean.Images;
import com.lq.lesgo.discoverlibrary.R;

/**
 * 达人秀的滚动墙：每位达人（Images 里的图片、达人类型）一行，点开看资料
 */
public class DaRenScrollView extends ScrollView {

    public DaRenScrollView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds only one child, so every item goes into this single vertical column.
        addView(column);
        for (int i = 0; i < Images.imageUrls.length; i++) {
            // Copied into a final local so each click listener keeps its own entry.
            final String phone = Images.Phone[i];
            ImageView img = new ImageView(context);
            // With adjustViewBounds the image keeps its aspect ratio instead of a fixed height.
            img.setAdjustViewBounds(true);
            Glide.with(context).load(Images.imageUrls[i]).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(img);
            TextView nc = new TextView(context);
            nc.setText(Images.nc[i]);
            // Padding values are raw pixels, not dp.
            nc.setPadding(16, 8, 16, 24);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.addView(img);
            item.addView(nc);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, GerenZiliao.class).putExtra("chat_user_id", phone));
                }
            });
            column.addView(item);
        }
    }
}
