/*
 * Shows the general settings screen, which only inflates its layout and wires the title bar's left
 * arrow to finish(), returning to the previous screen.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;

public class TongYongActivity extends Activity {
    private EaseTitleBar easeTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_yong);

        easeTitleBar =(EaseTitleBar)findViewById(R.id.my_set_tongyou_ease);
        // The arrow icon is set in code here, in the same way as on the other settings screens.
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
