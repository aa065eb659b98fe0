/*
 * Shows the user's contacts. The list of contact names is fetched on a worker thread from
 * EMContactManager and handed to a main-thread Handler. The Handler wraps each name in an
 * EaseUser, gives the map to a shared static EaseContactListFragment, and swaps that fragment into
 * the frame. Tapping a contact opens ChatActivity for a one-to-one chat. On Android 6.0 and later,
 * camera permission is also requested. A static broadcast receiver refreshes the same fragment.
 */
package com.easemob.easeui.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.tools.Tools;
import com.easemob.easeui.widget.PermmissDialog;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressListActivity extends BaseFrament {

    /**
     * Static so that the static receiver below can reach it; it outlives each activity instance
     * and is reused, which is why onCreate only creates it when it is null.
     */
    private static EaseContactListFragment contactListFragment;
    private String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread;
     * msg.obj must be a List of user names, and repeated names collapse to one map entry.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, EaseUser> userMap = new HashMap<String, EaseUser>();
            List<String> userName= (List<String>) msg.obj;
            for (String name: userName){
                userMap.put(name,new EaseUser(name));
            }
            contactListFragment.setContactsMap(userMap);
            // The fragment appears only after contacts arrive, so the frame stays empty until
            // then, and it never appears if the fetch fails.
            replce(contactListFragment);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list_activity);

        if(contactListFragment==null) {
            contactListFragment = new EaseContactListFragment();
        }
        // The listener is set again on every onCreate, so clicks start the chat from the current
        // activity instance.
        contactListFragment.setContactListItemClickListener(new EaseContactListFragment.EaseContactListItemClickListener() {
            @Override
            public void onListItemClicked(EaseUser user) {
                Intent intent = new Intent();
                intent.setClass(AddressListActivity.this, ChatActivity.class);
                intent.putExtra(Tools.CHAT_USER_ID, user.getUsername());
                // The "type" extra marks the chat as one-to-one rather than a group.
                intent.putExtra("type", Tools.CHAT_SINGLE);
                startActivity(intent);

            }
        });
        initAddress();

        // Runtime permission requests exist only from 6.0 on; earlier versions grant the
        // permission at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int i = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                // 321 is only the request code, matched again in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(AddressListActivity.this, permissions, 321);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // grantResults[0] matches the single camera permission that was requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(AddressListActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
                } else {
                    // After a denial, false means the user blocked further prompts, so only
                    // settings can grant the permission; true means a plain denial, and a dialog
                    // explains why it is needed.
                    boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!b) {
                        Toast.makeText(AddressListActivity.this, "无相机权限请到设置中允许", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(AddressListActivity.this, "无相机权限会照成部分功能无法正常使用", Toast.LENGTH_SHORT).show();
                        PermmissDialog dialog = new PermmissDialog(this, AddressListActivity.this);
                        dialog.show();
                    }

                }
            }
        }

    }



    public void replce(Fragment fragment){

        // Replaces whatever is in the frame; commit() schedules the change rather than applying it
        // at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.address_list_frame,fragment).commit();

    }

    /**
     * 通讯录的网络请求
     */
    public void initAddress() {
        // getContactUserNames is a blocking SDK call, so it runs off the main thread, and its
        // result returns through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> usernames = EMContactManager.getInstance().getContactUserNames();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = usernames;
                    mHandler.sendMessage(msg);

                } catch (EaseMobException e) {
                    // A failure is only logged, so no message is sent and the contact fragment is
                    // never shown.
                    Log.v("Lean", e.getMessage() + "  " + e.getErrorCode());
                }
            }
        }).start();

    }
    /**
     * Being static, it has no activity instance and reaches the fragment only through the static
     * field, creating one first if there is none so that refresh() has a target.
     */
    public static class AddressRecevier extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(contactListFragment==null){
                contactListFragment =new EaseContactListFragment();
            }
           contactListFragment.refresh();
        }
    }
}
