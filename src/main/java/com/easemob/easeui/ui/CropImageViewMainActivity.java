/*
 * Screen that shows the user's chosen photo cropped to a centered square and, after the base class
 * has uploaded it, posts the new image URL as the current user's avatar. A status of 1 broadcasts
 * the local file path under action "icon" and returns to the profile screen; any other reply,
 * parse error or request error ends in the base failure toast. cropSquare is static and is also
 * used by the group-avatar screen.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.UpdataInfoBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 头像裁剪：取图片中间的正方形，上传后设为我的头像
 */
public class CropImageViewMainActivity extends CropUploadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "path" extra is decoded and cropped here; a null bitmap makes the base show the
        // load-error text and leaves the OK button inert.
        setUp(R.layout.activity_crop_image, R.id.crop_ease, R.id.crop_img, R.id.crop_ok, "更换头像",
                cropSquare(getIntent().getStringExtra("path")), "更换头像失败", "更换头像失败");
    }

    //保存为我的头像
    @Override
    protected void uploaded(String url, final String file) {
        Map<String, String> map = new HashMap<String, String>();
        // The account is the chat SDK's current user, sent as "phone".
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        map.put("tx", url);
        SyncUrils su = new SyncUrils(VariableInter.UPDATE_INFOR, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    UpdataInfoBean bean = GsonParser.getInstance().parserJson(obj.toString(), UpdataInfoBean.class);
                    // Only status 1 counts as success; anything else calls failed(), which clears
                    // the base in-progress flag so the user can tap OK again.
                    if (bean.getStatus() == 1) {
                        Toast.makeText(CropImageViewMainActivity.this, "头像更换成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("icon");
                        intent.putExtra("path", file);
                        // Broadcasts the local jpg path, not the remote URL, under action "icon".
                        sendBroadcast(intent);
                        back();
                    } else {
                        failed();
                    }
                } catch (JSONException e) {
                    failed();
                }
            }

            @Override
            public void error(Object... obj) {
                failed();
            }
        });
    }

    //回到个人资料
    @Override
    protected void back() {
        // Leaving always reopens the profile screen for the current user and finishes this one.
        Intent intent = new Intent(this, GeRenZiLiaoInfor.class);
        intent.putExtra("chat_user_id", EMChatManager.getInstance().getCurrentUser());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same route as the title bar arrow.
        back();
    }

    /**
     * 读取图片并裁出中间的正方形，边长不超过640像素
     */
    public static Bitmap cropSquare(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image dimensions without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int size = 1;
        // Doubles the sample size until the shorter side divided by it is at most 1280, e.g.
        // 4000x3000: 3000 > 1280 gives 2, 1500 > 1280 gives 4, 750 stops, so the decode is about
        // 1000x750.
        while (Math.min(options.outWidth, options.outHeight) / size > 1280) {
            size *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = size;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        // Null when the file is missing or cannot be decoded.
        if (src == null) {
            return null;
        }
        int side = Math.min(src.getWidth(), src.getHeight());
        // Offsets center the square: for 1000x750 the side is 750, x offset 125 and y offset 0.
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        // Only shrinks: a 750 side is scaled with filtering to 640x640, a 500 side stays 500.
        if (side > 640) {
            square = Bitmap.createScaledBitmap(square, 640, 640, true);
        }
        return square;
    }
}
