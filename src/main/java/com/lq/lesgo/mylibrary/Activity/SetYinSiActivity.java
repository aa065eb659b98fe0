/*
 * Shows the privacy settings screen, where each of five checkboxes writes a "true" or "false"
 * string under its own key through the SetSqliteHelper singleton whenever its state changes. One
 * shared listener tells the boxes apart by view id. The friend-verification box also switches the
 * chat SDK's option for accepting invitations automatically. The title bar's left button closes
 * the screen.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.easeui.DB.SetSqliteHelper;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;

//设置的隐私界面
public class SetYinSiActivity extends Activity {
    /**
     * Each box writes one stored key: friends_cb "myyanzhen", addressList_cb "myaddresslist",
     * les_cb "mylesgetme", shouji_cb "myiphonegetme" and tupian_cb "moshengren".
     */
    private CheckBox friends_cb,addressList_cb,les_cb,shouji_cb,tupian_cb;
    private RelativeLayout rela_black;
    private EaseTitleBar easeTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_yin_si);
        initView();

    }

    public void initView(){
        easeTitleBar =(EaseTitleBar)findViewById(R.id.my_set_yinsi_ease);
        friends_cb=(CheckBox)findViewById(R.id.my_set_yinsi_yanzhen_cb);
        addressList_cb=(CheckBox)findViewById(R.id.my_set_yinsi_tongxunlu_cb);
        les_cb=(CheckBox)findViewById(R.id.my_set_yinsi_les_cb);
        shouji_cb=(CheckBox)findViewById(R.id.my_set_yinsi_shouji_cb);
        tupian_cb=(CheckBox)findViewById(R.id.my_set_yinsi_tupian_cb);
        rela_black=(RelativeLayout)findViewById(R.id.my_set_yinsi_heimingdan);

        // One listener instance serves all five boxes because its callback branches on the view
        // id, so a new box needs both a registration here and a matching id branch in
        // onCheckedChanged.
        MyOnChangCheckListener mylis = new MyOnChangCheckListener();
        friends_cb.setOnCheckedChangeListener(mylis);
        addressList_cb.setOnCheckedChangeListener(mylis);
        les_cb.setOnCheckedChangeListener(mylis);
        shouji_cb.setOnCheckedChangeListener(mylis);
        tupian_cb.setOnCheckedChangeListener(mylis);

        rela_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public class MyOnChangCheckListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            // The helper is fetched on every change with the activity as context, and each branch
            // below writes exactly one key; a view whose id matches no branch writes nothing.
            SetSqliteHelper ss = SetSqliteHelper.getInstance(SetYinSiActivity.this);
            // This box works the other way round from the rest: checked means verification is
            // required, so auto-accept is turned off and "false" is stored. For example, ticking
            // it calls setAcceptInvitationAlways(false) and then update("myyanzhen","false").
            if(id==R.id.my_set_yinsi_yanzhen_cb){
                EMChatOptions chat =EMChatManager.getInstance().getChatOptions();
                if(isChecked){
                    chat.setAcceptInvitationAlways(false);
                    ss.update("myyanzhen","false");
                }else{
                    chat.setAcceptInvitationAlways(true);
                    ss.update("myyanzhen","true");
                }
            }else if(id==R.id.my_set_yinsi_tongxunlu_cb){
                // The other four boxes store their checked state directly, "true" when ticked and
                // "false" when cleared.
                if(isChecked){
                    ss.update("myaddresslist","true");
                }else{
                    ss.update("myaddresslist","false");
                }
            }else if(id==R.id.my_set_yinsi_les_cb){
                if(isChecked){
                    ss.update("mylesgetme","true");
                }else{
                    ss.update("mylesgetme","false");
                }
            }else if(id==R.id.my_set_yinsi_shouji_cb){
                if(isChecked){
                    ss.update("myiphonegetme","true");
                }else{
                    ss.update("myiphonegetme","false");
                }
            }else if(id==R.id.my_set_yinsi_tupian_cb){
                if(isChecked){
                    ss.update("moshengren","true");
                }else{
                    ss.update("moshengren","false");
                }
            }
        }
    }
}
