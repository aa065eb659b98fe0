/*
 * Reacts to each broadcast it receives by looking up the mobile and Wi-Fi networks through
 * ConnectivityManager. When neither network is connected, it shows a short toast and logs;
 * otherwise it only logs. A network whose NetworkInfo is null counts as disconnected.
 */
package com.lq.lesgo.lesgo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * 说明：网络变化的广播
 * (包含Toast的弹出)
 *
 */

public class ConnectionChangeReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectionManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = connectionManager
                .getNetworkInfo(connectionManager.TYPE_MOBILE);//移动网络流量
        NetworkInfo wifNetInfo = connectionManager
                .getNetworkInfo(connectionManager.TYPE_WIFI);//WiFi

        // For example, Wi-Fi info null and mobile connected makes the second group false, so the
        // else branch only logs that a network exists and shows no toast.
        if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifNetInfo == null || !wifNetInfo.isConnected())) {
            Toast.makeText(context, "亲~，没有网络了哦", Toast.LENGTH_SHORT).show();
            Log.i("main", "没有网络");
        } else {
            Log.i("main", "有网络");
        }

    }
}
