/*
 * Wraps a themed Dialog holding a choice field and confirm and cancel buttons. Tapping the field
 * opens a ListPopWindow of the given list; picking a row stores its index in num and writes a
 * fixed label into the field. Confirm sends the caller's handler a Message with the field text in
 * obj and the index in arg1, and leaves the dialog open. Cancel closes it. show displays the
 * dialog at 85% of screen width.
 */
package com.lq.lesgo.discoverlibrary.weight;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.easeui.widget.ListPopWindow;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;
import java.util.Map;

public class SexDialog {
    private String content;
    Map<String, String> diquMap;
    Dialog dialog;
    TextView title;
    TextView text;
    Button sure;
    Button quxiao;
    TextView textView;
    /**
     * Index of the last picked row. It is 0 until a pick, so confirming without picking sends arg1
     * 0 even if the initial content is a different option.
     */
    int num = 0;
    Context context;
    private Activity activity;
    public SexDialog(final Activity activity, final Context con, final ArrayList<String> list, final String content, final Handler handler) {
        this.context = con;
        this.activity = activity;
        dialog = new Dialog(context,
                R.style.dialog);
        dialog.setContentView(R.layout.updata_shuxing_dialog);
        sure = (Button) dialog.findViewById(R.id.campagin_updata_user_dialog_xb_qd);
        quxiao = (Button) dialog.findViewById(R.id.campagin_updata_user_dialog_xb_qx);
        text = (TextView) dialog.findViewById(R.id.campagin_updata_user_dialog_xb_spinne);

        textView = (TextView) dialog.findViewById(R.id.campagin_updata_user_dialog_xb_title);
        text.setText(content);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message's what stays 0, so the receiver can tell confirms apart only by obj
                // and arg1.
                Message msg = new Message();
                msg.obj = text.getText().toString();
                msg.arg1 = num;
                // The dialog stays open; the caller closes it with dismiss.
                handler.sendMessage(msg);
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListPopWindow listPopWindow = new ListPopWindow(context, list,
                        content);
                listPopWindow.showPopupWindow(text);

                listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Example: position 2 sets num to 2 and the text to "H". A position above
                        // 3 updates num but leaves the text unchanged.
                        num = position;
                        if (position == 0) {
                            text.setText("T");
                        } else if (position == 1) {
                            text.setText("P");
                        } else if (position == 2) {
                            text.setText("H");
                        } else if (position == 3) {
                            text.setText("BI");
                        }
                        listPopWindow.dismiss();
                    }
                });
            }
        });

    }

    /**
     * The width is changed after show(), on the window that now exists; a 1080 px wide display
     * gives a 918 px dialog.
     */
    public void show() {
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        // 获取屏幕解析度宽
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setAttributes(p);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
