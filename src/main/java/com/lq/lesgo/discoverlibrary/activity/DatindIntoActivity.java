/*
 * Shows the dates the current user has joined. On start it posts the user's phone with page and
 * num to the joined-party list. For each returned date it sends a second request for that date's
 * person profile. When a profile answers, it builds a row from the date (theme label, weekday,
 * ongoing or ended) plus the profile's avatar, and appends it to the list shared with the adapter.
 * Every profile callback then posts an empty message to the handler, which redraws the list. Row
 * order follows the order in which the profile callbacks run.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.IntoAdapterBean;
import com.lq.lesgo.discoverlibrary.Bean.JoinBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.DatingIntoAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 加入的约会
 */
public class DatindIntoActivity extends BaseActivity {
    //定义控件
    private EaseTitleBar easeTitleBar;
    private ListView listView;
    //定义实体类ArrayList
    private ArrayList<IntoAdapterBean> list;
    /**
     * Built over the same list instance, so rows added to list later show up once
     * notifyDataSetChanged is called.
     */
    private DatingIntoAdapter adapter;
    /**
     * Sent as request parameters. page is never changed in this class, so only the first page of
     * up to 10 dates is asked for.
     */
    private int num=10;//条目
    private int page=1;//页面

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_into);
        //初始化数据
        initView();
    }

    //匹配控件
    public void initView() {
        // The whole screen loads once, from onCreate: bind views, set the title and back button,
        // attach the empty adapter, then start the network chain.
        easeTitleBar = (EaseTitleBar) findViewById(R.id.dating_square_into_ease);
        listView = (ListView) findViewById(R.id.dating_square_into_list);
        //设置标题
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("参与的约会");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow only closes this screen.
                finish();
            }
        });
        //实例化实体类
        list=new ArrayList<IntoAdapterBean>();
        adapter=new DatingIntoAdapter(this,list);
        listView.setAdapter(adapter);//关联
        //连接网络
        Map<String,String> map=new HashMap<String, String>();
        // The logged-in chat user's id is sent as the phone, so the server returns that user's
        // joined dates.
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        map.put("page",page+"");
        map.put("num",num+"");
        SyncUrils su=new SyncUrils("http://party.example/api21/index.php/Api/Party/joinpartylist",map,"POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    //解析
                    final JoinBean bean = GsonParser.getInstance().parserJson(obj.toString(), JoinBean.class);
                    // Only status "0" leads to profile lookups. Any other status leaves the list
                    // empty and never triggers a redraw.
                    if(bean.getStatus().equals("0")){ //获取数据
                        for(int i=0;i<bean.getData().getList().size();i++){
                            //通过约会的手机号查询人的信息
                            String phone = bean.getData().getList().get(i).getPhone();
                            Map<String,String> map=new HashMap<String, String>();
                            map.put("phone", phone);
                            // One profile request per date, so N dates cause N requests and N
                            // redraws.
                            SyncUrils su=new SyncUrils("http://cms.example/cms/install_package/api/app_grzl(2).php",map,"POST");
                            su.execute();
                            // The anonymous listener needs an effectively final copy of i. It uses
                            // this index to read its own date back out of the outer bean.
                            final int finalI = i;
                            su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                @Override
                                public void sussce(Object obj) {
                                    try {
                                        RenInformationBean renbean= GsonParser.getInstance().parserJson(obj.toString(),RenInformationBean.class);
                                        // A row is added only when the profile status is 1.
                                        // Otherwise nothing is added, but the finally block still
                                        // redraws.
                                        if(renbean.getStatus()==1){//查询正确
                                            String type=null;
                                            //得到时间
                                            boolean status=getDate(bean.getData().getList().get(finalI).getTimes());
                                            //验证枚举
                                            type=bean.getData().getList().get(finalI).getTheme_type();
                                            // Maps the theme code "1" to "8" to a label. Any other
                                            // code keeps the raw string. A null code throws, which
                                            // the generic catch below swallows, so that date gets
                                            // no row.
                                            switch (type){
                                                case "1":
                                                    type="吃饭";
                                                    break;
                                                case "2":
                                                    type="看电影";
                                                    break;
                                                case "3":
                                                    type="K歌";
                                                    break;
                                                case "4":
                                                    type="喝咖啡";
                                                    break;
                                                case "5":
                                                    type="运动";
                                                    break;
                                                case "6":
                                                    type="逛街";
                                                    break;
                                                case "7":
                                                    type="旅行";
                                                    break;
                                                case "8":
                                                    type="其他";
                                                    break;
                                            }
                                            //得到星期
                                            String x="末";
                                            //判断
                                            int a=dayForWeek(bean.getData().getList().get(finalI).getTimes());
                                            // dayForWeek gives Monday=1 through Sunday=7. Both 7
                                            // and the default leave x as "末", so Sunday shows as
                                            // "周末". If the time cannot be parsed, the exception
                                            // reaches the outer catch and that date is skipped.
                                            switch (a){
                                                case 1:
                                                    x="一";
                                                    break;
                                                case 2:
                                                    x="二";
                                                    break;
                                                case 3:
                                                    x="三";
                                                    break;
                                                case 4:
                                                    x="四";
                                                    break;
                                                case 5:
                                                    x="五";
                                                    break;
                                               case 6:
                                                   x="六";
                                                   break;
                                                case 7:
                                                   x="末";
                                                   break;
                                            }
                                            Log.i("aa", "sussce: "+bean.getData().getList().get(finalI).getId());
                                            //实例实体类
                                        IntoAdapterBean intoBean;
                                        // The two branches differ only in the status label:
                                        // getDate true gives "进行中", false gives "已结束".
                                        if(status){
                                            //进行中
                                            intoBean=new IntoAdapterBean
                                                (type,"进行中","周"+x,bean.getData().getList().get(finalI).getAddress(),
                                                        bean.getData().getList().get(finalI).getDetail(),
                                                        renbean.getData().get(0).getTx(),
                                                        bean.getData().getList().get(finalI).getId()
                                                );
                                        }else{
                                            //已结束
                                            intoBean=new IntoAdapterBean
                                                    (type,"已结束","周"+x,bean.getData().getList().get(finalI).getAddress(),
                                                            bean.getData().getList().get(finalI).getDetail(),
                                                            renbean.getData().get(0).getTx(),
                                                            bean.getData().getList().get(finalI).getId()
                                                    );
                                        }
                                            //添加到列表中
                                            list.add(intoBean);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }finally {
                                        // Runs after every profile response, even one that failed
                                        // to parse. The Handler is created on the main thread, so
                                        // the adapter refresh runs there and not on the callback's
                                        // thread.
                                        hanlder.sendMessage(new Message());
                                    }
                                }
                                @Override
                                public void error(Object... obj) {

                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }


    //刷新列表
    private Handler hanlder = new Handler(){
        // Redraws all rows added so far. A message carries no data.
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };
    //返回true:进行中 false:已结束
    public boolean getDate(String time){
        //格式化时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //得到当前系统时间
        Date curDate=new Date(System.currentTimeMillis());
        // Formatting and re-parsing the current time drops the milliseconds, so the comparison
        // works at whole seconds.
        String nowDate=df.format(curDate);
        Date now=null;
        Date date=null;
        try {
            now=df.parse(nowDate);
            date=df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // l is now minus the date's time. Example: 2 h 30 min ago gives l=9,000,000, day=0,
        // hour=2, min=30, so false (ended). 30 s ago gives day=hour=min=0, so true. A future time
        // 90 min ahead gives day=0, hour=-1, min=-30, all non-positive, so true (ongoing).
        long l=now.getTime()-date.getTime();
        long day=l/(24*60*60*1000);
        long hour=l/(60*60*1000)-day*24;
        long min=l/(60*1000)-day*24*60-hour*60;
        //判断
        if(day>0||hour>0||min>0){
            return false;
        }else{
            return true;
        }
    }
    //判断星期
    public static int dayForWeek(String pTime) throws Exception {
        // Only the date part is read. DateFormat.parse(String) stops after the pattern and ignores
        // the trailing " HH:mm:ss" of a full timestamp.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(pTime));
        int dayForWeek = 0;
        // Calendar counts Sunday=1 to Saturday=7. Sunday is moved to 7 and the other days shift
        // down by one. Example: Wednesday is 4, which becomes 3.
        if(c.get(Calendar.DAY_OF_WEEK) == 1){
            dayForWeek = 7;
        }else{
            dayForWeek = c.get(Calendar.DAY_OF_WEEK)-1;
        }
        return dayForWeek;
    }
    }
