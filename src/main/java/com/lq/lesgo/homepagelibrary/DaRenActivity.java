/*
 * Posts a page request for the current chat user and keeps four index-aligned lists (type, phone,
 * image, sex field) built from the entries that have a phone. The handler then copies them into
 * static arrays on Images and adds a title bar and an inflated scroll layout to daren_rela. The
 * title-bar popup calls getData with a sex value "1", "2", "3" or "all" to refilter those arrays,
 * then rebuilds the container. The four lists must stay the same length, because getData reads all
 * of them at one shared index.
 */
package com.lq.lesgo.homepagelibrary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.Images;
import com.lq.lesgo.discoverlibrary.weight.NearPeoplePopWindow;
import com.lq.lesgo.homepagelibrary.bean.DaRenDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DaRenActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private LinearLayout daren_rela;
    private double latitude,longitude;

    /**
     * list holds image addresses; it is parallel to sexList, ncList and phoneList, and entry i in
     * each describes the same person.
     */
    ArrayList<String> list = new ArrayList() ;
    /**
     * Holds indexes into the parallel lists that pass the current filter; it is rebuilt on every
     * getData call.
     */
    ArrayList<Integer> NoAllList = new ArrayList();
    ArrayList<String> sexList = new ArrayList();

    ArrayList<String> ncList = new ArrayList();
    ArrayList<String> phoneList = new ArrayList();

    /**
     * Sent as "page" and "page_num"; inside getData the String parameter num shadows this field.
     */
    int num = 1;
    int num_page = 25;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daren);
        initView();

    }
    /**
     * Filters by sex value, for example sexList ["1","2","1"] with "1" gives NoAllList [0,2], and
     * the Images arrays get length 2 holding entries 0 and 2; "all" keeps every index, and no
     * match leaves all three arrays empty.
     */
    public void getData(String num){
        NoAllList.clear();
        for (int i = 0;i<sexList.size();i++){
            if (num.equals("all")) {
                NoAllList.add(i);
            }else {
                if (sexList.get(i).equals(num)){
                    NoAllList.add(i);
                }
            }

        }
        // New arrays sized to the match count replace the previous ones rather than being filled
        // in place.
        Images.nc = new String[NoAllList.size()];
        Images.imageUrls = new String[NoAllList.size()];
        Images.Phone = new String[NoAllList.size()];
        for (int i = 0;i<NoAllList.size();i++){
            Images.nc[i] = ncList.get(NoAllList.get(i));
            Images.imageUrls[i] = list.get(NoAllList.get(i));
            Images.Phone[i] = phoneList.get(NoAllList.get(i));
        }
    }
    /**
     * Only the container is looked up here; the title bar is created later in the handler once
     * data has arrived.
     */
    public void initView(){
        daren_rela = (LinearLayout) findViewById(R.id.daren_scroll);
        getDate();
    }

    public void getDate(){
        // Request body: current user id, page number and page size taken from the fields.
        Map<String, String> mapData = new HashMap<String, String>();
        mapData.put("phone", EMChatManager.getInstance().getCurrentUser());
        mapData.put("page",num+"");
        mapData.put("page_num",num_page+"");
        SyncUrils suData = new SyncUrils("http://service-a.example/cms/install_package/api/masterList.php", mapData, "POST");
        suData.execute();
        suData.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                // Entries whose phone is null are skipped entirely, so all four lists grow
                // together and stay aligned.
                try {
                    DaRenDataBean daRenDataBean = GsonParser.getInstance().parserJson(obj.toString(),DaRenDataBean.class);
                    for (int i = 0;i<daRenDataBean.getData().size();i++){
                        if (daRenDataBean.getData().get(i).getPhone() != null) {
                            ncList.add(daRenDataBean.getData().get(i).getMaster_type());
                            phoneList.add(daRenDataBean.getData().get(i).getPhone());
                            list.add(daRenDataBean.getData().get(i).getImg());
                            sexList.add(daRenDataBean.getData().get(i).getXb());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // In finally, so the handler runs after every success callback even if parsing
                    // fails, showing the empty layout when nothing was added.
                    handler.sendMessage(new Message());
                }

            }

            // Nothing is posted to the handler on error, so the container stays without a title
            // bar or content.
            @Override
            public void error(Object... obj) {

            }
        });
    }
    /**
     * Created with the no-argument constructor during field initialisation, so it posts to the
     * looper of the thread that builds the activity.
     */
    public Handler handler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // No entries: only the no-data layout is added, with no title bar or back button.
            if (list.size() == 0) {
                View vv = View.inflate(DaRenActivity.this, R.layout.daren_no_activity, null);
                daren_rela.addView(vv);
            }else {

                    // The unfiltered data is copied in full; each array is sized from its own
                    // list, which match because the lists grow together.
                    Images.nc = new String[ncList.size()];
                    Images.imageUrls = new String[list.size()];
                    Images.Phone  = new String[phoneList.size()];
                    for (int i = 0; i < list.size(); i++) {
                        Images.imageUrls[i] = list.get(i);
                    }
                    for (int i = 0; i < ncList.size(); i++) {
                        Images.nc[i] = ncList.get(i);
                    }
                    for (int i = 0; i < phoneList.size(); i++) {
                        Images.Phone[i] = phoneList.get(i);
                    }

                // With fewer than five entries a short toast is shown, but the layout is still
                // built.
                if (Images.imageUrls.length < 5){
                    Toast.makeText(DaRenActivity.this,"您附近的达人有点少哦~",Toast.LENGTH_SHORT).show();
                }
                // Built in code rather than found in the layout, and inserted at index 0 of the
                // container below.
                easeTitleBar = new EaseTitleBar(DaRenActivity.this);
                easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
                easeTitleBar.setTitle("达人秀");
                easeTitleBar.setRightImageResource(R.drawable.infor);
                easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup is made on each tap; each of its four options filters first,
                        // then rebuilds the container and dismisses the popup.
                        final NearPeoplePopWindow popupwindow = new NearPeoplePopWindow(DaRenActivity.this);
                        popupwindow.setExitVisibly(View.GONE);
                        popupwindow.showPopupWindow(easeTitleBar.getRightLayout());
                        popupwindow.setTClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getData runs before the scroll layout is re-inflated, so the
                                // filtered arrays are already in place when the new view is
                                // created.
                                getData("1");
                                // The title bar must be detached before it is re-added, since an
                                // Android view with a parent throws IllegalStateException when
                                // added again.
                                daren_rela.removeAllViews();
                                daren_rela.addView(easeTitleBar, 0);
                                View v1 = View.inflate(DaRenActivity.this, R.layout.daren_scroll_view, null);
                                daren_rela.addView(v1,1);
                                popupwindow.dismiss();
                            }
                        });
                        popupwindow.setPClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData("2");
                                daren_rela.removeAllViews();
                                daren_rela.addView(easeTitleBar, 0);
                                View v1 = View.inflate(DaRenActivity.this, R.layout.daren_scroll_view, null);
                                daren_rela.addView(v1,1);
                                popupwindow.dismiss();

                            }
                        });
                        popupwindow.setHClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData("3");
                                daren_rela.removeAllViews();
                                daren_rela.addView(easeTitleBar, 0);
                                View v1 = View.inflate(DaRenActivity.this, R.layout.daren_scroll_view, null);
                                daren_rela.addView(v1,1);
                                popupwindow.dismiss();
                            }
                        });
                        popupwindow.setAllClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData("all");
                                daren_rela.removeAllViews();
                                daren_rela.addView(easeTitleBar, 0);
                                View v1 = View.inflate(DaRenActivity.this, R.layout.daren_scroll_view, null);
                                daren_rela.addView(v1,1);
                                popupwindow.dismiss();
                            }
                        });
                    }
                });
                easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                // Initial order: title bar at index 0, scroll content at index 1; the popup
                // handlers rebuild in the same order.
                daren_rela.addView(easeTitleBar, 0);
                View v = View.inflate(DaRenActivity.this, R.layout.daren_scroll_view, null);

                daren_rela.addView(v,1);
            }


        }
    };
}
