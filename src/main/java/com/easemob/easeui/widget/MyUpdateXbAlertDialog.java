/*
 * Lets the user pick one profile value for a type ("xb", "diqu" or "age") from a popup list and
 * sends it to the server. The constructor sets the title and the starting label. Both the row and
 * the arrow icon open a ListPopWindow; a pick stores its position in num and updates the label.
 * Confirm only closes the dialog while num is still -1. Otherwise it turns num into a request
 * value and posts it with the current user's phone through SyncUrils. On success it opens
 * GerenZiliao for that user and finishes the host activity.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.ui.GerenZiliao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类作为更新个人信息时所用的dialog
 */
public class MyUpdateXbAlertDialog {

    Context context;
    Button sure;
    LinearLayout linearLayout;
    Button quxiao;
    ImageView imageView;
    TextView text;
    Dialog dialog;
    TextView title;
    /**
     * -1 means nothing has been picked yet. The confirm handler checks for this value to skip the
     * request.
     */
    int num=-1;
    private Activity activity;
    private String content;
    /**
     * Maps a list entry's text to the value sent as "diqu".
     */
    Map<String, String> diquMap ;

    /**
     * list supplies the popup rows and, for "diqu" and "age", the picked entry's text. content is
     * the starting label text and the popup's default text.
     */
    public MyUpdateXbAlertDialog(final  Activity activity, Context con, final String type, final ArrayList<String> list,
                                 Map<String, String> diquMap, RenInformationBean renInformationBean,final String content) {

        context = con;
        this.activity = activity;
        this.diquMap = diquMap;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.my_updata_user_dialog_xb);
        sure = ( Button ) dialog.findViewById(R.id.my_updata_user_dialog_xb_qd);
        linearLayout = ( LinearLayout ) dialog.findViewById(R.id.my_updata_user_dialog_xb_linear);
        quxiao = ( Button ) dialog.findViewById(R.id.my_updata_user_dialog_xb_qx);
        imageView = ( ImageView ) dialog.findViewById(R.id.my_updata_user_dialog_xb_btn);
        text = ( TextView ) dialog.findViewById(R.id.my_updata_user_dialog_xb_spinne);
        title=(TextView )dialog.findViewById(R.id.my_updata_user_dialog_xb_title);
        // For "xb" no title is set here, so the layout's default title stays.
        if(type.equals("diqu")){

            title.setText("地区");

        }else if (type.equals("age")){

            title.setText("年龄");
        }

        text.setText(content);


        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有选择，保留原来的值
                if (num == -1) {
                    dismiss();
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", EMChatManager.getInstance().getCurrentUser());
                // "xb" sends the position plus one as a string. Picking index 2 sends "3".
                if (type.equals("xb")) {
                    map.put("xb", (num+1)+"");
                } else if (type.equals("diqu")) {
                    // "diqu" sends what diquMap holds for the picked entry's text, not the text
                    // itself. An entry with no key in the map puts null into the request.
                    String diquName=list.get(num);
                    map.put("diqu",diquMap.get(diquName));
                    title.setText("地区");
                }else if (type.equals("age")) {
                    // "age" sends the picked entry's text unchanged.
                    String diquName=list.get(num);
                    map.put("age",diquName);
                    title.setText("年龄");
                }
                // The request carries "phone" plus the one key chosen above. With any other type,
                // only the phone is sent.
                SyncUrils syncUrils = new SyncUrils("http://www.app-server.example/api21/index.php/Api/UserDetail/personalData", map, "POST");
                syncUrils.execute();
                syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        // The reply body is never parsed. Any call to sussce reopens GerenZiliao
                        // for the current user and finishes the host activity, without calling
                        // dismiss() first.
                        Intent intent = new Intent(context, GerenZiliao.class);
                        intent.putExtra("chat_user_id", EMChatManager.getInstance().getCurrentUser());
                        context.startActivity(intent);
                        activity.finish();
                    }

                    // On error, nothing happens and the dialog stays open with the pick still held
                    // in num.
                    @Override
                    public void error(Object... obj) {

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
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一个参数：context，第二个：数据集，第三个：选择现实的默认文字
                final ListPopWindow listPopWindow = new ListPopWindow(context, list, content);
                listPopWindow.showPopupWindow(text);
                listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        // The position is stored before the label changes, so confirm always uses
                        // the index of the last pick.
                        num=position;
                        // For "xb", the label shows fixed text for positions 0 to 3, whatever the
                        // list holds. A higher position still updates num but leaves the label as
                        // it was.
                        if(type.equals("xb")){

                            if(position==0){
                                text.setText("T");
                            }else if(position==1){
                                text.setText("P");
                            }else if(position==2){

                                text.setText("H");
                            }
                            else if(position==3){
                                text.setText("BI");
                            }
                        }else{
                            text.setText(list.get(position));
                        }

                        listPopWindow.dismiss();
                    }
                });
            }
        });
        // Repeats the row's popup logic so tapping the arrow icon behaves the same way.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListPopWindow listPopWindow = new ListPopWindow(context, list, content);
                listPopWindow.showPopupWindow(text);
                listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        num=position;
                        if(type.equals("xb")){

                            if(position==0){
                                text.setText("T");
                            }else if(position==1){
                                text.setText("P");
                            }else if(position==2){

                                text.setText("H");
                            }
                            else if(position==3){
                                text.setText("BI");
                            }
                        }else{
                            text.setText(list.get(position));
                        }
                        listPopWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Displays the dialog, then centers it and sets its width to 85% of the display. A 720-pixel
     * screen gives 612.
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
     * Used by cancel and by confirm when nothing was picked.
     */
    public void dismiss() {
        dialog.dismiss();
    }


}
