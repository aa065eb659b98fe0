/*
 * Shows the current chat user's campaigns in one of three modes, chosen by the "type" intent
 * extra: campaigns the user joined, or the general activity list narrowed to online ("1") or
 * offline ("2") entries by their type_line. onCreate inflates the layout and calls initView.
 * initView wires the title bar and the empty-state text, then sends a POST request. Its
 * asynchronous success callback builds an IntoCampaginAdapter and binds it to the ListView.
 * Tapping a row opens CampaginDetailsActivity with that row's id, type_line, detail, status and
 * cover photo as extras.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.IntoCampaginBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.IntoCampaginAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyInToCampaginActivity extends BaseActivity {
    EaseTitleBar easeTitleBar;
    ListView listView;
    private TextView textView;
    /**
     * Filtered rows for the online and offline modes. It is assigned only in initData, and the
     * joined mode reads rows straight from the parsed bean instead.
     */
    private ArrayList<IntoCampaginBean.DataBean.ListBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campagin_into);
        // initView must run after setContentView, because every findViewById lookup it makes needs
        // the inflated layout.
        initView();
    }

    public  void  initView(){
          easeTitleBar=(EaseTitleBar)findViewById(R.id.campagin_into_ease);
          easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
          easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  finish();
              }
          });
         listView=(ListView)findViewById(R.id.campagin_into_list);
          textView=(TextView)findViewById(R.id.campagin_into_text);
          // This text is the empty-state view, shown only in joined mode when the server returns
          // no rows. Tapping it opens CampaginActivity and finishes this screen, so Back does not
          // return to the empty list.
          textView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Intent intent=new Intent(MyInToCampaginActivity.this, CampaginActivity.class);
                  startActivity(intent);
                  finish();
              }
          });
        // Any value other than the three handled strings sets no title and sends no request, so
        // the list stays empty.
        String type=    getIntent().getStringExtra("type");
        if (type.equals("参与")){
             easeTitleBar.setTitle("参与的活动");
            final   Map<String, String> map = new HashMap<String, String>();
            // The server identifies the user by the "phone" field, filled with the name
            // EMChatManager reports as the current chat user.
            map.put("phone", EMChatManager.getInstance().getCurrentUser());
            final SyncUrils su = new SyncUrils("http://www.app-backend.example/api21/index.php/Api/Activity/joinActivity",map, "POST");
            su.execute();
            su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                @Override
                public void sussce(Object obj) {
                    try {
                        // Only status "0" is handled. Any other status, or a JSONException from
                        // parsing, leaves the list unbound and the empty text hidden.
                        final IntoCampaginBean bean=GsonParser.getInstance().parserJson(obj.toString(), IntoCampaginBean.class);
                        if (bean.getStatus().equals("0")) {
                            // An empty joined list shows the empty-state text instead of binding
                            // an adapter.
                            if (bean.getData().getList().size()==0){
                                textView.setVisibility(View.VISIBLE);
                            }else {
                                IntoCampaginAdapter campaginAdapter=new IntoCampaginAdapter(MyInToCampaginActivity.this, bean.getData().getList());
                                listView.setAdapter(campaginAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent=new Intent(MyInToCampaginActivity.this, CampaginDetailsActivity.class);
                                        // The adapter was built from this same bean list, so the
                                        // clicked position maps directly to its entry.
                                        intent.putExtra("id",bean.getData().getList().get(position).getId());
                                        intent.putExtra("type",bean.getData().getList().get(position).getType_line());
                                        intent.putExtra("details",bean.getData().getList().get(position).getDetail());
                                        intent.putExtra("status",bean.getData().getList().get(position).getStatus());
                                        intent.putExtra("img",bean.getData().getList().get(position).getCover_photo());
                                        startActivity(intent);
                                    }
                                });
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Request failures are ignored, and the screen keeps whatever it already shows.
                @Override
                public void error(Object... obj) {

                }
            });
        }else  if (type.equals("线上")){
            easeTitleBar.setTitle("线上活动");
            initData("1");
        }else  if (type.equals("线下")){
            easeTitleBar.setTitle("线下活动");
            initData("2");
        }
    }

    /**
     * Fetches the full activity list and keeps only the entries whose type_line equals the given
     * code. For example, entries with type_line "1","2","1" passed to initData("1") leave two
     * rows. An empty result binds an empty adapter and, unlike joined mode, never shows the
     * empty-state text.
     */
    public  void  initData(final String type){
        final   Map<String, String> map = new HashMap<String, String>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        final SyncUrils su = new SyncUrils("http://www.app-backend.example/api21/index.php/Api/Activity/activityList",map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    final IntoCampaginBean bean=GsonParser.getInstance().parserJson(obj.toString(), IntoCampaginBean.class);
                    if (bean.getStatus().equals("0")) {
                          // A fresh list is made on each success, so rows never append to those
                          // from an earlier response.
                          list=new ArrayList<>();
                          list.clear();
                        for (int i=0;i<bean.getData().getList().size();i++){
                            if (  bean.getData().getList().get(i).getType_line().equals(type)){
                                list.add(bean.getData().getList().get(i));
                            }
                        }
                        IntoCampaginAdapter campaginAdapter=new IntoCampaginAdapter(MyInToCampaginActivity.this, list);
                        listView.setAdapter(campaginAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent=new Intent(MyInToCampaginActivity.this, CampaginDetailsActivity.class);
                                // Reads from the filtered list rather than the bean, because
                                // positions differ: in the example above, row 1 is bean entry 2.
                                intent.putExtra("id",list.get(position).getId());
                                intent.putExtra("type",list.get(position).getType_line());
                                intent.putExtra("details",list.get(position).getDetail());
                                intent.putExtra("status",list.get(position).getStatus());
                                intent.putExtra("img",list.get(position).getCover_photo());
                                startActivity(intent);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, and the list stays as it was.
            @Override
            public void error(Object... obj) {

            }
        });
    }

}
