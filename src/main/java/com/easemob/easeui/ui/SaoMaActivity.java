/*
 * Handles a scanned QR code that adds a friend or joins a group. Started without a "bundle" extra,
 * it opens the scanner for a result and finishes once that result comes back. Started with a
 * result text, it reads the first two characters as the kind: "人:" means a person, anything else a
 * group, and the rest of the text is the phone number or group id. Either path fills name2, qian
 * and hou for the confirmation dialog, then shows it, the group path through handler. Confirming
 * adds the contact or joins or applies to the group on a background thread, and the activity then
 * finishes.
 */
package com.easemob.easeui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SaoMaActivity extends Activity {
    /**
     * Request code passed when starting the scanner.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private ImageView mImageView;
    /**
     * Name shown in the dialog; it starts as the scanned id and is replaced by the looked-up
     * nickname or group name.
     */
    String name2=null;
    /**
     * Phone number that the friend request is sent to; it is only set from the person lookup
     * reply.
     */
    String phone = "";
    /**
     * qian and hou are the dialog text placed before and after name2; the group path rewrites
     * both.
     */
    private String qian = "确认加";
    private String hou = "为好友?";
    /**
     * Group fetched in the background thread and read again when the dialog is confirmed.
     */
    EMGroup emGroup=null;
    /**
     * Runs on the main thread: what 1 reports a sent friend request and closes the screen; any
     * other message carries the kind in obj and shows the dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Toast.makeText(SaoMaActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                finish();
            }else {
                String type = (String)msg.obj;
                showDialog(type);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.saomiao_activity);
        mImageView = (ImageView) findViewById(R.id.qrcode_bitmap);
        isSao();

    }

    public void isSao() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            Intent intent = new Intent();
            intent.setClass(SaoMaActivity.this, MipcaActivityCapture.class);
            // CLEAR_TOP clears any activities above an existing scanner instance in the task
            // before it is brought forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
        } else if (bundle.getString("result") == null || bundle.getString("result").equals("")) {
            finish();
        } else {
            final String name = bundle.getString("result");
            Toast.makeText(SaoMaActivity.this, "" + name, Toast.LENGTH_SHORT).show();
            // substring(0, 2) needs at least two characters of result text.
            final String type = name.substring(0, 2);
            if (!type.equals("人:")) {
                //群
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String gid = name.substring(2,name.length());
                            // The group lookup is a blocking network call, so it runs off the main
                            // thread.
                            emGroup =  EMGroupManager.getInstance().getGroupFromServer(gid);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        } finally {
                            // A failed or empty lookup leaves emGroup null, and the screen closes
                            // without a dialog.
                            if (emGroup == null) {
                                finish();
                                return;
                            }
                            name2 = emGroup.getGroupName();
                            // For a group, the text becomes "确认加入群" + group name with no suffix.
                            qian += "入群";
                            hou = "";
                            Message msg = new Message();
                            // what stays 0, so handler treats this as "show dialog" and builds it
                            // on the main thread.
                            msg.obj = type;
                            handler.sendMessage(msg);
                        }
                    }
                }.start();
            } else {
                //人
                name2 = name.substring(2,name.length());
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone",name2);
                SyncUrils su = new SyncUrils("http://app-server.example/cms/install_package/api/app_grzl(2).php", map, "POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object response) {
                        try {
                            RenInformationBean bean = GsonParser.getInstance().parserJson(response.toString(), RenInformationBean.class);
                            if (bean.getData().get(0).getNc() == null || bean.getData().get(0).getNc().equals("")) {
                                // With no nickname, the les value is shown with a "(les账号)"
                                // suffix.
                                name2 = bean.getData().get(0).getLes() + "(les账号)";
                            } else {
                                name2 = bean.getData().get(0).getNc();
                            }
                            phone = bean.getData().get(0).getPhone();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The dialog appears even if parsing failed; name2 is then the scanned
                            // number and phone is still empty.
                            showDialog(type);
                        }
                    }

                    // On a network error no dialog is shown and the screen stays open.
                    @Override
                    public void error(Object... error) {

                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The screen is closed whatever the scanner returned; the result data is not read.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the confirmation text from qian + name2 + hou; for a person this gives "确认加" + name +
     * "为好友?". type chooses which action the confirm button takes.
     */
    public void showDialog(final String type) {
        Dialog alertDialog = new AlertDialog.Builder(this).
                setTitle("信息资料").
                setMessage(qian + name2 + hou).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(type.equals("人:")){
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        String userName = EMChatManager.getInstance().getCurrentUser();
                                        // The friend request text is "我是" followed by the current
                                        // user name.
                                        EMContactManager.getInstance().addContact(phone,"我是"+userName);
                                        Message msg = new Message();
                                        msg.what=1;
                                        // The success message goes to handler so the toast is
                                        // shown on the main thread.
                                        handler.sendMessage(msg);
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    } finally {
                                        finish();
                                    }
                                }
                            }.start();
                        }else {
                            new Thread(){
                                @Override
                                public void run() {
                                    try {
                                        // An open group is joined directly and the join is
                                        // reported to the app server; a members-only group gets a
                                        // join request with a fixed reason instead.
                                        if (!emGroup.isMembersOnly()) {
                                            Log.i("main", "run: "+emGroup.getGroupId());
                                            EMGroupManager.getInstance().joinGroup(emGroup.getGroupId());
                                            Map<String, String> map = new HashMap<>();
                                            map.put("groupid", emGroup.getGroupId());
                                            map.put("phone", EMChatManager.getInstance().getCurrentUser());
                                            new SyncUrils(VariableInter.JOIN_GROUNP, map, "POST").execute();
                                        } else {
                                            Log.i("main2", "run: "+emGroup.getGroupId());
                                            EMGroupManager.getInstance().applyJoinToGroup(emGroup.getGroupId(), "求加入");
                                        }
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }finally {
                                        finish();
                                    }
                                }
                            }.start();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling simply closes the screen without sending anything.
                        finish();
                    }
                }).create();
        alertDialog.show();
    }
}
