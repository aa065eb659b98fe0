/*
 * Shows the detail screen for a group tour: a header card, then a grid of tour entries. initData
 * sends two requests. The first response fills the header views from entry 0 of its data. The
 * second fills the grid list, and then a third request for the first grid entry's id marks grid
 * entries the current chat user has voted for. Tapping the header or a grid cell opens
 * TuanYouXiangQingActivity with that entry's url in the "num" extra, but only when
 * RenZhenStatus.isIntent allows it.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.GengTuanYouBean;
import com.lq.lesgo.discoverlibrary.Bean.GridViewBean;
import com.lq.lesgo.discoverlibrary.Bean.TouPiaoListBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.GridAdapter;
import com.lq.lesgo.discoverlibrary.weight.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 该类，是发现界面 跟团游 的详情界面
 */

public class GengTuanYouActivity extends Activity {

    private EaseTitleBar easeTitleBar;
    private TextView tvLuXian;  //路线
    private TextView tvChuFa;   //出发
    private TextView tvJiaGe;  //价格
    private TextView tvLs;   //立省
    private TextView tvMy;   //编号
    private ImageView rela_Logobg;  //背景图片
    private RelativeLayout top_rela;  //跟团游详情
    private MyGridView gridView;
    /**
     * Backing list that gridAdapter holds. Callbacks change it in place, so notifyDataSetChanged
     * is enough to redraw, and onItemClick uses grid positions to index it directly.
     */
    private ArrayList<GridViewBean> list; //跟团游车次列表
    private LinearLayout topLinear; //车次上面的线性
    private GridAdapter gridAdapter; /////adapter

    /**
     * Stays null until the header response is parsed. MyOnClickListener checks for null so that
     * taps before then do nothing.
     */
    private GengTuanYouBean gengTuanYouBean;  //跟团游详情
    /**
     * Parsed grid response. It is only read inside its own callback to build list.
     */
    private GengTuanYouBean gengTuanYouBean2;  //跟团游车次列表
    /**
     * Created in initView with a fresh MemoryCache and used by the header callback to load the
     * background image.
     */
    private AsyncImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gentuanyou_infor);
        // initView must run first, because initData's callbacks write into the views and initData
        // sets the adapter on gridView.
        initView();
        initData();
        initListener();
    }


    /**
     * 初始化控件
     */

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.gengtuanyou_easetitle);
        tvLuXian = (TextView) findViewById(R.id.discover_gengtuanyou_bqlx);
        tvChuFa = (TextView) findViewById(R.id.discover_gengtuanyou_cf);
        tvJiaGe = (TextView) findViewById(R.id.discover_gengtuanyou_jiage);
        tvLs = (TextView) findViewById(R.id.discover_gengtuanyou_ls);
        tvMy = (TextView) findViewById(R.id.discover_gengtuanyou_my);
        rela_Logobg = (ImageView) findViewById(R.id.discover_gengtuanyou_logobj);
        top_rela = (RelativeLayout) findViewById(R.id.discover_gengtuanyou_toprela);
        topLinear = (LinearLayout) findViewById(R.id.discover_gengtuanyou_toplinear);
        gridView = (MyGridView) findViewById(R.id.gengtuanyou_gridview);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("跟团游");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both the header area and the strip above the grid share the same handler, so either one
        // opens the header entry's detail.
        top_rela.setOnClickListener(new MyOnClickListener());
        topLinear.setOnClickListener(new MyOnClickListener());
        MemoryCache mcache = new MemoryCache();
        File sdCard = Environment.getExternalStorageDirectory();
        File f = new File(sdCard, "lesgo");
        imageLoader = new AsyncImageLoader(this, mcache);
    }


    /**
     * Sends the header and grid requests one after the other. Each request fills its own fields
     * and views.
     */
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("catid", "105");
        SyncUrils su = new SyncUrils("http://cms.example/cms/install_package/api/app_gty.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    // Every header field below reads entry 0, so the response must contain at
                    // least one data entry.
                    gengTuanYouBean = GsonParser.getInstance().parserJson(obj.toString(), GengTuanYouBean.class);
                    tvLuXian.setText(gengTuanYouBean.getData().get(0).getTitle());
                    tvJiaGe.setText(gengTuanYouBean.getData().get(0).getJg());
                    // For example, if cfd is "X" the line reads "跟团游 | X出发".
                    tvChuFa.setText("跟团游 | " + gengTuanYouBean.getData().get(0).getCfd() + "出发");
                    imageLoader.loadBitmap(rela_Logobg, gengTuanYouBean.getData().get(0).getThumb());
                    // The discount value is shown after a fixed prefix, e.g. a discount of 200
                    // shows as "立省￥200".
                    tvLs.setText("立省￥" + gengTuanYouBean.getData().get(0).getDiscount());
                    tvMy.setText("编号" + gengTuanYouBean.getData().get(0).getNumber());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
        // The list and adapter are wired up before the grid callback appends to the list.
        list = new ArrayList<>();
        gridAdapter = new GridAdapter(this, list);
        gridView.setAdapter(gridAdapter);

        ////////////////////////////////加载每次跟团游的车次列表的数据
        Map<String, String> map2 = new HashMap<>();
        map2.put("catid", "106");
        SyncUrils su2 = new SyncUrils("http://cms.example/cms/install_package/api/app_gty.php", map2, "POST");
        su2.execute();
        su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    gengTuanYouBean2 = GsonParser.getInstance().parserJson(obj.toString(), GengTuanYouBean.class);
                    // Each data entry becomes one GridViewBean built from its thumb, title, jg,
                    // url and id, plus the fixed strings "false" and "-1".
                    for (int i = 0; i < gengTuanYouBean2.getData().size(); i++) {
                        GridViewBean gridViewBean = new GridViewBean(gengTuanYouBean2.getData().get(i).getThumb(),
                                gengTuanYouBean2.getData().get(i).getTitle(), gengTuanYouBean2.getData().get(i).getJg(), "false",
                                gengTuanYouBean2.getData().get(i).getUrl(), gengTuanYouBean2.getData().get(i).getId(), "-1");

                        list.add(gridViewBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This finally block runs even when parsing threw, so the grid is refreshed
                    // with whatever was added and the vote check below still runs if any entry
                    // made it in.
                    gridAdapter.notifyDataSetChanged();

                    /////判断第一个是否投过票
                    if (!list.isEmpty()) {
                        Map<String, String> map2 = new HashMap<>();
                        // Only the first grid entry's id is sent. The marking loop below then
                        // applies the returned records to the whole list.
                        map2.put("id", list.get(0).getId());
                        SyncUrils syncUrils = new SyncUrils("http://cms.example/cms/install_package/api/gtytopiaoshu.php", map2, "POST");
                        syncUrils.execute();
                        syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {
                                try {
                                    TouPiaoListBean touPiaoListBean = GsonParser.getInstance().parserJson(obj.toString(), TouPiaoListBean.class);
                                    // Records are used only when status is 1. Otherwise nothing is
                                    // marked, but the finally block still refreshes the grid.
                                    if (touPiaoListBean.getStatus() == 1) {
                                        for (int i = 0; i < touPiaoListBean.getData().size(); i++) {
                                            String name = touPiaoListBean.getData().get(i).getPhone();
                                            // A record counts only when its phone equals the
                                            // logged-in chat user. Its id is then matched against
                                            // every grid entry's id.
                                            if (name.equals(EMChatManager.getInstance().getCurrentUser())) {
                                                String id = touPiaoListBean.getData().get(i).getId();
                                                for (int j = 0; j < list.size(); j++) {
                                                    String gridId = list.get(j).getId();
                                                    // Example: a matching record with id "7" and grid
                                                    // ids ["5","7"] calls setIsTou("true") on the second
                                                    // entry only.
                                                    if (gridId.equals(id)) {
                                                        list.get(j).setIsTou("true");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Redraws the grid so cells pick up any entries just marked as
                                    // voted.
                                    gridAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void error(Object... obj) {

                            }
                        });
                    }
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }

    /**
     * Grid clicks index list by position, so list must stay the adapter's data source.
     */
    public void initListener() {

        ////////////跟团游车次列表的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (RenZhenStatus.isIntent(GengTuanYouActivity.this)) {
                    Intent intent = new Intent();
                    intent.setClass(GengTuanYouActivity.this, TuanYouXiangQingActivity.class);
                    // The entry's url travels in the "num" extra, the same key the header click
                    // uses.
                    intent.putExtra("num", list.get(position).getUrl());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 跟团游详情的点击事件
     */
    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // isIntent is evaluated only after the null check passes, so before the header data
            // arrives a tap does nothing at all.
            if (gengTuanYouBean != null && RenZhenStatus.isIntent(GengTuanYouActivity.this)) {
                Intent intent = new Intent();
                intent.setClass(GengTuanYouActivity.this, TuanYouXiangQingActivity.class);
                intent.putExtra("num", gengTuanYouBean.getData().get(0).getUrl());
                startActivity(intent);
            }
        }
    }

}
