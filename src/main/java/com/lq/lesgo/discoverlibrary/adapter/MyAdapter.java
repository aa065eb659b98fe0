/*
 * Renders each moment in a feed list and sends like, unlike and comment requests for it, while the
 * list data itself is changed by the owning screen. getView resolves each author through getUser,
 * which caches profiles by phone and refreshes the list when one arrives. addZan and addPinLun
 * first fetch the current user's display name with withMyName and post to ZAN_AND_PINGLUN with
 * type 1 or 2; removeZan posts straight to REMOVE_ZAN. Each success is passed to the handler
 * through send. Every popup opened here is stored in dialog, so the "phone" broadcast can close
 * it.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.DonTaiXianQingActivity;
import com.easemob.easeui.widget.FriendsImageDialog;
import com.easemob.easeui.widget.PinLunPopWindow;
import com.easemob.easeui.widget.ScaleImageView;
import com.easemob.easeui.widget.ZanPopWindow;
import com.lq.lesgo.discoverlibrary.Bean.FriendsAdapterBean;
import com.lq.lesgo.discoverlibrary.Bean.ResBean;
import com.lq.lesgo.discoverlibrary.Bean.ViewHolder;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.weight.FriendsListView;
import com.lq.lesgo.discoverlibrary.weight.MyGridView;

import org.json.JSONException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 拉圈（朋友圈）列表：每条动态的作者、内容、图片、时间、点赞和评论。
 * 点赞、评论在这里请求服务器，成功后发消息给页面改数据：arg1 为位置，arg2 为 1 点赞（obj 昵称）、2 取消点赞，
 * 其他为评论（obj 为评论）。
 */
public class MyAdapter extends BaseAdapter {
    /**
     * Profile endpoint used both for other authors in getUser and for the current user's own name
     * in withMyName.
     */
    private static final String GET_USER = "http://www.cms-host.example/cms/install_package/api/app_grzl(2).php";
    /**
     * One endpoint for both likes and comments; the posted type of "1" or "2" selects which.
     */
    private static final String ZAN_AND_PINGLUN = "http://www.cms-host.example/cms/install_package/api/grdtwztian.php";
    private static final String REMOVE_ZAN = "http://www.cms-host.example/cms/install_package/api/grdtqxdz.php";

    private ArrayList<FriendsAdapterBean.FriendsAdapterItemBean> list;
    private Context context;
    private Handler handler;
    private AsyncImageLoader imageLoader;
    /** 列表条数，只在通知刷新时更新，避免列表在未通知时变化 */
    private int count;
    /** 当前弹出的窗口（大图、点赞菜单或评论输入框） */
    private PopupWindow dialog;
    /** 各用户的资料（昵称、头像），按手机号缓存 */
    private Map<String, RenInformationBean.DataBean> users = new HashMap<>();
    /**
     * Phones with a profile request in flight or already answered, so repeated binds while
     * scrolling do not send the same request again; only the error callback removes a phone, which
     * lets a later bind retry it.
     */
    private Set<String> loading = new HashSet<>();
    /** 点评论里的名字会去看对方的相册，此时关掉弹出的窗口 */
    public BroadcastReceiver recevier;

    public MyAdapter(ArrayList<FriendsAdapterBean.FriendsAdapterItemBean> list, Context context, Handler handler) {
        this.list = list;
        this.context = context;
        this.handler = handler;
        // Starts at the list size, and only notifyDataSetChanged moves it, so getCount stays in
        // step with what the ListView was last told.
        this.count = list.size();
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(context, mcache);
        // Closes whichever popup is showing when the "phone" broadcast arrives; the avatar click
        // sends that broadcast before opening the album, so this adapter's own popup closes as
        // well.
        recevier = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        // Registered on the passed context and exposed through the public field, so unregistering
        // it is left to whoever holds the adapter.
        context.registerReceiver(recevier, new IntentFilter("phone"));
    }

    /**
     * Going through notifyDataSetChanged updates count to the new list's size before the list
     * redraws.
     */
    public void setDeviceList(ArrayList<FriendsAdapterBean.FriendsAdapterItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public PopupWindow getDialog() {
        return dialog;
    }

    @Override
    public void notifyDataSetChanged() {
        // count must be updated before super notifies, because the ListView calls getCount right
        // away.
        count = list.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards the case where the list shrank without a notify; for example, count 10 with 8
        // items left gives 8, so getView never reads past the end, while new items stay hidden
        // until the next notify.
        return Math.min(count, list.size());
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.friends_moments_item, null);
            holder = new ViewHolder();
            holder.v = view;
            holder.icon = (ImageView) view.findViewById(R.id.friends_item_icon);
            holder.name = (TextView) view.findViewById(R.id.friends_item_name);
            holder.linearContent = (LinearLayout) view.findViewById(R.id.friends_item_linear_content);
            holder.content = (TextView) view.findViewById(R.id.friends_item_content);
            holder.contentImg = (ImageView) view.findViewById(R.id.friends_item_img);
            holder.gridView = (MyGridView) view.findViewById(R.id.friends_item_grid);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.friends_item_linear_btn);
            holder.data = (TextView) view.findViewById(R.id.friends_item_time);
            holder.btnImg = (ImageButton) view.findViewById(R.id.friends_item_btn);
            holder.linear = (LinearLayout) view.findViewById(R.id.friends_item_linear_pinzan);
            holder.zan = (TextView) view.findViewById(R.id.friends_item_zan);
            holder.listView = (FriendsListView) view.findViewById(R.id.friends_item_pinlun_list);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final FriendsAdapterBean.FriendsAdapterItemBean bean = list.get(position);

        // 作者：昵称为空时显示手机号，点头像看他的相册
        final String phone = bean.getPhone();
        // Returns null the first time a phone is seen and starts the fetch; when the profile
        // arrives, the notify rebinds this row with the nickname and avatar.
        RenInformationBean.DataBean user = getUser(phone);
        if (user != null && user.getNc() != null && !user.getNc().equals("")) {
            holder.name.setText(user.getNc());
        } else {
            holder.name.setText(phone);
        }
        if (user != null && user.getTx() != null && !user.getTx().equals("")) {
            imageLoader.loadBitmap(holder.icon, user.getTx());
        } else {
            holder.icon.setImageResource(R.drawable.moren_bj);
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPackage limits the broadcast to this app's own receivers, which includes this
                // adapter's popup-closing receiver.
                context.sendBroadcast(new Intent("phone").putExtra("phone", phone).setPackage(context.getPackageName()));
                Intent intent = new Intent(context, DonTaiXianQingActivity.class);
                intent.putExtra("phone", phone);
                context.startActivity(intent);
            }
        });

        // 内容
        if (bean.getTitle() == null || bean.getTitle().equals("")) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(bean.getTitle());
        }

        // 图片：一张单独显示，多张用九宫格，点击看大图
        final ArrayList<String> pics = new ArrayList<>();
        // Null and empty entries are dropped before counting, so a pic array of an empty string
        // and one URL is shown as a single image.
        if (bean.getPic() != null) {
            for (String pic : bean.getPic()) {
                if (pic != null && !pic.equals("")) {
                    pics.add(pic);
                }
            }
        }
        // No pictures hides both views, one uses the large single ImageView, and two or more use
        // the grid; each branch sets both visibilities because the row may be recycled from
        // another layout.
        if (pics.size() == 0) {
            holder.contentImg.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
        } else if (pics.size() == 1) {
            holder.gridView.setVisibility(View.GONE);
            holder.contentImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(pics.get(0)).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(holder.contentImg);
            holder.contentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImages(v, pics, 0);
                }
            });
        } else {
            holder.contentImg.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // Cell size is (screen width − 160) / 3, so a 1080-pixel-wide screen gives 306-pixel
            // cells.
            holder.gridView.setAdapter(new ImageAdapter(context, pics, (width - 160) / 3));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                    // The grid index i equals the index into pics, so the viewer opens on the
                    // tapped image.
                    showImages(v, pics, i);
                }
            });
        }

        holder.data.setText(getDataCha(bean.getInput_time()));

        // 点赞、评论菜单
        holder.btnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final ZanPopWindow zanPopWindow = new ZanPopWindow(context);
                // Read when the menu opens and captured for the click, so the menu offers unlike
                // ("取消") or like according to the praise list at that moment.
                final boolean liked = isLiked(bean);
                if (liked) {
                    zanPopWindow.setZanSetName("取消");
                }
                zanPopWindow.setZanClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zanPopWindow.dismiss();
                        if (liked) {
                            removeZan(position, bean);
                        } else {
                            addZan(position, bean);
                        }
                    }
                });
                zanPopWindow.setPinLunClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "0" and an empty name mark a comment on the moment itself rather than a
                        // reply.
                        addPinLun(v, position, bean, "0", "");
                    }
                });
                // Stored so the "phone" receiver can close this menu; opening another popup
                // replaces it.
                dialog = zanPopWindow;
                zanPopWindow.showPopupWindow(v);
            }
        });

        // 点赞的人和评论
        List<FriendsAdapterBean.FriendsAdapterItemBean.PraiseBean> praise = bean.getPraise();
        final ArrayList<ResBean> res = bean.getRes();
        boolean hasPraise = praise != null && praise.size() > 0;
        boolean hasRes = res != null && res.size() > 0;
        // The like-and-comment area shows if either part has content, and each part then hides
        // separately.
        holder.linear.setVisibility(hasPraise || hasRes ? View.VISIBLE : View.GONE);
        if (hasPraise) {
            // Blank names fall back to the phone; for example, a liker named "A" and a liker with
            // only phone p give "♥ A，p".
            StringBuilder names = new StringBuilder("♥ ");
            for (int i = 0; i < praise.size(); i++) {
                if (i > 0) {
                    names.append("，");
                }
                String name = praise.get(i).getName();
                names.append(name == null || name.equals("") ? praise.get(i).getPhone() : name);
            }
            holder.zan.setVisibility(View.VISIBLE);
            holder.zan.setText(names.toString());
        } else {
            holder.zan.setVisibility(View.GONE);
        }
        if (hasRes) {
            holder.listView.setVisibility(View.VISIBLE);
            holder.listView.setAdapter(new PinLunItemAdapter(res, bean.getArticle_id(), context, position));
            // 点一条评论回复它的作者
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                    ResBean reply = res.get(i);
                    // Tapping one of your own comments does nothing; any other comment opens a
                    // reply to its author.
                    if (!reply.getPhone().equals(EMChatManager.getInstance().getCurrentUser())) {
                        addPinLun(v, position, bean, reply.getPhone(), reply.getUsername());
                    }
                }
            });
        } else {
            holder.listView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 全屏看大图
     */
    private void showImages(View parent, ArrayList<String> pics, int position) {
        // Builds one zoomable view per picture, each loaded through the shared loader, and opens
        // the viewer at the tapped index.
        ArrayList<ImageView> mlist = new ArrayList<ImageView>();
        for (int i = 0; i < pics.size(); i++) {
            ScaleImageView itemImageView = new ScaleImageView(context);
            itemImageView.setScaleType(ImageView.ScaleType.CENTER);
            imageLoader.loadBitmap(itemImageView, pics.get(i));
            mlist.add(itemImageView);
        }
        FriendsImageDialog imageDialog = new FriendsImageDialog(context, mlist, position);
        dialog = imageDialog;
        imageDialog.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    private boolean isLiked(FriendsAdapterBean.FriendsAdapterItemBean bean) {
        // Liked means the current chat user's phone appears among the praise entries; a null
        // praise list counts as not liked.
        String me = EMChatManager.getInstance().getCurrentUser();
        if (bean.getPraise() != null) {
            for (FriendsAdapterBean.FriendsAdapterItemBean.PraiseBean p : bean.getPraise()) {
                if (me.equals(p.getPhone())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 点赞
     */
    private void addZan(final int position, final FriendsAdapterBean.FriendsAdapterItemBean bean) {
        // The name is resolved before the request, and the same username is sent to the server and
        // handed to the handler with code 1.
        withMyName(new NameCallback() {
            @Override
            public void onName(final String username) {
                Map<String, String> map = new HashMap<>();
                map.put("article_id", bean.getArticle_id());
                map.put("phone", EMChatManager.getInstance().getCurrentUser());
                map.put("username", username);
                map.put("type", "1");
                SyncUrils su = new SyncUrils(ZAN_AND_PINGLUN, map, "POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        send(position, 1, username);
                    }

                    @Override
                    public void error(Object... obj) {

                    }
                });
            }
        });
    }

    /**
     * 取消点赞
     */
    private void removeZan(final int position, final FriendsAdapterBean.FriendsAdapterItemBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("article_id", bean.getArticle_id());
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils(REMOVE_ZAN, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                // Unlike sends code 2 with no object, because the current user's phone is enough
                // to find the entry to remove.
                send(position, 2, null);
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }

    /**
     * 评论；response_phone 为"0"时是直接评论动态，否则回复这个人
     */
    private void addPinLun(View parent, final int position, final FriendsAdapterBean.FriendsAdapterItemBean bean, final String response_phone, final String response_name) {
        // The input popup opens at once, and nothing is posted until the send button is pressed.
        final PinLunPopWindow pinLunPopWindow = new PinLunPopWindow(context);
        dialog = pinLunPopWindow;
        pinLunPopWindow.showPopupWindow(parent);
        pinLunPopWindow.setfasongClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String content = pinLunPopWindow.getNeirong();
                // Blank or whitespace-only text closes the popup without a request.
                if (content == null || content.trim().equals("")) {
                    pinLunPopWindow.dismiss();
                    return;
                }
                withMyName(new NameCallback() {
                    @Override
                    public void onName(final String username) {
                        Map<String, String> map = new HashMap<>();
                        map.put("article_id", bean.getArticle_id());
                        map.put("phone", EMChatManager.getInstance().getCurrentUser());
                        map.put("username", username);
                        map.put("type", "2");
                        map.put("response_phone", response_phone);
                        map.put("response_uame", response_name);
                        map.put("content", content);
                        SyncUrils su = new SyncUrils(ZAN_AND_PINGLUN, map, "POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {
                                // Builds a local comment that mirrors the values just posted, so
                                // the page can add it to the row without reloading the feed.
                                FriendsAdapterBean.FriendsAdapterItemBean.ResBean res = new FriendsAdapterBean.FriendsAdapterItemBean.ResBean();
                                res.setRes_id(bean.getArticle_id());
                                res.setPhone(EMChatManager.getInstance().getCurrentUser());
                                res.setUsername(username);
                                res.setResponse_phone(response_phone);
                                res.setResponse_uame(response_name);
                                res.setContent(content);
                                // Dismissed only on success, so after a failed send the typed text
                                // stays in the popup and can be sent again.
                                pinLunPopWindow.dismiss();
                                send(position, 0, res);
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

    /**
     * 交给页面改数据并刷新列表
     */
    private void send(int position, int what, Object obj) {
        // arg1, arg2 and obj follow the message layout described for the class, and the handler's
        // thread decides where the page updates its data.
        Message msg = handler.obtainMessage();
        msg.arg1 = position;
        msg.arg2 = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    interface NameCallback {
        void onName(String username);
    }

    /**
     * 取自己的昵称（没有时用手机号）
     */
    private void withMyName(final NameCallback callback) {
        // A cached profile answers synchronously; otherwise the request is made, and both the
        // success and error callbacks call back, so a like or comment is still sent, with the
        // phone as the name, if the lookup fails.
        final String me = EMChatManager.getInstance().getCurrentUser();
        RenInformationBean.DataBean user = users.get(me);
        if (user != null) {
            callback.onName(nameOf(user, me));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", me);
        SyncUrils su = new SyncUrils(GET_USER, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                RenInformationBean.DataBean user = null;
                try {
                    RenInformationBean ren = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                    if (ren.getStatus() == 1 && ren.getData() != null && ren.getData().size() > 0) {
                        user = ren.getData().get(0);
                        // Caching the current user's profile makes later likes and comments skip
                        // this request.
                        users.put(me, user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onName(nameOf(user, me));
            }

            @Override
            public void error(Object... obj) {
                callback.onName(me);
            }
        });
    }

    private static String nameOf(RenInformationBean.DataBean user, String phone) {
        // A missing profile or a null or empty nc yields the phone, so the result is never null
        // unless phone is.
        if (user == null || user.getNc() == null || user.getNc().equals("")) {
            return phone;
        }
        return user.getNc();
    }

    /**
     * 缓存里的用户资料；没有时去请求，回来后刷新列表
     */
    private RenInformationBean.DataBean getUser(final String phone) {
        RenInformationBean.DataBean user = users.get(phone);
        // A cached profile, a null phone or a phone already in loading returns at once without a
        // request.
        if (user != null || phone == null || loading.contains(phone)) {
            return user;
        }
        loading.add(phone);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        SyncUrils su = new SyncUrils(GET_USER, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    RenInformationBean ren = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                    if (ren.getStatus() == 1 && ren.getData() != null && ren.getData().size() > 0) {
                        users.put(phone, ren.getData().get(0));
                        // Notifying rebinds every visible row, and each row then finds its author
                        // in users.
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {
                loading.remove(phone);
            }
        });
        // The caller shows the phone and default icon until the notify from the callback arrives.
        return null;
    }

    /**
     * 发布时间距现在多久
     */
    private String getDataCha(String input) {
        if (input == null) {
            return "";
        }
        // Expects text such as "2024-01-05 13:20:00"; text in any other form fails to parse and is
        // returned unchanged by the catch.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d2 = df.parse(input);
            long diff = System.currentTimeMillis() - d2.getTime();
            // Whole days, then the remaining hours and minutes; for example, 2 hours 30 minutes
            // gives "2小时前", 3 minutes gives "刚刚", and 26 hours gives "1天前".
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            if (days > 0) {
                return days + "天前";
            } else if (hours > 0) {
                return hours + "小时前";
            } else if (minutes < 5) {
                return "刚刚";
            } else {
                return minutes + "分钟前";
            }
        } catch (Exception e) {
            return input;
        }
    }
}
