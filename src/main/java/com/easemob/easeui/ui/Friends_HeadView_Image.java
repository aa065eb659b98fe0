/*
 * Sets a new cover image for the current user. The image at the file path passed in the "bitmap"
 * extra is decoded at reduced size and handed, with layout ids, a title and failure messages, to
 * the inherited setUp. When uploaded receives the image URL, it posts that URL with the current
 * user's id to the cover endpoint. A successful post shows a toast and closes the screen; a failed
 * one calls the inherited failed().
 */
package com.easemob.easeui.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;

import java.util.HashMap;
import java.util.Map;

/**
 * 相册封面：上传所选图片并设为我的拉圈封面
 */
public class Friends_HeadView_Image extends CropUploadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_friends_head_image, R.id.friends_head_ease, R.id.friends_head_img, R.id.friends_head_ok, "更换封面",
                load(getIntent().getStringExtra("bitmap")), "获取图片失败", "封面设置失败");
    }

    @Override
    protected void uploaded(String url, String file) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        map.put("pic", url);
        SyncUrils su = new SyncUrils(VariableInter.FRIENDS_BK, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                Toast.makeText(Friends_HeadView_Image.this, "封面设置成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void error(Object... obj) {
                failed();
            }
        });
    }

    @Override
    protected void back() {
        finish();
    }

    //长边不超过1280像素
    private Bitmap load(String path) {
        // A null path gives a null bitmap. A bounds-only decode reads the size, then the sample
        // size doubles until the long side divided by it is at most 1280. With integer division, a
        // 2561-pixel side stops at 2 (2561/2 = 1280), and a 4000-pixel side stops at 4 (1000).
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int size = 1;
        while (Math.max(options.outWidth, options.outHeight) / size > 1280) {
            size *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = size;
        return BitmapFactory.decodeFile(path, options);
    }
}
