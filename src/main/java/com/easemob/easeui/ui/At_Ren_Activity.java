/*
 * Lists the members of one group, whose id comes from the "grounp_id" extra. The members are
 * fetched from the server and shown by their phone numbers. The network callback fills the list
 * field and then posts an empty message, and the Handler builds the adapter from that field on the
 * main thread. Picking a member broadcasts the phone under action "message.userid" and closes the
 * screen.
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

public class At_Ren_Activity extends BaseActivity{
    private ListView listView;
    private EaseTitleBar easeTitleBar;
    /**
     * Stays null until a status-1 response, then holds each member's phone in server order; row
     * positions index straight into it.
     */
    List<String> list;
    private String groupid;

    /**
     * The message carries no data: the handler just reads the list field, so the field must be
     * filled before the message is sent.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            group_item_adapter adapter  = new group_item_adapter(At_Ren_Activity.this, list);
            listView.setAdapter(adapter);
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_ren_activity);
        init();
    }


    public void init(){

            // The key is spelled "grounp_id", so callers must use the same spelling.
            groupid =getIntent().getStringExtra("grounp_id");
           easeTitleBar=(EaseTitleBar)findViewById(R.id.grounp_ren_title);  //标题
        listView =(ListView)findViewById(R.id.grounp_ren_list);          //listview

        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                At_Ren_Activity.this.finish();
             }
         });
        easeTitleBar.setTitle("成员列表");


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen phone goes back as a broadcast with extra "id" rather than as an
                // activity result; any receiver registered for "message.userid" gets it.
                Intent  intent=new Intent("message.userid");
                intent.putExtra("id" ,list.get(i));
                sendBroadcast(intent);
                finish();
            }
        });


        Map<String  ,String > map =new HashMap<>();
        map.put("groupid" ,groupid);

        SyncUrils su =new SyncUrils("http://www.chatapp.example/api21/index.php/api/group/getGroupMember" , map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object o) {
                try {
                    ListGroupBean listGroupBean=GsonParser.getInstance().parserJson(o.toString() , ListGroupBean.class);
                    if(listGroupBean.getStatus()==1){
                        // A new list is created only for status 1; for any other status the field
                        // keeps its previous value, which is null on first load.
                        list =new ArrayList<>();
                        for(int i=0;i<listGroupBean.getData().size();i++){
                              list.add(listGroupBean.getData().get(i).getPhone());

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Sent from finally, so the adapter is rebuilt after every response, whether
                    // parsing succeeded or threw; the handler moves that work onto the main
                    // thread.
                    Message msg =new Message();
                    handler.sendMessage(msg);
                }
            }

            // Network errors send no message, so no adapter is set and the list stays blank.
            @Override
            public void error(Object... o) {

            }
        });

    }
}
