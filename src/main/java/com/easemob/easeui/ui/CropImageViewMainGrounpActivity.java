package com.easemob.easeui.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.easeui.Bean.GrounpInforBean;
import com.easemob.easeui.Bean.UpdateGrounpInforBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.oss.OssUpload;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.utils.BaseUtil;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 群头像裁剪：取图片中间的正方形，上传后设为群头像
 */
public class CropImageViewMainGrounpActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private ImageView imageView;
    private Button btn_ok;
    private Bitmap bitmap;
    private String grounp_id;
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image_grounp);
        grounp_id = getIntent().getStringExtra("id");
        easeTitleBar = (EaseTitleBar) findViewById(R.id.crop_grounp_ease);
        imageView = (ImageView) findViewById(R.id.crop_grounp_img);
        btn_ok = (Button) findViewById(R.id.crop_grounp_ok);
        easeTitleBar.setTitle("更换群头像");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        bitmap = CropImageViewMainActivity.cropSquare(getIntent().getStringExtra("path"));
        if (bitmap == null) {
            Toast.makeText(this, "更换群头像失败", Toast.LENGTH_SHORT).show();
        } else {
            imageView.setImageBitmap(bitmap);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null || saving) {
                    return;
                }
                String file = CropImageViewMainActivity.save(CropImageViewMainGrounpActivity.this, bitmap);
                if (file == null) {
                    Toast.makeText(CropImageViewMainGrounpActivity.this, "更换群头像失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                saving = true;
                final String key = BaseUtil.getPath();
                OssUpload oss = new OssUpload();
                oss.setOnResponseListener(new OssUpload.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        setIcon("http://img.app-backend.example/" + key);
                    }

                    @Override
                    public void error(Object... obj) {
                        failed();
                    }
                });
                oss.ossUpload(CropImageViewMainGrounpActivity.this, file, key);
            }
        });
    }

    //读出群资料，换上新头像后保存
    private void setIcon(final String url) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", grounp_id);
        SyncUrils su = new SyncUrils(VariableInter.GET_GROUP_INFOR, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    GrounpInforBean grounpInforBean = GsonParser.getInstance().parserJson(obj.toString(), GrounpInforBean.class);
                    if (grounpInforBean.getStatus() != 1 || grounpInforBean.getData().size() == 0) {
                        failed();
                        return;
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", grounp_id);
                    map.put("group_name", grounpInforBean.getData().get(0).getGroup_name());
                    map.put("admin_phone", grounpInforBean.getData().get(0).getAdmin_phone());
                    map.put("group_icon", url);
                    map.put("group_intro", grounpInforBean.getData().get(0).getGroup_intro());
                    SyncUrils su = new SyncUrils(VariableInter.UPDATE_GROUNP, map, "POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            try {
                                UpdateGrounpInforBean bean = GsonParser.getInstance().parserJson(obj.toString(), UpdateGrounpInforBean.class);
                                if (bean.getStatus() == 1) {
                                    Toast.makeText(CropImageViewMainGrounpActivity.this, "群头像更换成功", Toast.LENGTH_SHORT).show();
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
        Toast.makeText(this, "更换群头像失败", Toast.LENGTH_SHORT).show();
    }

    //回到群信息
    private void back() {
        Intent intent = new Intent(this, Grounp_Infor_Activity.class);
        intent.putExtra("chat_user_id", grounp_id);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
