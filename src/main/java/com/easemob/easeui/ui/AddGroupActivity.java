/*
 * Searches for a group by the id typed in. A non-empty id is posted to the server. When the reply
 * has status 1 and a non-empty first id, that id opens Grounp_Infor_Activity and this screen
 * closes. Any other status reveals the "no" text, and empty input only shows a toast.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.Bean.GrounpInforBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AddGroupActivity extends BaseActivity{
    EaseTitleBar easeTitleBar;
    TextView no;
    EditText editText;
    Button button;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_group_dialog);
        
        initView();
    }
    
    public void initView(){
        easeTitleBar =(EaseTitleBar)findViewById(R.id.add_grounp_ease);

        no =(TextView)findViewById(R.id.add_group_no);      //群号错误
        editText=(EditText)findViewById(R.id.add_group_edit);    //群id
        button =(Button)findViewById(R.id.add_group_queding);   //确定按钮

        easeTitleBar.setTitle("搜索群");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String id =editText.getText().toString();
                // Only an empty string is refused; input made only of spaces is still sent.
                if (id!=null && !id.equals("")){

                    Map<String ,String > map =new HashMap<>();
                    map.put("id" ,id);
                    SyncUrils su =new SyncUrils("http://www.chatapp.example/api21/index.php/Api/Group/selectGroup" ,map ,"POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object o) {
                            try {
                                GrounpInforBean group =GsonParser.getInstance().parserJson(o.toString() , GrounpInforBean.class);
                                // Status 1 means the group exists; any other status shows the
                                // not-found text.
                                if(group.getStatus()==1){

                                    // With status 1 but an empty or missing id, nothing happens
                                    // and no message is shown.
                                    if(group.getData().get(0).getId() !=null && !group.getData().get(0).getId().equals("")){
                                        Intent intent =new Intent(AddGroupActivity.this ,Grounp_Infor_Activity.class);
                                        // The group id travels under the extra key "chat_user_id".
                                        intent.putExtra("chat_user_id" , group.getData().get(0).getId());
                                        startActivity(intent);
                                        // Finishing here means that going back from the group page
                                        // skips this search screen.
                                        finish();
                                    }

                                }else{
                                    no.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Network errors are ignored, so the screen gives no feedback.
                        @Override
                        public void error(Object... o) {

                        }
                    });

                }else{
                    Toast.makeText(AddGroupActivity.this ,"请输入正确的群id" ,Toast.LENGTH_SHORT).show();
                }


            }
        });

    }
}
