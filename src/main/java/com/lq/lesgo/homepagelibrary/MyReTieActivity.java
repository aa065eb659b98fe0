/*
 * Lists the signed-in user's own community posts, fetched in one request of up to 100 entries, and
 * opens a post's detail screen when its row is tapped. onCreate wires up the title bar and the
 * list first, then starts the request. The reply callback turns each entry's input time into a
 * Chinese month label and a day-of-month number. It then builds an adapter row holding the pid,
 * titles, count, content and image list. The list field is filled only inside that callback, and
 * the click listener reads rows from it by position.
 */
package com.lq.lesgo.homepagelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.activity.SheQu_Infor_TieZiInforActivity;
import com.lq.lesgo.homepagelibrary.adapter.MyReTieAdapter;
import com.lq.lesgo.homepagelibrary.bean.MyReTieAdapterBean;
import com.lq.lesgo.homepagelibrary.bean.MyReTieBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyReTieActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private ListView  listView;
    /**
     * Row data for the adapter, in the same order as the reply entries; it stays null until the
     * request returns status "1".
     */
    private ArrayList<MyReTieAdapterBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myretie);
        initView();
        initDate();

    }
    public void initView(){
        easeTitleBar= (EaseTitleBar) findViewById(R.id.myretie_ease);
        listView= (ListView) findViewById(R.id.myretie_list);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("我的热帖");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent  intent=new Intent(MyReTieActivity.this, SheQu_Infor_TieZiInforActivity.class);
                // Position indexes list directly, because this screen adds no footer or header
                // view.
                intent.putExtra("pid",list.get(position).getPid());
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the same endpoint as the comment screen but with t set to 1; page 1 with pagesize 100
     * means only the first 100 entries are ever shown.
     */
    public void  initDate(){
        Map<String ,String > map=new HashMap<>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        map.put("t","1");
        map.put("page","1");
        map.put("pagesize","100");
        final SyncUrils urils=new SyncUrils("http://api.example/api21/index.php/Api/Community/getMyBbs",map,"POST");
        urils.execute();
        urils.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object o) {
                try {
                    MyReTieBean  bean= GsonParser.getInstance().parserJson(o.toString(),MyReTieBean.class);
                    // Status is checked as the string "1"; any other value leaves the list without
                    // an adapter, so nothing is shown and no message appears.
                    if (bean.getStatus().equals("1")){
                        // One formatter is shared by all entries; the pattern expects a date plus
                        // 24-hour time, and text in any other layout throws ParseException, which
                        // is caught and printed.
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        list=new ArrayList<>();
                        for (int i=0;i<bean.getData().size();i++){
                            Date date=null;
                            try {
                                // A null input time is first replaced with a fixed fallback
                                // timestamp in the bean itself, so the entry can still be parsed
                                // into a month and a day.
                                if (bean.getData().get(i).getInput_time()==null){
                                    bean.getData().get(i).setInput_time("2016-09-06 11:06:26");
                                }
                               date=simpleDateFormat.parse(bean.getData().get(i).getInput_time());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Calendar calendar=Calendar.getInstance();
                            calendar.setTime(date);
                            String   daxie="";
                            // Calendar.MONTH is zero-based, so the switch maps 0 to 一月 through 11
                            // to 十二月; for example, a time in March gives 2 and the label 三月, while
                            // DAY_OF_MONTH is already 1-based and is used as it is.
                            int  month=calendar.get(Calendar.MONTH);
                            int day=calendar.get(Calendar.DAY_OF_MONTH);
                            switch (month){
                                case 0:
                                    daxie="一月";
                                    break;
                                case 1:
                                    daxie="二月";
                                    break;
                                case 2:
                                    daxie="三月";
                                    break;
                                case 3:
                                    daxie="四月";
                                    break;
                                case 4:
                                    daxie="五月";
                                    break;
                                case 5:
                                    daxie="六月";
                                    break;
                                case 6:
                                    daxie="七月";
                                    break;
                                case 7:
                                    daxie="八月";
                                    break;
                                case 8:
                                    daxie="九月";
                                    break;
                                case 9:
                                    daxie="十月";
                                    break;
                                case 10:
                                    daxie="十一月";
                                    break;
                                case 11:
                                    daxie="十二月";
                                    break;
                            }

                            // The month label and day are passed as strings; the image list is
                            // cast to ArrayList, so the parser has to produce an ArrayList for
                            // img_url or the cast throws ClassCastException.
                            MyReTieAdapterBean   adapterBean=new MyReTieAdapterBean(bean.getData().get(i).getPid(),""+daxie,""+day,bean.getData().get(i).getTitle(),bean.getData().get(i).getSub_title(),bean.getData().get(i).getCounts(),bean.getData().get(i).getContent(), (ArrayList<MyReTieBean.DataBean.ImgUrlBean>) bean.getData().get(i).getImg_url());
                            list.add(adapterBean);
                        }
                        MyReTieAdapter  adapter=new MyReTieAdapter(MyReTieActivity.this,list);
                        listView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Request failures are ignored and leave the list empty.
            @Override
            public void error(Object... objects) {

            }
        });


    }

    public Calendar  getdate(String  date){
        Date  das=new Date(date);
        Calendar calendar= Calendar.getInstance();
        calendar.setTime(das);
        return calendar;
    }
}
