/*
 * Renames a chat group from a dialog and reports the new name to the caller through a Handler. On
 * confirm with non-empty text, a background thread asks EMGroupManager to change the group name. A
 * finally block then queries the app server for the group's record, whether or not that rename
 * threw. With status 1 it posts an edit that carries the new name plus the id, admin phone, icon
 * and intro taken from the first returned record. When that edit also reports status 1, a Message
 * whose obj is the new name goes to the handler and the dialog closes. Any other outcome is
 * printed or ignored and leaves the dialog open.
 */
package com.easemob.easeui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.Bean.GrounpInforBean;
import com.easemob.easeui.Bean.UpdateGrounpInforBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyUpdateGtoupNameAlertDialog {
    Context context;
    Button sure;
    Button quxiao;
    TextView title;
    EditText editText;
    Dialog dialog;
    private Activity activity;
    /**
     * Gets one Message per successful rename, with obj set to the new name as a String. what and
     * arg are left at their defaults.
     */
    private Handler handler;

    /**
     * values is the current name shown for editing. groupId keys both the group manager call and
     * both server requests.
     */
    public MyUpdateGtoupNameAlertDialog(final Activity activity, Context con, final String values, final String groupId, Handler handler) {
        context = con;
        this.activity = activity;
        this.handler = handler;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.my_updata_user_dialog);
        sure = ( Button ) dialog.findViewById(R.id.my_updata_user_dialog_qd);
        quxiao = ( Button ) dialog.findViewById(R.id.my_updata_user_dialog_qx);
        title = ( TextView ) dialog.findViewById(R.id.my_updata_user_dialog_title);
        editText = ( EditText ) dialog.findViewById(R.id.my_updata_user_dialog_et);
        editText.setText(values);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read on the click, before the thread starts, so later typing cannot
                // change what gets sent.
                final String newName = editText.getText().toString();


                // Only an exactly empty string is rejected. A name made only of spaces passes and
                // is sent.
                if (newName.equals("") || newName == null) {
                    Toast.makeText(activity, "请输入正确的名称", Toast.LENGTH_SHORT).show();
                } else {
                    // Runs the group manager call and the start of the server chain away from the
                    // click handler's thread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {

                                // Throws EaseMobException on failure. The exception is caught and
                                // printed, and control still falls through to finally.
                                EMGroupManager.getInstance().changeGroupName(groupId, newName);

                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            } finally {
                                // Because this sits in finally, the server is queried and updated
                                // even when the rename above failed.
                                Map<String, String> map = new HashMap<String, String>();
                                // The lookup matches on the group id and on the current user as
                                // admin_phone.
                                map.put("id", groupId);
                                map.put("admin_phone", EMChatManager.getInstance().getCurrentUser());
                                SyncUrils su = new SyncUrils("http://www.app-server.example/api21/index.php/Api/Group/selectGroup", map, "POST");
                                su.execute();
                                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                    @Override
                                    public void sussce(Object obj) {
                                        try {
                                            GrounpInforBean grounpInforBean = GsonParser.getInstance()
                                                    .parserJson(obj.toString(), GrounpInforBean.class);
                                            if (grounpInforBean.getStatus() == 1) {
                                                // The edit map copies id, admin_phone, group_icon
                                                // and group_intro from the fetched record, so only
                                                // group_name changes on the server.
                                                Map<String, String> map = new HashMap<String, String>();
                                                map.put("id", grounpInforBean.getData().get(0).getId());
                                                map.put("group_name", newName);
                                                map.put("admin_phone", grounpInforBean.getData().get(0).getAdmin_phone());
                                                map.put("group_icon", grounpInforBean.getData().get(0).getGroup_icon());
                                                map.put("group_intro", grounpInforBean.getData().get(0).getGroup_intro());
                                                SyncUrils su = new SyncUrils("http://www.app-server.example/api21/index.php/Api/Group/editGroup", map, "POST");
                                                su.execute();
                                                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                                    @Override
                                                    public void sussce(Object obj) {
                                                        try {
                                                            UpdateGrounpInforBean bean = GsonParser.getInstance()
                                                                    .parserJson(obj.toString(), UpdateGrounpInforBean.class);
                                                            if (bean.getStatus() == 1) {
                                                                // The handler can only tell this message apart by
                                                                // its obj, which is the new name.
                                                                Message msg = new Message();
                                                                msg.obj = newName;
                                                                handler.sendMessage(msg);
                                                                // The dialog closes only at the end of the full
                                                                // chain: the lookup and the edit both returning
                                                                // status 1.
                                                                dismiss();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }

                                                    // Edit request errors do nothing: no toast, no
                                                    // message, and the dialog stays open.
                                                    @Override
                                                    public void error(Object... obj) {

                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Lookup errors are ignored too, so the edit request is never
                                    // sent.
                                    @Override
                                    public void error(Object... obj) {

                                    }
                                });
                            }
                        }
                    }.start();
                }
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    /**
     * Returns the text as it stands now, which can differ from the name last sent.
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Centers the dialog and sets it to 85% of the display width. For example, 1080 pixels gives
     * 918.
     */
    public void show() {
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.width = ( int) (d.getWidth() * 0.85); //宽度设置为屏幕的0.85
        dialogWindow.setAttributes(p);

    }

    public void dismiss() {
        dialog.dismiss();
    }


}
