/*
 * Shows the signed-in user's saved items in one list, in one of two modes: group tours (the
 * default) or activities, switched from a popup menu on the title bar. getGenTuan and getHuoDong
 * follow the same path: clear their backing list, set falg to their mode, detach the adapter, hide
 * the empty layout and POST the current user to the server. The response callback drops the result
 * if the mode has changed since, parses the JSON, builds beans, then shows either the empty layout
 * or a fresh adapter. Item clicks read falg to pick the backing list and the detail screen to
 * open.
 */
package com.lq.lesgo.homepagelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanBean;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanMainBean;
import com.lq.lesgo.discoverlibrary.activity.CampaginDetailsActivity;
import com.lq.lesgo.discoverlibrary.activity.NewTuanYouInforActivity;
import com.lq.lesgo.homepagelibrary.adapter.HuoDongAdapter;
import com.lq.lesgo.homepagelibrary.adapter.ShouCangAdapter;
import com.lq.lesgo.homepagelibrary.bean.HuoDongBean;
import com.lq.lesgo.homepagelibrary.bean.HuoDongListBean;
import com.lq.lesgo.homepagelibrary.weight.ShouCangPopupwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyShouCangActivity extends BaseActivity {
    EaseTitleBar easeTitleBar;
    ListView listView;
    /**
     * Tour beans for the tour mode; the tour adapter and the tour branch of the item click both
     * index into this list by position.
     */
    private ArrayList<NewGenTuanBean> list = new ArrayList<>();
    LinearLayout linearLayout;
    /**
     * Activity beans for the activity mode, indexed by position in the same way as the tour list.
     */
    ArrayList<HuoDongBean> listhudon = new ArrayList<>();
    /**
     * Mode flag: true means tours, false means activities; each fetch method sets it before its
     * request and its callback compares against it.
     */
    boolean falg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshoucnag);
        initView();
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.myshoucang_ease);
        listView = (ListView) findViewById(R.id.myshoucang_list);
        linearLayout = (LinearLayout) findViewById(R.id.myshoucang_linear);
        easeTitleBar.setTitle("我的收藏");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        easeTitleBar.setRightImageResource(R.drawable.information_more);
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, and its two menu listeners are attached after
                // it is shown; each one starts a fetch that switches the mode.
                final ShouCangPopupwindow sc = new ShouCangPopupwindow(MyShouCangActivity.this);
                sc.showPopupWindow(easeTitleBar.getRightImage());
                sc.setHuodongClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHuoDong();
                    }
                });
                sc.setXianluClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGenTuan();
                    }
                });
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is valid only for the list that fed the current adapter, so
                // this branch must agree with the mode the last fetch set.
                if (!falg) {
                    Intent intent = new Intent(MyShouCangActivity.this, CampaginDetailsActivity.class);
                    intent.putExtra("id", listhudon.get(position).getId());
                    intent.putExtra("type", listhudon.get(position).getType());
                    intent.putExtra("img", listhudon.get(position).getImg());
                    intent.putExtra("status", listhudon.get(position).getStatus());
                    intent.putExtra("details", listhudon.get(position).getDetails());
                    startActivity(intent);
                } else {
                    // Tour details get the id, phone list, cover path, status string and the two
                    // counts, all read from the bean at the tapped position.
                    Intent intent = new Intent(MyShouCangActivity.this, NewTuanYouInforActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("list", list.get(position).getPhoneList());
                    intent.putExtra("url", list.get(position).getPath());
                    intent.putExtra("boolean", list.get(position).getStatus());
                    intent.putExtra("allnum", list.get(position).getAllNum());

                    intent.putExtra("nownum",  list.get(position).getNowNum());
                    startActivity(intent);
                }
            }
        });
        // Loads tours first, which matches falg starting as true.
        getGenTuan();

    }

    //得到跟团数据
    public void getGenTuan() {
        // Clearing before the request keeps entries from an earlier load out of the new result.
        list.clear();
        falg = true;
        // With the adapter removed, the list view no longer reads the cleared list while the
        // request is pending.
        listView.setAdapter(null);
        // The empty layout stays hidden until a response decides whether it is needed.
        linearLayout.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<String, String>();
        // The chat manager's current user name is sent as the phone parameter.
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils("http://api.tourapp.example/api21/index.php/Api/GroupTour/joinGroupTour", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void error(Object... obj) {

            }

            @Override
            public void sussce(Object obj) {
                //已经改看活动时，线路的结果不再显示
                if (!falg) {
                    return;
                }
                try {
                    // If the reply cannot be parsed, the JSONException below is caught and the
                    // finally block still runs.
                    NewGenTuanMainBean mainBean = GsonParser.getInstance().parserJson(obj.toString(), NewGenTuanMainBean.class);
                    for (int i = 0; i < mainBean.getData().getList().size(); i++) {
                        // Collects the phone value of every entry in this item's phone list into a
                        // new list that goes into the bean.
                        ArrayList<String> phones = new ArrayList<String>();
                        for (int j = 0; j < mainBean.getData().getList().get(i).getPhonelist().size(); j++) {
                            phones.add(mainBean.getData().getList().get(i).getPhonelist().get(j).getPhone());
                        }

                        // num "0" gives status "false", and any other value gives "true". For
                        // example, num "3" gives "true". This string later goes into the "boolean"
                        // extra. The two branches differ only in that argument.
                        if (mainBean.getData().getList().get(i).getNum().equals("0")) {
                            NewGenTuanBean bean = new NewGenTuanBean(
                                    mainBean.getData().getList().get(i).getTitle(),
                                    mainBean.getData().getList().get(i).getShort_detail(),
                                    mainBean.getData().getList().get(i).getStart_time(),
                                    mainBean.getData().getList().get(i).getCode(),
                                    mainBean.getData().getList().get(i).getPrice(),
                                    mainBean.getData().getList().get(i).getAddress() + "出发",
                                    mainBean.getData().getList().get(i).getDetail(),
                                    "false",
                                    mainBean.getData().getList().get(i).getLimit_nums(),
                                    mainBean.getData().getList().get(i).getCnum(),
                                    mainBean.getData().getList().get(i).getId(),
                                    phones, "" + mainBean.getData().getList().get(i).getCover_photo(),
                                    mainBean.getData().getList().get(i).getLabel_type()
                            );
                            list.add(bean);
                        } else {
                            NewGenTuanBean bean = new NewGenTuanBean(
                                    mainBean.getData().getList().get(i).getTitle(),
                                    mainBean.getData().getList().get(i).getShort_detail(),
                                    mainBean.getData().getList().get(i).getStart_time(),
                                    mainBean.getData().getList().get(i).getCode(),
                                    mainBean.getData().getList().get(i).getPrice(),
                                    mainBean.getData().getList().get(i).getAddress() + "出发",
                                    mainBean.getData().getList().get(i).getDetail(),
                                    "true",
                                    mainBean.getData().getList().get(i).getLimit_nums(),
                                    mainBean.getData().getList().get(i).getCnum(),
                                    mainBean.getData().getList().get(i).getId(),
                                    phones, "" + mainBean.getData().getList().get(i).getCover_photo(),
                                    mainBean.getData().getList().get(i).getLabel_type()
                            );
                            list.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after a full parse or a caught parse error. No items shows the empty
                    // layout. Otherwise a new adapter is built over whatever was added before any
                    // failure.
                    if (list.size() == 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        ShouCangAdapter adapter = new ShouCangAdapter(MyShouCangActivity.this, list);
                        listView.setAdapter(adapter);
                    }
                }
            }
        });

    }

    //的到活动数据
    public void getHuoDong() {
        // Clears old activity entries so they are not shown with the new result.
        listhudon.clear();
        falg = false;
        listView.setAdapter(null);
        linearLayout.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        // A fixed type value sent with every activity request.
        map.put("type", "2");
        SyncUrils su = new SyncUrils("http://api.tourapp.example/api21/index.php/Api/Collection/collectionlist", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void error(Object... obj) {

            }

            @Override
            public void sussce(Object obj) {
                //已经改看线路时，活动的结果不再显示
                if (falg) {
                    return;
                }
                try {
                    // Parsed with the same parser as the tour reply, into the activity list bean.
                    HuoDongListBean mainBean = GsonParser.getInstance().parserJson(obj.toString(), HuoDongListBean.class);
                    for (int i = 0; i < mainBean.getData().getList().size(); i++) {
                        // Seven values are passed from each item: id, type_line, cover photo,
                        // status, detail, title and end time. The click handler later forwards
                        // only five of them.
                        HuoDongBean huoDongBean = new HuoDongBean(
                                mainBean.getData().getList().get(i).getId(),
                                mainBean.getData().getList().get(i).getType_line(),
                                mainBean.getData().getList().get(i).getCover_photo(),
                                mainBean.getData().getList().get(i).getStatus(),
                                mainBean.getData().getList().get(i).getDetail(),
                                mainBean.getData().getList().get(i).getTitle(),
                                mainBean.getData().getList().get(i).getEnd_time()

                        );
                        listhudon.add(huoDongBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Same closing step as the tour fetch: no items shows the empty layout,
                    // otherwise a new adapter is built over the activity list.
                    if (listhudon.size() == 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        HuoDongAdapter huoDongAdapter = new HuoDongAdapter(MyShouCangActivity.this, listhudon);
                        listView.setAdapter(huoDongAdapter);
                    }
                }
            }
        });

    }

}
