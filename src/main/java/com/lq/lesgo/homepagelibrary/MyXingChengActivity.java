/*
 * Shows the current chat user's group tours, fetched from the myPayGroupTour endpoint, in a list.
 * onCreate inflates the layout and then calls initView, which binds the views, wires the click
 * handlers and posts the user's phone to the server. The response callback turns each returned
 * tour into a NewGenTuanBean, appends it to the shared list field, and then either attaches an
 * adapter or reveals the linear layout when nothing was added. Item clicks read that same list by
 * row position, so its order must match the adapter's.
 */
package com.lq.lesgo.homepagelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanBean;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanMainBean;
import com.lq.lesgo.discoverlibrary.activity.NewGenTuanActivity;
import com.lq.lesgo.discoverlibrary.activity.NewTuanYouInforActivity;
import com.lq.lesgo.homepagelibrary.adapter.XingChengAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyXingChengActivity extends BaseActivity{
    EaseTitleBar easeTitleBar;
    ListView listView;
    TextView textView;
    LinearLayout linearLayout;
    /**
     * Filled only by the response callback and read by the item-click handler. It is never
     * cleared, so running initView a second time would append duplicate tours.
     */
    private ArrayList<NewGenTuanBean> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingcheng);
        // Must follow setContentView, because initView looks up its views in the inflated layout.
        initView();
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.my_xingcheng_ease);
        listView = (ListView)findViewById(R.id.my_xingcheng_list);
        textView = (TextView)findViewById(R.id.my_xingcheng_about);
        linearLayout = (LinearLayout)findViewById(R.id.my_xingcheng_linear);
       

        easeTitleBar.setTitle("我的行程");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        // The title bar's left area closes this screen.
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The position indexes the list directly. This lines up with the rows only because the
        // adapter is built from the same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyXingChengActivity.this, NewTuanYouInforActivity.class);
                intent.putExtra("id",list.get(position).getId() );
                intent.putExtra("list", list.get(position).getPhoneList());
                intent.putExtra("url", list.get(position).getPath());
                // Passes the bean's status value under the key "boolean".
                intent.putExtra("boolean", list.get(position).getStatus());
                intent.putExtra("allnum", list.get(position).getAllNum());
                intent.putExtra("nownum", list.get(position).getNowNum());
                startActivity(intent);
            }
        });

        // The text view opens the group-tour screen with no extras.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyXingChengActivity.this,NewGenTuanActivity.class);
                startActivity(intent);
            }
        });

        // The request body carries only the phone of the user currently logged in to the chat
        // manager.
        Map<String, String> map = new HashMap<>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils("http://www.travelapp.example/api21/index.php/Api/GroupTour/myPayGroupTour",map,"POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    NewGenTuanMainBean newGenTuanMainBean = GsonParser.getInstance().parserJson(obj.toString(), NewGenTuanMainBean.class);
                    // For each tour, the members' phones are first gathered into list1, which then
                    // goes to the bean as its phone list.
                    for (int i = 0; i < newGenTuanMainBean.getData().getList().size(); i++) {
                        ArrayList<String> list1 = new ArrayList<>();
                        for (int j = 0; j < newGenTuanMainBean.getData().getList().get(i).getPhonelist().size(); j++) {
                            list1.add(newGenTuanMainBean.getData().getList().get(i).getPhonelist().get(j).getPhone());
                        }
                        // The eighth constructor argument is "false" when num is exactly "0" and
                        // "true" otherwise. For example, num "3" gives "true". The two branches
                        // differ only in that argument.
                        if(newGenTuanMainBean.getData().getList().get(i).getNum().equals("0")){
                            // The address gets the suffix "出发" ("departs") appended. Adding "" to
                            // the cover photo turns it into a String, so a null becomes the text
                            // "null".
                            NewGenTuanBean gentuan = new NewGenTuanBean(
                                    newGenTuanMainBean.getData().getList().get(i).getTitle(),
                                    newGenTuanMainBean.getData().getList().get(i).getShort_detail(),
                                    newGenTuanMainBean.getData().getList().get(i).getStart_time(),
                                    newGenTuanMainBean.getData().getList().get(i).getCode(),
                                    newGenTuanMainBean.getData().getList().get(i).getPrice(),
                                    newGenTuanMainBean.getData().getList().get(i).getAddress()+"出发",
                                    newGenTuanMainBean.getData().getList().get(i).getDetail(),
                                    "false",
                                    newGenTuanMainBean.getData().getList().get(i).getLimit_nums(),
                                    newGenTuanMainBean.getData().getList().get(i).getCnum(),
                                    newGenTuanMainBean.getData().getList().get(i).getId(),
                                    list1,
                                    newGenTuanMainBean.getData().getList().get(i).getCover_photo()+"",
                                    newGenTuanMainBean.getData().getList().get(i).getLabel_type());
                            list.add(gentuan);
                        }else{
                            NewGenTuanBean gentuan = new NewGenTuanBean(
                                    newGenTuanMainBean.getData().getList().get(i).getTitle(),
                                    newGenTuanMainBean.getData().getList().get(i).getShort_detail(),
                                    newGenTuanMainBean.getData().getList().get(i).getStart_time(),
                                    newGenTuanMainBean.getData().getList().get(i).getCode(),
                                    newGenTuanMainBean.getData().getList().get(i).getPrice(),
                                    newGenTuanMainBean.getData().getList().get(i).getAddress()+"出发",
                                    newGenTuanMainBean.getData().getList().get(i).getDetail(),
                                    "true",
                                    newGenTuanMainBean.getData().getList().get(i).getLimit_nums(),
                                    newGenTuanMainBean.getData().getList().get(i).getCnum(),
                                    newGenTuanMainBean.getData().getList().get(i).getId(),
                                    list1,
                                    newGenTuanMainBean.getData().getList().get(i).getCover_photo()+"",
                                    newGenTuanMainBean.getData().getList().get(i).getLabel_type());
                            list.add(gentuan);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response keeps whatever tours were added before the exception,
                    // and the finally block still shows them.
                    e.printStackTrace();
                } finally{
                    // This runs after a JSONException too, so the screen always settles on either
                    // the list or the empty-state layout. Any other exception still runs this
                    // block and then propagates.
                    if(list.size()==0){
                        linearLayout.setVisibility(View.VISIBLE);
                    }else{
                        XingChengAdapter adapter = new XingChengAdapter(MyXingChengActivity.this, list);
                        listView.setAdapter(adapter);
                    }
                }
            }

            // A failed request is ignored. The list stays without an adapter and the empty-state
            // layout stays hidden.
            @Override
            public void error(Object... obj) {

            }
        });

    }



}
