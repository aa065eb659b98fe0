/*
 * Shows the members of one group as a list and opens a member's profile when one is tapped. init
 * reads the group id from the launching intent, wires the title bar and list, then posts that id
 * to the group-member endpoint. The response callback fills the shared list field with each
 * member's phone and messages the handler, which builds the adapter on the thread that created the
 * activity. The list field is therefore null until the first successful response arrives.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.easeui.Bean.ListGroupBean;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.group_item_adapter;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Grounp_Ren_Activity extends BaseActivity {

    private EaseTitleBar easeTitleBar;
    private ListView listView;
    private String groupid;
    /**
     * Phones in server order; the adapter and the click handler both index this same list, so row
     * N maps to the Nth member.
     */
    List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_ren_activity);
        init();
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper and may touch the ListView; the message content is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            group_item_adapter adapter = new group_item_adapter(Grounp_Ren_Activity.this,list);
            listView.setAdapter(adapter);
        }
    };
    public void init() {

        groupid = getIntent().getStringExtra("grounp_id");
        easeTitleBar = (EaseTitleBar) findViewById(R.id.grounp_ren_title);
        listView = (ListView) findViewById(R.id.grounp_ren_list);

        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        easeTitleBar.setTitle("成员列表");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Grounp_Ren_Activity.this,GerenZiliao.class);
                // The profile screen receives the member's phone as its chat user id.
                intent.putExtra("chat_user_id",list.get(position));
                startActivity(intent);
                // Finishing here means back from the profile does not return to this list.
                finish();
            }
        });
        Map<String,String> map = new HashMap<>();
        map.put("groupid", groupid);
        SyncUrils su = new SyncUrils("http://www.appserver.example/api21/index.php/api/group/getGroupMember",map,"POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                ListGroupBean listGroupBean ;
                try {

                    listGroupBean = GsonParser.getInstance().parserJson(obj.toString(), ListGroupBean.class);
                    // Only status 1 replaces the list; any other status leaves the previous value
                    // in place.
                    if (listGroupBean.getStatus() == 1){
                        list = new ArrayList<>();
                        for (int i = 0;i < listGroupBean.getData().size();i++){

                            list.add(listGroupBean.getData().get(i).getPhone());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Sent from finally so the adapter is rebuilt even when parsing throws or the
                    // status is not 1.
                    Message msg = new Message();
                    handler.sendMessage(msg);

                }
            }
            @Override
            public void error(Object... obj) {

            }
        });
    }
}
