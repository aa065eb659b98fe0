/*
 * Dialog for editing a friend's remark name. It opens with the current remark in the text box, and
 * on confirm it posts the current chat user, the friend and the new remark to remarkSet.php. A
 * reply with status 1 closes the dialog, opens GerenZiliao for the same friend and finishes the
 * given activity. Any other status shows the server's info text and leaves the dialog open. Call
 * show after construction to display it at 85% of the screen width.
 */
package com.easemob.easeui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.GerenZiliao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 此类作为设置好友备注时所用的dialog
 */
public class MyUpdatebzAlertDialog {
    Context context;
    Button sure;
    Button quxiao;
    TextView title;
    EditText editText;
    Dialog dialog;
    private Activity activity;

    /**
     * values fills the box with the existing remark; userName is sent as friendPhone and passed to
     * GerenZiliao as chat_user_id; activity supplies the screen size in show and is finished after
     * success.
     */
    public MyUpdatebzAlertDialog(final Activity activity, Context con, final String values, final String userName) {
        context = con;
        this.activity = activity;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.my_updata_user_dialog);
        sure = (Button) dialog.findViewById(R.id.my_updata_user_dialog_qd);
        quxiao = (Button) dialog.findViewById(R.id.my_updata_user_dialog_qx);
        title = (TextView) dialog.findViewById(R.id.my_updata_user_dialog_title);
        editText = (EditText) dialog.findViewById(R.id.my_updata_user_dialog_et);
        title.setText("备注");
        sure.setText("确定");
        quxiao.setText("取消");
        editText.setText(values);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String con = editText.getText().toString();
                // A blank or all-space remark is refused locally and no request is sent; a
                // non-blank remark is sent untrimmed, surrounding spaces included.
                if (con.trim().length() == 0) {
                    Toast.makeText(context, "请输入备注名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                // The logged-in chat account is sent as userPhone, so the remark is set for that
                // account's view of the friend.
                map.put("userPhone", EMChatManager.getInstance().getCurrentUser());
                map.put("friendPhone", userName);
                map.put("remarks", con);
                SyncUrils su = new SyncUrils("http://app-server.example/cms/install_package/api/remarkSet.php", map, "POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        try {
                            // Only status and info are read from the parsed reply.
                            returnBean bean = GsonParser.getInstance().parserJson(obj.toString(), returnBean.class);
                            if (bean.getStatus() == 1) {
                                Toast.makeText(context, "更改成功", Toast.LENGTH_SHORT).show();
                                // The order is: close the dialog, start a new GerenZiliao for the
                                // same friend, then finish the calling activity, so the new screen
                                // replaces it.
                                dismiss();
                                Intent intent = new Intent(context, GerenZiliao.class);
                                intent.putExtra("chat_user_id", userName);
                                context.startActivity(intent);
                                activity.finish();
                            } else {
                                Toast.makeText(context, bean.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(Object... obj) {
                        // A failed request leaves the dialog open with the typed text intact, so
                        // the user can confirm again.
                        Toast.makeText(context, "更改失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void show() {
        // The window is sized after show. The width is 85% of the default display, e.g. a 1080 px
        // wide screen gives (int)(1080 * 0.85) = 918 px.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.85); //宽度设置为屏幕的0.85
        dialogWindow.setAttributes(p);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * remarkSet.php的返回：status为1表示成功，否则info为原因
     */
    public static class returnBean {
        /**
         * Nothing here sets these fields, so status stays 0 when the key is absent, and 0 is
         * treated as failure.
         */
        private int status;
        private String info;

        public int getStatus() {
            return status;
        }

        public String getInfo() {
            return info;
        }
    }
}
