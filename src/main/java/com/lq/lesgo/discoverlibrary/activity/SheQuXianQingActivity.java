/*
 * Shows one board, identified by the "id" extra, as a header with the board's details, follow and
 * sign-in buttons, and a list of posts. onCreate attaches the header, footer and a placeholder
 * adapter, wires the buttons and calls addData("1"). addData sends parallel requests: the follower
 * list sets the follow button's state, the post page fills the header and then starts one author
 * lookup per post, and the sign-in state decides whether the sign-in button gets a click handler.
 * The post adapter is replaced only after every author lookup has filled its slot. A drag that
 * reaches the bottom calls addData("2"), and MyOnClickListener serves both buttons, telling them
 * apart by view id.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.BaseBean;
import com.easemob.easeui.tools.GsonParser;
import com.lq.lesgo.discoverlibrary.Bean.GetPhoneBean;
import com.lq.lesgo.discoverlibrary.Bean.SheQuXianQingBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.SheQuInforAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SheQuXianQingActivity extends Activity {
    /**
     * Static reference set to the most recently created instance in onCreate.
     */
    static SheQuXianQingActivity instate = null;
    private TextView content;
    private TextView name;
    private TextView guanzhu;
    private TextView yuedu;
    private TextView title;
    private ImageView img;
    private ImageView back;
    private Button btnAddGZ;
    private Button btnQuXiaoGZ;
    private ListView listView;
    private AsyncImageLoader imageLoader;
    /**
     * Posts shown below the header; replaced by the server's list, with renList holding the author
     * of each post at the same index.
     */
    private ArrayList<SheQuXianQingBean.SheQuXianQingBeanAdapter> list = new ArrayList<>();
    private ArrayList<RenInformationBean> renList = new ArrayList<>();
    private SheQuInforAdapter adapter;
    /**
     * The last parsed post page; the item click handler reads each post's pid and the board title
     * from it.
     */
    SheQuXianQingBean bean = null;
    /**
     * Board id from the launching intent, sent as "tid" in every board request.
     */
    private String id_2;
    private ImageView fabu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_qu_xian_qing);
        listView = (ListView) findViewById(R.id.discover_shequxianq_list);
        fabu = (ImageView) findViewById(R.id.discover_shequxianq_fabu);
        id_2 = getIntent().getStringExtra("id");
        instate = this;
        View view = View.inflate(this, R.layout.activity_shequ_xiangqing_head, null);
        // With one header added, adapter positions shift by one: position 0 is the header, posts
        // run from 1 to list.size(), and the footer follows.
        listView.addHeaderView(view);
        View viewl = View.inflate(this, R.layout.null_activity, null);
        listView.addFooterView(viewl);
        // the header (follow, check-in) shows only once the list has an adapter, posts or not
        listView.setAdapter(new SheQuInforAdapter(list, this, renList));
        back = view.findViewById(R.id.discover_shequxianq_return);
        img = (ImageView) view.findViewById(R.id.discover_shequxianq_img);
        yuedu = (TextView) view.findViewById(R.id.discover_shequxianq_yuedu);
        name = (TextView) view.findViewById(R.id.discover_shequxianq_name);
        guanzhu = (TextView) view.findViewById(R.id.discover_shequxianq_guanzhu);
        title = (TextView) view.findViewById(R.id.discover_shequxianq_name);
        btnAddGZ = (Button) view.findViewById(R.id.discover_shequxianq_jiaguanzhu);
        btnQuXiaoGZ = (Button) view.findViewById(R.id.discover_shequxianq_quguanzhu);
        listView.setOnTouchListener(new TouchListenerImpl());
        //设置imageLoader
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(this, mcache);
        // Loads page 1 on open.
        addData("1");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The sign-in button gets the same listener only later, once the sign-in state request
        // reports that the user has not signed in.
        btnAddGZ.setOnClickListener(new MyOnClickListener());
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SheQuXianQingActivity.this, CreateZhuTiActivity.class);
                intent.putExtra("id", id_2);
                startActivity(intent);

            }
        });

    }

    /**
     * Sends the follower, post-page and sign-in-state requests for the given page number, then
     * sets the item click handler.
     */
    public void addData(final String page) {
        Map<String, String> map = new HashMap<>();
        map.put("tid", id_2);
        final SyncUrils su = new SyncUrils("http://cms-api.example/cms/install_package/api/cxuntid.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    GetPhoneBean tempbean = GsonParser.getInstance().parserJson(obj.toString(), GetPhoneBean.class);
                    // On status 1, any follower whose phone equals the current user marks the
                    // button with "已关注" and disables it.
                    if (tempbean.getStatus() == 1) {
                        for (int i = 0; i < tempbean.getData().size(); i++) {
                            String phone = EMChatManager.getInstance().getCurrentUser();
                            if (tempbean.getData().get(i).getUser_phone().equals(phone)) {
                                btnAddGZ.setText("已关注");
                                btnAddGZ.setEnabled(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });


        map = new HashMap<>();
        map.put("tid", id_2);
        map.put("page", page);
        // Asks for up to 100 posts per page.
        map.put("num", "100");
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        final SyncUrils suu = new SyncUrils("http://cms-api.example/cms/install_package/api/luntantiezicx.php", map, "POST");
        suu.execute();
        suu.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    bean = GsonParser.getInstance().parserJson(obj.toString(), SheQuXianQingBean.class);

                    // Header text and image come from the title block of the page response.
                    guanzhu.setText(bean.getTitle().getGz_count());
                    title.setText(bean.getTitle().getTitle() + "w");
                    yuedu.setText(bean.getTitle().getReadcount() + "w");
                    imageLoader.loadBitmap(img, bean.getTitle().getPhoto());
                    name.setText(bean.getTitle().getTitle());

                    if (bean.getData() != null) {
                        imageLoader.loadBitmap(img, bean.getTitle().getPhoto());
                        // The previous posts are replaced rather than appended, so each call shows
                        // only the requested page.
                        list = (ArrayList<SheQuXianQingBean.SheQuXianQingBeanAdapter>) bean.getData();
                        // Seeds one null slot per post, with null meaning "author not loaded yet";
                        // for 3 posts this is [null, null, null], and each callback fills one
                        // slot.
                        renList = new ArrayList<>(Collections.nCopies(list.size(), (RenInformationBean) null));
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("phone", list.get(i).getPhone());
                            SyncUrils su = new SyncUrils("http://cms-api.example/cms/install_package/api/app_grzl(2).php", map, "POST");
                            su.execute();
                            // Each response is written to its own post's slot, so it does not
                            // matter in which order the lookups finish.
                            final int finalI = i;
                            su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                @Override
                                public void sussce(Object obj) {
                                    try {
                                        RenInformationBean bean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                                        if (bean.getStatus() == 1) {
                                            renList.set(finalI, bean);
                                        } else {
                                            // A non-1 status still fills the slot with an empty
                                            // bean, so that post counts as done.
                                            renList.set(finalI, new RenInformationBean());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The adapter is built only when no slot is null, that is,
                                        // on the last lookup to complete; a parse failure leaves
                                        // its slot null and so keeps the adapter from being
                                        // rebuilt.
                                        if (!renList.contains(null)) {
                                            adapter = new SheQuInforAdapter(list, SheQuXianQingActivity.this, renList);
                                            listView.setAdapter(adapter);
                                        }
                                    }
                                }

                                @Override
                                public void error(Object... obj) {

                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });

        //是否已经签到
        Map<String, String> mapSign = new HashMap<>();
        mapSign.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils suSign = new SyncUrils("http://member-api.example/api21/index.php/Api/MyAccount/getMemberSignState", mapSign, "POST");
        suSign.execute();
        suSign.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    StatusBean sign = GsonParser.getInstance().parserJson(obj.toString(), StatusBean.class);
                    // Status is compared as the string "1"; any other value attaches the click
                    // handler so the user can sign in.
                    if (sign.getStatus().equals("1")) {
                        btnQuXiaoGZ.setText("已签到");
                    } else {
                        btnQuXiaoGZ.setOnClickListener(new MyOnClickListener());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only positions 1 to list.size() are posts; this excludes the header at 0 and the
                // footer after the last post.
                if (i > 0 && i <= list.size()) {
                    Intent intent = new Intent(SheQuXianQingActivity.this, SheQu_Infor_TieZiInforActivity.class);
                    // Position i is turned back into post index i - 1; i itself is passed as
                    // "lou".
                    intent.putExtra("pid", bean.getData().get(i - 1).getPid());
                    intent.putExtra("lou", i + "");
                    intent.putExtra("title", bean.getTitle().getTitle());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Handles the follow button by its id and treats any other view as the sign-in button.
     */
    public class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.discover_shequxianq_jiaguanzhu) {
                // The follow action is chosen by the button's current text: "+关注" sends type 1,
                // "取消关注" sends type 0, and any other text only shows a toast.
                if (btnAddGZ.getText().toString().trim().equals("+关注")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", EMChatManager.getInstance().getCurrentUser());
                    map.put("tid", id_2);
                    map.put("type", "1");
                    SyncUrils su = new SyncUrils("http://cms-api.example/cms/install_package/api/luntanguanzhu.php", map, "POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            Toast.makeText(SheQuXianQingActivity.this, "添加关注成功", Toast.LENGTH_SHORT).show();
                            // Changing the text flips the state, so the next click sends the
                            // opposite type.
                            btnAddGZ.setText("取消关注");
                            btnAddGZ.setFocusable(false);

                        }

                        @Override
                        public void error(Object... obj) {

                        }
                    });
                } else if (btnAddGZ.getText().toString().trim().equals("取消关注")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", EMChatManager.getInstance().getCurrentUser());
                    map.put("tid", id_2);
                    map.put("type", "0");
                    SyncUrils su = new SyncUrils("http://cms-api.example/cms/install_package/api/luntanguanzhu.php", map, "POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            Toast.makeText(SheQuXianQingActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                            btnAddGZ.setText("+关注");
                            btnAddGZ.setFocusable(true);
                        }

                        @Override
                        public void error(Object... obj) {

                        }
                    });
                } else {
                    Toast.makeText(SheQuXianQingActivity.this, "您还没有关注哦", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A sign-in is sent only while the text is exactly "签到"; after success it becomes
                // "已签到", so further clicks send nothing.
                if (btnQuXiaoGZ.getText().toString().equals("签到")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", EMChatManager.getInstance().getCurrentUser());
                    SyncUrils su = new SyncUrils("http://member-api.example/api21/index.php/Api/MyAccount/getMemberSign", map, "POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            btnQuXiaoGZ.setText("已签到");
                            Toast.makeText(SheQuXianQingActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void error(Object... obj) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Response shape with an int data field and string status and info fields.
     */
    public class signBean extends BaseBean {
        private int data;
        private String status;
        private String info;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }
    }

    /**
     * Sign-in state response; status is a string that the callback compares with "1", and data can
     * hold any JSON shape.
     */
    public class StatusBean extends BaseBean {
        private String status;
        private String info;
        private Object data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    /**
     * Loads page 2 when a drag reaches the bottom of the list.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = view.getScrollY();
                    int height = view.getHeight();
                    int scrollViewMeasuredHeight = listView.getChildAt(0).getMeasuredHeight();

                    // Fires only on exact equality of scroll offset plus view height with the
                    // first child's measured height; for example, 0 + 800 against a child measured
                    // at 800 px loads the page.
                    if ((scrollY + height) == scrollViewMeasuredHeight) {
                        addData("2");
                    }
                    break;
            }
            // Returning false lets the ListView still handle the touch and scroll normally.
            return false;
        }
    }


}
