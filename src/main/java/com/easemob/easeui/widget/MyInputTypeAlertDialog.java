/*
 * Shows a centered dialog where the user picks one string from a list and copies it into a
 * TextView supplied by the caller. The constructor inflates the layout and puts the starting
 * content in the picker label. It then wires four listeners: the row and the arrow icon each open
 * a ListPopWindow over the label, a pick writes that list entry into the label, confirm copies the
 * label into the target view, and cancel closes the dialog. No request is sent, so the caller
 * reads the result from its own TextView. Call show() after construction to display and size the
 * window.
 */
package com.easemob.easeui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.R;

import java.util.ArrayList;

public class MyInputTypeAlertDialog {

    /**
     * Holds the index picked last in the popup. It starts at 0 and only the two item listeners
     * write it.
     */
    int num=0;
    Context context;
    Button sure;
    LinearLayout linearLayout;
    Button quxiao;
    ImageView imageView;
    TextView text;
    Dialog dialog;
    TextView textView;
    private Activity activity;
    private Handler handler;

    /**
     * list feeds both the popup rows and the text written on a pick, so popup position n maps
     * straight to list.get(n). content is the first label text and the popup's default text. tv
     * receives the result only when the user confirms.
     */
    public MyInputTypeAlertDialog(final Activity activity, Context con, final ArrayList<String> list, final String content, final TextView tv) {

        context = con;
        this.activity = activity;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.my_updata_user_dialog_xb);
        sure = ( Button ) dialog.findViewById(R.id.my_updata_user_dialog_xb_qd);
        quxiao = ( Button ) dialog.findViewById(R.id.my_updata_user_dialog_xb_qx);
        text = ( TextView ) dialog.findViewById(R.id.my_updata_user_dialog_xb_spinne);
        linearLayout = ( LinearLayout ) dialog.findViewById(R.id.my_updata_user_dialog_xb_linear);
        imageView = ( ImageView ) dialog.findViewById(R.id.my_updata_user_dialog_xb_btn);
        textView=(TextView )dialog.findViewById(R.id.my_updata_user_dialog_xb_title);
        // The title is fixed here whatever the caller passes.
        textView.setText("达人类型");
        text.setText(content);


        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies whatever the label shows. If nothing was picked, tv gets back the
                // original content.
                tv.setText(text.getText().toString());
                dismiss();
            }
        });



        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });



        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一个参数：context，第二个：数据集，第三个：选择现实的默认文字
                final ListPopWindow listPopWindow = new ListPopWindow(context, list, content);
                // A new popup is built on each click and anchored to the label, so it always
                // starts from content as its default.
                listPopWindow.showPopupWindow(text);
                listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        num=position;
                        text.setText(list.get(position));
                        listPopWindow.dismiss();
                    }
                });
            }
        });
        // Repeats the row's listener so tapping the arrow icon behaves the same way.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListPopWindow listPopWindow = new ListPopWindow(context, list, content);
                listPopWindow.showPopupWindow(text);
                listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        num=position;
                        text.setText(list.get(position));
                        listPopWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The dialog is shown first, then its window is centered and its width set to 85% of the
     * display. For example, a 1080-pixel-wide screen gives (int)(1080 * 0.85) = 918.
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

    /**
     * Both confirm and cancel close through here.
     */
    public void dismiss() {
        dialog.dismiss();
    }


}
