/*
 * Shows a list of activity cover images fetched from the server for the current chat user, and
 * sends taps to detail or filter screens. onCreate stores the instance in a static field, builds
 * the title bar, then starts the request. The response callback parses the JSON, fills the cover
 * URL list, and attaches the adapter and item click listener. The click listener keeps the parsed
 * bean, so each row's id, type, status and detail are read from it by position. The title bar's
 * right button opens a popup whose four entries each start another screen and then dismiss the
 * popup.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.IntoCampaginBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.CampaginAdapter;
import com.lq.lesgo.discoverlibrary.weight.CampaginTextPopupwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CampaginActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private ListView listView;
    private ImageView imageView;
    /**
     * Holds cover photo URLs in server order and is null until a response with status "0" arrives;
     * row positions index into it and into the bean's list alike.
     */
    private ArrayList<String> list;
    /**
     * Assigned in onCreate and not reset anywhere in this class, so it refers to the most recently
     * created instance.
     */
    public static CampaginActivity campaginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campagin);
        campaginActivity = this;
        // initView must run first because the response callback uses listView, which initView
        // looks up.
        initView();
        initData();
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.campagin_ease);
        listView = (ListView) findViewById(R.id.campagin_list);
        imageView = (ImageView) findViewById(R.id.campagin_add);
        easeTitleBar.setTitle("活动");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        easeTitleBar.setRightImageResource(R.drawable.dating_more);
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, and each entry's listener dismisses it after
                // starting the next screen.
                final CampaginTextPopupwindow campaginTextPopupwindow = new CampaginTextPopupwindow(CampaginActivity.this);
                campaginTextPopupwindow.showPopupWindow(easeTitleBar.getRightImage());
                campaginTextPopupwindow.setIntoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three MyInToCampaginActivity entries differ only in the "type"
                        // extra: "参与", "线上" or "线下".
                        Intent intent = new Intent(CampaginActivity.this,MyInToCampaginActivity.class);
                        intent.putExtra("type","参与");
                        startActivity(intent);
                        campaginTextPopupwindow.dismiss();
                    }
                });
                campaginTextPopupwindow.setTopClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CampaginActivity.this,MyInToCampaginActivity.class);
                        intent.putExtra("type","线上");
                        startActivity(intent);
                        campaginTextPopupwindow.dismiss();

                    }
                });
                campaginTextPopupwindow.setBottomClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CampaginActivity.this,MyInToCampaginActivity.class);
                        intent.putExtra("type","线下");
                        startActivity(intent);
                        campaginTextPopupwindow.dismiss();
                    }
                });
                campaginTextPopupwindow.setLineWanqiClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This entry opens OldCmapaginActivity with no extras.
                        Intent intent = new Intent(CampaginActivity.this,OldCmapaginActivity.class);
                        startActivity(intent);
                        campaginTextPopupwindow.dismiss();
                    }
                });

            }
        });
    }

    public void initData() {
        Map<String, String> map = new HashMap<String, String>();
        // The current chat user's id from EMChatManager is sent as the phone parameter.
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        final SyncUrils su = new SyncUrils("http://app.example/api21/index.php/Api/Activity/activityList", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    // obj is converted to text and parsed as IntoCampaginBean; the catch below
                    // handles only JSONException.
                    final IntoCampaginBean bean = GsonParser.getInstance().parserJson(obj.toString(), IntoCampaginBean.class);
                    // Only status "0" fills list; with any other status, list keeps its earlier
                    // value, null on a first response, and the adapter below is built with that
                    // value.
                    if (bean.getStatus().equals("0")) {
                        list = new ArrayList<>();
                        for (int i = 0; i < bean.getData().getList().size(); i++) {
                            // Appending "" makes each cover photo a String, so a missing value
                            // becomes the text "null" rather than a null entry.
                            list.add(bean.getData().getList().get(i).getCover_photo() + "");
                        }
                    }
                    CampaginAdapter campaginAdapter = new CampaginAdapter(CampaginActivity.this, list);
                    listView.setAdapter(campaginAdapter);
                    // The listener keeps bean, so a tap at position 2 reads the third item's id,
                    // type_line, status and detail from the same parsed response, and the third
                    // URL from list.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(CampaginActivity.this, CampaginDetailsActivity.class);
                            intent.putExtra("id", bean.getData().getList().get(position).getId());
                            intent.putExtra("type", bean.getData().getList().get(position).getType_line());
                            intent.putExtra("img", list.get(position));
                            intent.putExtra("status",bean.getData().getList().get(position).getStatus());
                            intent.putExtra("details",bean.getData().getList().get(position).getDetail());
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    // When parsing fails, only the stack trace is printed, and no adapter or click
                    // listener is set.
                    e.printStackTrace();
                }

            }

            @Override
            public void error(Object... obj) {

            }
        });
    }
}
