/*
 * Shows a menu of eight rows under a titled bar, and each row opens its own activity. One shared
 * listener picks the target by comparing the clicked view's id in a fixed chain. The back arrow
 * finishes the screen.
 */
package com.lq.lesgo.homepagelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.activity.DatindIntoActivity;
import com.lq.lesgo.discoverlibrary.activity.MyInToCampaginActivity;
import com.lq.lesgo.mylibrary.Activity.MyIninviteCodeActivity;

public class HomeLeftActivity extends BaseActivity {


     private EaseTitleBar easeTitleBar;
    /**
     * Each of these eight rows is registered with the same listener in initView, and an
     * unregistered row would do nothing when tapped.
     */
    private LinearLayout ln_pinglun,ln_guanzhu,ln_retie,ln_shoucang,ln_huodong,ln_xingcheng,ln_campating,ln_yaoqing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_left_activity);

        initView();
    }

    public void initView(){
        easeTitleBar = (EaseTitleBar) findViewById(R.id.home_left_ease);
        ln_guanzhu = (LinearLayout) findViewById(R.id.home_my_guanzhu);
        ln_pinglun = (LinearLayout) findViewById(R.id.home_my_pinglun);
        ln_campating = (LinearLayout) findViewById(R.id.home_my_campating);
        ln_huodong = (LinearLayout) findViewById(R.id.home_my_huodong);
        ln_xingcheng = (LinearLayout) findViewById(R.id.home_my_xingcheng);
        ln_yaoqing = (LinearLayout) findViewById(R.id.home_my_yaoqing);
        ln_shoucang = (LinearLayout) findViewById(R.id.home_my_shoucang);
        ln_retie = (LinearLayout) findViewById(R.id.home_my_retie);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("我的动态");
        // The left arrow only finishes this activity; no result is returned to the caller.
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One instance serves all eight rows, so the branch taken depends only on the clicked
        // view's id.
        MyOnClickListener listener = new MyOnClickListener();
        ln_retie.setOnClickListener(listener);
        ln_guanzhu.setOnClickListener(listener);
        ln_huodong.setOnClickListener(listener);
        ln_shoucang.setOnClickListener(listener);
        ln_yaoqing.setOnClickListener(listener);
        ln_campating.setOnClickListener(listener);
        ln_xingcheng.setOnClickListener(listener);
        ln_pinglun.setOnClickListener(listener);
    }
    /**
     * Maps ids in order: pinglun to MyPinLunActivity, guanzhu to MyHuaTiActivity, retie to
     * MyReTieActivity, xingcheng to MyInToCampaginActivity, campating to DatindIntoActivity,
     * yaoqing to MyIninviteCodeActivity and huodong to MyXingChengActivity.
     */
    public class MyOnClickListener implements View.OnClickListener{
        public void onClick(View v) {
                if (v.getId() == R.id.home_my_pinglun){
                    Intent intnet = new Intent(HomeLeftActivity.this,MyPinLunActivity.class);
                    startActivity(intnet);
                }else if (v.getId() == R.id.home_my_guanzhu){
                    Intent intnet = new Intent(HomeLeftActivity.this,MyHuaTiActivity.class);
                    startActivity(intnet);
                }else if (v.getId() == R.id.home_my_retie){
                    Intent intnet = new Intent(HomeLeftActivity.this,MyReTieActivity.class);
                    startActivity(intnet);
                }else if (v.getId() == R.id.home_my_xingcheng){
                    Intent intnet = new Intent(HomeLeftActivity.this,MyInToCampaginActivity.class);
                    // This is the only branch that adds an extra, under key "type" with a fixed
                    // string value.
                    intnet.putExtra("type","参与");
                    startActivity(intnet);
                }else if (v.getId() == R.id.home_my_campating){
                    Intent intnet = new Intent(HomeLeftActivity.this,DatindIntoActivity.class);
                    startActivity(intnet);
                }else if (v.getId() == R.id.home_my_yaoqing){
                    Intent intnet = new Intent(HomeLeftActivity.this,MyIninviteCodeActivity.class);
                    startActivity(intnet);
                }else if (v.getId() == R.id.home_my_huodong){
                    Intent intnet = new Intent(HomeLeftActivity.this,MyXingChengActivity.class);
                    startActivity(intnet);
                }else {
                    Intent intnet = new Intent(HomeLeftActivity.this,MyShouCangActivity.class);
                    startActivity(intnet);
                }
        }
    }
}
