/*
 * Shows the signed-in user's comments in a list, using two requests in a fixed order. It first
 * fetches the user's profile, with the chat SDK's current user as the phone parameter. Only when
 * that reply has status 1 does it request the comment list. Each row combines per-item fields from
 * the second reply with the nickname (or the account when the nickname is empty) and the avatar
 * from the first, so the profile must be loaded before any row is built. Tapping a row opens the
 * post detail screen with that row's pid.
 */
package com.lq.lesgo.homepagelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.activity.SheQu_Infor_TieZiInforActivity;
import com.lq.lesgo.homepagelibrary.adapter.MyPinLunAdapter;
import com.lq.lesgo.homepagelibrary.bean.MyPinLunAdapterBean;
import com.lq.lesgo.homepagelibrary.bean.MyPinLunBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的评轮
 */
public class MyPinLunActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private ListView listView;
    /**
     * Rows shown in the list, in the same order as the reply entries; this stays null until the
     * comment request succeeds, which the click guard relies on.
     */
    private ArrayList<MyPinLunAdapterBean > list;
    /**
     * Parsed profile reply, set in the first request's callback and read for every row in
     * initDate, which is why initDate is only started from that callback.
     */
    RenInformationBean  ren;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypinlun);
        initView();
    }

    public void   initView(){
        listView= (ListView) findViewById(R.id.mypinlun_listview);
        // Positions match list indexes one to one because the footer is added after all rows, so
        // position list.size() is the footer.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部“没有更多”视图不对应任何帖子
                if (list == null || position >= list.size()) {
                    return;
                }
                Intent  intent=new Intent(MyPinLunActivity.this, SheQu_Infor_TieZiInforActivity.class);
                intent.putExtra("pid",list.get(position).getPid());
                startActivity(intent);
            }
        });
        easeTitleBar= (EaseTitleBar)

                findViewById(R.id.mypinlun_ease);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("我的评论");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The profile request uses the chat SDK's current user id as the phone parameter, the same
        // value later sent with the comment request.
        Map<String ,String > map=new HashMap<>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        final SyncUrils urils=new SyncUrils("http://cms.example/cms/install_package/api/app_grzl(2).php",map,"POST");
        urils.execute();
        urils.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object o) {
                try {
                    ren= GsonParser.getInstance().parserJson(o.toString(),RenInformationBean.class);
                    // Only status 1 leads on to initDate; any other status or a JSONException
                    // leaves the list empty without any message.
                    if (ren.getStatus()==1){
                        initDate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network errors are ignored, so the screen simply shows no rows.
            @Override
            public void error(Object... objects) {

            }
        });

    }
    /**
     * Requests page 1 with up to 100 entries from the community endpoint, with t set to 2 (the
     * hot-post screen sends 1 to the same endpoint), and builds one adapter row per entry.
     */
    public  void initDate(){

        Map<String ,String > map=new HashMap<>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        map.put("t","2");
        map.put("page","1");
        map.put("pagesize","100");
        final SyncUrils urils=new SyncUrils("http://api.example/api21/index.php/Api/Community/getMyBbs",map,"POST");
        urils.execute();
        urils.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object o) {

                try {
                    MyPinLunBean   myPinLunBean= GsonParser.getInstance().parserJson(o.toString(),MyPinLunBean.class);
                    // Status is compared as the string "1" here, unlike the integer check on the
                    // profile reply; any other value shows a toast saying there are no comments
                    // yet.
                    if(myPinLunBean.getStatus().equals("1")){
                        list=new ArrayList<>();
                        for (int i=0;i<myPinLunBean.getData().size();i++){
                            String   nc="";
                            // 没有昵称时显示账号
                            if (ren.getData().get(0).getNc()==null||ren.getData().get(0).getNc().equals("")){
                                nc=ren.getData().get(0).getLes();
                            }else {
                                 nc=ren.getData().get(0).getNc();
                            }
                            // Author name and avatar come from the first profile record for every
                            // row, so all rows show the same author; the avatar is turned into a
                            // string by concatenating it with an empty string.
                            MyPinLunAdapterBean myPinLunAdapterBean=new MyPinLunAdapterBean(nc,"" +ren.getData().get(0).getTx(), myPinLunBean.getData().get(i).getPid(), myPinLunBean.getData().get(i).getTid_title(), myPinLunBean.getData().get(i).getTitle(), myPinLunBean.getData().get(i).getCounts(), (ArrayList<MyPinLunBean.DataBean.CommentBean>) myPinLunBean.getData().get(i).getComment());
                            list.add(myPinLunAdapterBean);
                        }
                        MyPinLunAdapter   adapter = new MyPinLunAdapter(MyPinLunActivity.this, list);
                        listView.setAdapter(adapter);
                        // The footer is added after setAdapter, and positions at or past
                        // list.size() belong to it, which the click listener skips.
                        View  view = View.inflate(MyPinLunActivity.this, R.layout.no_more, null);
                        listView.addFooterView(view);
                    } else{
                        Toast.makeText(MyPinLunActivity.this,"你还没有评论过赶快去评论吧",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... objects) {

            }
        });

    }
}
