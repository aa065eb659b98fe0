/*
 * Looks up a single user, either by an 11-character phone number or by a 9-character "les" id, and
 * shows the hit in a one-row list. Each lookup is a POST through SyncUrils. Its callback rebuilds
 * the list field and a fresh AddFriendsAdapter, and toggles the "not found" text. Tapping a row
 * opens GerenZiliao with that row's phone. Both the title-bar arrow and the hardware back key go
 * to NewFriendsActivity rather than simply closing this screen.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.Bean.AddFriendsBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.AddFriendsAdapter;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AddFriendsMainActivity  extends BaseActivity{
    private EaseTitleBar easeTitleBar;
    private ListView listView;
    private Button btn_ok;
    private EditText editText;
    private TextView result;

    /**
     * Holds at most one result and is replaced on every successful response; item clicks index
     * into it by position, so it must match the adapter currently set.
     */
    private ArrayList<AddFriendsBean> list;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static AddFriendsMainActivity mactivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends_main);
        mactivity=this;
        initView();

    }

    public void initView(){
        editText =(EditText)findViewById(R.id.add_friends_edit);     //输入框
        result=(TextView)findViewById(R.id.add_friends_no);     //如果手机号错误
        btn_ok=(Button)findViewById(R.id.add_friends_queding);    //添加好友
        easeTitleBar=(EaseTitleBar)findViewById(R.id.add_friends_ease);  //标题栏
        listView=(ListView)findViewById(R.id.add_friends_list);   //用户列表


        listView.setOnItemClickListener(new MyOnItemClickListener());

        list=new ArrayList<>();
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("添加好友");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(AddFriendsMainActivity.this , NewFriendsActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input length alone picks the lookup: 11 characters posts "phone", 9
                // characters posts "les", and any other length shows the error text with no
                // request. For example, "123456789" takes the "les" branch.
                final String content =editText.getText().toString();

                if(content.length()==11){
                    Map<String ,String > map=new HashMap<>();
                    map.put("phone" ,content);

                    SyncUrils su=new SyncUrils("http://www.friendsearch.example/cms/install_package/api/app_grzl(2).php" ,map , "POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object o) {
                            try {
                                // A fresh list per response keeps an old hit from lingering; if
                                // parsing throws, the finally block sees this empty list and shows
                                // the not-found text.
                                list = new ArrayList<>();
                                RenInformationBean reninfomationBean =GsonParser.getInstance().parserJson(o.toString() ,RenInformationBean.class);
                                // Only status 1 yields a row, and only the first data entry is
                                // used.
                                if(reninfomationBean.getStatus()==1){
                                    String nc=reninfomationBean.getData().get(0).getNc();
                                    // A missing or empty nickname falls back to the typed number,
                                    // so the row always has a label.
                                    if (nc==null || nc.equals("")){
                                        nc=content;
                                    }

                                    String tx=reninfomationBean.getData().get(0).getTx();
                                    // In this branch the typed number itself becomes the row's
                                    // phone.
                                    AddFriendsBean bean=new AddFriendsBean(nc ,tx , content);
                                    list.add(bean);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }finally {

                                // This runs after success and after a parse failure alike: the
                                // not-found text shows exactly when the list is empty, while the
                                // list view is always made visible and gets a new adapter over the
                                // current list.
                                result.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                AddFriendsAdapter adapter=new AddFriendsAdapter(AddFriendsMainActivity.this ,list);
                                listView.setAdapter(adapter);


                            }
                        }

                        @Override
                        public void error(Object... o) {
                            // A network failure hides the list and shows the not-found text,
                            // leaving the list field as it was.
                            result.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    });



                }else if(content.length()==9){
                    // The error text is hidden before the request; the response handler sets it
                    // again either way.
                    result.setVisibility(View.GONE);
                    Map<String ,String > map =new HashMap<>();
                    map.put("les" ,content);
                    SyncUrils su =new SyncUrils("http://www.friendsearch.example/cms/install_package/api/les.php" , map ,"POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object o) {
                            try {
                                list = new ArrayList<>();
                                RenInformationBean reninfomationBean =GsonParser.getInstance().parserJson(o.toString() , RenInformationBean.class);
                                if(reninfomationBean.getStatus()==1){
                                   String nc= reninfomationBean.getData().get(0).getNc();
                                    if (nc==null || nc.equals("")){
                                        // The fallback label here is the typed "les" id, not a
                                        // phone number.
                                        nc=content;
                                    }

                                    String tx=reninfomationBean.getData().get(0).getTx();
                                    // Unlike the phone branch, the phone is taken from the
                                    // server's data, because the typed value is an id; row clicks
                                    // depend on this value being a phone.
                                    AddFriendsBean bean=new AddFriendsBean(nc , tx  ,reninfomationBean.getData().get(0).getPhone());
                                   list.add(bean);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }finally {
                                result.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                AddFriendsAdapter adapter=new AddFriendsAdapter(AddFriendsMainActivity.this ,list);
                                listView.setAdapter(adapter);


                            }
                        }

                        @Override
                        public void error(Object... o) {
                         result.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    });

                }else{
                    // Wrong length: no request is made, and the error text replaces the list.
                    result.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);


                }
            }
        });
    }

    /**
     * An inner class so that it can read list and start activities from this screen.
     */
    public class MyOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent =new Intent();
            intent.setClass(AddFriendsMainActivity.this ,GerenZiliao.class);
            // The tapped row's phone is passed as "chat_user_id"; position i matches list because
            // the adapter was built from the same list.
            intent.putExtra("chat_user_id" ,list.get(i).getPhone());
            startActivity(intent);
        }
    }

    /**
     * Back opens NewFriendsActivity and finishes this screen, then still hands the key to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent =new Intent(AddFriendsMainActivity.this ,NewFriendsActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
