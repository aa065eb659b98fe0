/*
 * Shows a list of nearby users built from the device's current location. onCreate checks the
 * location and storage permissions, then getLocation starts repeated AMap location updates that
 * arrive in onLocationChanged. The first successful fix is posted by inserSql, and a successful
 * reply triggers getLocationInfo, which fetches nearby entries and then one profile per entry. The
 * results fill the shared list behind the ListView adapter. The back key, the title bar's left
 * button and the pop-up's exit item all send the same request with the current chat user's phone,
 * and they close the page only when the reply status is 1.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.PermmissDialog;
import com.lq.lesgo.discoverlibrary.Bean.NearInforBean;
import com.lq.lesgo.discoverlibrary.Bean.NearPeopleAdapterBean;
import com.lq.lesgo.discoverlibrary.Bean.NearPeopleBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.NearpeopleAdapter;
import com.lq.lesgo.discoverlibrary.weight.NearPeoplePopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Activity that also receives AMap location callbacks; the last fix is kept in latitude/longitude
 * so the filter menu can query without waiting for a new one.
 */
public class NearbyPeopleActivity extends BaseActivity  implements AMapLocationListener {

    private EaseTitleBar easeTitleBar;
    private ListView listView;
    private TextView tvnull;
    /**
     * Backing data of the adapter; getLocationInfo clears it and profile callbacks append to it,
     * so every change must be followed by notifyDataSetChanged on the UI thread.
     */
    private ArrayList<NearPeopleAdapterBean> list = new ArrayList<>();
    NearpeopleAdapter adapter;
    /**
     * Last parsed nearby-list reply; profile callbacks read intodate, dis and phone from it by the
     * index they captured.
     */
    NearPeopleBean bean;
    /**
     * Gate for the automatic upload in onLocationChanged: it starts false, and it is set true by
     * the first successful fix or by any call to getLocationInfo, after which new fixes only
     * refresh the coordinates.
     */
    boolean flag = false;
    /**
     * getLocationInfo pre-increments this and each of its callbacks compares its captured copy;
     * for example, if the user picks "t" (query 3) and then "p" (query 4), late replies tagged 3
     * return early.
     */
    int query = 0;  //最近一次筛选的序号，之前筛选的回复不再用
    /**
     * Overwritten on every successful fix; it stays 0.0 until the first fix, so a filter picked
     * before then queries with 0.0, 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * Remains null until getLocation runs, which is why onDestroy checks it.
     */
    AMapLocationClient mlocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_people);

        // Views and the adapter are set up before the permission checks, because getLocation and
        // the permission callbacks can lead to list updates that use them.
        initView();

        // Location is checked first; storage is checked only when location is already granted, so
        // getLocation starts here only when both are held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // A true rationale flag means the user has denied this permission before; the page
            // finishes and a dialog is shown with guidance for turning it on in settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                finish();

                Toast.makeText(this, "您已禁止位置权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                PermmissDialog dialog = new PermmissDialog(this, this);
                dialog.show();
            } else {

                Toast.makeText(this, "没有定位位置权限，定位失败", Toast.LENGTH_SHORT).show();

                // Request code 1 is matched by case 1 in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            // Reached only with location granted; storage denial blocks location startup as well.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    finish();

                    Toast.makeText(this, "您已禁止存储权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                    PermmissDialog dialog = new PermmissDialog(this, this);
                    dialog.show();
                    // Replaces the dialog's default text with a message about the storage
                    // permission.
                    dialog.setContext("在设置中-应用-LES GO-权限中开启存储信息权限，以正常加载图片、保存图片，保存文件、接受文件等功能");
                } else {

                    Toast.makeText(this, "没有存储权限，定位失败", Toast.LENGTH_SHORT).show();

                    // Request code 2 is matched by case 2 in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
            } else {
                getLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both cases start location on a grant; case 1 does not check the storage permission again
        // before doing so.
        switch (requestCode) {
            case 1:
                // An empty grantResults array, which Android returns when the request is
                // interrupted, is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    PermmissDialog dialog = new PermmissDialog(this, this);
                    dialog.show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    PermmissDialog dialog = new PermmissDialog(this, this);
                    dialog.show();
                    dialog.setContext("在设置中-应用-LES GO-权限中开启存储信息权限，以正常加载图片、保存图片，保存文件、接受文件等功能");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Creates a new client each time it is called, with high-accuracy mode and a 2000 ms interval,
     * so onLocationChanged keeps firing about every two seconds until onDestroy releases the
     * client.
     */
    public void getLocation(){
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        //设置定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);

        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }
    /**
     * 获取当前的日期时间
     */

    public String getData() {
        // Current time with second precision; it is sent as intodate in inserSql and serves as
        // "now" in data().
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String data = formatter.format(curDate);
        Log.i("ContentValues", "getData: " + data);
        return data;
    }


    /**
     * 时间戳 转时间
     * @param dataFormat 样式，包含hms
     * @param timeStamp 秒级时间戳，为0时返回空字符串
     * @return
     */
    public static String formatData(String dataFormat, long timeStamp) {

        // Zero returns "" instead of the epoch date; for example formatData("yyyy-MM-dd HH:mm:ss",
        // 0) gives "".
        if (timeStamp == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);

        // The input is in seconds and Date needs milliseconds; for example 1500000000 becomes
        // 1500000000000, and the long multiplication does not overflow for int-sized inputs.
        return format.format( new Date(timeStamp * 1000));
    }
    /**
     * Turns a server seconds timestamp into a relative label (days, hours, minutes ago or "just
     * now") for a list row; it returns null if either date fails to parse.
     */
    public String data(String timestamp) {
        String dataCha = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp must be a decimal string that fits in an int; parseInt runs before the
        // try, so a NumberFormatException is not caught here.
        String result =  formatData("yyyy-MM-dd HH:mm:ss",Integer.parseInt(timestamp));
        try {
            // Both times pass through the same pattern, so each is truncated to whole seconds
            // before subtracting.
            Date d2 = df.parse(result);
            Date d1 = df.parse(getData());

            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            // Integer division splits the gap; for example a gap of 93,900,000 ms gives days 1, so
            // the label is "1天前" and hours and minutes are not used.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

            // Examples: 1 h 25 min gives hours 1 and "1小时前"; 25 min gives "25分钟前"; 7 min gives
            // "刚刚". A timestamp a few minutes in the future makes minutes negative, which is also
            // below 10 and gives "刚刚".
            if(days!=0){
                dataCha = days+"天前";
            }else{
                if(hours==0){
                    if(minutes<10){
                        dataCha="刚刚";
                    }else{
                        dataCha=minutes+"分钟前";
                    }
                }else{
                    dataCha=hours+"小时前";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataCha;
    }

    /**
     * Posts the current user, the coordinates and the current time; a reply with status 1 loads
     * the unfiltered list for the same coordinates, any other status shows a toast, and error
     * replies are ignored.
     */
    public void inserSql(double lat,double lng){
        Map<String, String> map = new HashMap<>();
        map.put("intodate", getData());
        // Concatenating with "" turns a null current user into the text "null" rather than leaving
        // the map value null.
        map.put("phone", EMChatManager.getInstance().getCurrentUser()+"");
        map.put("lat", lat+"");
        map.put("lng", lng+"");
        SyncUrils su = new SyncUrils("http://app.example/cms/install_package/api/fjdrdj.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    // A JSONException is only printed, so a malformed reply leaves the list empty
                    // without a toast.
                    NearInforBean nearinforbean= GsonParser.getInstance().parserJson(obj.toString(), NearInforBean.class);
                    if(nearinforbean.getStatus()==1){
                        // Loading with "all" at this point shows every nearby profile on first
                        // entry.
                        getLocationInfo(lat,lng,"all");
                    }else{
                        Toast.makeText(NearbyPeopleActivity.this,"定位失败",Toast.LENGTH_SHORT).show();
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
    /**
     * Looks up the views, then wires the title bar and list: the left button and the pop-up exit
     * send the same request as the back key, row taps open a profile, and the right button opens
     * the filter menu.
     */
    public void initView(){
        easeTitleBar = (EaseTitleBar) findViewById(R.id.nearbypeople_easetitle);
        listView = (ListView) findViewById(R.id.nearbypeople_listview);
        tvnull = (TextView) findViewById(R.id.nearbypeople_textview);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("附近的人");
        //左键的点击事件
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page stays open unless the reply parses with status 1; error replies do
                // nothing.
                Map<String, String> map = new HashMap<>();
                map.put("phone", EMChatManager.getInstance().getCurrentUser());
                SyncUrils su = new SyncUrils("http://app.example/cms/install_package/api/fjdrsc.php", map, "POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        try {
                            NearInforBean nearinforbean = GsonParser.getInstance().parserJson(obj.toString(), NearInforBean.class);
                            if(nearinforbean.getStatus()==1){
                                finish();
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
        });
        // The adapter holds a reference to list itself, so the in-place clear and add calls in
        // getLocationInfo show up once notifyDataSetChanged is called.
        adapter = new NearpeopleAdapter(this,list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NearbyPeopleActivity.this, GerenZiliao.class);
                // The position indexes list directly, so the row order is the order in which
                // profile replies were appended.
                intent.putExtra("chat_user_id", list.get(position).getPhone());
                startActivity(intent);
            }
        });
        easeTitleBar.setRightImageResource(R.drawable.infor);
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new pop-up is built on each tap; every filter item re-queries with the cached
                // coordinates and its own type string and then dismisses the menu.
                final NearPeoplePopWindow popWindow = new NearPeoplePopWindow(NearbyPeopleActivity.this);
                popWindow.showPopupWindow(easeTitleBar.getRightLayout());
                popWindow.setAllClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the fields rather than a fresh fix, so the query reflects the
                        // latest successful location.
                        getLocationInfo(latitude, longitude, "all");
                        popWindow.dismiss();
                    }
                });
                popWindow.setTClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLocationInfo(latitude, longitude, "t");
                        popWindow.dismiss();
                    }
                });
                popWindow.setPClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLocationInfo(latitude, longitude, "p");
                        popWindow.dismiss();
                    }
                });
                popWindow.setHClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLocationInfo(latitude, longitude, "h");
                        popWindow.dismiss();

                    }
                });
                popWindow.setExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same request and status-1 check as the left button and the back key.
                        Map<String, String> map = new HashMap<>();
                        map.put("phone", EMChatManager.getInstance().getCurrentUser());
                        SyncUrils su = new SyncUrils("http://app.example/cms/install_package/api/fjdrsc.php", map, "POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {
                                try {
                                    NearInforBean nearinforbean = GsonParser.getInstance().parserJson(obj.toString(), NearInforBean.class);
                                    if(nearinforbean.getStatus()==1){
                                        finish();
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
                });

            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 返回键：通知服务器移除当前用户的位置，成功后关闭页面
         */
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("phone", EMChatManager.getInstance().getCurrentUser());
            SyncUrils su = new SyncUrils("http://app.example/cms/install_package/api/fjdrsc.php", map, "POST");
            su.execute();
            su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                @Override
                public void sussce(Object obj) {
                    try {
                        NearInforBean nearinforbean = GsonParser.getInstance().parserJson(obj.toString(), NearInforBean.class);
                        if(nearinforbean.getStatus()==1){
                            finish();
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
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据所选的条件筛选附近的人
     *
     * @param lat 纬度
     * @param lng 经度
     * @param type 筛选条件：all、t、p、h
     */
    private void getLocationInfo(double lat, double lng, final String type) {
        // Setting flag here stops onLocationChanged from making its first-fix upload after a
        // filter has already run.
        flag=true;
        // q is final so that both nested callbacks can compare it with the live query field.
        final int q = ++query;
        Map<String, String> map = new HashMap<>();
        map.put("lat", lat + "");
        map.put("lng", lng + "");
        // Only the coordinates are sent; the type filter is applied on this side, one profile at a
        // time.
        SyncUrils su = new SyncUrils("http://app.example/cms/install_package/api/fjdz_new.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                // Drops the reply of an older query so that it cannot clear or refill the list of
                // the current one.
                if (q != query) {
                    return;
                }
                try {
                    bean = GsonParser.getInstance().parserJson(obj.toString(), NearPeopleBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The return inside finally stops processing when there is no parsed reply.
                    if (bean == null) {
                        return;
                    }
                    // The list is cleared once; rows are added later in the profile callbacks, and
                    // the UI refresh happens after each profile reply, so the list fills in step
                    // by step.
                    list.clear();
                    for (int i = 0; i < bean.getList().size(); i++) {
                        final Map<String, String> map = new HashMap<>();
                        // Entries without a phone get no profile request and therefore no row.
                        if (bean.getList().get(i).getPhone() != null) {
                            for (int j = 0; j < list.size(); j++) {
                                if (bean.getList().get(i).getPhone().equals(list.get(j).getPhone())) {
                                }
                            }
                            map.put("phone", bean.getList().get(i).getPhone());
                            // One profile request per entry; finalI captures the index so the
                            // callback can read that entry's intodate, dis and phone from bean.
                            SyncUrils su = new SyncUrils("http://app.example/cms/install_package/api/app_grzl(2).php", map, "POST");
                            final int finalI = i;
                            su.execute();
                            su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                @Override
                                public void sussce(Object obj) {
                                    // A second stale check, because profile replies can arrive
                                    // after a newer filter has cleared the list.
                                    if (q != query) {
                                        return;
                                    }
                                    try {
                                        RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                                        // "all" keeps every profile that has data; "t", "p" and
                                        // "h" keep only profiles whose xb is "1", "2" or "3"
                                        // respectively. In every case only the first data element
                                        // is used.
                                        if (type.equals("all")) {
                                            if (renInformationBean.getData() != null && renInformationBean.getData().size() != 0) {
                                                String name = renInformationBean.getData().get(0).getNc();
                                                // Falls back from nc to les when nc is null or
                                                // empty.
                                                if (name == null || name.equals("")) {
                                                    name = renInformationBean.getData().get(0).getLes();
                                                }
                                                // Row fields are tx, the chosen name, age, xb,
                                                // gqian, the relative label from data(intodate), dis
                                                // as text, and the phone, which the item click later
                                                // passes on.
                                                NearPeopleAdapterBean nearPeopleAdapterBean = new NearPeopleAdapterBean(renInformationBean.getData().get(0).getTx(), name,
                                                        renInformationBean.getData().get(0).getAge(), renInformationBean.getData().get(0).getXb(), renInformationBean.getData().get(0).getGqian(),
                                                        data(bean.getList().get(finalI).getIntodate()), bean.getList().get(finalI).getDis() + "", bean.getList().get(finalI).getPhone());
                                                list.add(nearPeopleAdapterBean);
                                            }
                                        } else if (type.equals("t")) {
                                            if (renInformationBean.getData() != null && renInformationBean.getData().size() != 0) {
                                                if (renInformationBean.getData().get(0).getXb().equals("1")) {
                                                    String name = renInformationBean.getData().get(0).getNc();
                                                    if (name == null || name.equals("")) {
                                                        name = renInformationBean.getData().get(0).getLes();
                                                    }
                                                    NearPeopleAdapterBean nearPeopleAdapterBean = new NearPeopleAdapterBean(renInformationBean.getData().get(0).getTx(), name,
                                                            renInformationBean.getData().get(0).getAge(), renInformationBean.getData().get(0).getXb(), renInformationBean.getData().get(0).getGqian(),
                                                            data(bean.getList().get(finalI).getIntodate()), bean.getList().get(finalI).getDis() + "", bean.getList().get(finalI).getPhone());
                                                    list.add(nearPeopleAdapterBean);
                                                }
                                            }
                                        } else if (type.equals("p")) {
                                            if (renInformationBean.getData() != null && renInformationBean.getData().size() != 0) {
                                                if (renInformationBean.getData().get(0).getXb().equals("2")) {
                                                    String name = renInformationBean.getData().get(0).getNc();
                                                    if (name == null || name.equals("")) {
                                                        name = renInformationBean.getData().get(0).getLes();
                                                    }
                                                    NearPeopleAdapterBean nearPeopleAdapterBean = new NearPeopleAdapterBean(renInformationBean.getData().get(0).getTx(), name,
                                                            renInformationBean.getData().get(0).getAge(), renInformationBean.getData().get(0).getXb(), renInformationBean.getData().get(0).getGqian(),
                                                            data(bean.getList().get(finalI).getIntodate()), bean.getList().get(finalI).getDis() + "", bean.getList().get(finalI).getPhone());
                                                    list.add(nearPeopleAdapterBean);
                                                }
                                            }
                                        } else if (type.equals("h")) {
                                            if (renInformationBean.getData() != null && renInformationBean.getData().size() != 0) {
                                                if (renInformationBean.getData().get(0).getXb().equals("3")) {
                                                    String name = renInformationBean.getData().get(0).getNc();
                                                    if (name == null || name.equals("")) {
                                                        name = renInformationBean.getData().get(0).getLes();
                                                    }
                                                    NearPeopleAdapterBean nearPeopleAdapterBean = new NearPeopleAdapterBean(renInformationBean.getData().get(0).getTx(), name,
                                                            renInformationBean.getData().get(0).getAge(), renInformationBean.getData().get(0).getXb(), renInformationBean.getData().get(0).getGqian(),
                                                            data(bean.getList().get(finalI).getIntodate()), bean.getList().get(finalI).getDis() + "", bean.getList().get(finalI).getPhone());
                                                    list.add(nearPeopleAdapterBean);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs in finally, so the empty-or-list toggle is also
                                        // refreshed after a parse failure; the switch to the UI
                                        // thread is needed because the views are touched here.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // While no reply has added a row, the empty text
                                                // view is shown; once any row exists, the list view
                                                // is shown and redrawn.
                                                if (list.size() == 0) {
                                                    tvnull.setVisibility(View.VISIBLE);
                                                    listView.setVisibility(View.GONE);
                                                } else {
                                                    tvnull.setVisibility(View.GONE);
                                                    listView.setVisibility(View.VISIBLE);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void error(Object... obj) {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the location client created in getLocation; if getLocation never ran, the field
        // is null and this is skipped.
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only an error code of 0 counts as a fix; the else branch logs the code and text and
        // leaves the last coordinates unchanged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                // Updated on every fix, even after flag is set, so later filters use the newest
                // position.
                latitude = aMapLocation.getLatitude();//获取纬度
                longitude = aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                Date date = new Date(aMapLocation.getTime());
                df.format(date);
                //首次定位成功后上报位置
                if (!flag) {
                    flag = true;
                    inserSql(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
}
