/*
 * Shows a QR code for the phone passed as the "user" extra, plus that user's profile card. The
 * code is encoded locally and appears immediately. The name, region, sex icon and avatar are
 * filled in only after a POST request to the profile endpoint returns status 1.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.utils.ZxingUtil;
import com.easemob.easeui.widget.EaseTitleBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ErWeiMaActivity extends BaseActivity {
    String user = "";
    ImageView bigErWeiMa;
    private ListView listView;
    private TextView name;
    private TextView diqu;
    private ImageView usericon;
    private ImageView sex;
    private static AsyncImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupwindow_erweima);
        MemoryCache mcache = new MemoryCache();
        File sdCard = Environment.getExternalStorageDirectory();
        File rootFile = new File(sdCard, "lesgo");
        imageLoader = new AsyncImageLoader(this, mcache);
        initView();
    }

    public void initView() {
        user = getIntent().getStringExtra("user");
        bigErWeiMa = (ImageView) findViewById(R.id.popupwindow_img);
        // The encoded text is the fixed prefix "人:" followed by the phone, so a scanner sees the
        // prefix plus the raw number.
        bigErWeiMa.setImageBitmap(ZxingUtil.createQRImage("人:" + user));
        name = (TextView) findViewById(R.id.erweima_popup_name);
        listView = (ListView) findViewById(R.id.erweima_popup_list);
        // The list on this layout is hidden, and this screen never fills it.
        listView.setVisibility(View.GONE);
        diqu = (TextView) findViewById(R.id.erweima_popup_diqu);
        usericon = (ImageView) findViewById(R.id.erweima_popup_img);
        sex = (ImageView) findViewById(R.id.erweima_popup_sex);
        EaseTitleBar easeTitleBar = (EaseTitleBar) findViewById(R.id.erweima_popup_ease);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("二维码");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("phone", user);
        SyncUrils su = new SyncUrils("http://backend.example/cms/install_package/api/app_grzl(2).php",
                map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object result) {
                try {
                    RenInformationBean renInformationBean =
                            GsonParser.getInstance().parserJson(result.toString(), RenInformationBean.class);
                    // Any status other than 1 leaves the name, region, icon and avatar at their
                    // layout defaults.
                    if (renInformationBean.getStatus() == 1) {

                        // With no nickname the phone itself is shown as the name.
                        if (renInformationBean.getData().get(0).getNc()==null||renInformationBean.getData().get(0).getNc().equals(""))
                            name.setText(user);
                        else
                            name.setText(renInformationBean.getData().get(0).getNc());

                        diqu.setText(renInformationBean.getData().get(0).getName());
                        // The xb code selects the icon: "1" gives t, "2" gives p, and any other
                        // value gives h.
                        if (renInformationBean.getData().get(0).getXb().equals("1"))
                            sex.setImageResource(R.drawable.t);
                        else if (renInformationBean.getData().get(0).getXb().equals("2"))
                            sex.setImageResource(R.drawable.p);
                        else sex.setImageResource(R.drawable.h);
                        // The avatar URL from the profile is fetched through the activity's
                        // AsyncImageLoader, which was built with a fresh MemoryCache in onCreate.
                        imageLoader.loadBitmap(usericon, renInformationBean.getData().get(0).getTx());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... e) {

            }
        });
    }
}
