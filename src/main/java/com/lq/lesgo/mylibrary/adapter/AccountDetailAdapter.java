/*
 * Feeds a list of MemberDetailBean into ListView rows built from account_detail_item, each row
 * showing a name, a time and an amount. getView reuses recycled rows through a Hodler kept in the
 * row's tag.
 */
package com.lq.lesgo.mylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lq.lesgo.mylibrary.Bean.MemberDetailBean;
import com.lq.lesgo.mylibrary.R;

import java.util.List;

/**
 * 账户明细：积分消费或资金消费的每一笔（名称、时间、数额）
 */
public class AccountDetailAdapter extends BaseAdapter {
  Context context;
  List<MemberDetailBean> list;

  public AccountDetailAdapter(Context context, List<MemberDetailBean> list) {
    super();
    this.context = context;
    this.list = list;
  }

  @Override
  public int getCount() {
    // The list is read live and must not be null; changes to it show after notifyDataSetChanged.
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids shift when items are inserted or removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Hodler hodler;
    // A new row is inflated and its three TextViews are looked up once; a recycled row gets them
    // back from its tag.
    if (convertView == null) {
      hodler = new Hodler();
      convertView = View.inflate(context, R.layout.account_detail_item, null);
      hodler.name = (TextView) convertView.findViewById(R.id.account_detail_item_name);
      hodler.time = (TextView) convertView.findViewById(R.id.account_detail_item_time);
      hodler.amount = (TextView) convertView.findViewById(R.id.account_detail_item_amount);
      convertView.setTag(hodler);
    } else {
      hodler = (Hodler) convertView.getTag();
    }
    // All three fields are set on every call because a recycled row still shows its previous item.
    MemberDetailBean bean = list.get(position);
    hodler.name.setText(bean.getName());
    hodler.time.setText(bean.getTime());
    hodler.amount.setText(bean.getAmount());
    return convertView;
  }

  class Hodler {
    TextView name;
    TextView time;
    TextView amount;
  }
}
