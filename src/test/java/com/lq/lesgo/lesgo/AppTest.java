package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.DB.ContactInvitedHelper;
import com.easemob.easeui.DB.ContactInvitedListHelper;
import com.easemob.easeui.DB.DBHelper;
import com.easemob.easeui.DB.SetSqliteHelper;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.ui.AddressListActivity;
import com.lq.lesgo.lesgo.acitivity.RegisterActivity;
import com.lq.lesgo.lesgo.acitivity.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.People;

/** Runs the back-end stand-in on the proxy port and a fresh IM stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.RealSleep.class)
public abstract class AppTest {
    /** A store of the device that a test fills: it answers the test's own query and changes nothing. */
    public abstract static class DeviceProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** The home page's banner thread sleeps 20 s a turn; Robolectric's clock would make that a busy loop. */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(ms);
            } else {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Integer.getInteger("http.proxyPort"));
        EMChatManager.resetServer();
    }

    /** The app keeps its SQLite helpers and the contacts fragment in static fields: each test starts on a fresh device. */
    @Before
    public void freshDevice() throws Exception {
        for (Class<?> c : new Class<?>[]{DBHelper.class, ContactInvitedHelper.class, ContactInvitedListHelper.class, SetSqliteHelper.class,
                AddressListActivity.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().startsWith("com.easemob")) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Registers through RegisterActivity as a user would: phone, SMS code, password. */
    protected void register(String phone, String pwd) {
        ShadowToast.reset();
        RegisterActivity r = launch(RegisterActivity.class, null);
        type(r, R.id.main_register_zhanhao, phone);
        click(r, R.id.main_register_huoQu);
        waitForToast("验证码已经发送");
        type(r, R.id.main_register_mima, pwd);
        type(r, R.id.main_register_yanZhenMa, People.smsCode(backend, phone));
        click(r, R.id.main_register_zcbtn);
        waitForToast("注册成功");
    }

    protected static SplashActivity signIn(String phone, String pwd) {
        SplashActivity s = launch(SplashActivity.class, null);
        type(s, R.id.splash_phone, phone);
        type(s, R.id.splash_pwd, pwd);
        click(s, R.id.splash_login);
        return s;
    }

    /** A new user, registered and signed in through the app's own screens. */
    protected void signedIn(String phone) {
        register(phone, "abc123");
        final SplashActivity s = signIn(phone, "abc123");
        waitFor(() -> s.isFinishing());
    }

    /** Signs the current user out and another in, and waits until the app has that user's real-name status. */
    protected static void switchTo(String phone, boolean verified) {
        EMChatManager.getInstance().logout();
        final SplashActivity s = signIn(phone, "abc123");
        waitFor(() -> s.isFinishing());
        RenZhenStatus.MyRenZhen(s);
        final String status = verified ? "2" : "0";
        waitFor(() -> status.equals(SharedUtils.getValue(s, "card", "status", "")));
    }

    /** A signed-in user whose real name the staff approved; xb is the sex code or null; then profile field/value pairs. */
    protected void member(String phone, String xb, String... profile) {
        if (backend.user(phone) == null) {
            register(phone, "abc123");
            post("Api/User/uploadIdentification", "phone", phone, "name", "林一", "num", "110101199001011234", "img_zm", "zm.jpg", "img_fm", "fm.jpg");
            backend.reviewCard(phone, true);
        }
        if (xb != null) {
            post("Api/UserDetail/personalData", "phone", phone, "xb", xb);
        }
        for (int i = 0; i < profile.length; i += 2) {
            post("Api/UserDetail/personalData", "phone", phone, profile[i], profile[i + 1]);
        }
        switchTo(phone, true);
    }

    /** The back end's answer to a form (field, value pairs) posted as the app posts it, to a full URL or an api21 path. */
    protected static String post(final String path, String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        final String[] out = {null};
        SyncUrils su = new SyncUrils(path.startsWith("http") ? path : "http://www.app-server.example/api21/index.php/" + path, m, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            public void sussce(Object obj) {
                out[0] = obj.toString();
            }

            public void error(Object... obj) {
                throw new AssertionError("no answer from " + path);
            }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** What the back end answers on a path to a form, as JSON. */
    protected static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example/" + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** Idles the main looper until cond holds: HTTP answers come back on it from worker threads. */
    protected static void waitFor(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static Intent started(Activity a, Class<?> target) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        if (!target.getName().equals(i.getComponent().getClassName())) {
            fail("started " + i.getComponent().getClassName());
        }
        return i;
    }

    protected static <T extends Activity> T launch(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
