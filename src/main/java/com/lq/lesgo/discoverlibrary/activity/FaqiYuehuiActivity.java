/*
 * Lets the user compose and publish a dating event. Theme, payment, time, region, detail address,
 * description, partner attribute and head count are each picked through an option row, a dialog or
 * a date wheel. Dialogs report their picks through the shared handler, which writes both a field
 * and a TextView. The submit button first asks the server how many events the current chat user
 * may still publish, then sends every field with the last location fix. A background AMap location
 * client keeps refreshing latitude and longitude from the moment location permission is available
 * until the activity is destroyed.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.DiQuBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.BaseBean;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.FaQiDatingBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.weight.DatingEtDoalog;
import com.lq.lesgo.discoverlibrary.weight.DatingSpinnerDialog;
import com.lq.lesgo.discoverlibrary.weight.DatingWaringDialog;
import com.lq.lesgo.discoverlibrary.wheelview.DateUtils;
import com.lq.lesgo.discoverlibrary.wheelview.JudgeDate;
import com.lq.lesgo.discoverlibrary.wheelview.ScreenInfo;
import com.lq.lesgo.discoverlibrary.wheelview.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 发起约会
 */
public class FaqiYuehuiActivity extends BaseActivity implements AMapLocationListener {
    private EaseTitleBar easeTitleBar;
    /**
     * Theme option rows plus the attribute and head-count rows; the theme rows go to
     * MyOnClickListenner, and the attribute and count rows go to SetOnClickListenner.
     */
    private RelativeLayout travle, shopping, eat, motion, coffer, film, reAttr, reNumber, other, kge;
    /**
     * On submit, the texts of these views are what gets validated and sent, not the String fields
     * below.
     */
    private TextView money, zhutiTv, date, address, attr, number, xiangqing,xqaddress;
    private ImageView zhutiImage;
    private Button btn;
    private LinearLayout zhuti, line_zhuti;
    /**
     * Written only by the handler when a dialog reports a choice; submit reads the TextViews
     * instead.
     */
    public String time, didian, feiyong, shuxin, renshu, xq, xqdidian;
    /**
     * Numeric codes sent as theme_type, pay_type and attr. num starts at 2, the same code the film
     * option sets, and the other two start at 1 until a dialog reports an arg2.
     */
    private int num = 2, paynum = 1, arrtNum = 1;
    private String beginTime;
    /**
     * Holds the wheel built by the most recent date popup; the popup's confirm button reads its
     * time.
     */
    private WheelMain wheelMainDate;
    //定位
    AMapLocationClient mlocationClient = null;
    /**
     * Default to 0.0 until the first successful fix, so a submit before any fix sends "0.0" for
     * both.
     */
    private double latitude, longitude;
    /**
     * Passed to every dialog built in SetOnClickListenner so a picked value comes back here on the
     * main thread. arg1 says which field the value belongs to, and obj carries the text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 1 time, 2 description, 3 region, 4 payment, 5 attribute, 6 head count, 7
            // detail address.
            if (msg.arg1 == 1) {
                time = msg.obj.toString();
                if (!time.equals("") || time != null) {
                    date.setText(time);
                }
            } else if (msg.arg1 == 2) {
                xq = msg.obj.toString();
                if (!xq.equals("") || xq != null) {
                    xiangqing.setText(xq);
                }
            } else if (msg.arg1 == 3) {
                didian = msg.obj.toString();
                if (!didian.equals("") || didian != null) {
                    address.setText(didian);
                }
            } else if (msg.arg1 == 4) {
                feiyong = msg.obj.toString();
                // For payment, arg2 carries the numeric pay code that is sent later, separate from
                // the displayed text.
                paynum = msg.arg2;
                if (!feiyong.equals("") || feiyong != null) {
                    money.setText(feiyong);
                }
            } else if (msg.arg1 == 5) {
                shuxin = msg.obj.toString();
                // Same for the attribute: arg2 becomes the attr code sent on submit.
                arrtNum = msg.arg2;
                if (!shuxin.equals("") || shuxin != null) {
                    attr.setText(shuxin);
                }
            } else if (msg.arg1 == 6) {
                renshu = msg.obj.toString();
                if (!renshu.equals("") || renshu != null) {
                    number.setText(renshu);
                }
            } else if (msg.arg1 == 7) {
                xqdidian = msg.obj.toString();
                if (!xqdidian.equals("") || xqdidian != null) {
                    xqaddress.setText(xqdidian);
                }
            }
        }
    };
    /**
     * Date-only pattern used by the time popup's confirm step to parse the wheel's output.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_faqi);
        initView();

    }

    /**
     * Binds views, wires the title bar back button, starts location (or asks for permission),
     * hides the theme list and installs all click listeners. Called once from onCreate after the
     * layout is set.
     */
    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.dating_faqi_ease);
        zhuti = (LinearLayout) findViewById(R.id.dating_faqi_zhuti);
        eat = (RelativeLayout) findViewById(R.id.dating_faqi_zhuti_eat);
        travle = (RelativeLayout) findViewById(R.id.dating_faqi_zhuti_travel);
        shopping = (RelativeLayout) findViewById(R.id.dating_faqi_zhuti_shop);
        motion = (RelativeLayout) findViewById(R.id.dating_faqi_zhuti_motion);
        coffer = (RelativeLayout) findViewById(R.id.dating_faqi_zhuti_coffer);
        film = (RelativeLayout) findViewById(R.id.dating_faqi_zhuti_film);
        reAttr = (RelativeLayout) findViewById(R.id.dating_faqi_zhuti_relaattr);
        reNumber = (RelativeLayout) findViewById(R.id.dating_faqi_zhuti_relanumber);
        other = (RelativeLayout) findViewById(R.id.dating_faqi_zhuti_other);
        kge = (RelativeLayout) findViewById(R.id.dating_faqi_zhuti_kge);
        zhutiTv = (TextView) findViewById(R.id.dating_faqi_zhutitv);
        zhutiImage = (ImageView) findViewById(R.id.dating_faqi_zhutiimg);
        money = (TextView) findViewById(R.id.dating_faqi_zhuti_money);
        date = (TextView) findViewById(R.id.dating_faqi_zhuti_time);
        address = (TextView) findViewById(R.id.dating_faqi_zhuti_address);
        attr = (TextView) findViewById(R.id.dating_faqi_zhuti_attr);
        number = (TextView) findViewById(R.id.dating_faqi_zhuti_number);
        xiangqing = (TextView) findViewById(R.id.dating_faqi_zhuti_content);
        xqaddress = (TextView) findViewById(R.id.dating_faqi_zhuti_xqaddress);
        btn = (Button) findViewById(R.id.dating_faqi_zhuti_btn);
        line_zhuti = (LinearLayout) findViewById(R.id.dating_faqi_zhutifenlei);

        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Location starts right away only if fine location is already granted. Otherwise it waits
        // for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, only a toast appears and no
            // request is made, so location never starts in that case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();
            } else {
                // Request code 1; the result callback does not check it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            getLocation();
        }
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("发起约会");
        // The theme option list starts collapsed; tapping the theme header toggles it.
        line_zhuti.setVisibility(View.GONE);
        MyOnClickListenner l = new MyOnClickListenner();
        eat.setOnClickListener(l);
        coffer.setOnClickListener(l);
        travle.setOnClickListener(l);
        shopping.setOnClickListener(l);
        motion.setOnClickListener(l);
        other.setOnClickListener(l);
        film.setOnClickListener(l);
        kge.setOnClickListener(l);
        zhuti.setOnClickListener(l);
        // Two-step submit: a POST to fetch the user's remaining publish count, and, only if that
        // passes, a GET carrying all event fields.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> mapDating = new HashMap<>();
                // The current chat login name is sent as the phone parameter in both requests.
                mapDating.put("phone", EMChatManager.getInstance().getCurrentUser());
                SyncUrils suDating = new SyncUrils("http://www.partyapp.example/api21/index.php/Api/Party/getDoPartyNum",
                        mapDating, "POST");
                suDating.execute();
                suDating.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        try {
                            DatingBean datingBean = GsonParser.getInstance().parserJson(obj.toString(), DatingBean.class);
                            // Proceeds when status is "1" or the returned count is non-zero; any
                            // other response shows a warning dialog instead.
                            if (datingBean.getStatus().equals("1") || datingBean.getData() != 0) {
                                String payment = money.getText().toString();
                                String zhuti = zhutiTv.getText().toString();
                                String time = date.getText().toString();
                                String didian = address.getText().toString();
                                String content = xiangqing.getText().toString();
                                String renshu = number.getText().toString();
                                String shuxin = attr.getText().toString();
                                String xxdd = xqaddress.getText().toString();
                                // All eight displayed values must be non-empty; one blank field
                                // leads to the "please complete the information" toast and nothing
                                // is sent.
                                if (payment != null && zhuti != null&&xxdd!=null && time != null && didian != null && content != null && renshu != null && shuxin != null) {
                                    if (!payment.equals("") && !xxdd.equals("")&&!zhuti.equals("") && !time.equals("") && !didian.equals("") && !content.equals("") && !shuxin.equals("") && !renshu.equals("")) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("phone", EMChatManager.getInstance().getCurrentUser());
                                        // Codes come from the listener fields, while times,
                                        // address, detail and limit_nums are the raw displayed
                                        // texts.
                                        map.put("theme_type", num + "");
                                        map.put("pay_type", paynum + "");
                                        map.put("times", time);
                                        map.put("address", didian);
                                        map.put("address_detail", xxdd);
                                        map.put("detail", content);
                                        map.put("attr", arrtNum + "");
                                        map.put("limit_nums", renshu);
                                        // Whatever fix onLocationChanged stored last, or 0.0 if
                                        // none arrived.
                                        map.put("lat", latitude + "");
                                        map.put("lng", longitude + "");
                                        // The publish request itself; unlike the count check it
                                        // uses GET.
                                        SyncUrils su = new SyncUrils("http://www.partyapp.example/api21/index.php/Api/Party/doparty", map, "GET");
                                        su.execute();
                                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                            @Override
                                            public void sussce(Object obj) {
                                                try {
                                                    FaQiDatingBean bean = GsonParser.getInstance().parserJson(obj.toString(), FaQiDatingBean.class);
                                                    // Here success is status "0", the opposite of the
                                                    // "1" accepted by the count check above.
                                                    if (bean.getStatus().equals("0")) {
                                                        // Finishes the existing square screen through its
                                                        // static instance and starts a fresh one so it
                                                        // reloads. This assumes that instance is set.
                                                        DatingSquareMainActivity.instance.finish();
                                                        Intent intent = new Intent(FaqiYuehuiActivity.this, DatingSquareMainActivity.class);
                                                        startActivity(intent);
                                                        DatingWaringDialog dialog = new DatingWaringDialog(FaqiYuehuiActivity.this, FaqiYuehuiActivity.this);
                                                        dialog.show();
                                                        dialog.setTileText("发布约会");
                                                        // The count shown is the value from the earlier
                                                        // count check, captured by this inner listener.
                                                        dialog.setConditionText("发布约会成功！你还可以发布" + datingBean.getData() + "次约会");
                                                        dialog.setSureOnClickListenner(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                finish();
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    } else {
                                                        // On failure the server's info text is shown as is.
                                                        Toast.makeText(FaqiYuehuiActivity.this, "" + bean.getInfo(), Toast.LENGTH_SHORT).show();
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void error(Object... obj) {

                                            }
                                        });

                                    } else {
                                        Toast.makeText(FaqiYuehuiActivity.this, "请完善信息", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(FaqiYuehuiActivity.this, "请完善信息", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Shown when the count check fails; confirming it opens a second
                                // identical dialog, whose confirm closes this activity.
                                final DatingWaringDialog dialog = new DatingWaringDialog(FaqiYuehuiActivity.this, FaqiYuehuiActivity.this);
                                dialog.show();
                                dialog.setSureOnClickListenner(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final DatingWaringDialog dialog = new DatingWaringDialog(FaqiYuehuiActivity.this, FaqiYuehuiActivity.this);
                                        dialog.show();
                                        dialog.setSureOnClickListenner(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        });
                                    }
                                });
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
        // Value-picking rows; each opens a dialog or popup whose result comes back via the handler
        // or the date wheel.
        SetOnClickListenner set = new SetOnClickListenner();
        date.setOnClickListener(set);
        address.setOnClickListener(set);
        xiangqing.setOnClickListener(set);
        money.setOnClickListener(set);
        xqaddress.setOnClickListener(set);
        reNumber.setOnClickListener(set);
        reAttr.setOnClickListener(set);
    }

    /**
     * Creates a fresh client in high-accuracy mode with a 2000 ms interval, so fixes keep arriving
     * every couple of seconds. Each fix overwrites the stored coordinates.
     */
    public void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
//        设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//        设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // Options must be applied before startLocation for the mode and interval to take effect on
        // this run.
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when permission was never granted, since getLocation is the only place the client
        // is created.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any granted first result starts location, whatever the request code. A denial leaves the
        // coordinates at 0.0.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means a valid fix; any other code keeps the previous coordinates and
            // shows a toast.
            if (aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
            } else {
                Toast.makeText(this, "无法定位", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Routes each value row to its picker; each dialog gets a string tag, a default selection and
     * the shared handler.
     */
    public class SetOnClickListenner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dating_faqi_zhuti_time) {
                showBottoPopupWindow();
            } else if (id == R.id.dating_faqi_zhuti_content) {
                // Free-text dialog for the description, opened with an empty initial value.
                final DatingEtDoalog dialog3 = new DatingEtDoalog(FaqiYuehuiActivity.this, FaqiYuehuiActivity.this, "xq", "", handler);
                dialog3.show();
            } else if (id == R.id.dating_faqi_zhuti_xqaddress) {
                final DatingEtDoalog dialog4 = new DatingEtDoalog(FaqiYuehuiActivity.this, FaqiYuehuiActivity.this, "address", "", handler);
                dialog4.show();
            } else if (id == R.id.dating_faqi_zhuti_money) {
                // The three payment labels; the numeric pay code comes back as arg2 in the
                // handler.
                ArrayList<String> list = new ArrayList<>();
                list.add("我豪爽我买单");
                list.add("AA制");
                list.add("对方付款");
                final DatingSpinnerDialog myUpdateXbAlertDialog = new DatingSpinnerDialog(FaqiYuehuiActivity.this, FaqiYuehuiActivity.this, "money", list, "我豪爽我买单", handler);
                myUpdateXbAlertDialog.show();
            } else if (id == R.id.dating_faqi_zhuti_relanumber) {
                ArrayList<String> list2 = new ArrayList<>();
                // Builds the choices "1" through "5"; for example i=0 adds "1" and i=4 adds "5".
                for(int i=0;i<5;i++){
                    list2.add(""+(i+1));
                }
                final DatingSpinnerDialog myUpdateXbAlertDialog2 = new DatingSpinnerDialog(FaqiYuehuiActivity.this, FaqiYuehuiActivity.this, "number", list2, "1", handler);
                myUpdateXbAlertDialog2.show();
            } else if (id == R.id.dating_faqi_zhuti_relaattr) {
                ArrayList<String> listAttr = new ArrayList<>();
                listAttr.add("T");
                listAttr.add("P");
                listAttr.add("H");
                listAttr.add("BI");
                listAttr.add("不限");
                // Attribute choices, with "T" preselected; the chosen code returns as arg2.
                final DatingSpinnerDialog myUpdateXbAlertDialog3 = new DatingSpinnerDialog(FaqiYuehuiActivity.this, FaqiYuehuiActivity.this, "arrt", listAttr, "T", handler);
                myUpdateXbAlertDialog3.show();
            } else if (id == R.id.dating_faqi_zhuti_address) {
                // The region list is fetched from a remote service each time the row is tapped, so
                // a toast asks the user to wait.
                Toast.makeText(FaqiYuehuiActivity.this,"请稍等",Toast.LENGTH_SHORT).show();
                Map<String ,String > map = new HashMap<>();
                SyncUrils syncUrils = new SyncUrils("http://www.regionapp.example/cms/install_package/api/diqu.php",map,"POST");
                syncUrils.execute();
                syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                       final ArrayList<String> list = new ArrayList<>();
                        try {
                            DiQuBean diQuBean = GsonParser.getInstance().parserJson(obj.toString(),DiQuBean.class);
                            // Collects only the NAME of each region entry, in server order, as the
                            // spinner choices.
                            for(int i=0;i<diQuBean.getData().size();i++){
                                DiQuBean.DataBean data = diQuBean.getData().get(i);
                                String name = data.getNAME();
                                list.add(name);
                            }
                            // "北京" is passed as the default selection. A parse failure is only
                            // logged, so no dialog appears.
                            final DatingSpinnerDialog myUpdateXbAlertDialog4 = new DatingSpinnerDialog(FaqiYuehuiActivity.this, FaqiYuehuiActivity.this, "diqu", list, "北京", handler);
                            myUpdateXbAlertDialog4.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(Object... obj) {

                    }
                });
            }
        }
    }

    /**
     * 主题部分选项切换
     */
    public class MyOnClickListenner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each theme row sets the theme code and label: eat 1, film 2, karaoke 3, coffee 4,
            // sport 5, shopping 6, travel 7, other 8.
            int id = v.getId();
            if (id == R.id.dating_faqi_zhuti_motion) {
                num = 5;
                zhutiTv.setText("运动");
            } else if (id == R.id.dating_faqi_zhuti_eat) {
                num = 1;
                zhutiTv.setText("吃饭");
            } else if (id == R.id.dating_faqi_zhuti_shop) {
                num = 6;
                zhutiTv.setText("逛街");
            } else if (id == R.id.dating_faqi_zhuti_kge) {
                num = 3;
                zhutiTv.setText("K歌");
            } else if (id == R.id.dating_faqi_zhuti_coffer) {
                num = 4;
                zhutiTv.setText("喝咖啡");
            } else if (id == R.id.dating_faqi_zhuti_film) {
                num = 2;
                zhutiTv.setText("看电影");
            } else if (id == R.id.dating_faqi_zhuti_travel) {
                num = 7;
                zhutiTv.setText("旅行");
            } else if (id == R.id.dating_faqi_zhuti_other) {
                num = 8;
                zhutiTv.setText("其他");
            } else if (id == R.id.dating_faqi_zhuti) {
                // The theme header toggles the option list and swaps the arrow image to match its
                // open or closed state.
                if (line_zhuti.getVisibility() == View.GONE) {
                    line_zhuti.setVisibility(View.VISIBLE);
                    zhutiImage.setImageResource(R.drawable.arrows_top);
                } else {
                    line_zhuti.setVisibility(View.GONE);
                    zhutiImage.setImageResource(R.drawable.arrows_bottom);
                }
            }
        }
    }

    /**
     * Shows a centered date-time wheel popup and dims the activity behind it. Confirm writes the
     * picked time into the date TextView.
     */
    public void showBottoPopupWindow() {
        WindowManager manager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        View menuView = LayoutInflater.from(this).inflate(R.layout.show_popup_window, null);
        // Popup width is 80% of the screen width; for example, a 1080 px wide screen gives 864 px.
        final PopupWindow mPopupWindow = new PopupWindow(menuView,
                (int) (width * 0.80), WindowManager.LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfoDate = new ScreenInfo(this);
        wheelMainDate = new WheelMain(menuView, true);
        wheelMainDate.screenheight = screenInfoDate.getHeight();
        // The calendar stays at the current moment unless this string passes the date check and
        // parses, in which case it seeds the wheel.
        String time = DateUtils.currentMonth().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);
        // The wheel starts at the calendar's date, hour and minute; the month is Calendar's
        // zero-based value.
        wheelMainDate.initDateTimePicker(year, month, day, hours, minute);
        // Snapshot of the wheel's initial time; confirm parses it alongside the picked time.
        final String currentTime = wheelMainDate.getTime().toString();
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        // 设置允许在外点击消失
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 动画播出位置
        mPopupWindow.showAtLocation(date,
                Gravity.CENTER, 0, 0);
        // 消失时恢复背景透明度
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the activity to 60% opacity; every dismissal path restores it to 1.
        backgroundAlpha(0.6f);
        TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
        TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = (TextView) menuView.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText("选择起始时间");
        // 取消按钮
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 销毁弹出框
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads the wheel's current selection only when confirm is tapped, so scrolling
                // alone changes nothing.
                beginTime = wheelMainDate.getTime().toString();
                try {
                    // If either string fails to parse as yyyy-MM-dd, the date TextView is left
                    // unchanged, but the popup still closes.
                    dateFormat.parse(currentTime);
                    dateFormat.parse(beginTime);
                    // Stores the minute-precision text that submit later sends as times.
                    date.setText(DateUtils.formateStringH(beginTime,"yyyy-MM-dd HH:mm"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 销毁弹出框
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * Sets the whole window's alpha; 1 is fully opaque and lower values dim it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
    // 实现OnDismisslistener监听
    class poponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Covers dismissals that skip the buttons, such as back or an outside tap, so the dimming
         * is always undone.
         */
        @Override
        public void onDismiss() {
            // 在Dismiss的时候把背景透明度改回来
            backgroundAlpha(1f);
        }
    }

    /**
     * Response of the remaining-count request. status is compared with "1", info is the server
     * message, and data is the number of events the user may still publish.
     */
    public class DatingBean extends BaseBean {
        private String status;
        private String info;
        private int data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }
    }
}
