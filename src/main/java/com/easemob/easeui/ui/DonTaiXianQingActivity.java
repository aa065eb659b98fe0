/*
 * Shows a user's album of dated posts in a MyDonTaiListView, built from three POST requests fired
 * from init. The target phone comes from the intent extra or from a value that PhoneRecever stored
 * earlier, and falls back to the current chat user. One request loads the header background. A
 * second sets the title from the other user's nickname, and runs only when the album is not the
 * viewer's own. The third fills the shared list, newest data last, and only then attaches an
 * adapter. For the viewer's own album, tapping the background opens a gallery picker, whose result
 * is routed in onActivityResult.
 */
package com.easemob.easeui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.DongTaiXianQingBean;
import com.easemob.easeui.Bean.DongTai_Item_listItemBean;
import com.easemob.easeui.Bean.Friends_Head_TopBean;
import com.easemob.easeui.Bean.GeRenDongTaiBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.DongTaiXianQingAdapter;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.MyDonTaiListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DonTaiXianQingActivity extends BaseActivity {
    MyDonTaiListView lv;
    private AsyncImageLoader imageLoader;
    private EaseTitleBar easeTitleBar;
    private LinearLayout linearLayout;
    GeRenDongTaiBean geRenDongTaiBean;
    /**
     * Post rows shared by the list view, which receives it at construction, and by the adapter.
     * Index i here is shown at list row i + 1.
     */
    ArrayList<DongTaiXianQingBean> list;
    String phone;
    String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongtai);
        init();
    }

    public void init() {
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(this, mcache);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.discover_friends_dongtai_easetitle);
        linearLayout = (LinearLayout) findViewById(R.id.discover_friends_dongtai_linear);
        easeTitleBar.setTitle("相簿");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list = new ArrayList<>();
        // The intent extra is only a fallback: the stored "friendsPhone" entry is asked for first,
        // and the extra or the current chat user is passed as its last argument. The entry is then
        // cleared, so a value stored by PhoneRecever affects just one opening.
        phone = getIntent().getStringExtra("phone");
        phone = SharedUtils.getValue(this, "friendsPhone", "phone", phone != null ? phone : EMChatManager.getInstance().getCurrentUser());
        SharedUtils.clearValue(this, "friendsPhone");
        lv = new MyDonTaiListView(this, list, this, phone);
        linearLayout.addView(lv);

        /*-----------将从服务器抓取背景*/
        Map<String, String> backMap = new HashMap<>();
        backMap.put("phone", phone);
        SyncUrils backSu = new SyncUrils("http://backend.example/cms/install_package/api/friend_bk_get.php",
                backMap, "POST");
        backSu.execute();
        backSu.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object result) {
                try {
                    Friends_Head_TopBean bean =
                            GsonParser.getInstance().parserJson(result.toString(), Friends_Head_TopBean.class);
                    // The image is loaded only on status 1, so any other status leaves the view
                    // unchanged. Glide shows friends_morenbg while loading and loadin_error if the
                    // URL fails.
                    if (bean.getStatus() == 1) {
                        Glide.with(DonTaiXianQingActivity.this)
                                .load(bean.getPic()).error(R.drawable.loadin_error).placeholder(R.drawable.friends_morenbg)
                                .into(lv.getFriend_Bg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... e) {

            }
        });
        // Comparing against the logged-in chat user decides ownership. Only the owner gets the
        // picker on the background, and only for others is the nickname request sent.
        if (EMChatManager.getInstance().getCurrentUser().equals(phone)) {
            easeTitleBar.setTitle("我的相簿");
            lv.setFriendsListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPicFromLocal(1);
                }
            });
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            SyncUrils su = new SyncUrils("http://backend.example/cms/install_package/api/app_grzl(2).php", map, "POST");
            su.execute();
            su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                @Override
                public void sussce(Object result) {
                    try {
                        RenInformationBean renInformationBean =
                                GsonParser.getInstance().parserJson(result.toString(), RenInformationBean.class);
                        // A null or empty nickname yields the generic title instead of a title
                        // built from "null" or "".
                        if (renInformationBean.getData().get(0).getNc() == null
                                || renInformationBean.getData().get(0).getNc().equals(""))
                            easeTitleBar.setTitle("别人的相簿");
                        else
                            easeTitleBar.setTitle(renInformationBean.getData().get(0).getNc() + "的相簿");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(Object... e) {

                }
            });
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(DonTaiXianQingActivity.this, FriendsInforActivity.class);
                // Row 0 has no entry in list, so taps on it are ignored and later rows read
                // list[position - 1]. Each row holds a one-item inner list, so get(0) gives the
                // post whose id is passed as "acreat_id".
                if (position != 0) {
                    intent.putExtra("acreat_id", list.get(position - 1).getList().get(0).getId());
                    startActivity(intent);
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        // This local shadows the field and covers the case where the lookup at the top returned
        // null, so the request always carries some phone.
        String phone = this.phone;
        if (phone == null) {
            phone = EMChatManager.getInstance().getCurrentUser();
        }
        map.put("phone", phone);
        SyncUrils su = new SyncUrils("http://backend.example/cms/install_package/api/grdtcx_my.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object result) {
                try {

                    geRenDongTaiBean = GsonParser.getInstance().parserJson(result.toString(), GeRenDongTaiBean.class);
                    if (geRenDongTaiBean.getData().size() != 0) {

                        // Walking backwards reverses the server order: with data [a, b, c], rows
                        // come out c, b, a.
                        for (int i = geRenDongTaiBean.getData().size() - 1; i >= 0; i--) {
                            ArrayList<DongTai_Item_listItemBean> listItem = new ArrayList<>();
                            DongTai_Item_listItemBean dongtai;
                            String pic = geRenDongTaiBean.getData().get(i).getPic();
                            // A null or empty pic builds a text-only item with a null picture, and
                            // the title fills both text slots either way.
                            if (pic == null || pic.equals(""))
                                dongtai = new DongTai_Item_listItemBean(

                                        geRenDongTaiBean.getData().get(i).getTitle(),
                                        geRenDongTaiBean.getData().get(i).getTitle(), null, null,
                                        geRenDongTaiBean.getData().get(i).getArticle_id()
                                );

                            else dongtai = new DongTai_Item_listItemBean(

                                    geRenDongTaiBean.getData().get(i).getTitle(),
                                    geRenDongTaiBean.getData().get(i).getTitle(), pic, null,
                                    geRenDongTaiBean.getData().get(i).getArticle_id()
                            );
                            listItem.add(dongtai);

                            // Only the year, month and day of the parsed input_time are used
                            // later.
                            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                            Date date = null;
                            try {
                                date = formatter.parse(geRenDongTaiBean.getData().get(i).getInput_time());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            int shijian[] = getInputTime(date);
                            // Only month and day go into the row; for a date in March the 5th,
                            // shijian is {year, 3, 5}, so the row gets "3" and "5".
                            DongTaiXianQingBean dongTaiXianQingBean = new DongTaiXianQingBean(shijian[1] + "", shijian[2] + "", listItem);

                            list.add(dongTaiXianQingBean);
                        }

                        // The adapter is created only after every row is added and only when data
                        // is non-empty, so an empty response leaves the list without an adapter.
                        DongTaiXianQingAdapter adapter = new DongTaiXianQingAdapter(DonTaiXianQingActivity.this, list);
                        lv.setAdapter(adapter);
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

    protected void selectPicFromLocal(int num) {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, num);
    }

    /**
     * 取得所选图片的路径并打开背景图片页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens when no result intent comes back, as when the picker is cancelled.
        // requestCode and resultCode are not checked.
        if (data != null) {
            getContentResolver();
            // 照片的原始资源地址
            Uri originalUri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            //好像是android多媒体数据库的封装接口，具体的看Android文档
            Cursor cursor = managedQuery(originalUri, proj, null, null, null);
            //获得用户选择的图片的索引值
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            //将光标移至开头 ，这个很重要，不小心很容易引起越界
            cursor.moveToFirst();
            //最后根据索引值获取图片路径
            String path = cursor.getString(column_index);
            // The file path, not a bitmap, travels under the "bitmap" key to the page that shows
            // the chosen background.
            Intent intent = new Intent(this, Friends_HeadView_Image.class);
            intent.putExtra("bitmap", path);
            startActivity(intent);
        }

    }

    /**
     * Returns {year, month, day of month} with the month shifted from Calendar's zero-based value,
     * so January gives 1.
     */
    public int[] getInputTime(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        int shijian[];
        gc.setTime(date);

        shijian = new int[]{gc.get(Calendar.YEAR), gc.get(Calendar.MONTH) + 1, gc.get(Calendar.DAY_OF_MONTH)};
        return shijian;
    }

    /**
     * Stores the "phone" extra of a broadcast under "friendsPhone", which init reads and then
     * clears on the activity's next creation.
     */
    public static class PhoneRecever extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            SharedUtils.clearValue(context, "friendsPhone");
            String sharePhone = intent.getStringExtra("phone");
            SharedUtils.putValue(context, "friendsPhone", "phone", sharePhone);
        }
    }
}
