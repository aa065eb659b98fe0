/*
 * Fills the rows of a community post list, pairing each post in adapterArrayList with the author
 * profile at the same index of renInformationBeanArrayList. getView reuses inflated rows through a
 * MyHolder kept in the view's tag and writes the post and author fields. It gives each row a grid
 * of the post's images and posts a detail request whose reply sets the comment count. Tapping the
 * avatar or the name opens GerenZiliao for the post's phone. Tapping the like area sends a like or
 * unlike request through MyOnClickListener, whose success handler edits the post bean and calls
 * notifyDataSetChanged so getView redraws the rows.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.widget.ImageDialog;
import com.lq.lesgo.discoverlibrary.Bean.SheQuXianQingBean;
import com.lq.lesgo.discoverlibrary.Bean.Tie_Zi_Adapter;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.weight.MyGridView;
import com.lq.lesgo.discoverlibrary.weight.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 社区帖子详情页面的适配器
 */
public class SheQuInforAdapter extends BaseAdapter{
    Context context;
    /**
     * Posts shown by the list. getView reads index i both here and in renInformationBeanArrayList,
     * but getCount counts only this list, so the profile list needs at least as many entries.
     */
    public ArrayList<SheQuXianQingBean.SheQuXianQingBeanAdapter> adapterArrayList;
    /**
     * Holder of the row most recently bound; each getView call overwrites it, which is why the
     * reply listener below copies it into rowHolder first.
     */
    MyHolder holder;
    public ArrayList<RenInformationBean> renInformationBeanArrayList;
    /**
     * Built in the constructor with a MemoryCache created for this adapter alone.
     */
    private AsyncImageLoader imageLoader;
    public SheQuInforAdapter(ArrayList<SheQuXianQingBean.SheQuXianQingBeanAdapter> adapterArrayList, Context context, ArrayList<RenInformationBean> renInformationBeanArrayList){
        this.context=context;
        this.adapterArrayList=adapterArrayList;
        this.renInformationBeanArrayList=renInformationBeanArrayList;
        MemoryCache mcache= new MemoryCache();
        imageLoader = new AsyncImageLoader(context,mcache);
    }


    @Override
    public int getCount() {
        return adapterArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return adapterArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A null view means there is no row to recycle: inflate the layout once and keep its child
        // views in a MyHolder on the view's tag, so recycled rows skip findViewById.
        if (view==null){
            view=View.inflate(context, R.layout.shequ_xiangqing_tie_adapter_item,null);
            holder= new MyHolder();
            holder.icon= (RoundedImageView) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_icon);
            holder.tvName= (TextView) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_name);
            holder.tvContent= (TextView) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_content);
            holder.tvPinLun= (TextView) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_pinlun);
            holder.tvTtile= (TextView) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_title);
            holder.sex= (ImageView) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_sex);
            holder.dianzan= (ImageView) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_imgdianzan);
            holder.tvDianZan= (TextView) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_dianzan);
            holder.linearDianZan= (LinearLayout) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_linear_dianzan);
            holder.linearPinLun= (LinearLayout) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_linear_pinglun);
            holder.gridView= (MyGridView) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_gridview);
            holder.tvYueDu= (TextView) view.findViewById(R.id.shequ_xingqing_tie_adapter_item_yuedu);
            view.setTag(holder);
        }else{
            holder= (MyHolder) view.getTag();
        }
        final SheQuXianQingBean.SheQuXianQingBeanAdapter bean=adapterArrayList.get(i);
        final RenInformationBean renInformationBean=renInformationBeanArrayList.get(i);
        final ArrayList<String> aList= (ArrayList<String>) bean.getImg_url();
        // A new grid adapter is made on every bind from the post's image URLs; the cast needs
        // getImg_url to return an ArrayList.
        holder.gridView.setAdapter(new SheQuInforGridAdapter(context,aList));
        // The author's nickname comes from the first profile data entry; a null or empty nickname
        // falls back to the post's phone.
        String nc = renInformationBean.getData().get(0).getNc();
        if (nc != null && !nc.equals("")) {
            holder.tvName.setText(nc);
        }else{
            holder.tvName.setText(bean.getPhone());
        }
        // Sex codes "1", "2" and "3" each pick their own icon; any other code, e.g. "0", shows bi.
        String sex = renInformationBean.getData().get(0).getXb();
        if (sex.equals("1")) {
            holder.sex.setImageResource(R.drawable.t);
        } else if (sex.equals("2")) {
            holder.sex.setImageResource(R.drawable.p);
        } else if (sex.equals("3")) {
            holder.sex.setImageResource(R.drawable.h);
        }
        else {
            holder.sex.setImageResource(R.drawable.bi);
        }
        imageLoader.loadBitmap(holder.icon,renInformationBean.getData().get(0).getTx());
        // A null read count leaves the text view as it was.
        if (bean.getReadcount()!=null) {
            holder.tvYueDu.setText(bean.getReadcount());
        }
        holder.tvTtile.setText(bean.getTitle());
        holder.tvContent.setText(bean.getContent());
        holder.tvDianZan.setText(bean.getDzcount());
        // can_dz "0" marks a post the current user has liked: MyOnClickListener sets it to "0"
        // after a like and "1" after an unlike, so the red icon follows that flag.
        if (bean.getCan_dz().equals("0")) {
            holder.dianzan.setImageResource(R.drawable.dianzan_red);
        }
        else {
            holder.dianzan.setImageResource(R.drawable.dianzan);
        }
        // The listener keeps the position, not the bean, and looks the bean up again when tapped.
        holder.linearDianZan.setOnClickListener(new MyOnClickListener(i));
        // Avatar and name both open GerenZiliao with the post's phone as chat_user_id.
        holder.icon.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               Intent intent = new Intent(context, GerenZiliao.class);
                                               intent.putExtra("chat_user_id", bean.getPhone());
                                               context.startActivity(intent);
                                           }
                                       });
                                holder.tvName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, GerenZiliao.class);
                                        intent.putExtra("chat_user_id", bean.getPhone());
                                        context.startActivity(intent);
                                    }
                                });

        // Each bind posts one detail request for this post, only to fill in the comment count;
        // scrolling back to a row sends it again. The row keeps its latest request, so the reply
        // to an earlier one, for a post the row no longer shows, is dropped.
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("pid", bean.getPid());
        SyncUrils su2 = new SyncUrils("http://api.example/cms/install_package/api/luntantiezi_detail.php", map2, "POST");
        su2.execute();
        // keep this row's holder for the asynchronous reply
        final MyHolder rowHolder = holder;
        rowHolder.tvPinLun.setTag(su2);
        su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                if (rowHolder.tvPinLun.getTag() != su2) {
                    return;
                }
                try {
                    // The comment count is the size of data.res in the reply, e.g. three entries
                    // show "3"; a JSONException is only printed and leaves the previous count.
                    Tie_Zi_Adapter tz = GsonParser.getInstance().parserJson(obj.toString(), Tie_Zi_Adapter.class);
                    rowHolder.tvPinLun.setText(""+tz.getData().getRes().size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored; the comment count keeps whatever text it had.
            @Override
            public void error(Object... obj) {

            }
        });
        // Only one image preview is open at a time: an open dialog is dismissed before a new
        // ImageDialog opens on the tapped URL, taken from this bind's aList.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new ImageDialog(context, aList.get(position));
                dialog.showAtLocation(holder.gridView, Gravity.NO_GRAVITY, 0, 0);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views so getView looks them up only when it inflates.
     */
    private class MyHolder{
        private RoundedImageView icon;
        private TextView tvName;
        private TextView tvTtile;
        private TextView tvContent;
        private TextView tvPinLun;
        private LinearLayout linearPinLun;
        private ImageView sex;
        private TextView tvDianZan;
        private ImageView dianzan;
        private LinearLayout linearTtile;
        private LinearLayout linearDianZan;
        private TextView tvYueDu;
        private MyGridView gridView;
    }
    /**
     * Preview dialog shared by every row; null until the first image tap.
     */
    private ImageDialog dialog;
    /**
     * Toggles the like on the post at position, sending the current chat user as both phone and
     * username.
     */
    public class MyOnClickListener implements View.OnClickListener{
        private int position;
        public  MyOnClickListener(int position){
            this.position=position;
        }
        @Override
        public void onClick(View view) {
            // Read at click time, so a second tap sees the flag and count set by the first reply.
            final SheQuXianQingBean.SheQuXianQingBeanAdapter bean=adapterArrayList.get(position);
            // can_dz "1" means not yet liked, so type 1 sends a like; any other value sends type
            // 0, an unlike.
            if (bean.getCan_dz().equals("1")) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("pid", bean.getPid());
                map.put("phone", EMChatManager.getInstance().getCurrentUser());
                map.put("username", EMChatManager.getInstance().getCurrentUser());
                map.put("type", 1 + "");
                SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/luntandz.php", map, "POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        // Any reply that reaches sussce counts as success; its body is not read.
                        // The count must parse as an integer: "4" becomes "5", can_dz becomes "0",
                        // and notifyDataSetChanged rebinds the rows to show the red icon.
                        int a = Integer.parseInt(adapterArrayList.get(position).getDzcount());
                        adapterArrayList.get(position).setDzcount((a + 1) + "");
                        adapterArrayList.get(position).setCan_dz("0");
                        notifyDataSetChanged();
                    }

                    // On failure the bean is untouched, so the icon and the count stay as before.
                    @Override
                    public void error(Object... obj) {

                    }
                });
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("pid", bean.getPid());
                map.put("phone", EMChatManager.getInstance().getCurrentUser());
                map.put("username", EMChatManager.getInstance().getCurrentUser());
                map.put("type", 0 + "");
                SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/luntandz.php", map, "POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        // Mirror of the like branch: "5" becomes "4" and can_dz becomes "1", so
                        // the next tap likes again.
                        int a = Integer.parseInt(adapterArrayList.get(position).getDzcount());
                        adapterArrayList.get(position).setDzcount((a - 1) + "");
                        adapterArrayList.get(position).setCan_dz("1");
                        notifyDataSetChanged();
                    }

                    @Override
                    public void error(Object... obj) {

                    }
                });
            }


        }
    }
}
