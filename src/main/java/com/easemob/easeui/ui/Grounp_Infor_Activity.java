/*
 * Shows a chat group's details and lets the current user act on the group according to their role.
 * onCreate builds an image loader, then initView binds the views and posts an HTTP request whose
 * reply supplies the group icon. initSet fetches the group from the chat server on a worker thread
 * and checks whether the current user is a member. A member's result goes to handler, which fills
 * the views, hides rows by ownership and group type, and only then calls initListener. A
 * non-member's result goes to mHandler2, which turns the bottom button into a join action. Every
 * listener reads the shared group field, so listeners are attached only after a non-null group has
 * arrived.
 */
package com.easemob.easeui.ui;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.Bean.DeleteGtounpBean;
import com.easemob.easeui.Bean.GrounpInforBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.utils.ZxingUtil;
import com.easemob.easeui.widget.AlertDialog_tuichu;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.MyUpdateGtoupNameAlertDialog;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Grounp_Infor_Activity extends BaseActivity {


    private ImageView icon;
    private TextView id_2, number;
    private RelativeLayout xiuGaiGroupName, rela_icon, yaoQingHaoYou, TUser, blackMingDan, reNumber,pinBiQunXiaoXi,rela_rwm;
    private TextView grounp_name;
    private CheckBox cbPinBi;
    private Button tuiChu;
    private EaseTitleBar easeTitleBar;
    private AsyncImageLoader imageLoader;
    /**
     * Written on the UI thread by handler or mHandler2 and also by the loader thread; the click
     * listeners dereference it without a check, which is why neither handler attaches them when it
     * is null.
     */
    private EMGroup group;
    /**
     * Taken from the intent extra "chat_user_id" and used as the group id for every SDK call and
     * every HTTP request in this screen.
     */
    private String grounp_id;
    /**
     * Current login name, read once in initView; compared with the group owner to decide
     * owner-only actions and sent as the "phone" or "admin_phone" parameter.
     */
    private String lineUser;
    /**
     * Rebuilt each time a blacklist option is chosen and handed to blackListView as a string array
     * extra.
     */
    private ArrayList<String> blockList;
    /**
     * Request code for the invite screen; onActivityResult shows its invite toast on result code 3
     * rather than on this request code.
     */
    private int YAOQING = 3;
    private ImageView bigErweima;
    GrounpInforBean grounpInforBean;
    /**
     * Set true by the loader thread when the current user appears in the member list; it picks
     * which handler receives the group.
     */
    boolean flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grounp_information);
        // One in-memory cache shared by every icon load made through imageLoader.
        MemoryCache mcache=new MemoryCache();
        //本地缓存类
        File sdCard = Environment.getExternalStorageDirectory();
        File cacheDir = new File(sdCard,"lesgo");
        imageLoader=new AsyncImageLoader(this,mcache);
        // initView must run first: it reads grounp_id from the intent and binds the views that
        // initSet's handlers write to.
        initView();
        initSet();

    }

    public void initView(){
        Intent intent=getIntent();
        // Every later call uses this value as the group id.
        grounp_id=intent.getStringExtra("chat_user_id");

        easeTitleBar=(EaseTitleBar)findViewById(R.id.grounp_infor_titlebar);
        number=(TextView)findViewById(R.id.grounp_infor_number);
        xiuGaiGroupName=(RelativeLayout) findViewById(R.id.grounp_infor_xiugai);
        rela_icon=(RelativeLayout)findViewById(R.id.grounp_infor_Image);
        yaoQingHaoYou=(RelativeLayout) findViewById(R.id.grounp_infor_reyaoqing);
        grounp_name=(TextView)findViewById(R.id.grounp_infor_grounp_name);
        id_2=(TextView)findViewById(R.id.grounp_infor_id);
        TUser=(RelativeLayout)findViewById(R.id.grounp_infor_T);
        icon=(ImageView)findViewById(R.id.grounp_infor_Image_icon);
        blackMingDan=(RelativeLayout)findViewById(R.id.grounp_infor_heimingdan);
        reNumber=(RelativeLayout)findViewById(R.id.grounp_infor_renumber);
        pinBiQunXiaoXi=(RelativeLayout)findViewById(R.id.grounp_infor_pingbi);
        cbPinBi=(CheckBox)findViewById(R.id.grounp_infor_cbpingbi);
        tuiChu=(Button)findViewById(R.id.grounp_infor_delete);
        rela_rwm=(RelativeLayout)findViewById(R.id.grounp_infor_reerweima);
        lineUser = EMChatManager.getInstance().getCurrentUser();
        Map<String,String > map=new HashMap<>();
        map.put("id",grounp_id);
        // Only the id is sent; the reply is used here just for the group icon.
        SyncUrils su=new SyncUrils("http://www.groupchat.example/api21/index.php/Api/Group/selectGroup", map,"POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    // A status of 1 means success; the icon URL comes from the first data element,
                    // so a successful reply is expected to carry at least one entry.
                    grounpInforBean =GsonParser.getInstance().parserJson(obj.toString(),GrounpInforBean.class);
                    if (grounpInforBean.getStatus()==1){
                        // The loader fills the icon view asynchronously, using mcache.
                        imageLoader.loadBitmap(icon, grounpInforBean.getData().get(0).getGroup_icon());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }

    /**
     * 初始化titlebar
     */
    private void initSet() {


        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("群信息");
        // The left arrow closes this screen without setting a result.
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grounp_Infor_Activity.this.finish();
            }
        });

        // getGroupFromServer is a network call, so it runs off the main thread; the result is
        // handed back through a Handler.
        new Thread(){
            @Override
            public void run() {

                try {
                    // On failure group keeps its earlier value, which is null on first entry.
                    group = EMGroupManager.getInstance().getGroupFromServer(grounp_id);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }finally {
                    if (group != null) {
                        List<String> list=group.getMembers();
                        // The scan does not stop at a match, but flag only ever turns true; for
                        // members [a, b, me] it becomes true at index 2.
                        for (int i = 0; i <list.size() ; i++) {
                            if (EMChatManager.getInstance().getCurrentUser().equals(list.get(i))){
                                flag=true;
                            }
                        }
                    }
                    if (flag){
                        // Both handlers are created with the activity on the main thread, so
                        // handleMessage runs on the UI thread where views may be touched.
                        Message msg=new Message();
                        msg.obj=group;
                        handler.sendMessage(msg);
                    }else{
                        Message msg=new Message();
                        msg.obj=group;
                        mHandler2.sendMessage(msg);
                    }
                }
            }
        }.start();
}
    /**
     * Member path: shows count, name and id, hides rows the user may not use, and enables the
     * listeners.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            group=(EMGroup)msg.obj;
            if(group==null){
                // With no group it returns before initListener, so none of the rows respond to
                // taps.
                number.setText("0-0");
                return;
            }else {
                number.setText(group.getMembers().size() + "");
            }
            grounp_name.setText(group.getGroupName());
            id_2.setText(group.getGroupId());


            // In a private group, a non-owner loses the invite row when invites are off, and
            // rename, kick and blacklist rows always; the owner loses the mute row and the button
            // gets the owner label.
            if (!group.isPublic()){//私有群
                if (!group.getOwner().equals(lineUser)&&group.isAllowInvites()==false){
                    yaoQingHaoYou.setVisibility(View.GONE);
                }
                if (group.getOwner().equals(lineUser)){
                    pinBiQunXiaoXi.setVisibility(View.GONE);
                    tuiChu.setText("解散群");
                }else {
                    xiuGaiGroupName.setVisibility(View.GONE);
                    TUser.setVisibility(View.GONE);
                    blackMingDan.setVisibility(View.GONE);
                }
            }else {
                // In a public group, a non-owner loses invite, rename and kick but keeps blacklist
                // and mute; the owner loses mute and gets the owner label, as in the private case.
                if (!group.getOwner().equals(lineUser)){
                    yaoQingHaoYou.setVisibility(View.GONE);
                    xiuGaiGroupName.setVisibility(View.GONE);
                    TUser.setVisibility(View.GONE);
                }else {
                    pinBiQunXiaoXi.setVisibility(View.GONE);
                    tuiChu.setText("解散群");
                }
            }
            // The checkbox is set before initListener attaches its listener, so this setChecked
            // does not block or unblock anything.
            cbPinBi.setChecked( group.isMsgBlocked());
            initListener();
        }
    };
    /**
     * Receives the new name from the rename dialog, which is given this handler; msg.obj's string
     * form replaces the shown name.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            grounp_name.setText(msg.obj.toString());
        }
    };
    /**
     * Non-member path: shows the same summary but attaches no row listeners, and only the bottom
     * button gets an action, joining.
     */
    private Handler mHandler2=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            group=(EMGroup)msg.obj;
            if(group==null){
                number.setText("0-0");
                return;
            }else {
                number.setText(group.getMembers().size() + "");
            }
            grounp_name.setText(group.getGroupName());
            id_2.setText(group.getGroupId());
            // The button text is replaced here; initListener is never called on this path, so this
            // listener is the button's only action.
            tuiChu.setText("加入群聊");
            tuiChu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread() {
                        @Override
                        public void run() {
                            // A group that is not members-only is joined directly. The backend is
                            // told only after joinGroup returns, since an exception skips the
                            // request.
                            if (!group.isMembersOnly()) {//公开群
                                try {
                                    EMGroupManager.getInstance().joinGroup(group.getGroupId());
                                    Map<String, String> map = new HashMap<>();
                                    map.put("groupid", group.getGroupId());
                                    map.put("phone", lineUser);
                                    new SyncUrils(VariableInter.JOIN_GROUNP, map, "POST").execute();
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                            } else {//私有群向群主发送加入群请求
                                try {
                                    // A members-only group gets a join application with a fixed
                                    // reason text instead, and nothing is sent to the backend.
                                    EMGroupManager.getInstance().applyJoinToGroup(group.getGroupId(), "求加入");
                                } catch (EaseMobException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    }.start();
                    // The toast appears as soon as the worker starts, whatever the join or
                    // application later returns.
                    Toast.makeText(Grounp_Infor_Activity.this, "申请已发出", Toast.LENGTH_SHORT).show();
                }
            });

        }
    };
    /**
     * 激活系统图库，选择一张图片
     */
    protected void selectPicFromLocal(int rusult) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, rusult);
    }
    private void initListener() {
        // Builds a full-screen popup with the group's QR code and a header filled from a second
        // group lookup.
        rela_rwm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出群二维码
                View view1 = View.inflate(Grounp_Infor_Activity.this, R.layout.popupwindow_erweima, null);
                final PopupWindow popupWindow = new PopupWindow(view1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                // Outside touch and focus let the popup close on a tap outside it or on back.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.addresslist);
                Drawable drawable = new BitmapDrawable(bmp);
                // A background drawable is set so the outside-touch setting takes effect on older
                // platform versions.
                popupWindow.setBackgroundDrawable(drawable);
                popupWindow.setClippingEnabled(false);
                // It is anchored to the title bar at the bottom; with full-screen size it covers
                // the activity.
                popupWindow.showAtLocation((View) findViewById(R.id.grounp_infor_titlebar), Gravity.BOTTOM, 0, 0);
                EaseTitleBar erweima=(EaseTitleBar)view1.findViewById(R.id.erweima_popup_ease);
                erweima.setTitle("群二维码");
                erweima.setLeftImageResource(R.drawable.leftjiaotou);
                erweima.setLeftLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                bigErweima=(ImageView)view1.findViewById(R.id.popupwindow_img);
                // The QR payload is a fixed prefix joined to the group id, so scanning yields that
                // prefix plus the id.
                bigErweima.setImageBitmap(ZxingUtil.createQRImage("群:"+group.getGroupId()));
                final TextView tvname =(TextView) view1.findViewById(R.id.erweima_popup_name);
                final TextView desx=(TextView) view1.findViewById(R.id.erweima_popup_diqu);
                final ImageView imageView =(ImageView) view1.findViewById(R.id.erweima_popup_img);
                final ImageView sex = (ImageView) view1.findViewById(R.id.erweima_popup_sex);
                Map<String,String> map=new HashMap<>();
                map.put("id", grounp_id);
                // This lookup also sends the current user as admin_phone; the reply fills the
                // popup's icon, name and intro.
                map.put("admin_phone", EMChatManager.getInstance().getCurrentUser());
                SyncUrils su=new SyncUrils("http://www.groupchat.example/api21/index.php/Api/Group/selectGroup",map,"POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        try {
                            GrounpInforBean grounpInforBean=GsonParser.getInstance().parserJson(obj.toString(),GrounpInforBean.class);
                            if (grounpInforBean.getStatus()==1){
                                imageLoader.loadBitmap(imageView,grounpInforBean.getData().get(0).getGroup_icon());
                                tvname.setText(grounpInforBean.getData().get(0).getGroup_name());
                                desx.setText(grounpInforBean.getData().get(0).getGroup_intro());
                                // The sex icon in the shared popup layout is hidden for groups.
                                sex.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                            // A malformed reply leaves the popup header empty while the QR code
                            // still shows.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(Object... obj) {

                    }
                });

            }
        });
        xiuGaiGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the shown name, the group id and mHandler; the new name comes
                // back through mHandler to grounp_name.
                MyUpdateGtoupNameAlertDialog updateGtoupNameAlertDialog = new MyUpdateGtoupNameAlertDialog(
                        Grounp_Infor_Activity.this,Grounp_Infor_Activity.this
                        , grounp_name.getText().toString(), group.getGroupId(),mHandler);
                updateGtoupNameAlertDialog.show();
            }
        });
        yaoQingHaoYou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Grounp_Infor_Activity.this,FriendsActivity.class);
                intent.putExtra("group",group.getGroupId());
                // Owners and members open the friend picker in different modes, selected by the
                // "type" extra.
                if (group.getOwner().equals(lineUser)){
                    intent.putExtra("type","yaoqing");
                }else {
                    intent.putExtra("type","yaoqinggroup");

                }
                startActivityForResult(intent, YAOQING);
                // finish() closes this screen as soon as the picker starts.
                finish();
            }
        });
        TUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Grounp_Infor_Activity.this,FriendsActivity.class);
                intent.putExtra("group",group.getGroupId());
                // Kick mode uses request code 2; a result code of 2 triggers the kick toast in
                // onActivityResult.
                intent.putExtra("type","tren");
                Grounp_Infor_Activity.this.startActivityForResult(intent,2);
            }
        });
        cbPinBi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                // Each toggle starts its own worker for the network call. Failures are only logged
                // and the checkbox keeps the new state.
                new Thread() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            try {
                                EMGroupManager.getInstance().blockGroupMessage(grounp_id);

                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                EMGroupManager.getInstance().unblockGroupMessage(grounp_id);
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        });

        tuiChu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog_tuichu aT=new AlertDialog_tuichu(Grounp_Infor_Activity.this);
                // Only non-owners get the exit wording; owners see the dialog's default title.
                if (!group.getOwner().equals(lineUser)){
                    aT.setTtile("确定退出该群吗？");
                }
                aT.setBtn_no(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        aT.dismiss();

                    }
                });
                aT.setBtn_ok(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-owner leaves the group, and the backend is told only if the SDK
                        // call succeeds, since the catch returns.
                        if (!group.getOwner().equals(lineUser)){
                            new  Thread(){
                                @Override
                                public void run() {
                                    try {
                                        EMGroupManager.getInstance().exitFromGroup(grounp_id);
                                    }catch (EaseMobException e) {
                                        e.printStackTrace();
                                        return ;
                                    }
                                        Map<String ,String> map=new HashMap<>();
                                        map.put("groupid",grounp_id);
                                        map.put("phone",lineUser);
                                        SyncUrils su=new SyncUrils("http://www.groupchat.example/api21/index.php/api/group/getGroupMember",map,"POST");
                                        su.execute();
                                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                            @Override
                                            public void sussce(Object obj) {
                                                try {
                                                    DeleteGtounpBean deleteGtounpBean= GsonParser.getInstance().parserJson(obj.toString(),DeleteGtounpBean.class);
                                                    // Only status 1 closes the dialog, opens the group
                                                    // list and finishes; any other reply leaves the
                                                    // dialog open.
                                                    if (deleteGtounpBean.getStatus()==1){
                                                        aT.dismiss();
                                                        Intent intent=new Intent(Grounp_Infor_Activity.this,GounpListViewActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void error(Object... obj) {

                                            }
                                        });

                                    }
                            }.start();


                        }else {
                            // An owner deletes the group through the SDK, then asks the backend to
                            // delete it too, sending the admin phone.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        EMGroupManager.getInstance().exitAndDeleteGroup(grounp_id);
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                        Map<String,String> map=new HashMap<>();
                                        map.put("id",grounp_id);
                                        map.put("admin_phone",lineUser);
                                        SyncUrils su=new SyncUrils("http://www.groupchat.example/api21/index.php/Api/Group/deleteGroup",map,"POST");
                                        su.execute();
                                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                            @Override
                                            public void sussce(Object obj) {
                                                try {
                                                    DeleteGtounpBean deleteGtounpBean=GsonParser.getInstance().parserJson(obj.toString(),DeleteGtounpBean.class);
                                                    // As on the member path, only status 1 leaves this
                                                    // screen.
                                                    if (deleteGtounpBean.getStatus()==1){
                                                        aT.dismiss();
                                                        Intent intent=new Intent(Grounp_Infor_Activity.this,GounpListViewActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void error(Object... obj) {

                                            }
                                        });

                                    }
                            }.start();
                        }
                    }
                });
            }
        });
        // Opens a small popup with two options: pick members to blacklist, or list members already
        // blocked.
        blackMingDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view=View.inflate(Grounp_Infor_Activity.this,R.layout.black_mingdan_main,null);
                PopupWindow popupWindow=new PopupWindow(view,ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // An empty PaintDrawable background lets outside taps dismiss this popup.
                popupWindow.setBackgroundDrawable(new PaintDrawable());
                popupWindow.showAtLocation((View) findViewById(R.id.black_mingdan_into), Gravity.CENTER, 0, 0);
                TextView tv_into = (TextView) view.findViewById(R.id.black_mingdan_into);
                TextView tv_out = (TextView) view.findViewById(R.id.black_mingdan_out);
                tv_into.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The members are copied into an ArrayList because putStringArrayListExtra
                        // takes that type.
                        blockList = new ArrayList<>();
                        for (int i = 0; i < group.getMembers().size(); i++) {
                            blockList.add(group.getMembers().get(i));
                        }
                        Intent intent = new Intent(Grounp_Infor_Activity.this, blackListView.class);
                        intent.putStringArrayListExtra("list", blockList);
                        intent.putExtra("groupid", group.getGroupId());
                        intent.putExtra("type", "into");
                        startActivity(intent);
                    }
                });
                tv_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The blocked-user query is a network call, so it runs on a worker; a
                        // failure returns without opening the list.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    blockList = new ArrayList<>();
                                    // The SDK's list is cast to ArrayList for the extra, and the
                                    // empty list made on the line above is discarded.
                                    blockList=(ArrayList<String>) EMGroupManager.getInstance().getBlockedUsers(group.getGroupId());
                                }catch (EaseMobException e) {
                                    e.printStackTrace();
                                    return ;
                                }
                                    Intent intent = new Intent(Grounp_Infor_Activity.this, blackListView.class);
                                    intent.putStringArrayListExtra("list", blockList);
                                    intent.putExtra("groupid", group.getGroupId());
                                    intent.putExtra("type", "out");
                                    startActivity(intent);
                                }
                        }.start();

                    }
                });
            }
        });

        // Opens the member list for this group and closes this screen.
        reNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Grounp_Infor_Activity.this,Grounp_Ren_Activity.class);
                intent.putExtra("grounp_id",group.getGroupId());
                startActivity(intent);
                finish();
            }
        });
        rela_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored for non-owners; owners pick an image under request code 1.
                if (group.getOwner().equals(lineUser)) {
                    selectPicFromLocal(1);

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==3){
            Toast.makeText(this,"好友邀请已发出",Toast.LENGTH_SHORT).show();
        }else if (resultCode==2){
            Toast.makeText(this,"t人已经处理",Toast.LENGTH_SHORT).show();
        }
        // Both operands of the non-short-circuit & are evaluated, and the result matches &&; only
        // an icon pick that returned data continues.
        if (requestCode == 1 & data != null) {
            ContentResolver resolver = getContentResolver();
            Uri originalUri = data.getData();
            String[] proj ={MediaStore.Images.Media.DATA};
            // The content URI is resolved to a file path via the DATA column; the first row holds
            // the chosen image.
            Cursor cursor = managedQuery(originalUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path=cursor.getString(column_index);
            // The crop screen receives the file path and group id, and this screen finishes.
            Intent intent=new Intent(this,CropImageViewMainGrounpActivity.class);
            intent.putExtra("path",path);
            intent.putExtra("id",grounp_id);
            startActivity(intent);
            finish();
        }
    }


}
