/*
 * Fills a list of VIP tiers, with one row per element of the caller's list showing an icon, a
 * yearly price, gift text chosen by level and a pay button. Tapping the button either starts
 * VipPayActivity with the tier's money, now_type, level and type as extras or shows a toast when
 * the tier's status is not 1. Rows are recycled through a Hodler kept as the view's tag, so
 * getView resets every per-row field on each call rather than relying on what an earlier row left
 * behind.
 */
package com.lq.lesgo.mylibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lq.lesgo.mylibrary.Activity.VipPayActivity;
import com.lq.lesgo.mylibrary.Activity.VipServiceActivity;
import com.lq.lesgo.mylibrary.R;

import java.util.ArrayList;

public class VipServiceAdapter extends BaseAdapter {
  /**
   * Points at whichever row getView bound last; the click listener reads from list by position,
   * not through this field.
   */
  Hodler hodler;
  Context context;
  /**
   * The caller's list is kept rather than copied, so count and rows follow its current contents
   * once notifyDataSetChanged is called.
   */
  ArrayList<VipServiceActivity.vipservice> list;

  
  public VipServiceAdapter(Context context, ArrayList<VipServiceActivity.vipservice> list) {
    super();
    this.context = context;
    this.list = list;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the position itself, so ids shift when items are inserted or removed.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Only a fresh row inflates the layout and looks up its children; a recycled row takes the
    // cached views from its tag.
    if (convertView == null) {
      hodler = new Hodler();
      convertView = View.inflate(context, R.layout.vip_service_item, null);
      hodler.content = (TextView) convertView.findViewById(R.id.vip_date_tv);
      hodler.jifen = (TextView) convertView.findViewById(R.id.vip_jifen_tv);
      hodler.money = (TextView) convertView.findViewById(R.id.vip_money_tv);
      hodler.icon = (ImageView) convertView.findViewById(R.id.vip_img);
      hodler.btn_pay = (Button) convertView.findViewById(R.id.vip_btn_money);
      convertView.setTag(hodler);
    } else {
      hodler = (Hodler) convertView.getTag();

    }
    hodler.content.setText("可开启VIP专属服务");
    // getId is used as a drawable resource id here.
    hodler.icon.setImageResource(list.get(position).getId());
    // For money "98" the button reads "￥98/年" and the money field "98/年".
    hodler.btn_pay.setText("￥"+list.get(position).getMoney()+"/年");
    hodler.money.setText(list.get(position).getMoney()+"/年");
    // Only levels "5" to "9" have gift text; other levels clear what a recycled row showed.
    switch (list.get(position).getLevel()) {
      case "5":
        hodler.jifen.setText("赠送V5专属礼包");
        break;
      case "6":
          hodler.jifen.setText("赠送V6专属礼包");
          break;
      case "7":
          hodler.jifen.setText("赠送V7专属礼包");
          break;
      case "8":
          hodler.jifen.setText("赠送V8专属礼包");
          break;
      case "9":
          hodler.jifen.setText("赠送V9专属礼包");
          break;
      default:
          hodler.jifen.setText("");
          break;
    }
    // A tier that can't be bought gets money_back_ed; one that can gets the theme's button
    // background back, as a recycled row may have had money_back_ed.
    if (list.get(position).getStatus() != 1) {
      hodler.btn_pay.setBackgroundResource(R.drawable.money_back_ed);
    } else {
      hodler.btn_pay.setBackgroundResource(android.R.drawable.btn_default);
    }
    // Each bind replaces the previous listener, so a recycled button acts for the row it now
    // shows; status is read again at click time, so a change to the list after binding decides
    // what a tap does.
    hodler.btn_pay.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (list.get(position).getStatus() == 1) {
          Intent intnet = new Intent(context, VipPayActivity.class);
          intnet.putExtra("money", list.get(position).getMoney());
          intnet.putExtra("now_type", list.get(position).getNow_type());
          intnet.putExtra("level", list.get(position).getLevel());
          intnet.putExtra("type", list.get(position).getType());
          context.startActivity(intnet);
        } else {
          Toast.makeText(context, "请选择更高等级的vip购买", Toast.LENGTH_SHORT).show();
        }
      }
    });
    return convertView;
  }

  /**
   * Caches the child views of one inflated row so each lookup runs once per row.
   */
  public class Hodler {
    ImageView icon;
    TextView content;
    TextView date;
    TextView jifen;
    TextView money;
    Button btn_pay;
  }
}
