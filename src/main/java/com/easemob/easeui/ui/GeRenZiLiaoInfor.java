/*
 * Shows one user's profile, chosen by the "chat_user_id" extra, and lets the signed-in user edit
 * their own fields or act on another user. initView binds the views. A worker thread then reads
 * the contact list, attaches the edit listeners and requests the profile. That response fills the
 * fields and, for another user, triggers a second request for the friend remark. The fields
 * usernames, renInformationBean, friendsBean and flag carry these async results to the click
 * handlers, so most edits and the send button behave differently until the responses arrive. A new
 * avatar is chosen through selectPicFromLocal and onActivityResult, and the static next() builds
 * numeric IDs from the clock and a counter.
 */
package com.easemob.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.Bean.DiQuBean;
import com.easemob.easeui.Bean.FriendsBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.DB.ContactInvitedHelper;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.tools.Tools;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.MyUpdateAlertDialog;
import com.easemob.easeui.widget.MyUpdateXbAlertDialog;
import com.easemob.easeui.widget.MyUpdatebzAlertDialog;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Listens for the title bar's left layout, the QR row and both buttons; onClick ends in finish()
 * for any view it does not recognise, which is how the back arrow closes the page.
 */
public class GeRenZiLiaoInfor extends Activity implements View.OnClickListener{
    private EaseTitleBar easeTitleBar;
    private ImageView erweimaImg;
    private TextView tvNiChen;
    private TextView tvLes;
    private TextView sex;
    private TextView diqu;
    private ImageView touxian;
    private Button btn_fa;   //发起聊天
    /**
     * Row containers for each field; the signature, sex, name, icon, region and age rows get edit
     * listeners only when the viewed user is the signed-in user.
     */
    private Button btn_delete;RelativeLayout rela_GQian,rela_Xb,rela_infor,rela_Name,rela_Icon,rela_beizhu,rela_diqu,rela_ErWei,rela_age;
    private TextView qianming;
    private TextView beizhu;
    private TextView age;
    private  String ease;
    RenInformationBean renInformationBean;
    private AsyncImageLoader imageLoader;
    /**
     * usernames holds the signed-in user's contact ids and becomes an empty list if loading them
     * fails; userName is the id of the profile being shown.
     */
    private List<String> usernames;private   String userName;
    /**
     * flag turns true once the profile callback finds userName among the contacts, and nothing
     * resets it; until then the send button sends a friend request instead of opening a chat.
     */
    boolean flag=false;private ImageView bigErweima;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_main);

     initView();

    }
    private FriendsBean friendsBean;
    private void initView(){
        easeTitleBar = (EaseTitleBar) findViewById(R.id.discover_main_title);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("个人资料");
        easeTitleBar.setLeftLayoutClickListener(this);
        erweimaImg = (ImageView) findViewById(R.id.discover_main_erweima_img);
        tvNiChen = (TextView) findViewById(R.id.discover_main_nicheng_tv2);
        tvLes = (TextView) findViewById(R.id.discover_main_LES_tv2);
        sex= (TextView) findViewById(R.id.discover_main_sex_tv2);
        age= (TextView) findViewById(R.id.discover_main_age_tv2);
        diqu= (TextView) findViewById(R.id.discover_main_diqu_tv2);
        touxian= (ImageView) findViewById(R.id.discover_main_icon_img);
        btn_fa= (Button) findViewById(R.id.discover_main_faxiaoxi);
        btn_delete= (Button) findViewById(R.id.discover_main_shanchu);
        qianming= (TextView) findViewById(R.id.discover_main_gexingqianming_tv2);
        beizhu= (TextView) findViewById(R.id.discover_main_beizhu_tv2);
        rela_GQian= (RelativeLayout) findViewById(R.id.discover_main_gexingqianming);
        rela_beizhu= (RelativeLayout) findViewById(R.id.discover_main_beizhu);
        rela_Xb= (RelativeLayout) findViewById(R.id.discover_main_sex);
        rela_infor= (RelativeLayout) findViewById(R.id.discover_main_infor);
        rela_Name= (RelativeLayout) findViewById(R.id.discover_main_nicheng);
        rela_Icon= (RelativeLayout) findViewById(R.id.discover_main_icon);
        rela_diqu= (RelativeLayout) findViewById(R.id.discover_main_diqu);
        rela_ErWei= (RelativeLayout) findViewById(R.id.discover_main_erweima);
        rela_age= (RelativeLayout) findViewById(R.id.discover_main_age);
        rela_ErWei.setOnClickListener(this);

        // Every later request, comparison and intent extra in this class is keyed on this id.
        userName=getIntent().getStringExtra("chat_user_id");
        MemoryCache mcache = new MemoryCache();
        File sdCard = Environment.getExternalStorageDirectory();
        File directory = new File(sdCard, "lesgo");
        // The loader is backed by an in-memory cache and is used later to load the avatar from the
        // URL in the profile data.
        imageLoader = new AsyncImageLoader(GeRenZiLiaoInfor.this, mcache);

        // The contact lookup and the profile request chain run on this worker thread instead of
        // inside onCreate.
        new Thread(){
            public void run(){

                try {
                    usernames = EMContactManager.getInstance()
                            .getContactUserNames();

                } catch (final EaseMobException e) {
                    e.printStackTrace();
                    // An empty list means the membership loop below finds no match, so the page
                    // falls back to the add-friend layout.
                    usernames = new ArrayList<String>();
                }finally{
                    // Because this is a finally block, the listeners and the profile request are
                    // set up whether or not the contact lookup succeeded.
                    String currentUser = EMChatManager.getInstance()
                            .getCurrentUser();
                    MyOnClickListener l = new MyOnClickListener();
                    // Only on your own profile can the field rows open edit dialogs.
                    if(currentUser.equals(userName)){
                        rela_GQian.setOnClickListener(l);
                        rela_Xb.setOnClickListener(l);
                        rela_Name.setOnClickListener(l);
                        rela_Icon.setOnClickListener(l);
                        rela_diqu.setOnClickListener(l);
                        rela_age.setOnClickListener(l);
                    }

                    // The remark row is wired for everyone; on your own profile it is hidden once
                    // the profile arrives.
                    rela_beizhu.setOnClickListener(l);

                    //获取个人资料
                    Map<String,String> map=new HashMap<String,String>();
                    // The viewed user's id goes out as the only parameter, under the key "phone".
                    map.put("phone",userName);
                    SyncUrils syncUrils=new SyncUrils( "http://api.example/cms/install_package/api/app_grzl(2).php",map,"POST");
                    syncUrils.execute();
                    syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object object) {
                            try {
                                // If parsing throws, renInformationBean keeps its previous value,
                                // which is still null on the first load, and the finally block
                                // below stops there.
                                renInformationBean=GsonParser.getInstance().parserJson(object.toString().trim(),RenInformationBean.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }finally {
                                // This guard is the only null check; every line after it reads the
                                // first element of the data list.
                                if(renInformationBean==null){
                                    return;
                                }
                                imageLoader.loadBitmap(touxian,renInformationBean.getData().get(0).getTx());
                                tvNiChen.setText(renInformationBean.getData().get(0).getNc());
                                tvLes.setText(renInformationBean.getData().get(0).getLes());
                                age.setText(renInformationBean.getData().get(0).getAge());
                                // Gender codes map to labels: "1" to T, "2" to P, "3" to H, "4" to
                                // BI. For example, "3" shows H, and any other code leaves the text
                                // view unchanged.
                                if("1".equals(renInformationBean.getData().get(0).getXb())){
                                    sex.setText("T");
                                }else if("2".equals(renInformationBean.getData().get(0).getXb())){
                                    sex.setText("P");
                                }else if("3".equals(renInformationBean.getData().get(0).getXb())){
                                    sex.setText("H");
                                }else if("4".equals(renInformationBean.getData().get(0).getXb())){
                                    sex.setText("BI");
                                }
                                qianming.setText(renInformationBean.getData().get(0).getGqian());
                                // The region row shows the name field of the profile, not the
                                // region code.
                                diqu.setText(renInformationBean.getData().get(0).getName());

                                //判断是否在用户通讯录内
                                for(String s:usernames){
                                    if(s.equals(userName)){
                                        flag=true;
                                    }
                                }
                                // Contacts keep both buttons as laid out; other users lose the
                                // delete button and see the send button relabelled as "add
                                // friend".
                                if(flag){

                                }else{
                                    //隐藏删除按钮
                                    btn_delete.setVisibility(View.GONE);
                                    //设置“发消息”为“加为好友”
                                    btn_fa.setText("加为好友");
                                }
                                // This check runs after the contact check, so on your own profile
                                // the send button is hidden even if the add-friend label was set.
                                if(userName.equals(EMChatManager.getInstance().getCurrentUser())){
                                    //隐藏删除按钮
                                    btn_delete.setVisibility(View.GONE);
                                    btn_fa.setVisibility(View.GONE);
                                    rela_beizhu.setVisibility(View.GONE);
                                }else{
                                    //获取备注信息
                                    Map<String,String> map=new HashMap<String,String>();
                                    // The remark belongs to the pair of users, so both the
                                    // signed-in user and the viewed user are sent.
                                    map.put("userPhone", EMChatManager.getInstance().getCurrentUser());
                                    map.put("friendPhone",userName);
                                    SyncUrils su=new SyncUrils("http://api.example/cms/install_package/api/getFriends.php",map,"POST");
                                    su.execute();
                                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                        @Override
                                        public void sussce(Object object) {
                                            try {
                                                // friendsBean is kept in a field so the remark
                                                // dialog can prefill the current remark later.
                                                friendsBean = GsonParser.getInstance().parserJson(object.toString(), FriendsBean.class);
                                                if(friendsBean.getData().get(0).getRemarks()!=null){
                                                String re=friendsBean.getData().get(0).getRemarks().toString();
                                                if(re!=null) {beizhu.setText(re);}
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void error(Object... objects) {

                                        }
                                    });
                                }
                            }
                        }
                        @Override
                        public void error(Object... objects) {

                        }
                    });

                }
            }
        }.start();

        // Your own details always open; for other users the detail page opens only when
        // RenZhenStatus.isIntent returns true.
        rela_infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userName.equals(EMChatManager.getInstance().getCurrentUser())) {
                    Intent intent = new Intent(GeRenZiLiaoInfor.this, UserInforDetailActivity.class);
                    intent.putExtra("chat_user_id", userName);
                    startActivity(intent);
                }else{
                    if(RenZhenStatus.isIntent(GeRenZiLiaoInfor.this)){
                        Intent intent = new Intent(GeRenZiLiaoInfor.this, UserInforDetailActivity.class);
                        intent.putExtra("chat_user_id", userName);
                        startActivity(intent);
                    }
                }
            }
        });

        // Both buttons route to the activity's own onClick, and the flag decides there what the
        // send button does.
        btn_fa.setOnClickListener(this);
        btn_delete.setOnClickListener(this);

    }
    /**
     * Handles the image picked after selectPicFromLocal(1). Any other request code, or a null
     * intent from a cancelled pick, only shows the failure toast.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode ==1 & null!=intent) {
            getContentResolver();
            // 照片的原始资源地址 	
            Uri originalUri = intent.getData();
            // Asks the media provider for the DATA column so the returned content Uri can be
            // turned into a file path.
            String[] proj = {MediaStore.Images.Media.DATA};
            // 查询多媒体数据库
            Cursor cursor = managedQuery(originalUri, proj, null, null, null);
            // 获得图片路径所在列的索引值
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            //将光标移至开头 ，这个很重要，不小心很容易引起越界  
            cursor.moveToFirst();
            //最后根据索引值获取图片路径 	
            String path = cursor.getString(column_index);
            // The picked path is handed over twice: in an "icon" broadcast and to the crop
            // activity. The profile page then closes.
            Intent in=new Intent(this, CropImageViewMainActivity.class);
            Intent intent1=new Intent();
            in.putExtra("path", path);
            intent1.setAction("icon");
            intent1.putExtra("path",path);
            sendBroadcast(intent1);
            startActivity(in);
            finish();
        }else{
            Toast.makeText(this, "更换头像失败", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Handles the QR row, the send button and the delete button; any other view, such as the title
     * bar's left layout, closes the page.
     */
    public void onClick(View v) {
        if(v.getId()==R.id.discover_main_erweima){
            Intent intent=new Intent(this,ErWeiMaActivity.class);
            intent.putExtra("user",userName);
            startActivity(intent);

        }else if(v.getId()==R.id.discover_main_faxiaoxi){
            // flag is true only if the profile callback found this user among the contacts; before
            // that callback runs, this branch sends a friend request.
            if(flag){
                //如果是通讯录内的，跳转到聊天页面
                Intent intent=new Intent();
                intent.setClass(GeRenZiLiaoInfor.this,ChatActivity.class);
                intent.putExtra(Tools.CHAT_USER_ID, userName);
                intent.putExtra("type", Tools.CHAT_SINGLE);
                startActivity(intent);
                finish();
            }else {
                //如果不是通讯录内的，发送添加好友请求

                String toName=EMChatManager.getInstance().getCurrentUser();
                try {
                    // The toast appears before addContact is called, and the finally block closes
                    // the page even if the request throws.
                    Toast.makeText(GeRenZiLiaoInfor.this, "好友请求已发出", Toast.LENGTH_SHORT).show();
                    EMContactManager.getInstance().addContact(userName,"我是" + toName);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }finally {
                    finish();
                }
            }
        }else if(v.getId()==R.id.discover_main_shanchu){
            //是否删除好友的提示框
            new EaseAlertDialog(GeRenZiLiaoInfor.this, null, "是否删除好友", null, new EaseAlertDialog.AlertDialogUser() {

                //确认按钮
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if(confirmed){
                        // Deletion starts on the server with the two user ids and type "2". The
                        // SDK contact is removed only in this request's success callback, and an
                        // error response does nothing.
                        Map<String,String> map=new HashMap<String,String>();
                        map.put("phonea",EMChatManager.getInstance().getCurrentUser());
                        map.put("phoneb",userName);
                        map.put("type","2");
                        SyncUrils sn=new SyncUrils("http://api.example/cms/install_package/api/grdtcx_add.php",map,"POST");
                        sn.execute();
                        sn.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object object) {
                                // deleteContact runs on its own thread, away from the response
                                // callback.
                                new Thread(){
                                    public void run(){
                                        try {
                                            //删除好友
                                            EMContactManager.getInstance().deleteContact(userName);
                                        } catch (EaseMobException e) {
                                            e.printStackTrace();
                                        }finally{
                                            //删除邀请数据
                                            ContactInvitedHelper cs=ContactInvitedHelper.getInstance(GeRenZiLiaoInfor.this);
                                            cs.delete(userName);
                                            // 发送广播更新联系人列表
                                            ease=getIntent().getStringExtra("ease");
                                            // The contact list is refreshed only when the page was
                                            // opened with an "ease" extra: the "address.refersh"
                                            // broadcast goes out, the address list opens and this
                                            // page closes. Without that extra the page stays open.
                                            if(ease!=null){
                                                Intent ca=new Intent();
                                                ca.setAction("address.refersh");
                                                sendBroadcast(ca);
                                                Intent intent=new Intent(GeRenZiLiaoInfor.this,AddressListActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    }
                                }.start();
                            }

                            @Override
                            public void error(Object... objects) {

                            }
                        });



                    }
                }
            }, true).show();

        }else {
            finish();
        }
    }


/**
 * Handles the edit rows. Every branch except the remark row reads renInformationBean, which the
 * guard below keeps safe.
 */
public class MyOnClickListener implements View.OnClickListener{

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //资料还没有取到时，只有备注和头像可以改
        if (renInformationBean == null && id != R.id.discover_main_beizhu && id != R.id.discover_main_icon) {
            return;
        }
        if (id == R.id.discover_main_gexingqianming) {
            // The dialog gets the field key "gqian", the current value and the bean, so it can
            // update that entry itself.
            MyUpdateAlertDialog dialog = new MyUpdateAlertDialog(GeRenZiLiaoInfor.this, GeRenZiLiaoInfor.this, "gqian", renInformationBean.getData().get(0).getGqian(), renInformationBean);
            dialog.show();
        } else if (id == R.id.discover_main_sex) {
            // The option order T, P, H, BI matches codes 1 to 4 used when displaying the profile.
            ArrayList<String> list = new ArrayList<String>();
            list.add("T");
            list.add("P");
            list.add("H");
            list.add("BI");
            // Turns the stored code back into its label so the dialog can preselect it. A null
            // code becomes an empty string, and an unknown code is passed on unchanged.
            String content = renInformationBean.getData().get(0).getXb();
            if (content == null) {
                content = "";
            } else if (content.equals("1")) {
                content = "T";
            } else if (content.equals("2")) {
                content = "P";
            } else if (content.equals("3")) {
                content = "H";
            } else if (content.equals("4")) {
                content = "BI";
            }
            MyUpdateXbAlertDialog myUpdateXbAlertDialog = new MyUpdateXbAlertDialog(GeRenZiLiaoInfor.this, GeRenZiLiaoInfor.this, "xb", list, null, renInformationBean, content);
            myUpdateXbAlertDialog.show();
        } else if (id == R.id.discover_main_nicheng) {

            MyUpdateAlertDialog dialog = new MyUpdateAlertDialog(GeRenZiLiaoInfor.this, GeRenZiLiaoInfor.this, "nc", renInformationBean.getData().get(0).getNc(), renInformationBean);
            dialog.show();
        } else if (id == R.id.discover_main_beizhu) {
            String values = "";
            // If the remark request has not answered, or the remark is null, the dialog opens with
            // an empty value.
            if (friendsBean != null && friendsBean.getData().get(0).getRemarks() != null) {
                values = friendsBean.getData().get(0).getRemarks().toString();
            }
            MyUpdatebzAlertDialog dialog = new MyUpdatebzAlertDialog(GeRenZiLiaoInfor.this, GeRenZiLiaoInfor.this, values, userName);
            dialog.show();
        } else if (id == R.id.discover_main_age) {
            ArrayList<String> list = new ArrayList<String>();
            // Builds the age choices "0" through "99", one hundred options.
            for (int i = 0; i < 100; i++) {
                list.add("" + i);
            }
            String content = renInformationBean.getData().get(0).getAge();
            if (content == null) {
                content = "";
            }
            MyUpdateXbAlertDialog myUpdateXbAlertDialog = new MyUpdateXbAlertDialog(GeRenZiLiaoInfor.this, GeRenZiLiaoInfor.this, "age", list, null, renInformationBean, content);
            myUpdateXbAlertDialog.show();
        } else if (id == R.id.discover_main_icon) {
            //如果是用户自己，选择更换头像
            if (userName.equals(EMChatManager.getInstance().getCurrentUser())) {
                // Request code 1 is the value onActivityResult checks before cropping the picked
                // image.
                selectPicFromLocal(1);
            }
        } else if (id == R.id.discover_main_diqu) {
            Toast.makeText(GeRenZiLiaoInfor.this, "请稍等", Toast.LENGTH_SHORT).show();
            // The region list request sends no parameters.
            Map<String, String> map = new HashMap<String, String>();
            SyncUrils syncUrils = new SyncUrils("http://api.example/cms/install_package/api/diqu.php", map, "POST");
            syncUrils.execute();
            syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
                @Override
                public void sussce(Object object) {
                    ArrayList<String> list = new ArrayList<String>();
                    Map<String, String> map = new HashMap<String, String>();
                    try {
                        DiQuBean diQuBean = GsonParser.getInstance().parserJson(object.toString(), DiQuBean.class);
                        // Builds the list of display names and a map from name to linkage id for
                        // the dialog. If two entries share a name, the list keeps both but the map
                        // keeps only the later id.
                        for (int i = 0; i < diQuBean.getData().size(); i++) {

                            DiQuBean.DataBean dbb = diQuBean.getData().get(i);
                            String name = dbb.getNAME();
                            list.add(name);
                            // While scanning, the region text is replaced with the name whose
                            // linkage id equals the user's diqu value.
                            if (renInformationBean.getData().get(0).getDiqu().equals(dbb.getLinkageid())) {
                                diqu.setText(name);
                            }
                            map.put(name, dbb.getLinkageid());
                        }
                        // The dialog preselects the profile's region name, or an empty string when
                        // it is null.
                        String content = renInformationBean.getData().get(0).getName();
                        if (content == null) {
                            content = "";
                        }
                        MyUpdateXbAlertDialog myUpdateXbAlertDialog = new MyUpdateXbAlertDialog(GeRenZiLiaoInfor.this, GeRenZiLiaoInfor.this, "diqu", list, map, renInformationBean, content);
                        myUpdateXbAlertDialog.show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(Object... objects) {

                }
            });

        }
    }
}
    /**
     * select pictures from library
     * @param requestcode request code passed to startActivityForResult
     */
    protected void selectPicFromLocal(int requestcode) {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, requestcode);
    }
    /**
     * The static fields below are shared by every instance and are changed only inside the
     * synchronized next().
     */
    private static final int ROTATION = 99999;
    private static Date date = new Date();
    private static StringBuilder buf = new StringBuilder();
    private static int seq = 0;
    /**
     * ID generated
     * @return minutes, seconds and a five-digit sequence number as a long
     */
    public static synchronized long next() {
        // seq can reach 100000 after 99999 is used, so the reset here keeps the counter within 0
        // to 99999, which fits the five-digit field.
        if(seq > ROTATION){
         seq = 0;
        }
        buf.delete(0, buf.length());
        date.setTime(System.currentTimeMillis());
        // Minute, second and the zero-padded counter are joined. At 12:05:09 with seq 42 this
        // gives "050900042", and the counter then becomes 43.
        String str = String.format("%1$tM%1$tS%2$05d", date,seq++);
        // Parsing drops leading zeros, so "050900042" becomes 50900042 and results can have fewer
        // than nine digits.
        return Long.parseLong(str);
    }
}
