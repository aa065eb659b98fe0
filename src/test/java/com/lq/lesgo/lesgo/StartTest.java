/*
 * Drives the first screens of the app under Robolectric against the shared backend: the welcome
 * pager, registration and its SMS-code checks, the user agreement page, password reset and signing
 * in. Each test launches an activity, types into and clicks its views, then checks the latest
 * toast text, the next started activity, or state read back from the backend or the chat manager.
 * A phone registered or signed in early in a test is what later steps of the same test depend on,
 * so the steps within a test must keep their order.
 */
package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.lq.lesgo.lesgo.acitivity.MainActivity;
import com.lq.lesgo.lesgo.acitivity.RegisterActivity;
import com.lq.lesgo.lesgo.acitivity.SplashActivity;
import com.lq.lesgo.lesgo.acitivity.UpdataPwdActivity;
import com.lq.lesgo.lesgo.acitivity.UserXieYiActivity;
import com.lq.lesgo.lesgo.acitivity.WelcomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.People;

import static org.robolectric.Shadows.shadowOf;

/** J1 to J4: welcome guide, registration, the user agreement, password reset, and signing in. */
public class StartTest extends AppTest {

    @Test
    public void welcomeGuideLeadsToSignInOnceAndIsSkippedAfter() {
        // Launched with no intent, the pager must have exactly four pages, and the start button
        // stays hidden on the first one.
        WelcomActivity w = launch(WelcomActivity.class, null);
        ViewPager vp = (ViewPager) w.findViewById(R.id.welcom_viewpager);
        assertEquals(4, vp.getAdapter().getCount());
        assertEquals(View.GONE, w.findViewById(R.id.welcom_start).getVisibility());
        // Steps to pages 1, 2 and 3 in turn; only on the last page (index 3) is the start button
        // expected to become visible.
        for (int i = 1; i < 4; i++) {
            vp.setCurrentItem(i);
        }
        // a real tap where the shown button is
        View start = w.findViewById(R.id.welcom_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Runs pending main-looper work so layout has happened; before that the button's window
        // position and height would be zero and the tap would land nowhere.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        start.getLocationInWindow(at);
        assertTrue(start.getHeight() > 0);
        // Centre of the button in window coordinates; for example a 200x80 button at [100, 900] is
        // tapped at (200, 940).
        float x = at[0] + start.getWidth() / 2f, y = at[1] + start.getHeight() / 2f;
        View root = w.getWindow().getDecorView();
        // DOWN then UP at one point through the decor view, so hit testing has to route the tap to
        // the button instead of the test calling performClick on it.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap must open SplashActivity and finish the welcome screen.
        started(w, SplashActivity.class);
        assertTrue(w.isFinishing());

        // A second launch must skip the guide and go straight on to SplashActivity, so the first
        // pass has to be remembered.
        WelcomActivity again = launch(WelcomActivity.class, null);
        started(again, SplashActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void registerThenSignIn() {
        // The backend's user record for the phone is checked directly.
        register("13800000001", "abc123");
        assertEquals("13800000001", backend.user("13800000001").get("phone"));

        // The returned SplashActivity finishes once sign-in is done; the chat manager's current
        // user must then be the phone.
        final SplashActivity s = signIn("13800000001", "abc123");
        waitFor(() -> s.isFinishing());
        started(s, MainActivity.class);
        assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
        // signed in, the start screen goes straight on
        SplashActivity next = launch(SplashActivity.class, null);
        started(next, MainActivity.class);
    }

    @Test
    public void registerChecks() {
        RegisterActivity r = launch(RegisterActivity.class, null);
        // A 7-digit number is refused before any code is requested.
        type(r, R.id.main_register_zhanhao, "1380000");
        click(r, R.id.main_register_huoQu);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        type(r, R.id.main_register_zhanhao, "13800000002");
        // A 3-character password fails the account check before the code is looked at.
        type(r, R.id.main_register_mima, "abc");
        click(r, R.id.main_register_zcbtn);
        assertEquals("请输入正确的账号或密码", ShadowToast.getTextOfLatestToast());

        type(r, R.id.main_register_mima, "abc123");
        // With a valid phone and password, a code that does not match is refused.
        type(r, R.id.main_register_yanZhenMa, "0000");
        click(r, R.id.main_register_zcbtn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // the code is sent, the button waits, and asking again sends it again
        click(r, R.id.main_register_huoQu);
        waitForToast("验证码已经发送");
        assertFalse(r.findViewById(R.id.main_register_huoQu).isEnabled());
        // Clears recorded toasts so the next waitForToast can only match a new toast, even while
        // the button is disabled.
        ShadowToast.reset();
        click(r, R.id.main_register_huoQu);
        waitForToast("验证码已经发送");

        // a registered phone gets no code
        register("13800000002", "abc123");
        // A fresh screen for the now registered phone; its code request gets the
        // already-registered toast instead of a code.
        RegisterActivity again = launch(RegisterActivity.class, null);
        type(again, R.id.main_register_zhanhao, "13800000002");
        click(again, R.id.main_register_huoQu);
        waitForToast("您已经注册,可以直接登录");
    }

    @Test
    public void wrongPasswordDoesNotSignIn() {
        register("13800000003", "abc123");
        // Wrong password: the error toast shows and the chat manager has no current user.
        signIn("13800000003", "abc999");
        waitForToast("账号或密码错误");
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void userAgreementOpensAndIsServed() throws Exception {
        RegisterActivity r = launch(RegisterActivity.class, null);
        // The agreement link must start UserXieYiActivity; the test launches that intent itself.
        click(r, R.id.register_tongyi_xieyi);
        Intent i = started(r, UserXieYiActivity.class);
        UserXieYiActivity x = launch(UserXieYiActivity.class, i);
        // The URL the web view last loaded is fetched over HTTP: it must answer 200 and its UTF-8
        // body must hold the agreement title.
        String url = shadowOf((android.webkit.WebView) x.findViewById(R.id.userxieyi_webview)).getLastLoadedUrl();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("用户协议"));
    }

    @Test
    public void resetPasswordThenSignInWithTheNewOne() {
        register("13800000004", "abc123");
        UpdataPwdActivity u = launch(UpdataPwdActivity.class, null);
        type(u, R.id.main_update_zhanhao, "13800000004");
        click(u, R.id.main_update_huoQu);
        waitForToast("验证码已经发送");
        assertFalse(u.findViewById(R.id.main_update_huoQu).isEnabled());
        ShadowToast.reset();
        click(u, R.id.main_update_huoQu);
        waitForToast("验证码已经发送");
        // People.smsCode gives the code the backend holds for this phone, so the typed code
        // matches the latest request.
        type(u, R.id.main_update_yanZhenMa, People.smsCode(backend, "13800000004"));
        type(u, R.id.main_update_mima, "new456");
        // A confirmation that differs (new456 vs new457) is refused before any reset.
        type(u, R.id.main_update_mima2, "new457");
        click(u, R.id.main_update_zcbtn);
        assertEquals("2次输入不相同请重新输入", ShadowToast.getTextOfLatestToast());
        type(u, R.id.main_update_mima2, "new456");
        click(u, R.id.main_update_zcbtn);
        waitForToast("密码重置成功");

        // Signing in with the new password is what shows the reset reached the backend.
        final SplashActivity s = signIn("13800000004", "new456");
        waitFor(() -> s.isFinishing());
        started(s, MainActivity.class);
    }
}
