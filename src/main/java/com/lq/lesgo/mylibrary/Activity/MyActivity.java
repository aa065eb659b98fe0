/*
 * Builds the "我的" profile page as a View for a host Activity and keeps it current. getView
 * inflates the layout, and initView binds every widget into static fields, registers
 * IconBroadCastReceiver, wires clicks and the title-bar popup, and creates the image loader before
 * calling initData. initData posts the current chat user's id to the profile endpoint and fills
 * the avatar, nickname, LES number and badges from the first data record. The receiver later
 * patches the same static widgets, so initView must have run first. Each getView call rebinds the
 * statics to the newest view.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.ui.AboutRenZhenActivity;
import com.easemob.easeui.ui.AddFriendsMainActivity;
import com.easemob.easeui.ui.AddressListActivity;
import com.easemob.easeui.ui.CreateGroupActivity;
import com.easemob.easeui.ui.DonTaiXianQingActivity;
import com.easemob.easeui.ui.ErWeiMaActivity;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.ui.HelpAndReturnActivty;
import com.easemob.easeui.ui.SaoMaActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.InformationPopWindow;
import com.lq.lesgo.mylibrary.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyActivity {

    /**
     * Badge ImageView, set from the locally cached card status, then from
     * identity_name/identity_level in the server response.
     */
    private static ImageView renzhen;//认证图片
    private static ImageView icon;//头象id
    private static ImageView erWeiMaImg;//二维码id
    private static ImageView vip;//vip
    private static TextView tvName, tvLes;//用户呢称,les号
    private static RelativeLayout rela_AddressList;//通讯录id
    private static LinearLayout linear_GeRenZiLiao;//个人资料id
    private static RelativeLayout rela_DongTai;//个人动态id
    private static RelativeLayout rela_RenZhen;//认证id
    private static RelativeLayout rela_Set, rela_member, rela_route, rela_acc, rela_vip;//设置id ,会员商城id,通行路线id,账户安全id，vip服务id
    private static EaseTitleBar easeTitleBar;
    /**
     * Last parsed profile response, kept after initData's callback runs.
     */
    private static RenInformationBean renInformationBean;
    /**
     * Created in initView before initData runs, because the response callback loads the avatar
     * through it.
     */
    private static AsyncImageLoader imageLoader;
    private static ImageView bigErweima;
    /**
     * Public so the host can unregister it; each initView call replaces it with a new, separately
     * registered instance.
     */
    public static IconBroadCastReceiver iconBroadCastReceiver;

    //初始化布局
    public static View getView(final Context context, final Activity activity) {
        View myMainView = View.inflate(context, R.layout.my_main, null);
        initView(myMainView, activity);
        initListener();
        return myMainView;
    }

    /**
     * Registers the receiver, looks up and wires every widget, and sets the cached badge. Then it
     * creates the image loader and starts initData, so the network fill comes after all statics it
     * touches are assigned.
     */
    private static void initView(View myMainView, final Activity activity) {

        /**
         * 注册广播
         */
        iconBroadCastReceiver = new IconBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter("icon");
        // From Android 13 (TIRAMISU) the overload with an export flag is used, and
        // RECEIVER_NOT_EXPORTED limits the "icon" action to broadcasts from this app. Older
        // platforms only have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(iconBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(iconBroadCastReceiver, intentFilter);
        }

        easeTitleBar = (EaseTitleBar) myMainView.findViewById(R.id.my_user_titlebar);
        rela_AddressList = (RelativeLayout) myMainView.findViewById(R.id.my_user_address);
        linear_GeRenZiLiao = (LinearLayout) myMainView.findViewById(R.id.my_gerenziliao);
        linear_GeRenZiLiao = (LinearLayout) myMainView.findViewById(R.id.my_gerenziliao);
        erWeiMaImg = (ImageView) myMainView.findViewById(R.id.my_user_erweima);
        rela_route = (RelativeLayout) myMainView.findViewById(R.id.my_user_route);
        rela_member = (RelativeLayout) myMainView.findViewById(R.id.my_user_member);
        rela_acc = (RelativeLayout) myMainView.findViewById(R.id.my_user_acc);
        rela_vip = (RelativeLayout) myMainView.findViewById(R.id.my_user_vipfuwu);
        rela_DongTai = (RelativeLayout) myMainView.findViewById(R.id.my_user_gerendongtai);
        rela_Set = (RelativeLayout) myMainView.findViewById(R.id.my_user_setting);

        tvLes = (TextView) myMainView.findViewById(R.id.my_user_lesacc);
        tvName = (TextView) myMainView.findViewById(R.id.my_user_name);
        icon = (ImageView) myMainView.findViewById(R.id.my_user_icon);
        renzhen = (ImageView) myMainView.findViewById(R.id.my_user_renzhen);
        vip = (ImageView) myMainView.findViewById(R.id.my_user_vip);
        rela_RenZhen = (RelativeLayout) myMainView.findViewById(R.id.my_user_state);

        // One shared MyListener serves all ten clickable rows and tells them apart by view id.
        MyListener l = new MyListener(activity);
        rela_AddressList.setOnClickListener(l);
        linear_GeRenZiLiao.setOnClickListener(l);
        erWeiMaImg.setOnClickListener(l);
        rela_DongTai.setOnClickListener(l);
        rela_Set.setOnClickListener(l);
        rela_RenZhen.setOnClickListener(l);
        rela_acc.setOnClickListener(l);
        rela_member.setOnClickListener(l);
        rela_vip.setOnClickListener(l);
        rela_route.setOnClickListener(l);

        // Shows the renzhengh badge at once when the cached card status is "2"; a missing value
        // defaults to "0" and leaves the layout's image. initData may overwrite it when the
        // response arrives.
        if (SharedUtils.getValue(activity, "card", "status", "0").equals("2")) {
            renzhen.setImageResource(R.drawable.renzhengh);
        }
        //标题栏操作
        easeTitleBar.setRightImageResource(R.drawable.information_more);
        // Each tap builds a new popup anchored on the right title image. All five entries open
        // their screen only when RenZhenStatus.isIntent(activity) returns true.
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationPopWindow popWindow = new InformationPopWindow(activity);
                popWindow.showPopupWindow(easeTitleBar.getRightImage());
                popWindow.setAddressClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RenZhenStatus.isIntent(activity)) {
                            Intent intent = new Intent(activity, AddressListActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
                popWindow.setFriendsClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RenZhenStatus.isIntent(activity)) {
                            Intent intent = new Intent(activity, AddFriendsMainActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
                popWindow.setSaoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RenZhenStatus.isIntent(activity)) {
                            Intent intent = new Intent(activity, SaoMaActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
                popWindow.setGroupClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RenZhenStatus.isIntent(activity)) {
                            Intent intent = new Intent(activity, CreateGroupActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
                popWindow.setNeedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RenZhenStatus.isIntent(activity)) {
                            Intent intent = new Intent(activity, HelpAndReturnActivty.class);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        });


        //图片异步加载类
        MemoryCache mc = new MemoryCache();
        imageLoader = new AsyncImageLoader(activity, mc);
        initData();


    }

    /**
     * 初始化数据
     */
    public static void initData() {
        Map<String, String> stringMap = new HashMap<>();
        // The current chat login name is sent as the "phone" form field, so the chat account id
        // doubles as the profile key.
        String userId = EMChatManager.getInstance().getCurrentUser();
        stringMap.put("phone", userId);
        SyncUrils syncUrils = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", stringMap, "POST");
        syncUrils.execute();
        syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object o) {
                // Only the first element of data is read. The avatar URL goes to the async loader,
                // and a null or empty nickname shows the placeholder text instead.
                try {
                    renInformationBean = GsonParser.getInstance().parserJson(o.toString(), RenInformationBean.class);
                    imageLoader.loadBitmap(icon, renInformationBean.getData().get(0).getTx());
                    if (renInformationBean.getData().get(0).getNc() != null && !renInformationBean.getData().get(0).getNc().equals(""))
                        tvName.setText(renInformationBean.getData().get(0).getNc());
                    else tvName.setText("还没有设置昵称哦~");
                    tvLes.setText("LES号：" + renInformationBean.getData().get(0).getLes());

                    // The badge set is picked by identity_name, and identity_level selects the
                    // image within it. Example: "认证用户" with level "3" gives renzheng3, and "达人用户"
                    // with "7" gives daren7. Levels outside 1–9 match no case and leave the
                    // current image. Any other identity_name falls back to renzhengh.
                    if (renInformationBean.getData().get(0).getIdentity_name().equals("认证用户")) {
                        int level = Integer.parseInt(renInformationBean.getData().get(0).getIdentity_level());
                        switch (level) {
                            case 1:
                                renzhen.setImageResource(R.drawable.renzheng1);
                                break;
                            case 2:
                                renzhen.setImageResource(R.drawable.renzheng2);
                                break;
                            case 3:
                                renzhen.setImageResource(R.drawable.renzheng3);
                                break;
                            case 4:
                                renzhen.setImageResource(R.drawable.renzheng4);
                                break;
                            case 5:
                                renzhen.setImageResource(R.drawable.renzheng5);
                                break;
                            case 6:
                                renzhen.setImageResource(R.drawable.renzheng6);
                                break;
                            case 7:
                                renzhen.setImageResource(R.drawable.renzheng7);
                                break;
                            case 8:
                                renzhen.setImageResource(R.drawable.renzheng8);
                                break;
                            case 9:
                                renzhen.setImageResource(R.drawable.renzheng9);
                                break;
                        }
                    } else if (renInformationBean.getData().get(0).getIdentity_name().equals("达人用户")) {
                        int level = Integer.parseInt(renInformationBean.getData().get(0).getIdentity_level());
                        switch (level) {
                            case 1:
                                renzhen.setImageResource(R.drawable.daren1);
                                break;
                            case 2:
                                renzhen.setImageResource(R.drawable.daren2);
                                break;
                            case 3:
                                renzhen.setImageResource(R.drawable.daren3);
                                break;
                            case 4:
                                renzhen.setImageResource(R.drawable.daren4);
                                break;
                            case 5:
                                renzhen.setImageResource(R.drawable.daren5);
                                break;
                            case 6:
                                renzhen.setImageResource(R.drawable.daren6);
                                break;
                            case 7:
                                renzhen.setImageResource(R.drawable.daren7);
                                break;
                            case 8:
                                renzhen.setImageResource(R.drawable.daren8);
                                break;
                            case 9:
                                renzhen.setImageResource(R.drawable.daren9);
                                break;
                        }
                    } else {
                        renzhen.setImageResource(R.drawable.renzhengh);
                    }

                    // The VIP badge changes only for vip_name "VIP用户" with level 1–9, for example
                    // "5" giving viplv5. Other names or levels keep the layout's default image.
                    if (renInformationBean.getData().get(0).getVip_name().equals("VIP用户")) {
                        int level = Integer.parseInt(renInformationBean.getData().get(0).getVip_level());
                        switch (level) {
                            case 1:
                                vip.setImageResource(R.drawable.viplv1);
                                break;
                            case 2:
                                vip.setImageResource(R.drawable.viplv2);
                                break;
                            case 3:
                                vip.setImageResource(R.drawable.viplv3);
                                break;
                            case 4:
                                vip.setImageResource(R.drawable.viplv4);
                                break;
                            case 5:
                                vip.setImageResource(R.drawable.viplv5);
                                break;
                            case 6:
                                vip.setImageResource(R.drawable.viplv6);
                                break;
                            case 7:
                                vip.setImageResource(R.drawable.viplv7);
                                break;
                            case 8:
                                vip.setImageResource(R.drawable.viplv8);
                                break;
                            case 9:
                                vip.setImageResource(R.drawable.viplv9);
                                break;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... o) {

            }
        });

    }

    /**
     * Runs after initView, so easeTitleBar is already bound.
     */
    private static void initListener() {
        easeTitleBar.setTitle("我的");
    }

    /**
     * 控件点击监听器
     */
    private static class MyListener implements View.OnClickListener {

        Activity activity;

        public MyListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Read on every click, so the extras always carry the user currently logged in to
            // chat.
            String userName = EMChatManager.getInstance().getCurrentUser();
            if (id == R.id.my_user_address) {
                if (RenZhenStatus.isIntent(activity))
                    activity.startActivity(new Intent(activity, AddressListActivity.class));

            } else if (id == R.id.my_gerenziliao) {
                Intent intent = new Intent();
                intent.setClass(activity, GerenZiliao.class);
                // The profile screen receives the user id under "chat_user_id", while the QR
                // screen below takes it under "user".
                intent.putExtra("chat_user_id", userName);
                activity.startActivity(intent);

            } else if (id == R.id.my_user_erweima) {
                Intent intent = new Intent(activity, ErWeiMaActivity.class);
                intent.putExtra("user", userName);
                activity.startActivity(intent);

            } else if (id == R.id.my_user_gerendongtai) {
                Intent intent = new Intent();
                intent.setClass(activity, DonTaiXianQingActivity.class);
                activity.startActivity(intent);

            } else if (id == R.id.my_user_member) {
                if (RenZhenStatus.isIntent(activity)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MyMemberScoreActivity.class);
                    activity.startActivity(intent);
                }
            } else if (id == R.id.my_user_setting) {
                Intent intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
            } else if (id == R.id.my_user_vipfuwu) {
                if (RenZhenStatus.isIntent(activity))
                    activity.startActivity(new Intent(activity, VipServiceFirstActivity.class));
            } else if (id == R.id.my_user_state) {
                Intent intent = new Intent(activity, AboutRenZhenActivity.class);
                activity.startActivity(intent);
            } else if (id == R.id.my_user_acc) {
                if (RenZhenStatus.isIntent(activity)) {
                    Intent intent = new Intent(activity, MySafeActivity.class);
                    activity.startActivity(intent);
                }
            } else if (id == R.id.my_user_route) {
                // The route row opens no screen and only shows a "coming soon" toast.
                Toast.makeText(activity, "团队积极研发中，敬请期待。。。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 用来接收
     * 个人信息更改,刷新数据广播
     */
    public static class IconBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int num = intent.getIntExtra("num", -1);//-1 时刷新头像路径和呢称，否则为vip等级

            if (num == -1) {
                // The "path" extra is decoded straight from disk. A missing or unreadable file
                // yields null, and the avatar is then left as it was. The null checks also cover a
                // broadcast arriving before initView has bound the widgets.
                Bitmap b = BitmapFactory.decodeFile(intent.getStringExtra("path"));
                if (icon != null && b != null)
                    icon.setImageBitmap(b);
                String name = intent.getStringExtra("name");//呢称
                if (name != null && tvName != null)
                    tvName.setText(name);

            } else {
                // Uses the same level-to-image table as initData, for example num 4 giving viplv4.
                // Values outside 1–9 change nothing.
                switch (num) {

                    case 1:
                        vip.setImageResource(R.drawable.viplv1);
                        break;
                    case 2:
                        vip.setImageResource(R.drawable.viplv2);
                        break;
                    case 3:
                        vip.setImageResource(R.drawable.viplv3);
                        break;
                    case 4:
                        vip.setImageResource(R.drawable.viplv4);
                        break;
                    case 5:
                        vip.setImageResource(R.drawable.viplv5);
                        break;
                    case 6:
                        vip.setImageResource(R.drawable.viplv6);
                        break;
                    case 7:
                        vip.setImageResource(R.drawable.viplv7);
                        break;
                    case 8:
                        vip.setImageResource(R.drawable.viplv8);
                        break;
                    case 9:
                        vip.setImageResource(R.drawable.viplv9);
                        break;


                }
            }
        }
    }
}
