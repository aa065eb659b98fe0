/*
 * Shows the people who signed up, one row each. initData reads a list of phone numbers from the
 * "list" intent extra and sends one profile request per number. Each successful response becomes a
 * SignUPBean appended to list, and the ListView is re-bound after every response. Tapping a row
 * opens GerenZiliao with that row's phone as "chat_user_id".
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.SignUPBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.SignUpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 该类，是报名列表的界面
 */
public class GentuanSignUpActivity extends BaseActivity {

    EaseTitleBar easeTitleBar;
    ListView listView;
    /**
     * Grows by one entry per profile response with status 1 and is shared by every callback and by
     * the click handler.
     */
    ArrayList<SignUPBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        initView();
        initData();
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.sign_ease);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("报名列表");
        listView = (ListView) findViewById(R.id.sign_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GentuanSignUpActivity.this, GerenZiliao.class);
                // The row position indexes list directly, which holds because each adapter is
                // built from this same list.
                intent.putExtra("chat_user_id", list.get(position).getPhone());
                startActivity(intent);
            }
        });
    }

    public void initData() {

        // The empty list is overwritten on the next line, so the "list" extra must be present for
        // the loop to run.
        ArrayList<String> listdata = new ArrayList<>();

        listdata = getIntent().getStringArrayListExtra("list");
        // One request per phone number: n numbers give n requests and up to n rows.
        for (int i = 0; i < listdata.size(); i++) {
            Map<String, String> map2 = new HashMap<>();
            map2.put("phone", listdata.get(i));
            SyncUrils su2 = new SyncUrils("http://cms.example/cms/install_package/api/app_grzl(2).php", map2, "POST");
            su2.execute();
            su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
                @Override
                public void sussce(Object str) {
                    try {
                        RenInformationBean re = GsonParser.getInstance().parserJson(str.toString(), RenInformationBean.class);

                        // Only status 1 adds a row. Other statuses add nothing, but the finally
                        // block still re-binds the list.
                        if (re.getStatus() == 1) {
                            String name = re.getData().get(0).getNc();
                            // An empty or null nickname, age or area is replaced with a readable
                            // placeholder so each row always has text.
                            if (name == null || name.equals("")) {
                                name = "没有设置昵称";
                            }
                            String age = re.getData().get(0).getAge();
                            if (age == null || age.equals("")) {
                                age = "没有设置年龄";
                            }
                            // The area text comes from getName.
                            String address =re. getData().get(0).getName();
                            if (address ==null || address.equals("")){
                                address = "没有设置地区";
                            }
                            // Argument order: name, age, tx, area, xb, phone. The phone is what
                            // the click handler later passes on.
                            SignUPBean  signUPBean = new SignUPBean(name, age,
                                                    re.getData().get(0).getTx(),address , re.getData().get(0).getXb(), re.getData().get(0).getPhone());
                            list.add(signUPBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // A new adapter over the whole list is set after every response, so rows
                        // show up as responses come in.
                        SignUpAdapter adapter = new SignUpAdapter(GentuanSignUpActivity.this, list);
                        listView.setAdapter(adapter);
                    }
                }

                @Override
                public void error(Object... str) {

                }
            });
        }
    }

}
