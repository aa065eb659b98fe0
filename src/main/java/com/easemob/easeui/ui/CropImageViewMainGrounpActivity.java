/*
 * Group-avatar version of the crop-and-upload screen: it reuses the square crop, then after upload
 * runs two requests in sequence. The first fetches the group record for the "id" extra; the second
 * sends back the name, admin phone and intro from that record together with the new icon URL, so
 * only the icon changes. Success on both returns to the group info screen; any failure shows the
 * base failure toast.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.easemob.easeui.Bean.GrounpInforBean;
import com.easemob.easeui.Bean.UpdateGrounpInforBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 群头像裁剪：取图片中间的正方形，上传后设为群头像
 */
public class CropImageViewMainGrounpActivity extends CropUploadActivity {
    /**
     * Group id from the "id" extra; keys both requests and is passed back to the info screen.
     */
    private String grounp_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        grounp_id = getIntent().getStringExtra("id");
        setUp(R.layout.activity_crop_image_grounp, R.id.crop_grounp_ease, R.id.crop_grounp_img, R.id.crop_grounp_ok, "更换群头像",
                CropImageViewMainActivity.cropSquare(getIntent().getStringExtra("path")), "更换群头像失败", "更换群头像失败");
    }

    //读出群资料，换上新头像后保存
    @Override
    protected void uploaded(final String url, String file) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", grounp_id);
        SyncUrils su = new SyncUrils(VariableInter.GET_GROUP_INFOR, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    GrounpInforBean grounpInforBean = GsonParser.getInstance().parserJson(obj.toString(), GrounpInforBean.class);
                    // Guards the get(0) calls below: a status other than 1 or an empty data list
                    // stops here with the failure toast.
                    if (grounpInforBean.getStatus() != 1 || grounpInforBean.getData().size() == 0) {
                        failed();
                        return;
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", grounp_id);
                    map.put("group_name", grounpInforBean.getData().get(0).getGroup_name());
                    map.put("admin_phone", grounpInforBean.getData().get(0).getAdmin_phone());
                    // Only group_icon takes a new value; the other fields are copied from the
                    // first fetched record.
                    map.put("group_icon", url);
                    map.put("group_intro", grounpInforBean.getData().get(0).getGroup_intro());
                    // The update is started inside the fetch's success handler, so it runs only
                    // once the current record is known.
                    SyncUrils su = new SyncUrils(VariableInter.UPDATE_GROUNP, map, "POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            try {
                                UpdateGrounpInforBean bean = GsonParser.getInstance().parserJson(obj.toString(), UpdateGrounpInforBean.class);
                                // Status 1 means the update succeeded; anything else, or an
                                // unparsable reply, shows the failure text.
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

    //回到群信息
    @Override
    protected void back() {
        // Leaving reopens the group info screen for this group id and finishes this one.
        Intent intent = new Intent(this, Grounp_Infor_Activity.class);
        intent.putExtra("chat_user_id", grounp_id);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same route as the title bar arrow.
        back();
    }
}
