/*
 * Runs a once-per-second countdown on the main thread and broadcasts hours, minutes and seconds as
 * two-digit strings on a chosen action, then stops itself after broadcasting zero. The start value
 * comes from hours/minu/second saved in a SharedUtils file, or 30 minutes when they are missing or
 * zero. The fields remain and action are shared by onStartCommand, the tick and onDestroy; all of
 * them run on the main looper.
 */
package com.lq.lesgo.discoverlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.easemob.easeui.tools.SharedUtils;
import com.lq.lesgo.discoverlibrary.activity.CampaginPayActivity;

/**
 * 报名倒计时：每秒广播剩余的时、分、秒，到 00:00:00 结束
 */
public class CampginNumService extends Service {
    //默认30分钟
    private static final int DEFAULT_SECONDS = 30 * 60;
    /**
     * Using the main looper keeps the tick on the same thread as the lifecycle callbacks, so
     * remain needs no locking.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String action;
    private int remain = 0;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The broadcast goes out before the decrement, so the first one shows the start value
            // and the last one shows 00:00:00.
            Intent intent = new Intent(action);
            // e.g. remain 3725 gives hour "01" (3725/3600), minu "02" (125/60) and seconde "05".
            intent.putExtra("hour", two(remain / 3600));
            intent.putExtra("minu", two(remain % 3600 / 60));
            intent.putExtra("seconde", two(remain % 60));
            sendBroadcast(intent);
            if (remain <= 0) {
                stopSelf();
            } else {
                remain--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String newAction = CampaginPayActivity.TIME_CHANGED_ACTION;
        String file = "times";
        if (intent != null && intent.getStringExtra("action") != null) {
            newAction = intent.getStringExtra("action");
        }
        if (intent != null && intent.getStringExtra("times") != null) {
            file = intent.getStringExtra("times");
        }
        //正在倒计时就继续
        if (remain > 0 && newAction.equals(action)) {
            return START_NOT_STICKY;
        }
        action = newAction;
        remain = readStart(file);
        // Removing before posting keeps a single tick chain, so the count never runs twice as
        // fast.
        handler.removeCallbacks(tick);
        handler.post(tick);
        return START_NOT_STICKY;
    }

    //上次离开支付页面时保存的剩余时间
    private int readStart(String file) {
        String h = SharedUtils.getValue(this, file, "hours", "");
        String m = SharedUtils.getValue(this, file, "minu", "");
        String s = SharedUtils.getValue(this, file, "second", "");
        // Each part must be one or two digits, e.g. "0", "30", "0" gives 1800; anything else, or a
        // total of zero, falls back to the default.
        if (h.matches("[0-9]{1,2}") && m.matches("[0-9]{1,2}") && s.matches("[0-9]{1,2}")) {
            int all = Integer.parseInt(h) * 3600 + Integer.parseInt(m) * 60 + Integer.parseInt(s);
            if (all > 0) {
                return all;
            }
        }
        return DEFAULT_SECONDS;
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : "" + n;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        // Resetting remain lets the next start restart the countdown instead of treating it as
        // still running.
        remain = 0;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
