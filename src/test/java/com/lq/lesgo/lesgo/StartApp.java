package com.lq.lesgo.lesgo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lq.lesgo.lesgo.acitivity.MainActivity;
import com.lq.lesgo.lesgo.acitivity.SplashActivity;
import com.lq.lesgo.lesgo.acitivity.WelcomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Community;

/**
 * The start command (README): the back-end stand-in runs, the launcher activity starts, its screen goes to target/screen.png.
 * With -Duser=PHONE that user is first registered and signed in through the app's screens, the staff put up a few boards
 * and an advert, and the launcher is followed to the main screen, which is written instead.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("user");
        if (user != null && !user.isEmpty()) {
            signedIn(user);
            for (int i = 1; i <= 7; i++) {
                Community.addBoard(backend, "话题" + i, "一起聊聊第" + i + "个话题", "");
            }
            Community.addAdvert(backend, "88", "LesGo 欢迎你", "", "");
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity a = Robolectric.buildActivity(WelcomActivity.class, launcher).setup().visible().get();
        waitFor(() -> true);
        if (user != null && !user.isEmpty()) {
            // the welcome guide's last page leads to the start screen, which goes on to the main screen
            ViewPager vp = (ViewPager) a.findViewById(R.id.welcom_viewpager);
            vp.setCurrentItem(vp.getAdapter().getCount() - 1);
            a.findViewById(R.id.welcom_rela).performClick();
            Intent splash = started(a, SplashActivity.class);
            SplashActivity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
            Intent main = started(s, MainActivity.class);
            a = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
            final ListView boards = (ListView) a.findViewById(R.id.shouye_listview_shequ);
            waitFor(() -> boards.getAdapter() != null);
            Thread.sleep(1000);
            waitFor(() -> true);
        }
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screen", "target/screen.png"));
        try (FileOutputStream fo = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}
