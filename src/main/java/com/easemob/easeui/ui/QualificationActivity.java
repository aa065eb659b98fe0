/*
 * Shows the current user's verified name and a masked ID number. initView sets up the title bar,
 * then asks the card server for the card status of the logged-in user. On a successful reply with
 * status "1", it fills the two text views. Any other status, a parse failure or a network error
 * leaves the layout's initial text unchanged.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.CardBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class QualificationActivity extends BaseActivity {
    EaseTitleBar easeTitleBar;
    private TextView name;
    private TextView num;
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qualification_activity);
        initView();
    }
    public void initView(){
        easeTitleBar = (EaseTitleBar) findViewById(R.id.qualification_ease);
        name = (TextView) findViewById(R.id.qualification_name);
        num = (TextView) findViewById(R.id.qualification_number);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("身份证认证");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<String, String> map2 = new HashMap<String, String>();
        // The logged-in chat user name is sent as the phone field, so it doubles as the phone
        // number here.
        map2.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su2 = new SyncUrils("http://www.card-server.example/api21/index.php/Api/User/getCardStatus", map2, "POST");
        su2.execute();
        su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object response) {
                try {
                    CardBean bean = GsonParser.getInstance().parserJson(response.toString(), CardBean.class);
                    // Status arrives as a string here, so it is compared with "1" rather than as a
                    // number.
                    if(bean.getStatus().equals("1")){
                        String id = bean.getData().getNum();
                        // only the first three and the last character of the id number are shown
                        String show_id = id.substring(0,3)+"****************"+id.substring(id.length()-1);
                        num.setText(show_id);
                        name.setText(bean.getData().getName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, so the screen keeps its layout defaults.
            @Override
            public void error(Object... error) {

            }
        });
    }
}
