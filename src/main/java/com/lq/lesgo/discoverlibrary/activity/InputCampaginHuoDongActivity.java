/*
 * Lets the logged-in user sign up for an activity. It reads the activity id (string extra "id",
 * parsed to int) and type, then fetches the user's profile to prefill the name and sex. A
 * SexDialog returns the chosen sex through handler, which updates the label and num. On submit, an
 * 11-character phone is posted together with the id and num+1. A status of "0" opens
 * MyInToCampaginActivity and finishes this screen; any other status shows the server's info text.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.BaseBean;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.weight.SexDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 该类，是提交报名电话的界面
 */

public class InputCampaginHuoDongActivity extends BaseActivity {

    private EaseTitleBar easeTitleBar;
    private Button btnOK;
    private EditText etPhone;
    private TextView name;
    private TextView sex ;
    SexDialog sexDialog;
    /**
     * Zero-based sex index in the order T, P, H, BI. It is sent as num+1 and defaults to 1 (P) if
     * neither the profile nor the dialog sets it.
     */
    int num=1;
    /**
     * -1 means the extra was absent. Submit refuses to send while type or id_2 is -1.
     */
    int type = -1;   //活动的类型
    int id_2 = -1;  //活动ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_huodong);
        initView();
    }

    public void initView() {
        // parseInt throws NumberFormatException if the "id" extra is missing or not numeric, so
        // callers must pass a numeric string.
        id_2 =Integer.parseInt(getIntent().getStringExtra("id"));
        type = getIntent().getIntExtra("type",-1);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.campagin_input_ease);
        easeTitleBar.setTitle("报名提交");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOK = (Button) findViewById(R.id.campagin_input_ok);
        etPhone = (EditText) findViewById(R.id.campagin_input_phone);
        name = (TextView) findViewById(R.id.campagin_input_name);
        sex = (TextView) findViewById(R.id.campagin_input_sex);
         Map<String,String>map = new HashMap<>();
        map.put("phone",EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils("http://cms.example/cms/install_package/api/app_grzl(2).php",map,"POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object str) {
                try {
                    RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(str.toString(),RenInformationBean.class);
                    if (renInformationBean.getStatus()==1){
                        // An empty nickname falls back to getLes and shows a toast suggesting the
                        // user set a name.
                        String nc = renInformationBean.getData().get(0).getNc();
                        if (nc == null || nc.equals("")){
                            name.setText(renInformationBean.getData().get(0).getLes());
                            Toast.makeText(InputCampaginHuoDongActivity.this,"您可以去资料中设置一个名字哦",Toast.LENGTH_SHORT).show();
                        }else {
                            name.setText(nc);
                        }
                        // The profile's xb values "1" to "4" map to labels T/P/H/BI and num 0 to
                        // 3. Any other value leaves the label and num unchanged.
                        switch (renInformationBean.getData().get(0).getXb()){
                            case "1":
                                sex.setText("T");
                                num=0;
                                break;
                            case "2":
                                sex.setText("P");
                                num=1;
                                break;
                            case "3":
                                sex.setText("H");
                                num=2;
                                break;
                            case "4":
                                sex.setText("BI");
                                num=3;
                                break;
                        }
                    }
 
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... str) {

            }
        });

        sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options are in the same order as num's indexes, so the handler can store
                // msg.arg1 straight into num.
                ArrayList<String> list = new ArrayList<>();
                list.add("T");
                list.add("P");
                list.add("H");
                list.add("BI");
                // The current label is passed in, along with handler, which receives the user's
                // choice.
                sexDialog = new SexDialog(InputCampaginHuoDongActivity.this,InputCampaginHuoDongActivity.this,list,sex.getText().toString(),handler);
                sexDialog.show();

            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                // The only check is that the text is exactly 11 characters long. The characters
                // themselves are not checked.
                if (phone != null && !phone.equals("") && phone.length()==11) {

                    if (type!= -1&&id_2!=-1){
                        ////跳转到我的报名列表
                        Map<String,String> map = new HashMap<>();
                        map.put("act_id",""+id_2);
                        map.put("phone",""+EMChatManager.getInstance().getCurrentUser());
                        map.put("join_phone",""+phone);
                        map.put("join_type","1");
                        // Turns the zero-based index back into the profile's code, e.g. H has num
                        // 2, so join_sex "3", the same as xb "3".
                        map.put("join_sex",""+(num+1));
                        SyncUrils su = new SyncUrils("http://api.example/api21/index.php/Api/Activity/signupActivity",map,"POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object j) {
                                try {
                                    InputBean inputBean = GsonParser.getInstance().parserJson(j.toString(),InputBean.class);
                                    // Status is compared as the string "0". Any other value shows
                                    // the server's info message and keeps the user on this screen.
                                    if (inputBean.getStatus().equals("0")){
                                        /////跳转
                                        Toast.makeText(InputCampaginHuoDongActivity.this,"报名成功",Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(InputCampaginHuoDongActivity.this,MyInToCampaginActivity.class);
                                        // Tells MyInToCampaginActivity which list to open, here
                                        // "参与".
                                        intent.putExtra("type","参与");
                                        startActivity(intent);
                                        finish();
                                    }else {
                                        Toast.makeText(InputCampaginHuoDongActivity.this,inputBean.getInfo(),Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(Object... obj) {

                            }
                        });
                    }else {
                        Toast.makeText(InputCampaginHuoDongActivity.this,"报名失败",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(InputCampaginHuoDongActivity.this, "请输入正确的信息", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    /**
     * Receives the dialog's choice: msg.obj is the label, msg.arg1 the index stored in num. Then
     * it dismisses the dialog if one was shown.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            sex.setText(msg.obj.toString());
            num = msg.arg1;
            if (sexDialog!=null){
                sexDialog.dismiss();
            }
            }
        };
    /**
     * Shape of the sign-up response parsed by GsonParser: status as a string, a message in info,
     * and data left untyped.
     */
    public class InputBean extends BaseBean{

        private String status;
        private String info;
        private Object data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
