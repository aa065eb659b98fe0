/*
 * Lets the user set a remark name for one friend and saves it on the app server. The friend's
 * phone number comes from the "phone" extra and is sent back as "chat_user_id" when returning to
 * the GerenZiliao profile screen. The confirm button rejects blank input, then posts the user's
 * phone, the friend's phone and the remark. If the server reports status 1 the profile screen
 * reopens; otherwise its info message is shown.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.MyUpdatebzAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SetBeiZhuActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private EditText editText;
    private String phone;
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_beizhu_activity);
        initView();
    }
    public void initView(){
        // phone is read before any listener is set up, since both buttons pass it on to the
        // profile screen.
        phone= getIntent().getStringExtra("phone");
        easeTitleBar = (EaseTitleBar) findViewById(R.id.set_beizhu_ease);
        editText = (EditText) findViewById(R.id.set_beizhu_edit);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts a new profile screen and then finishes this one, rather than just
                // returning to the caller.
                Intent intent = new Intent(SetBeiZhuActivity.this,GerenZiliao.class);
                intent.putExtra("chat_user_id",phone);
                startActivity(intent);
                finish();
            }
        });
        easeTitleBar.setTitle("设置备注");
        easeTitleBar.setRightImageResource(R.drawable.btn_ok);
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String con = editText.getText().toString();
            // Input of only whitespace counts as empty; the remark itself is sent untrimmed.
            if(con==null||con.trim().length()==0){
                Toast.makeText(SetBeiZhuActivity.this,"请输入备注名称",Toast.LENGTH_SHORT).show();
            }else {
                Map<String, String> map = new HashMap<String, String>();
                // The logged-in chat user name is sent as the user's phone.
                map.put("userPhone",EMChatManager.getInstance().getCurrentUser());
                map.put("friendPhone",phone);
                map.put("remarks",con);
                final SyncUrils su = new SyncUrils("http://app-server.example/cms/install_package/api/remarkSet.php", map, "POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object response) {
                        try {
                            MyUpdatebzAlertDialog.returnBean bean = GsonParser.getInstance().parserJson(response.toString(), MyUpdatebzAlertDialog.returnBean.class);
                            // Only status 1 counts as saved; any other status keeps the screen
                            // open and shows the server's info text.
                            if(bean.getStatus()==1){
                                Intent intent = new Intent(SetBeiZhuActivity.this,GerenZiliao.class);
                                intent.putExtra("chat_user_id",phone);
                                startActivity(intent);
                                finish();
                            }else {
                                Toast.makeText(SetBeiZhuActivity.this,bean.getInfo(),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network errors are ignored, so the user sees no feedback and can tap confirm
                    // again.
                    @Override
                    public void error(Object... error) {

                    }
                });


            }
            }
        });
    }
}
