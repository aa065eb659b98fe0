/*
 * Lists the dates the current chat user has launched. It POSTs page, page size and the user's
 * phone, parses the reply into YiFaQiBean, and turns each entry into a YifaqiAdapterBean for
 * DatingYifaqiAdapter. For each entry, getDate picks the label 进行中 or 已结束, dayForWeek turns the
 * date into a 周 label, and the theme and payment codes are mapped to display text. The adapter is
 * built in a finally block, so the list is shown with whatever was built, even if it is empty or
 * partial.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.YiFaQiBean;
import com.lq.lesgo.discoverlibrary.Bean.YifaqiAdapterBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.DatingYifaqiAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class YifaqiDatingActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private ListView listView;
    private TextView tv;
    private ArrayList<YifaqiAdapterBean> list;
    private DatingYifaqiAdapter adapter;
    /**
     * page and num are sent as strings, and nothing in this class changes them, so only the first
     * ten items are requested.
     */
    private int page = 1;
    private int num = 10;
    /**
     * Holds the most recently built row; each row is also added to list.
     */
    private YifaqiAdapterBean yiFaQiBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yifaqi);
        initView();
        // initData comes after initView because its callback uses listView.
        initData();

    }

    public void initView() {
        listView = (ListView) findViewById(R.id.dating_square_yifaqi_listview);
        tv = (TextView) findViewById(R.id.dating_square_yifaqi_tv);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.dating_square_yifaqi_ease);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        easeTitleBar.setTitle("发起的约会");
    }

    public void initData() {
        // A fresh list is made on each call, so rows from an earlier call are not kept.
        list = new ArrayList<YifaqiAdapterBean>();
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("num", num + "");
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils("http://www.party-api.example/api21/index.php/Api/Party/dopartylist", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                YiFaQiBean bean;
                try {
                    bean = GsonParser.getInstance().parserJson(obj.toString(), YiFaQiBean.class);
                    // Only status "0" fills the list. Any other status leaves it empty, but the
                    // finally block still sets the adapter.
                    if (bean.getStatus().equals("0")) {
                        for (int i = 0; i < bean.getData().getList().size(); i++) {
                            // The same times string is read as a full date-time by getDate and as
                            // a date only by dayForWeek.
                            boolean status = getDate(bean.getData().getList().get(i).getTimes());
                            String type = bean.getData().getList().get(i).getTheme_type();
                            // Theme codes "1" to "8" are turned into activity names. Any other
                            // code is shown as the raw string.
                            switch (type) {
                                case "1":
                                    type = "吃饭";
                                    break;
                                case "2":
                                    type = "看电影";
                                    break;
                                case "3":
                                    type = "K歌";
                                    break;
                                case "4":
                                    type = "喝咖啡";
                                    break;
                                case "5":
                                    type = "运动";
                                    break;
                                case "6":
                                    type = "逛街";
                                    break;
                                case "7":
                                    type = "旅行";
                                    break;
                                case "8":
                                    type = "其他";
                                    break;
                                default:
                                    break;

                            }
                            String pay = bean.getData().getList().get(i).getPay_type();
                            // Payment codes "1" to "3" are mapped to text. Any other code passes
                            // through unchanged.
                            switch (pay) {
                                case "1":
                                    pay = "我土豪付全款";
                                    break;
                                case "2":
                                    pay = "AA制";
                                    break;
                                case "3":
                                    pay = "对方付款";
                                    break;
                            }
                            // Gets 1 for Monday through 7 for Sunday. If the text cannot be
                            // parsed, the ParseException goes to the catch below, which ends the
                            // loop but keeps the rows already added.
                            int weekNum = dayForWeek(bean.getData().getList().get(i).getTimes());
                            // The default value and case 7 are both 末, so a Sunday date shows as
                            // 周末.
                            String weekName = "末";
                            switch (weekNum) {
                                case 1:
                                    weekName = "一";
                                    break;
                                case 2:
                                    weekName = "二";
                                    break;
                                case 3:
                                    weekName = "三";
                                    break;
                                case 4:
                                    weekName = "四";
                                    break;
                                case 5:
                                    weekName = "五";
                                    break;
                                case 6:
                                    weekName = "六";
                                    break;
                                case 7:
                                    weekName = "末";
                                    break;
                            }
                            if (status) {
                                // The two branches differ only in the status label. String
                                // concatenation turns a null address detail into "null", and a
                                // count of 3 becomes "3人报名".
                                yiFaQiBean = new YifaqiAdapterBean(bean.getData().getList().get(i).getId(), "进行中", type, pay, "周" + weekName, bean.getData().getList().get(i).getAddress(), bean.getData().getList().get(i).getAddress_detail() + "", bean.getData().getList().get(i).getDetail(), bean.getData().getList().get(i).getTimes(), bean.getData().getList().get(i).getNum() + "人报名");
                                list.add(yiFaQiBean);
                            } else {
                                yiFaQiBean = new YifaqiAdapterBean(bean.getData().getList().get(i).getId(), "已结束", type, pay, "周" + weekName, bean.getData().getList().get(i).getAddress(), bean.getData().getList().get(i).getAddress_detail() + "", bean.getData().getList().get(i).getDetail(), bean.getData().getList().get(i).getTimes(), bean.getData().getList().get(i).getNum() + "人报名");
                                list.add(yiFaQiBean);
                            }


                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs even after an exception, so the screen shows every row built
                    // before the failure.
                    adapter = new DatingYifaqiAdapter(YifaqiDatingActivity.this, list);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void error(Object... obj) {

            }
        });


    }

    /**
     * The pattern has no time part, and parse(String) reads only from the start of the text, so
     * "yyyy-MM-dd HH:mm:ss" input also parses. Calendar gives 1 for Sunday up to 7 for Saturday.
     * Sunday becomes 7 and every other day moves down by one, so Wednesday (4) becomes 3. A
     * ParseException goes back to the caller.
     */
    public static int dayForWeek(String pTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        c.setTime(format.parse(pTime));
        int dayForWeek = 0;
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;//第一天周日
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return dayForWeek;
    }

    //判断约会是否仍在进行中，返回true表示进行中
    public boolean getDate(String time) {
        // Takes the gap from the given time to now, splits it into whole days, hours and minutes,
        // and returns true only when all three are at most zero. That means the time is still
        // ahead, or passed less than a minute ago. For example, 2 hours ago gives l = 7,200,000,
        // which is day 0, hour 2, so the result is false; 90 minutes ahead gives l = -5,400,000,
        // which is day 0, hour -1, min -30, so the result is true.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // Formatting now and parsing it back drops the milliseconds, so both times are compared to
        // the second.
        String nowDate = df.format(curDate);
        Date now = null;
        Date date = null;
        try {
            now = df.parse(nowDate);
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A positive l means the date time has already passed.
        long l = now.getTime() - date.getTime();    //获取时间差

        // Long division truncates toward zero, so each part has the same sign as l, or is zero.
        long day = l / (24 * 60 * 60 * 1000);
        long hour = (l / (60 * 60 * 1000) - day * 24);
        long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);

        if (day <= 0 && hour <= 0 && min <= 0) {
            return true;
        }
        return false;
    }
}
