package com.easemob.easeui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.UpdataInfoBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.oss.OssUpload;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.utils.BaseUtil;
import com.easemob.easeui.widget.EaseTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 头像裁剪：取图片中间的正方形，上传后设为我的头像
 */
public class CropImageViewMainActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private ImageView imageView;
    private Button btn_ok;
    private Bitmap bitmap;
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.crop_ease);
        imageView = (ImageView) findViewById(R.id.crop_img);
        btn_ok = (Button) findViewById(R.id.crop_ok);
        easeTitleBar.setTitle("更换头像");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        bitmap = cropSquare(getIntent().getStringExtra("path"));
        if (bitmap == null) {
            Toast.makeText(this, "更换头像失败", Toast.LENGTH_SHORT).show();
        } else {
            imageView.setImageBitmap(bitmap);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null || saving) {
                    return;
                }
                final String file = save(CropImageViewMainActivity.this, bitmap);
                if (file == null) {
                    Toast.makeText(CropImageViewMainActivity.this, "更换头像失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                saving = true;
                final String key = BaseUtil.getPath();
                OssUpload oss = new OssUpload();
                oss.setOnResponseListener(new OssUpload.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        setIcon("http://img.app-backend.example/" + key, file);
                    }

                    @Override
                    public void error(Object... obj) {
                        failed();
                    }
                });
                oss.ossUpload(CropImageViewMainActivity.this, file, key);
            }
        });
    }

    //保存为我的头像
    private void setIcon(String url, final String file) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        map.put("tx", url);
        SyncUrils su = new SyncUrils(VariableInter.UPDATE_INFOR, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    UpdataInfoBean bean = GsonParser.getInstance().parserJson(obj.toString(), UpdataInfoBean.class);
                    if (bean.getStatus() == 1) {
                        Toast.makeText(CropImageViewMainActivity.this, "头像更换成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("icon");
                        intent.putExtra("path", file);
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

    private void failed() {
        saving = false;
        Toast.makeText(this, "更换头像失败", Toast.LENGTH_SHORT).show();
    }

    //回到个人资料
    private void back() {
        Intent intent = new Intent(this, GeRenZiLiaoInfor.class);
        intent.putExtra("chat_user_id", EMChatManager.getInstance().getCurrentUser());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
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
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int size = 1;
        while (Math.min(options.outWidth, options.outHeight) / size > 1280) {
            size *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = size;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null) {
            return null;
        }
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        if (side > 640) {
            square = Bitmap.createScaledBitmap(square, 640, 640, true);
        }
        return square;
    }

    /**
     * 存成 jpg 文件，返回路径
     */
    public static String save(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
