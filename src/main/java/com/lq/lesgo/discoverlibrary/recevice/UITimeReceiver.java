/*
 * Handles broadcasts whose action equals PayActivity.TIME_CHANGED_ACTION and ignores all others.
 * It writes the "minu", "hour" and "seconde" extras into the minu, hour and second views of the
 * PayActivity object in dUIActivity. When every value is "00", it stops that object's timeService
 * if it is non-null.
 */
package com.lq.lesgo.discoverlibrary.recevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lq.lesgo.discoverlibrary.activity.PayActivity;

public class UITimeReceiver extends BroadcastReceiver {
	private PayActivity dUIActivity = new PayActivity();
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PayActivity.TIME_CHANGED_ACTION.equals(action)) {
			Bundle bundle = intent.getExtras();
			String strtime = bundle.getString("minu");
			String strtime2 = bundle.getString("hour");
			String strtime3 = bundle.getString("seconde");
			dUIActivity.minu.setText(strtime);
			dUIActivity.hour.setText(strtime2);
			dUIActivity.second.setText(strtime3);
			// Each extra must be present, since a null value makes this equals call throw.
			if (strtime.equals("00") && strtime2.equals("00")
					&& strtime3.equals("00")) {
				if(dUIActivity.timeService != null){
					context.stopService(dUIActivity.timeService);
				}
			}
		}
	}
}
