/*
 * Shows the profile of the user whose id arrives in the "chat_user_id" extra, or hands off to
 * GeRenZiLiaoInfor and closes when that id is the logged-in user. initView binds the views and
 * then starts two independent loads. The first is a POST for the user's posts: the first image of
 * up to three posts is collected into list, and handler draws them into three thumbnails. The
 * second is a worker thread that checks the contact list, sets flag, and on the UI thread builds
 * either a stranger layout (add-friend button, public profile request) or a friend layout
 * (send-message button, friend record with remark, avatar dialog). tx and title are shared between
 * the response callbacks and the click handlers.
 */
package com.easemob.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.Bean.FriendsBean;
import com.easemob.easeui.Bean.GeRenDongTaiBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.Tools;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.ImageDialog;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Profile screen for another user. Which controls it shows depends on whether that user is already
 * one of the current user's contacts.
 */
public class GerenZiliao extends Activity {

    private EaseTitleBar easeTitleBar;
    private TextView tv_nc;
    private Button btn;
    private TextView tv_address;
    private TextView tv_les;
    private TextView tv_name;
    private ImageView img_icon;
    private ImageView img_sex;
    private ImageView one;
    private ImageView two;
    private ImageView three;
    /**
     * Id of the profile being viewed. It is the key in every request below and is passed on to
     * each screen opened from here.
     */
    private String phone;
    private List<String> usernames;
    /**
     * First-image URLs of the user's posts, at most three. The posts callback fills it and handler
     * reads it by index.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Set true by the contact-check thread when phone is among the contacts. It is read only
     * inside the runOnUiThread block that the thread posts after its scan.
     */
    private boolean flag = false;
    private AsyncImageLoader imageLoader;
    private LinearLayout more;
    /**
     * Avatar URL from whichever profile response arrived. The avatar-click dialog reads it; it
     * stays null until a response sets it.
     */
    private String tx;
    private LinearLayout xianche;
    /**
     * Becomes true once a friend remark has been written into the title. The nickname branches
     * check it so they do not overwrite the remark.
     */
    private boolean title = false;
    private RelativeLayout beiZhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gerenziliao);
        phone = getIntent().getStringExtra("chat_user_id");
        // The caller must supply the extra; a missing one makes this equals call throw.
        if (phone.equals(EMChatManager.getInstance().getCurrentUser())) {
            Intent intent = new Intent(GerenZiliao.this, GeRenZiLiaoInfor.class);
            intent.putExtra("chat_user_id", phone);
            startActivity(intent);
            // Closing after the hand-off keeps this screen out of the back stack.
            finish();
        } else {
            initView();
        }
    }

    /**
     * Binds views and static click handlers, then starts the posts request and the contact-check
     * thread. Neither waits for the other.
     */
    public void initView() {
        MemoryCache mcache = new MemoryCache();
        // One loader with a fresh memory cache per screen, shared by the avatar and the three
        // thumbnails.
        imageLoader = new AsyncImageLoader(GerenZiliao.this, mcache);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.geren_user_ease);
        beiZhu = (RelativeLayout) findViewById(R.id.geren_user_beizhu);
        infor = (LinearLayout) findViewById(R.id.geren_user_linear);
        more = (LinearLayout) findViewById(R.id.geren_user_more);
        xianche = (LinearLayout) findViewById(R.id.geren_user_xiance);
        tv_nc = (TextView) findViewById(R.id.geren_user_nichen);
        tv_name = (TextView) findViewById(R.id.geren_user_name);
        tv_address = (TextView) findViewById(R.id.geren_user_address);
        tv_les = (TextView) findViewById(R.id.geren_user_lesnum);
        img_icon = (ImageView) findViewById(R.id.geren_user_icon);
        img_sex = (ImageView) findViewById(R.id.geren_user_sex);
        one = (ImageView) findViewById(R.id.geren_user_img1);
        two = (ImageView) findViewById(R.id.geren_user_img2);
        three = (ImageView) findViewById(R.id.geren_user_img3);
        btn = (Button) findViewById(R.id.geren_user_btn);

        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        xianche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a broadcast with action "phone" carrying the user id, limited to this
                // app's own package by setPackage, before opening the posts detail screen.
                Intent intent = new Intent("phone");
                intent.putExtra("phone", phone);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                Intent intent1 = new Intent(GerenZiliao.this, DonTaiXianQingActivity.class);
                intent1.putExtra("phone", phone);
                startActivity(intent1);
            }
        });
        beiZhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GerenZiliao.this, SetBeiZhuActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                // This screen closes rather than staying under the remark editor.
                finish();
            }
        });
        //进行首界面照片展示
        Map<String, String> map = new HashMap<>();
        map.put("phone",phone);
        // Posts request keyed by the viewed user's id; its result only feeds list and handler.
        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/grdtcx_my.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    GeRenDongTaiBean geRenDongTaiBean = GsonParser.getInstance().
                            parserJson(obj.toString(), GeRenDongTaiBean.class);
                    if (geRenDongTaiBean.getData().size() != 0) {
                        // Walks the posts from last to first. Example: pics "a.jpg;b.jpg", "" and
                        // "c.jpg" (from last to first) keep only "a.jpg". The empty pic is
                        // skipped, and so is a pic with no ';' even though it is non-empty.
                        for (int i = geRenDongTaiBean.getData().size() - 1; i >= 0; i--) {
                            String pic = geRenDongTaiBean.getData().get(i).getPic();
                            if (pic == null || pic.equals("")) {
                            } else {
                                if (pic.indexOf(";") == -1) {
                                } else {
                                    // Keeps only the text before the first ';', so a multi-image
                                    // post contributes its first image.
                                    pic = pic.substring(0, pic.indexOf(";"));
                                    if (list.size() == 3) {
                                        // Stops at three images, one per thumbnail view. Returning
                                        // inside try still runs the finally block, so handler is
                                        // still signalled.
                                        return;
                                    }
                                    list.add(pic);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block means handler runs after every response, even one that
                    // failed to parse; it then draws whatever list holds, possibly nothing.
                    handler.sendMessage(new Message());
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
        // The contact list comes from the chat SDK on this worker thread. Its result is handed to
        // the main thread through runOnUiThread, because views may only be touched there.
        new Thread(new Runnable() {
            public void run() {
                try {
                    //取出所有好友名称
                    usernames = EMContactManager.getInstance().getContactUserNames();
                    // Linear scan by exact id match. An empty contact list leaves flag false,
                    // giving the stranger layout.
                    for (int i = 0; i < usernames.size(); i++) {
                        String name = usernames.get(i);
                        if (name.equals(phone)) {
                            flag = true;
                            break;
                        }
                    }
                    // Everything below runs on the main thread, after flag has its final value.
                    runOnUiThread(new Runnable() {
                        public void run() {
                    //如果不是好友
                    if (!flag) {
                        btn.setText("加为好友");
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String toName = EMChatManager.getInstance().getCurrentUser();
                                try {
                                    Toast.makeText(GerenZiliao.this, "好友请求已发出", Toast.LENGTH_SHORT).show();
                                    // Sends a contact request whose reason text is built from the
                                    // current user's id. The toast is shown before the call,
                                    // whether or not it throws.
                                    EMContactManager.getInstance().addContact(phone, "我是" + toName);
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Strangers do not get the 'more' row.
                        more.setVisibility(View.GONE);
                        //获取用户资料
                        final Map<String, String> map = new HashMap<>();
                        map.put("phone", phone);
                        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map, "POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {
                                try {
                                    RenInformationBean renBean = GsonParser.getInstance().
                                            parserJson(obj.toString(), RenInformationBean.class);
                                    // Only status 1 is used, and only the first data record is
                                    // read.
                                    if (renBean.getStatus() == 1) {
                                        String name = renBean.getData().get(0).getNc();
                                        // A null or empty nickname puts the les value in the title
                                        // and clears both name fields. Otherwise the nickname
                                        // fills the title and both fields.
                                        if (name == null || name.equals("")) {
                                            easeTitleBar.setTitle(renBean.getData().get(0).getLes());
                                            tv_nc.setText("");
                                            tv_name.setText("");
                                        } else {
                                            easeTitleBar.setTitle(name);
                                            tv_nc.setText(name);
                                            tv_name.setText(name);
                                        }
                                        tv_les.setText(renBean.getData().get(0).getLes());
                                        tv_address.setText(renBean.getData().get(0).getName());
                                        // The avatar is loaded and tx stored only when the
                                        // response has one; otherwise tx keeps its previous value.
                                        if (renBean.getData().get(0).getTx() != null) {
                                            tx = renBean.getData().get(0).getTx();
                                            imageLoader.loadBitmap(img_icon, renBean.getData().get(0).getTx());
                                        }
                                        String sex = renBean.getData().get(0).getXb();
                                        // Sex code "1", "2" or "3" picks drawable t, p or h. Any
                                        // other value falls through to bi.
                                        if (sex.equals("1")) {
                                            img_sex.setImageResource(R.drawable.t);
                                        } else if (sex.equals("2")) {
                                            img_sex.setImageResource(R.drawable.p);
                                        } else if (sex.equals("3")) {
                                            img_sex.setImageResource(R.drawable.h);
                                        } else {
                                            img_sex.setImageResource(R.drawable.bi);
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
                    } else {
                        btn.setText("发送消息");
                        // For a contact, the button opens a single chat with this user and closes
                        // the profile.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(GerenZiliao.this, ChatActivity.class);
                                intent.putExtra(Tools.CHAT_USER_ID, phone);
                                intent.putExtra("type", Tools.CHAT_SINGLE);
                                startActivity(intent);
                                finish();
                            }
                        });
                        Map<String, String> map = new HashMap<>();
                        // Looked up by the pair of current user and viewed user, so the response
                        // can carry the current user's remark for this friend.
                        map.put("userPhone", EMChatManager.getInstance().getCurrentUser());
                        map.put("friendPhone", phone);
                        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/getFriends.php", map, "POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {
                                try {
                                    FriendsBean friendsBean = GsonParser.getInstance().parserJson(obj.toString(), FriendsBean.class);
                                    if (friendsBean.getStatus() == 1) {
                                        // tx is set from the response even when its avatar is
                                        // null, unlike the stranger branch.
                                        tx = friendsBean.getData().get(0).getTx();
                                        // A non-null remark wins: it goes into the title and the
                                        // name field, the nickname goes into tv_nc, and title is
                                        // set.
                                        if (friendsBean.getData().get(0).getRemarks() != null) {
                                            String nc = friendsBean.getData().get(0).getRemarks().toString();
                                            if (nc != null || !nc.equals("")) {
                                                easeTitleBar.setTitle(nc);
                                                tv_name.setText(nc);
                                                tv_nc.setText(friendsBean.getData().get(0).getNc());
                                                title = true;
                                            }
                                        } else {
                                            // With no remark and a null nickname, the name fields
                                            // and the title are left as they were.
                                            if (friendsBean.getData().get(0).getNc() != null) {
                                                String name = friendsBean.getData().get(0).getNc();
                                                // Example: nickname "" and les "x" clear both name
                                                // fields and set the title to "x", unless title is
                                                // already true.
                                                if (!name.equals("")) {
                                                    tv_nc.setText(name);
                                                    tv_name.setText(name);
                                                    if (!title) {
                                                        easeTitleBar.setTitle(name);
                                                    }
                                                } else {
                                                    tv_name.setText("");
                                                    tv_nc.setText("");
                                                    if (!title) {
                                                        easeTitleBar.setTitle(friendsBean.getData().get(0).getLes());
                                                    }
                                                }
                                            }
                                        }
                                        tv_les.setText(friendsBean.getData().get(0).getLes());
                                        tv_address.setText(friendsBean.getData().get(0).getName());
                                        if (friendsBean.getData().get(0).getTx() != null) {
                                            imageLoader.loadBitmap(img_icon, friendsBean.getData().get(0).getTx());
                                        }
                                        // Same sex-code mapping as the stranger branch.
                                        String sex = friendsBean.getData().get(0).getXb();
                                        if (sex.equals("1")) {
                                            img_sex.setImageResource(R.drawable.t);
                                        } else if (sex.equals("2")) {
                                            img_sex.setImageResource(R.drawable.p);
                                        } else if (sex.equals("3")) {
                                            img_sex.setImageResource(R.drawable.h);
                                        } else {
                                            img_sex.setImageResource(R.drawable.bi);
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
                        // Only contacts get the 'more' row, which opens the full info screen for
                        // this user and closes this one.
                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(GerenZiliao.this, GeRenZiLiaoInfor.class);
                                intent.putExtra("chat_user_id", phone);
                                startActivity(intent);
                                finish();
                            }
                        });
                        img_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //图像dialog
                                ImageDialog imageDialog = new ImageDialog(GerenZiliao.this, tx);
                                imageDialog.showAtLocation(img_icon, Gravity.NO_GRAVITY, 0, 0);
                            }
                        });
                    }
                        }
                    });
                } catch (EaseMobException e) {
                    // If the contact fetch throws, only a log line is written. No button handler
                    // is set and no profile request is made.
                    Log.v("Lean", e.getMessage() + "" + "  " + e.getErrorCode());
                }
            }
        }).start();
    }

    private LinearLayout infor;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even though messages are sent from the response callback. List index 0, 1 and 2 maps to one,
     * two and three; the switch ignores any higher index.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (int j = list.size() - 1; j >= 0; j--) {
                switch (j) {
                    case 0:
                        imageLoader.loadBitmap(one, list.get(j));
                        break;
                    case 1:
                        imageLoader.loadBitmap(two, list.get(j));
                        break;
                    case 2:
                        imageLoader.loadBitmap(three, list.get(j));
                        break;
                }
            }
        }
    };
}
