/*
 * Lets the user write and publish a topic with a title, body, optional city and up to three
 * images. Permission checks in onCreate lead to getLocation, whose updates fill the location
 * label, while initView builds the image grid from the paths passed in the launching intent.
 * Publishing either posts straight away or first uploads every image through a single-thread
 * executor, counting finished uploads in a shared field. Both routes then look up the user's
 * profile to choose a display name, post the topic, and on success reopen SheQuXianQingActivity
 * for the same id and close this screen.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.oss.OssUpload;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.utils.BaseUtil;
import com.easemob.easeui.widget.LoadingDialog;
import com.easemob.easeui.widget.PermmissDialog;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.New_Friends_itemAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Implements AMapLocationListener so that getLocation can register this activity itself as the
 * receiver of location updates.
 */
public class CreateZhuTiActivity extends BaseActivity implements AMapLocationListener {
    private ImageView imgQuXiao;
    private TextView tv_fabiao, tv_weizhi;
    private EditText ed_biaoti, ed_neirong;
    private GridView gridView;
    /**
     * Id read from the "id" extra; it is sent as "tid" with the topic and passed on to the picker
     * and to SheQuXianQingActivity.
     */
    private String id_2;
    private boolean flag = false;
    /**
     * Loading dialog created on each publish tap and dismissed by whichever network or upload
     * callback finishes or fails first.
     */
    LoadingDialog dialog;

    //声明AMapLocationClient类对象
    AMapLocationClient mlocationClient = null;
    /**
     * Bitmaps shown in the grid; while fewer than three images are chosen, its last entry is the
     * add-image placeholder decoded in initView.
     */
    private ArrayList<Bitmap> list = new ArrayList<>();
    /**
     * Local file paths of the chosen images, from the "image" extra; it is never null after
     * initView, and its size is how many uploads must succeed before the topic is posted.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * Remote object names, one per upload, later joined into the img_url field of the post.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    // uploads of this publishing that have finished
    private int uploaded = 0;

    /**
     * Created anew on each publish with images, so the upload tasks start one after another on one
     * background thread.
     */
    private ExecutorService mSingleThreadExecutor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_zhu_ti);
        initView();

        // Location is checked first and storage only once location is granted; location updates
        // start here only when both are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // True when the user has denied before, so a dialog pointing to the settings is shown
            // instead of a new request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(this, "您已禁止位置权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                PermmissDialog dialog = new PermmissDialog(this, this);
                dialog.show();
            } else {
                Toast.makeText(this, "没有定位位置权限，定位失败", Toast.LENGTH_SHORT).show();

                // Request code 1 marks the location request in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        } else {
            // Location permission has already been granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    finish();
                    Toast.makeText(this, "您已禁止存储权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                    PermmissDialog dialog = new PermmissDialog(this, this);
                    dialog.show();
                    dialog.setContext("在设置中-应用-LES GO-权限中开启存储信息权限，以正常加载图片、保存图片，保存文件、接受文件等功能");
                } else {
                    Toast.makeText(this, "没有存储权限，定位失败", Toast.LENGTH_SHORT).show();

                    // Request code 2 marks the storage request in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                }
            } else {
                getLocation();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Matches the request codes used in onCreate; a cancelled request gives empty arrays,
        // which the length checks treat as a denial.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();

                } else {
                    // A denial only shows the settings dialog, and no location updates are
                    // started.
                    PermmissDialog dialog = new PermmissDialog(this, this);
                    dialog.show();
                }
                break;
            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();

                } else {
                    PermmissDialog dialog = new PermmissDialog(this, this);
                    dialog.show();
                    dialog.setContext("在设置中-应用-LES GO-权限中开启存储信息权限，以正常加载图片、保存图片，保存文件、接受文件等功能");
                }
                break;
            }

            default:
                break;
        }
    }


    /**
     * Reads the launch extras, wires the click handlers and fills the grid; it runs before the
     * permission checks, so tv_weizhi exists by the time onLocationChanged writes to it.
     */
    public void initView() {
        id_2 = getIntent().getStringExtra("id");
        pathList = getIntent().getStringArrayListExtra("image");
        imgQuXiao = (ImageView) findViewById(R.id.discover_fabuzhuti_quxiao);
        tv_fabiao = (TextView) findViewById(R.id.discover_fabuzhuti_fabu);
        tv_weizhi = (TextView) findViewById(R.id.discover_fabuzhuti_weizhi);
        ed_biaoti = (EditText) findViewById(R.id.discover_fabuzhuti_biaoti);
        ed_neirong = (EditText) findViewById(R.id.discover_fabuzhuti_content);
        gridView = (GridView) findViewById(R.id.discover_fabuzhuti_grid);
        MyOnClickListener clickListener = new MyOnClickListener();
        imgQuXiao.setOnClickListener(clickListener);
        tv_fabiao.setOnClickListener(clickListener);

        Resources res = getResources();
        // The placeholder goes in first so that decoded images, inserted at index 0, keep it as
        // the last cell.
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.create_pengyou);
        list.add(bmp);
        setAdapter();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Three entries means the limit is reached; otherwise only the last cell, the
                // placeholder, opens the picker. For example, one image gives list [image,
                // placeholder], and tapping position 1 opens it.
                if (list.size() == 3) {
                    Toast.makeText(CreateZhuTiActivity.this, "最多只能上传3张图片", Toast.LENGTH_SHORT).show();
                } else {
                    if (position == list.size() - 1) {
                        selectPicFromLocal(1);

                    }
                }
            }
        });

        if (pathList != null) {
            if (pathList.size() == 0) {

            } else {
                // With exactly three images the placeholder is dropped, so the grid holds only the
                // images.
                if (pathList.size() == 3) {
                    list.clear();
                }
                for (int i = 0; i < pathList.size(); i++) {
                    Bitmap bmp2 = null;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // RGB_565 uses two bytes per pixel instead of four, halving the memory
                        // each full-size decode takes.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bmp2 = BitmapFactory.decodeStream(new FileInputStream(new File(pathList.get(i))), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Inserting at index 0 reverses the order, so paths [a, b] give [b, a,
                    // placeholder]; a missing file leaves bmp2 null, and that null is still
                    // inserted.
                    list.add(0, bmp2);
                }
                // The adapter is rebuilt so the grid shows the newly decoded images.
                setAdapter();
            }

        } else {
            // An empty list keeps the later pathList.size() checks in onClick and unpload from
            // hitting null.
            pathList = new ArrayList<>();
        }

    }

    /**
     * Splits the screen width, minus 30 px, into three columns. A 1080 px wide display gives (1080
     * - 30) / 3 = 350 px per column and 340 px items in the adapter.
     */
    public void setAdapter() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int cloumNum = ((width - 30) / 3);
        gridView.setNumColumns(3);
        gridView.setColumnWidth(cloumNum);
        New_Friends_itemAdapter adapter = new New_Friends_itemAdapter(this, list, cloumNum - 10);
        gridView.setAdapter(adapter);
    }

    /**
     * Opens ImageMainActivity with a limit of 3 and the current id, then finishes this screen, so
     * the title and content typed here are not kept.
     */
    protected void selectPicFromLocal(int num) {
        Intent intent;
        intent = new Intent(this, ImageMainActivity.class);
        intent.putExtra("num", 3);
        intent.putExtra("id", id_2);
        startActivity(intent);
        finish();

    }

    /**
     * Handles both the cancel icon and the publish text; any clicked view other than the cancel
     * icon starts publishing.
     */
    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.discover_fabuzhuti_quxiao) {
                finish();
            } else {
                final String bt = ed_biaoti.getText().toString();
                final String content = ed_neirong.getText().toString();
                // Publishing needs both a non-empty title and non-empty content.
                if (bt == null || bt.equals("") | content.equals("") || content == null) {
                    Toast.makeText(CreateZhuTiActivity.this, "标题和内容为空", Toast.LENGTH_SHORT).show();
                } else {
                    dialog = LoadingDialog.createDialog(CreateZhuTiActivity.this);
                    dialog.show();


                    // Without images the topic is posted at once with an empty img_url.
                    if (pathList.size() == 0) {
                        Map<String, String> map = new HashMap<String, String>();
                        // The profile is looked up by the current chat user's id, which is also
                        // sent as the phone field of the post.
                        map.put("phone", EMChatManager.getInstance().getCurrentUser());
                        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map, "POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {
                                try {
                                    RenInformationBean ren = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                                    // The nickname is used as username when set; a null or empty
                                    // one falls back to getLes() of the first data entry.
                                    String name = ren.getData().get(0).getNc();
                                    Map<String, String> map2 = new HashMap<String, String>();
                                    if (name == null || name.equals("")) {
                                        map2.put("username", ren.getData().get(0).getLes());
                                    } else {
                                        map2.put("username", name);
                                    }
                                    map2.put("phone", EMChatManager.getInstance().getCurrentUser());
                                    map2.put("title", bt);
                                    map2.put("tid", id_2);
                                    map2.put("content", content);
                                    if (flag = false) {
                                        map2.put("address", "");
                                    } else {
                                        map2.put("address", tv_weizhi.getText().toString());
                                    }
                                    map2.put("img_url", "");
                                    SyncUrils su2 = new SyncUrils("http://api.example/cms/install_package/api/luntan.php", map2, "POST");
                                    su2.execute();
                                    su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                        @Override
                                        public void sussce(Object obj) {
                                            // A still-open SheQuXianQingActivity is closed first,
                                            // so two instances are not stacked once the new one
                                            // starts.
                                            if (SheQuXianQingActivity.instate != null) {
                                                SheQuXianQingActivity.instate.finish();
                                            }
                                            dialog.dismiss();
                                            Intent intent = new Intent(CreateZhuTiActivity.this, SheQuXianQingActivity.class);
                                            intent.putExtra("id", id_2);
                                            CreateZhuTiActivity.this.startActivity(intent);
                                            finish();

                                        }

                                        @Override
                                        public void error(Object... obj) {
                                            dialog.dismiss();
                                            Toast.makeText(CreateZhuTiActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void error(Object... obj) {
                                // Any failure dismisses the shared dialog and leaves the user on
                                // this screen to try again.
                                dialog.dismiss();
                                Toast.makeText(CreateZhuTiActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {//有照片的情况
                        // Each path gets one task that only starts an upload; results arrive
                        // through OssUpload callbacks, and unpload posts the topic once the count
                        // is complete.
                        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
                        // The counter and the name list are reset so that a new attempt after a
                        // failure counts from zero.
                        uploaded = 0;
                        nameList.clear();

                        for (int i = 0; i < pathList.size(); i++) {
                            // Copy of i for the anonymous Runnable, which may only capture
                            // effectively final locals.
                            final int finalI = i;
                            mSingleThreadExecutor.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    OssUpload oss = new OssUpload();
                                    unpload(oss, pathList.get(finalI));
                                }
                            }));
                        }


                    }

                }
            }
        }
    }

    /**
     * Uploads one local file under a fresh name from BaseUtil.getPath(). The callback of the last
     * successful upload runs the same profile lookup and post as the no-image route, adding the
     * joined image URLs.
     */
    public void unpload(OssUpload oss, String path) {
        // Title and content are read when this upload task runs, and the values are captured for
        // the post sent after the last upload.
        final String bt = ed_biaoti.getText().toString();
        final String content = ed_neirong.getText().toString();
        String base = BaseUtil.getPath();
        // The name is recorded when the upload starts rather than when it finishes, so every
        // started upload has its entry before the post is built.
        nameList.add(base);
        oss.ossUpload(this, path, base);
        oss.setOnResponseListener(new OssUpload.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                // Post the topic once every image has been uploaded
                if (++uploaded == pathList.size()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", EMChatManager.getInstance().getCurrentUser());
                    SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map, "POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            try {
                                RenInformationBean ren = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                                String name = ren.getData().get(0).getNc();
                                Map<String, String> map2 = new HashMap<String, String>();
                                if (name == null || name.equals("")) {
                                    map2.put("username", ren.getData().get(0).getLes());
                                } else {
                                    map2.put("username", name);
                                }
                                map2.put("phone", EMChatManager.getInstance().getCurrentUser());
                                map2.put("title", bt);
                                map2.put("tid", id_2);
                                map2.put("content", content);
                                if (flag = false) {
                                    map2.put("address", "");
                                } else {
                                    map2.put("address", tv_weizhi.getText().toString());
                                }
                                // Each name gets the image host prefix, and names are joined with
                                // ';' and no trailing separator: names [x, y] give
                                // "<prefix>x;<prefix>y".
                                if (nameList.size() != 0) {
                                    String url = "";
                                    for (int i = 0; i < nameList.size(); i++) {
                                        if (i == nameList.size() - 1) {
                                            url += "http://img.example/" + nameList.get(i);
                                        } else {
                                            url += "http://img.example/" + nameList.get(i) + ";";
                                        }

                                    }
                                    map2.put("img_url", url);
                                }
                                SyncUrils su2 = new SyncUrils("http://api.example/cms/install_package/api/luntan.php", map2, "POST");
                                su2.execute();
                                su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                    @Override
                                    public void sussce(Object obj) {
                                        // As on the no-image route, an existing
                                        // SheQuXianQingActivity is closed before a new one is
                                        // opened for id_2.
                                        if (SheQuXianQingActivity.instate != null) {
                                            SheQuXianQingActivity.instate.finish();
                                        }
                                        dialog.dismiss();
                                        Intent intent = new Intent(CreateZhuTiActivity.this, SheQuXianQingActivity.class);
                                        intent.putExtra("id", id_2);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void error(Object... obj) {
                                        dialog.dismiss();
                                        Toast.makeText(CreateZhuTiActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void error(Object... obj) {
                            dialog.dismiss();
                            Toast.makeText(CreateZhuTiActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void error(Object... obj) {
                // A failed upload does not add to uploaded, so the count never reaches
                // pathList.size() and this attempt posts nothing; pressing publish again resets
                // the count and uploads every image again.
                dialog.dismiss();
                Toast.makeText(CreateZhuTiActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Error code 0 means success; the city then replaces the location label, whose text goes out
     * as the topic address.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                tv_weizhi.setText(aMapLocation.getCity());
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());

            }
        }
    }

    /**
     * Updates repeat every 2000 ms and keep calling onLocationChanged until onDestroy stops the
     * client; each call creates a new client and stores it in mlocationClient.
     */
    public void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is null when getLocation never ran, for example when permissions were
        // refused.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }
}
