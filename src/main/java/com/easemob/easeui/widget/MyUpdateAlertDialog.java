/*
 * Edits one text field of the user's profile, chosen by type: "nc" or "gqian". The constructor
 * fills the EditText with the current value and sets the title and visible lines for that type. On
 * confirm it posts the current chat user's phone plus the edited field through SyncUrils.
 * GsonParser parses the reply. With status 1, an "nc" change is broadcast, GerenZiliao is opened
 * for the current user and the host activity finishes. Any other status, or the error callback,
 * shows a failure toast. A TextWatcher only warns once the text passes 6 or 250 characters.
 */
package com.easemob.easeui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.Bean.UpdataInfoBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.GerenZiliao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 此类作为更新个人信息时所用的dialog
 */
public class MyUpdateAlertDialog {
    Context context;
    Button sure;
    Button quxiao;
    TextView title;
    EditText editText;
    Dialog dialog;
    private Activity activity;

    /**
     * type drives the title, the line limit, the request key and the length warning. For any other
     * value the title keeps its layout default and the request carries only the phone.
     */
    public MyUpdateAlertDialog(final Activity activity, Context con, final String type, final String values, final RenInformationBean renInformationBean) {
        context = con;
        this.activity = activity;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.my_updata_user_dialog);
        sure = ( Button ) dialog.findViewById(R.id.my_updata_user_dialog_qd);
        quxiao = ( Button ) dialog.findViewById(R.id.my_updata_user_dialog_qx);
        title = ( TextView ) dialog.findViewById(R.id.my_updata_user_dialog_title);
        editText = ( EditText ) dialog.findViewById(R.id.my_updata_user_dialog_et);
        editText.setText(values);


        if (type.equals("nc")) {
            title.setText("昵称");
            // setMaxLines limits visible lines, not characters. The 6- and 250-character limits
            // exist only as toasts in the watcher below.
            editText.setMaxLines(6);
        } else if (type.equals("gqian")) {
            title.setText("个性签名");
            editText.setMaxLines(250);
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // A fresh map is built on each click, so the request always carries the
                        // text as it is at that moment, keyed to the current chat user.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("phone", EMChatManager.getInstance().getCurrentUser());
                        if (type.equals("nc")) {
                            map.put("nc", editText.getText().toString());
                            Log.i("aa", editText.getText().toString() + "");
                        } else if (type.equals("gqian")) {
                            title.setText("个性签名");
                            map.put("gqian", editText.getText().toString());
                        }
                        // SyncUrils sends the map as a POST. The reply comes back through the
                        // listener registered just below.
                        SyncUrils syncUrils = new SyncUrils("http://www.app-server.example/api21/index.php/Api/UserDetail/personalData", map, "POST");
                        syncUrils.execute();
                        syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {
                                UpdataInfoBean upda;
                                try {
                                    // If parsing throws JSONException, the trace is printed and
                                    // dismiss() is skipped, so the dialog stays open.
                                    upda = GsonParser.getInstance()
                                            .parserJson(obj.toString(), UpdataInfoBean.class);
                                    if (upda.getStatus() == 1) {
                                        // Only a nickname change is broadcast, on action "icon"
                                        // with the new text in extra "name", so receivers can
                                        // update the displayed name.
                                        if (type.equals("nc")) {
                                            Intent intent2 = new Intent();
                                            intent2.setAction("icon");
                                            intent2.putExtra("name", editText.getText().toString());
                                            activity.sendBroadcast(intent2);
                                        }
                                        Toast.makeText(context, "更改成功", Toast.LENGTH_SHORT).show();
                                        // On success, GerenZiliao is relaunched for the current
                                        // user and the host activity is finished, so the profile
                                        // screen shows the saved value.
                                        Intent intent = new Intent(context, GerenZiliao.class);
                                        intent.putExtra("chat_user_id", EMChatManager.getInstance().getCurrentUser());
                                        context.startActivity(intent);
                                        activity.finish();
                                    } else {
                                        Toast.makeText(context, "更改失败", Toast.LENGTH_SHORT).show();
                                    }
                                    // Runs after both status outcomes, but not when parsing fails
                                    // or the error callback fires.
                                    dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(Object... obj) {
                                // On a request error the dialog stays open with the typed text, so
                                // confirm can be pressed again.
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

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                // Each edit past the limit shows another toast. For example, typing a 7th nickname
                // character warns, and so does an 8th. The text is never trimmed, so the longer
                // value is still sent on confirm.
                if (type.equals("nc")) {
                    if (s.length() > 6) {
                        Toast.makeText(activity, "最多只能设置6个字", Toast.LENGTH_SHORT).show();
                    }
                } else if (type.equals("gqian")) {
                    if (s.length() > 250) {
                        Toast.makeText(activity, "最多只能设置250个字", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
//为edittext添加addTextChangedListener
        editText.addTextChangedListener(watcher);
    }

    /**
     * Returns the current EditText content, whether or not it was sent.
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Same sizing as the other dialogs: centered, 85% of the display width. A 720-pixel screen
     * gives 612.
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
