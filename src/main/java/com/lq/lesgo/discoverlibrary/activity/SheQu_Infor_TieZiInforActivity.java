/*
 * Shows one community post with its author, replies and pictures, and lets the user reply to it.
 * On start it sends a view-count request, then data() fetches the post by the "pid" intent extra,
 * then the author's profile by the post's phone, and fills every view only inside that second
 * callback. The author profile is kept in renInformationBean, which the avatar and name click
 * listener reads to open the author's profile page. Sending a reply first fetches the current
 * user's profile to get a display name, then posts the reply, then clears the input and calls
 * data() again.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.MdHelepher;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.ImageDialog;
import com.lq.lesgo.discoverlibrary.Bean.Tie_Zi_Adapter;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.SheQuInforGridAdapter;
import com.lq.lesgo.discoverlibrary.adapter.TieZiPinLunAdapter;
import com.lq.lesgo.discoverlibrary.weight.RoundedImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 *
 * 社区帖子详情
 */
public class SheQu_Infor_TieZiInforActivity extends BaseActivity{
    private EaseTitleBar easeTitleBar;
    private RoundedImageView imgIcon;
    private ImageView sex;
    /**
     * Author name, floor label, relative post time (from getDataCha), post title and post body.
     */
    private TextView name,lou,fenzhong,title,content;
    private GridView gridView;
    private ListView listView;
    private EditText editText;
    private Button btnFason;
    /**
     * Picture URLs of the post; the grid click listener reads it by position, and each reload
     * replaces it.
     */
    private ArrayList<String> imalist;
    /**
     * The open image preview, kept so that a new tap can dismiss the previous one before showing
     * another.
     */
    private ImageDialog dialog;
    /**
     * Author profile from the latest load; it stays null until the profile request returns, which
     * is why the click listener checks it.
     */
    private RenInformationBean renInformationBean;

    private AsyncImageLoader imageLoader;

    /**
     * Last result of getDataCha; if parsing throws, that method returns this value unchanged (null
     * before any successful call).
     */
    private String shijian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_qu__infor__tie_zi_infor);
        // initView ends by calling data(), so this also starts the first load.
        initView();
    }

    /**
     * Binds the views, sets up the title bar, sends the view-count request, wires the reply
     * button, and then loads the post.
     */
    public void initView(){
        easeTitleBar = ((EaseTitleBar)findViewById(R.id.tiezi_infor_ease));
        imgIcon = ((RoundedImageView)findViewById(R.id.tiezi_infor_icon));
        sex = ((ImageView)findViewById(R.id.tiezi_infor_sex));
        name = ((TextView)findViewById(R.id.tiezi_infor_name));
        lou = ((TextView)findViewById(R.id.tiezi_infor_num));
        fenzhong = ((TextView)findViewById(R.id.tiezi_infor_date));
        title = ((TextView)findViewById(R.id.tiezi_infor_title));
        content = ((TextView)findViewById(R.id.tiezi_infor_content));
        gridView = ((GridView)findViewById(R.id.tiezi_infor_gridview));
        listView = ((ListView)findViewById(R.id.tiezi_infor_pinlun));
        editText = ((EditText)findViewById(R.id.tiezi_infor_etneirong));
        btnFason = ((Button)findViewById(R.id.tiezi_infor_btnfasong));

        MemoryCache mcache=new MemoryCache();
        // A single memory cache per activity, used by the loader that fetches the author's avatar.
        imageLoader=new AsyncImageLoader(this,mcache);

        /**
         *设置默认Title
         */
        easeTitleBar.setLeftImageResource(R.drawable.blackleftjiantou);
        // The title bar text comes from the "title" extra, not from the loaded post.
        easeTitleBar.setTitle(getIntent().getStringExtra("title"));
        easeTitleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        easeTitleBar.setTitleColor(Color.parseColor("#000000"));
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /**
         * 给控件设置事件
         */
        MyOnClickListener l = new MyOnClickListener();
        // Both the avatar and the name open the author's profile, but only after the profile has
        // loaded with status 1.
        imgIcon.setOnClickListener(l);
        name.setOnClickListener(l);

        /**
         * 帖子阅读量统计
         */
        Map<String,String> map = new HashMap<>();
        // The "pid" extra identifies the post in every request this class sends.
        map.put("pid",getIntent().getStringExtra("pid"));
        SyncUrils su = new SyncUrils("http://www.app-api.example/api21/index.php/Api/Community/addCount",map,"POST");
            // The response is only logged; no view depends on it.
            su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                Log.i("ss", "sussce: "+obj.toString());
            }

            @Override
            public void error(Object... obj) {

            }
        });

        /**
         * 回复Button的监听
         */
        btnFason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local string shadows the content TextView field, so inside this listener
                // "content" means the typed reply text.
                final String content = editText.getText().toString();
                // Empty text shows a toast and sends nothing; text made only of spaces is not
                // empty and gets sent.
                if (content != null && !content.equals("")){

                    Map<String,String> map = new HashMap<>();
                    // The first request fetches the current user's own profile by chat login id,
                    // only to get a display name for the reply.
                    map.put("phone", EMChatManager.getInstance().getCurrentUser());

                    SyncUrils su = new SyncUrils("http://content-host.example/cms/install_package/api/app_grzl(2).php",map,"POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            try {
                                Map<String,String> map = new HashMap<>();
                                RenInformationBean re = GsonParser.getInstance().parserJson(obj.toString(),RenInformationBean.class);

                                String nc = re.getData().get(0).getNc();
                                // An empty nickname falls back to the profile's getLes value as
                                // the username.
                                if (nc == null || nc.equals("")){
                                    map.put("username",re.getData().get(0).getLes());
                                }else {
                                    map.put("username",nc);
                                }

                                // The reply carries the post id, the sender's login id and the
                                // typed text.
                                map.put("pid",getIntent().getStringExtra("pid"));
                                map.put("phone", EMChatManager.getInstance().getCurrentUser());
                                map.put("content",content);

                                SyncUrils su = new SyncUrils("http://content-host.example/cms/install_package/api/luntanpl.php",map,"POST");
                                su.execute();
                                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                    @Override
                                    public void sussce(Object obj) {
                                        // On success the input is cleared and the whole post is
                                        // reloaded, so the new reply appears in the list.
                                        editText.setText("");
                                        data();
                                    }
                                    @Override
                                    public void error(Object... obj) {
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void error(Object... obj) {

                        }
                    });

                }else{
                    Toast.makeText(SheQu_Infor_TieZiInforActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }

            }
        });

        data();
    }

    /**
     * Loads the post and fills the views through two chained requests: post detail, then the
     * author's profile. Every view is set inside the profile callback, so if either request fails,
     * the views keep their previous contents.
     */
    public void data(){
        String sign = MdHelepher.encrypt("YOUR_SIGN_KEY");

        /**
         * 携带签名和版本号提交帖子id
         */
        Map<String,String> map2 = new HashMap<>();
        map2.put("pid",getIntent().getStringExtra("pid"));
        map2.put("sign",sign);
        map2.put("ver",SheQu_Infor_TieZiInforActivity.getVersionCode(this)+"");
        SyncUrils su2 = new SyncUrils("http://www.partner-api.example/api/index.php?act=api&tag=2#info_api_YOUR_APP_ID",map2,"POST");
        su2.execute();



        Map<String,String> map = new HashMap<>();
        map.put("pid",getIntent().getStringExtra("pid"));
        // Post detail request; its "phone" field feeds the author profile request below.
        SyncUrils su = new SyncUrils("http://content-host.example/cms/install_package/api/luntantiezi_detail.php",map,"POST");
            su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    // Declared final so that the nested profile callback can read the post data.
                    final Tie_Zi_Adapter tz = GsonParser.getInstance().parserJson(obj.toString(), Tie_Zi_Adapter.class);

                    Map<String,String> map2 = new HashMap<>();
                    map2.put("phone",tz.getData().getPhone());

                    SyncUrils su2 = new SyncUrils("http://content-host.example/cms/install_package/api/app_grzl(2).php",map2,"POST");
                    su2.execute();
                    su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            try {
                                // Stored in the field rather than a local, because the avatar and
                                // name click listener needs it later.
                                renInformationBean = GsonParser.getInstance().parserJson(obj.toString(),RenInformationBean.class);

                                // Name, gender icon and avatar are set only when status is 1; the
                                // floor label, time, title, replies and pictures below are filled
                                // either way.
                                if (renInformationBean.getStatus() == 1) {
                                    String nc = renInformationBean.getData().get(0).getNc();
                                    if (nc == null || nc.equals("")) {
                                        // With no nickname, the author's phone number is shown as
                                        // the name.
                                        name.setText(tz.getData().getPhone());
                                    } else {
                                        name.setText(nc);
                                    }

                                    /**
                                     * 当前人性别设置
                                     */
                                    String sexType = renInformationBean.getData().get(0).getXb();
                                    // The values "1", "2" and "3" select three different
                                    // drawables; any other value leaves the icon as it was.
                                    if (sexType.equals("1")) {
                                        sex.setImageResource(R.drawable.t);
                                    } else if (sexType.equals("2")) {
                                        sex.setImageResource(R.drawable.p);
                                    } else if (sexType.equals("3")) {
                                        sex.setImageResource(R.drawable.h);
                                    }

                                    /**
                                     * 当前人头像
                                     */
                                    imageLoader.loadBitmap(imgIcon, renInformationBean.getData().get(0).getTx());
                                }
                                // The floor number comes from the "lou" extra, e.g. "3" becomes
                                // "3楼".
                                lou.setText(getIntent().getStringExtra("lou") + "楼");
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // The current time is formatted with the same pattern getDataCha
                                // parses, so both strings can be compared.
                                String nowData = sdf.format(new Date());
                                if (tz.getData().getInput_time() != null){
                                    fenzhong.setText(getDataCha(tz.getData().getInput_time().toString(),nowData));
                                }else{
                                    // A post without an input time always shows the fixed text
                                    // "一天前".
                                    fenzhong.setText("一天前");
                                }
                                title.setText(tz.getData().getTitle());
                                content.setText(tz.getData().getContent());

                                /**
                                 * 回复数据
                                 */
                                ArrayList<Tie_Zi_Adapter.DataBean.ResBean> list = (ArrayList<Tie_Zi_Adapter.DataBean.ResBean>) tz.getData().getRes();
                                // With no replies, the list keeps its previous adapter and
                                // visibility.
                                if (list.size() > 0){
                                    TieZiPinLunAdapter adapter = new TieZiPinLunAdapter(list,SheQu_Infor_TieZiInforActivity.this);
                                    listView.setVisibility(View.VISIBLE);
                                    listView.setAdapter(adapter);
                                    // The height is set only after the adapter is attached,
                                    // because it is computed from that adapter's rows.
                                    setDarenLvHeight(listView,adapter);
                                }

                                /**
                                 * 图片信息
                                 */
                                imalist = (ArrayList<String>) tz.getData().getPic();
                                // With no pictures the grid is hidden; otherwise each tap opens a
                                // full preview of the tapped picture.
                                if (imalist.size() > 0){
                                    SheQuInforGridAdapter gridAdapter = new SheQuInforGridAdapter(SheQu_Infor_TieZiInforActivity.this,imalist);
                                    gridView.setVisibility(View.VISIBLE);
                                    gridView.setAdapter(gridAdapter);


                                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            if (dialog != null){
                                                dialog.dismiss();
                                            }
                                            // Position i indexes imalist directly, because the
                                            // grid adapter is built from that same list.
                                            dialog = new ImageDialog(SheQu_Infor_TieZiInforActivity.this,imalist.get(i));
                                            dialog.showAtLocation(gridView,Gravity.NO_GRAVITY,0,0);
                                        }
                                    });
                                }else{
                                    gridView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(Object... obj) {

                        }
                    });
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
     * 通过获取版本号的方法拿到版本号
     */
    public static int getVersionCode(Context context){
        // Returns the app's versionCode as read by getPackageInfo below.
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // The package info is looked up for this app's own package name; any exception is
            // printed and null is returned instead.
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Turns two "yyyy-MM-dd HH:mm:ss" strings into a relative label using the largest non-zero
     * unit. For example, a difference of 26 h 5 min gives days = 1, so the label is "1天前"; 3 h 20
     * min gives days = 0 and hours = 3, so "3小时前"; 40 s gives "0分钟前".
     */
    public String getDataCha(String input ,String nowdata){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = df.parse(nowdata);
            Date d2 = df.parse(input);
            long diff = d1.getTime() - d2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            // Hours and minutes are remainders after removing whole days (and then whole hours),
            // so each stays below 24 and 60.
            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
            if (days > 0){
                shijian = days + "天前";
            }else {
                if (hours  > 0){
                    shijian = hours + "小时前";
                }else{
                    shijian = minutes + "分钟前";
                }
            }

        } catch (Exception e) {}
        return shijian;
    }

    /**
     * 根据条目高度设置ListView高度
     */
    private void setDarenLvHeight(ListView pull, TieZiPinLunAdapter adapter) {
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, pull);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = pull.getLayoutParams();
        // Example: 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 + 200 = 504 px.
        params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1))  + 200;
        pull.setLayoutParams(params);
    }


    /**
     * Opens the author's profile page. The extra is the phone from the loaded profile, and nothing
     * happens until that profile has status 1.
     */
    public class MyOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (renInformationBean != null && renInformationBean.getStatus() == 1) {
                Intent intent = new Intent(SheQu_Infor_TieZiInforActivity.this, GerenZiliao.class);
                intent.putExtra("chat_user_id",renInformationBean.getData().get(0).getPhone());
                startActivity(intent);
            }
        }
    }

}
