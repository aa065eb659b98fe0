/*
 * Bundles references to the views of one list row so an adapter can find them once and reuse them.
 * All fields are public and the class has no methods; whoever builds the row assigns them, and any
 * field left unassigned stays null.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lq.lesgo.discoverlibrary.weight.FriendsListView;
import com.lq.lesgo.discoverlibrary.weight.MyGridView;

public class ViewHolder {
    //初始化控制
    public View v;                   //item行布局
    public ImageButton btnImg;       //动态右上角按钮
    public ImageView icon;
    public TextView name;            //昵称
    public TextView data;            //数据
    public TextView content;         //内容
    public FriendsListView listView; //好友评论ListView
    public LinearLayout linear;      //数据、评论布局
    public LinearLayout linearContent; //内容、图片布局
    public LinearLayout linearLayout;  //按钮布局
    public TextView zan;               //点赞
    public ImageView contentImg;       //ItemMyImageView自定义展示
    public MyGridView gridView;        //多图展示
    public TextView laizi;              //动态来自哪里
    public TextView xianshi;           //动态所展示的圈子
}
