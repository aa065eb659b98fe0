/*
 * Dialog that asks the user to enable permissions. Its "去设置" button opens this app's system
 * details page and its other button just closes it. The second constructor argument decides how
 * that page starts. An Activity starts it normally and also lets show size the dialog to 85% of
 * the screen. Any other context adds FLAG_ACTIVITY_NEW_TASK and leaves the dialog at its layout
 * width. setContext replaces the default message.
 */
package com.easemob.easeui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.easeui.R;

/**
 * 权限被拒绝后的提示框：说明要开启的权限，"去设置"打开本应用的系统设置页
 */
public class PermmissDialog {
    Context context;
    Dialog dialog;
    TextView title;
    TextView content;
    Button setting;
    Button quxiao;
    private Activity activity;

    /**
     * con owns the dialog and gives the package name; activityContext is used to start the
     * settings page and, when it is an Activity, to size the dialog.
     */
    public PermmissDialog(Context con, final Context activityContext) {
        context = con;
        if (activityContext instanceof Activity) {
            activity = (Activity) activityContext;
        }
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.permmiss_dialog);
        title = (TextView) dialog.findViewById(R.id.permmiss_dialog_title);
        content = (TextView) dialog.findViewById(R.id.permmiss_dialog_content);
        setting = (Button) dialog.findViewById(R.id.permmiss_dialog_setting);
        quxiao = (Button) dialog.findViewById(R.id.permmiss_dialog_qx);
        title.setText("权限提示");
        content.setText("在设置中-应用-LES GO-权限中开启相关权限，以正常使用定位、拍照等功能");
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI selects this app's own details page rather than the general
                // settings list.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                if (activity == null) {
                    // Starting an activity from a non-Activity context requires a new task,
                    // otherwise Android throws an exception.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activityContext.startActivity(intent);
                dismiss();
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
     * 替换提示内容
     */
    public void setContext(String text) {
        content.setText(text);
    }

    @SuppressWarnings("deprecation")
    public void show() {
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Without an Activity there is no window manager to read the screen width from here, so
        // the layout's own width is kept.
        if (activity != null) {
            Display d = activity.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
            p.width = (int) (d.getWidth() * 0.85); //宽度设置为屏幕的0.85
            dialogWindow.setAttributes(p);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
