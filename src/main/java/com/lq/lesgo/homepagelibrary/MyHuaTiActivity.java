/*
 * Lists the topics the current user follows by posting the user id with t=2, parsing the reply
 * into MyHuaTiBean and binding an adapter when the status is "1". Tapping a row opens the detail
 * screen with that row's tid under "id". The bean field is shared between the response callback
 * and the click listener.
 */
package com.lq.lesgo.homepagelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.activity.SheQuXianQingActivity;
import com.lq.lesgo.homepagelibrary.adapter.MyHuaTiActivityAdapter;
import com.lq.lesgo.homepagelibrary.bean.MyHuaTiBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class  MyHuaTiActivity extends BaseActivity {
    private ListView listView;
    private  EaseTitleBar easeTitleBar;
    private MyHuaTiActivityAdapter adapter;
    /**
     * Assigned in the response callback and read by the click listener, and the adapter is built
     * from this same bean.
     */
    MyHuaTiBean myHuaTiBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhuati);
        initView();
        // initView runs first, so listView exists before the response callback sets its adapter.
        initDate();
    }
    public void initView(){
        easeTitleBar = (EaseTitleBar) findViewById(R.id.myhuati_ease);
        listView = (ListView) findViewById(R.id.myhuati_list);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("我的关注");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyHuaTiActivity.this,SheQuXianQingActivity.class);
                // position is used directly as an index into the bean's data list, which matches
                // the adapter built from that list.
                intent.putExtra("id",myHuaTiBean.getData().get(position).getTid());
                startActivity(intent);
            }
        });
    }
    public void initDate(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        // The "t" parameter is fixed to "2" for this screen.
        map.put("t","2");
        SyncUrils su = new SyncUrils("http://www.service-b.example/api21/index.php/Api/Community/getMySubject",map,"POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    myHuaTiBean = GsonParser.getInstance().parserJson(obj.toString(),MyHuaTiBean.class);
                    // Any other status leaves the list without an adapter, so nothing is shown and
                    // rows cannot be tapped.
                    if (myHuaTiBean.getStatus().equals("1")){
                        adapter = new MyHuaTiActivityAdapter(MyHuaTiActivity.this,myHuaTiBean);
                        listView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the trace; the list stays empty and the bean may
                    // stay null.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }
}
