package com.easemob.easeui.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.oss.OssUpload;
import com.easemob.easeui.utils.BaseUtil;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 相册封面：上传所选图片并设为我的拉圈封面
 */
public class Friends_HeadView_Image extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private ImageView imageView;
    private Button btn_ok;
    private Bitmap bitmap;
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_head_image);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.friends_head_ease);
        imageView = (ImageView) findViewById(R.id.friends_head_img);
        btn_ok = (Button) findViewById(R.id.friends_head_ok);
        easeTitleBar.setTitle("更换封面");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bitmap = load(getIntent().getStringExtra("bitmap"));
        if (bitmap == null) {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
        } else {
            imageView.setImageBitmap(bitmap);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null || saving) {
                    return;
                }
                String file = CropImageViewMainActivity.save(Friends_HeadView_Image.this, bitmap);
                if (file == null) {
                    Toast.makeText(Friends_HeadView_Image.this, "封面设置失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                saving = true;
                final String key = BaseUtil.getPath();
                OssUpload oss = new OssUpload();
                oss.setOnResponseListener(new OssUpload.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        setBackground("http://img.app-backend.example/" + key);
                    }

                    @Override
                    public void error(Object... obj) {
                        failed();
                    }
                });
                oss.ossUpload(Friends_HeadView_Image.this, file, key);
            }
        });
    }

    private void setBackground(String url) {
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

    private void failed() {
        saving = false;
        Toast.makeText(this, "封面设置失败", Toast.LENGTH_SHORT).show();
    }

    //长边不超过1280像素
    private Bitmap load(String path) {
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
