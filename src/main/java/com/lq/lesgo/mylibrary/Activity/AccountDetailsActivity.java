/*
 * Lists the current user's consumption records in two modes, score records and money records,
 * switched by two tab labels. Each mode posts the logged-in user's phone to its own endpoint
 * through SyncUrils, parses the JSON reply with GsonParser and maps each entry into a
 * MemberDetailBean, so one adapter type can show either mode. The visibility of the two indicator
 * images is the only record of the active mode. The click listener reads it to skip refetching the
 * active tab, and the callbacks read it to drop replies that arrive after the user switched.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.Bean.AccountdetailBean;
import com.lq.lesgo.mylibrary.Bean.MemberDetailBean;
import com.lq.lesgo.mylibrary.Bean.PaydetailBean;
import com.lq.lesgo.mylibrary.R;
import com.lq.lesgo.mylibrary.adapter.AccountDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AccountDetailsActivity extends BaseActivity {

    //标题栏（带返回箭头）
    EaseTitleBar easeTitleBar;
    //积分和资金切换的按钮
    TextView account, money;
    //两个显示当前所选择的Imageview
    ImageView accountImg, moneyImg;
    //listview
    ListView listView;
    //数据
    List<MemberDetailBean> list = new ArrayList<>();
    //适配器
    AccountDetailAdapter adapter;
    //提示消息  因为数据加载是异步的  所以无法判断什么时候 数据集合是空的  所以使用TextView 提示用户数据空
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountdetails);

        // initView must run after setContentView, because every findViewById inside it searches
        // that layout.
        initView();
    }

    public void initView() {

        easeTitleBar = (EaseTitleBar) findViewById(R.id.accountdetails_ease);
        tv = (TextView) findViewById(R.id.accountdetails_text);


        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("全部消费");

        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.accountdetails_listview);
        account = (TextView) findViewById(R.id.accountdetails_jifen_tv);
        money = (TextView) findViewById(R.id.accountdetails_money_tv);
        accountImg = (ImageView) findViewById(R.id.accountdetails_jifen_img);
        moneyImg = (ImageView) findViewById(R.id.accountdetails_money_img);


        //设置点击监听器
        MyOnClickListener listener = new MyOnClickListener();
        // Both tab labels share one listener, which tells them apart by view id.
        account.setOnClickListener(listener);
        money.setOnClickListener(listener);

        //一开始进来调用账户消费的方法
        getAccount();
    }

    /**
     * 积分消费
     */

    public void getAccount() {
        //当调用这个方法的时候，先清空集合
        list.clear();

        // These visibility changes record the score mode before the request is sent, so the reply
        // check and the click listener both see score as active.
        account.setTextColor(Color.parseColor("#e19b07"));
        accountImg.setVisibility(View.VISIBLE);
        money.setTextColor(Color.parseColor("#8b8b8e"));
        moneyImg.setVisibility(View.INVISIBLE);

        String URL = "http://www.app.example/api21/index.php/Api/MyAccount/getMemberScoreTypes";
        Map<String, String> map = new HashMap<>();
        // The phone parameter is the current chat user from EMChatManager, sent with both
        // requests.
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils(URL, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object o) {
                //已经切到资金消费时不显示这次的积分数据；集合只放这一次的数据
                if (accountImg.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Clearing again here keeps the list to one reply. For example, if the user goes
                // score, money, score quickly, both score replies pass the visibility check, and
                // without this clear the second reply would be appended to the first.
                list.clear();
                try {
                    AccountdetailBean accountbean = GsonParser.getInstance().parserJson(o.toString(), AccountdetailBean.class);

                    // Only status "1" fills the list; any other status leaves it empty, so the
                    // empty hint below is shown.
                    if (accountbean.getStatus().equals("1")) {

                        for (int i = 0; i < accountbean.getData().size(); i++) {
                            // Maps the score entry's c_name, time and scores into the same
                            // three-argument order that getMoney uses for goods name, datetime and
                            // pay price, so one adapter can show either mode.
                            MemberDetailBean member = new MemberDetailBean(accountbean.getData().get(i).getC_name(), accountbean.getData().get(i).getTime(), accountbean.getData().get(i).getScores());
                            list.add(member);
                        }

                    }

                    // The hint TextView stands in for an empty-state check, since the list's size
                    // is only known once this asynchronous reply arrives.
                    if (list.size() != 0) {
                        tv.setVisibility(View.GONE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built over the shared list on every reply, which also
                    // refreshes the ListView.
                    adapter = new AccountDetailAdapter(AccountDetailsActivity.this, list);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    // On a parse failure the list has already been cleared, but the hint and the
                    // adapter keep their previous state.
                    e.printStackTrace();
                }


            }

            // Failed requests are ignored: the list was cleared at the start, and the screen is
            // left as it was.
            @Override
            public void error(Object... objects) {

            }
        });

    }

    /**
     * 资金消费
     */

    public void getMoney() {
        //当调用这个方法的时候，先清空集合
        list.clear();

        // Mirrors getAccount with the roles swapped: the money indicator becomes visible before
        // the request, so the reply check below accepts only money replies.
        money.setTextColor(Color.parseColor("#D0A117"));
        moneyImg.setVisibility(View.VISIBLE);
        account.setTextColor(Color.parseColor("#8b8b8e"));
        accountImg.setVisibility(View.INVISIBLE);



        String URL = "http://www.app.example/api21/index.php/Api/MyAccount/payList";
        Map<String, String> map2 = new HashMap<>();
        map2.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su1 = new SyncUrils(URL, map2, "POST");
        su1.execute();
        su1.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object o) {
                //已经切到积分消费时不显示这次的资金数据；集合只放这一次的数据
                if (moneyImg.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Same reasoning as the score callback: the clear keeps an earlier money reply
                // from being appended twice.
                list.clear();
                try {
                    PaydetailBean pay = GsonParser.getInstance().parserJson(o.toString(), PaydetailBean.class);

                    // A status other than "1" leaves the list empty, and the hint below shows.
                    if (pay.getStatus().equals("1")) {
                        for (int i = 0; i < pay.getData().size(); i++) {
                            MemberDetailBean member = new MemberDetailBean(pay.getData().get(i).getGoods_name(),pay.getData().get(i).getDatetime(),pay.getData().get(i).getPay_price());
                            list.add(member);
                        }

                    }
                    if (list.size() != 0) {
                        tv.setVisibility(View.GONE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                    }
                    adapter = new AccountDetailAdapter(AccountDetailsActivity.this, list);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void error(Object... objects) {

            }
        });
    }

    /**
     * Switches tabs only when the clicked tab's indicator is INVISIBLE, so tapping the tab that is
     * already active sends no new request.
     */
    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            //点击积分的时候
            if (v.getId() == R.id.accountdetails_jifen_tv) {
                //如果积分的图标处于隐藏的时候
                if (accountImg.getVisibility() == View.INVISIBLE) {

                    // Reached only when the money tab was active, so this switches the indicators
                    // to score and fetches score records.
                    getAccount();
                }

            } else {
                //如果资金的图标处于隐藏的时候
                if (moneyImg.getVisibility() == View.INVISIBLE) {
                   // The else branch covers any click that is not on the score label, which here
                   // means the money label.
                   getMoney();
                }
            }


        }
    }


}
