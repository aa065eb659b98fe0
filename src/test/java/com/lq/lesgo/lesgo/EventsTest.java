/*
 * Robolectric tests that drive the event, sign-up, payment and favourites screens against the
 * `backend` held by `AppTest`. Each test signs in with a phone number and seeds events or tours
 * through `Community`. It then launches a screen and follows the intents that screen starts into
 * the next one, waiting for asynchronous answers before checking rows, toasts and extras. The
 * private helpers at the end stand in for common gestures: menu taps, row taps and the page's
 * JavaScript sign-up button. `PayTask`'s paid flag is static state shared across tests, so it is
 * reset after each one.
 */
package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.activity.CampaginActivity;
import com.lq.lesgo.discoverlibrary.activity.CampaginDetailsActivity;
import com.lq.lesgo.discoverlibrary.activity.CampaginPayActivity;
import com.lq.lesgo.discoverlibrary.activity.InputCampaginHuoDongActivity;
import com.lq.lesgo.discoverlibrary.activity.MyInToCampaginActivity;
import com.lq.lesgo.discoverlibrary.activity.NewTuanYouInforActivity;
import com.lq.lesgo.discoverlibrary.activity.OldCmapaginActivity;
import com.lq.lesgo.discoverlibrary.activity.PayCompleteActivity;
import com.lq.lesgo.discoverlibrary.service.CampginNumService;
import com.lq.lesgo.homepagelibrary.MyShouCangActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import backend.Backend;
import backend.Community;

/** J59 to J67 and J107: events, their details, favourites, sharing, free and paid sign-up with its countdown. */
public class EventsTest extends AppTest {

    /**
     * Runs after every test, so a test that switched payments to succeed cannot make a later
     * test's unpaid path pass or fail wrongly.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    @Test
    public void browseEventsAndOpenOne() {
        // Three events are seeded, but the list is expected to hold two rows: the one that ended a
        // day ago (days -3 to -1) shows up only on the past-events screen in
        // `pastEventsOpenAsEnded`.
        signedIn("13900000001");
        event("2", "城市徒步", "0.00", 1, 2);
        String paid = event("1", "线上读书会", "88.00", -1, 1);
        event("2", "去年的音乐节", "0.00", -3, -1);

        CampaginActivity c = launch(CampaginActivity.class, null);
        ListView lv = rows(c, R.id.campagin_list, 2);
        // Row 1 is the paid event, so the checks below trace its id, its line "1", the status
        // extra, the image URL and the details page named after its id.
        clickRow(lv, 1);
        Intent i = started(c, CampaginDetailsActivity.class);
        assertEquals(paid, i.getStringExtra("id"));
        assertEquals("1", i.getStringExtra("type"));
        assertEquals(4, i.getIntExtra("status", 0));
        assertEquals(Backend.IMG + "ev.jpg", i.getStringExtra("img"));
        assertTrue(i.getStringExtra("details").endsWith("activity_" + paid + ".html"));
    }

    @Test
    public void onlineAndOfflineEventsFromTheMenu() {
        signedIn("13900000002");
        event("2", "城市徒步", "0.00", 1, 2);
        String online = event("1", "线上读书会", "88.00", -1, 1);

        // The top popup entry lists the line "1" event and the bottom entry lists the line "2"
        // event, each with its own status text.
        CampaginActivity c = launch(CampaginActivity.class, null);
        menu(c, R.id.campagin_ease);
        popup().findViewById(R.id.campagin_popup_linetop).performClick();
        MyInToCampaginActivity on = launch(MyInToCampaginActivity.class, started(c, MyInToCampaginActivity.class));
        ListView lv = rows(on, R.id.campagin_into_list, 1);
        assertEquals("线上读书会", rowText(lv, 0, R.id.campagin_into_title));
        assertEquals("活动进行中", rowText(lv, 0, R.id.campagin_into_status));
        clickRow(lv, 0);
        Intent i = started(on, CampaginDetailsActivity.class);
        assertEquals(online, i.getStringExtra("id"));
        // the status is handed on, so sign-up from here is open
        assertEquals(4, i.getIntExtra("status", 0));

        menu(c, R.id.campagin_ease);
        popup().findViewById(R.id.campagin_popup_linebottom).performClick();
        MyInToCampaginActivity off = launch(MyInToCampaginActivity.class, started(c, MyInToCampaginActivity.class));
        lv = rows(off, R.id.campagin_into_list, 1);
        assertEquals("城市徒步", rowText(lv, 0, R.id.campagin_into_title));
        assertEquals("活动报名中", rowText(lv, 0, R.id.campagin_into_status));
    }

    @Test
    public void joinedEventsEmptyLinksToEvents() {
        // No events are seeded, so the joined list is empty and its link view appears; tapping it
        // must open the events screen and finish this one.
        signedIn("13900000003");
        CampaginActivity c = launch(CampaginActivity.class, null);
        menu(c, R.id.campagin_ease);
        popup().findViewById(R.id.campagin_popup_into).performClick();
        Intent i = started(c, MyInToCampaginActivity.class);
        assertEquals("参与", i.getStringExtra("type"));
        final MyInToCampaginActivity m = launch(MyInToCampaginActivity.class, i);
        final View link = m.findViewById(R.id.campagin_into_text);
        waitFor(() -> link.getVisibility() == View.VISIBLE);
        link.performClick();
        started(m, CampaginActivity.class);
        assertTrue(m.isFinishing());
    }

    @Test
    public void pastEventsOpenAsEnded() throws Exception {
        signedIn("13900000004");
        // Drained here so that the null check after `jsPay` is not satisfied, or broken, by
        // screens left from signing in.
        drainStarted();
        event("2", "城市徒步", "0.00", 1, 2);
        String past = event("2", "去年的音乐节", "0.00", -3, -1);

        CampaginActivity c = launch(CampaginActivity.class, null);
        menu(c, R.id.campagin_ease);
        popup().findViewById(R.id.campagin_popup_wangqi).performClick();
        OldCmapaginActivity o = launch(OldCmapaginActivity.class, started(c, OldCmapaginActivity.class));
        ListView lv = rows(o, R.id.old_campagin_list, 1);
        assertEquals("去年的音乐节", rowText(lv, 0, R.id.campagin_old_adapter_text));
        clickRow(lv, 0);
        CampaginDetailsActivity d = launch(CampaginDetailsActivity.class, started(o, CampaginDetailsActivity.class));
        assertEquals(past, d.getIntent().getStringExtra("id"));
        // A past event's sign-up button must only show a toast and start nothing.
        jsPay(d);
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(d).getNextStartedActivity());

        // a row reused from an event without tags, then from one with one tag, shows all six of another
        Community.addActivity(backend, "2", "无标签", Backend.IMG + "ev.jpg", "0.00", day(-3), day(-1), "北京", "活动介绍");
        Community.addActivity(backend, "2", "一个标签", Backend.IMG + "ev.jpg", "0.00", day(-3), day(-1), "北京", "活动介绍", "户外");
        Community.addActivity(backend, "2", "六个标签", Backend.IMG + "ev.jpg", "0.00", day(-3), day(-1), "北京", "活动介绍", "一", "二", "三", "四", "五", "六");
        // Four rows: the earlier past event plus these three, in the order the test relies on
        // (rows 1, 2 and 3 hold zero, one and six tags).
        ListView all = rows(launch(OldCmapaginActivity.class, null), R.id.old_campagin_list, 4);
        // Row 3 is drawn into the view returned for row 2, which was itself drawn into row 1's
        // view. Tag views that were hidden for the untagged row must therefore be shown again, and
        // the sixth tag's text must be replaced.
        View r = all.getAdapter().getView(3, all.getAdapter().getView(2, all.getAdapter().getView(1, null, all), all), all);
        assertEquals(View.VISIBLE, r.findViewById(R.id.campagin_old_adapter_linear).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.campagin_old_adapter_tv_two).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.campagin_old_adapter_tv_sex).getVisibility());
        assertEquals("六", text(r, R.id.campagin_old_adapter_tv_sex));
    }

    @Test
    public void detailsPageLeadsToFreeOrPaidSignUp() throws Exception {
        signedIn("13900000005");
        String free = event("2", "城市徒步", "0.00", 1, 2);
        event("1", "线上读书会", "88.00", -1, 1);

        CampaginDetailsActivity d = detail(0);
        // The web view's last URL is fetched directly over HTTP to check that the page shows the
        // title and calls `demo.pay()`, the bridge that `jsPay` invokes.
        String url = shadowOf((WebView) d.findViewById(R.id.campagin_details_web)).getLastLoadedUrl();
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        String page = new String(con.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains("城市徒步") && page.contains("demo.pay()"));
        jsPay(d);
        Intent i = started(d, InputCampaginHuoDongActivity.class);
        assertEquals(free, i.getStringExtra("id"));
        // The free event's line "2" reaches the sign-up form as an int extra, while the paid event
        // goes to the payment screen with its price.
        assertEquals(2, i.getIntExtra("type", -1));

        CampaginDetailsActivity p = detail(1);
        jsPay(p);
        assertEquals("88.00", started(p, CampaginPayActivity.class).getStringExtra("price"));
    }

    @Test
    public void favouriteAnEventOnce() {
        signedIn("13900000006");
        event("2", "城市徒步", "0.00", 1, 2);
        CampaginDetailsActivity d = detail(0);
        favourite(d);
        waitForToast("收藏成功");
        // The same event favourited twice must give a different toast the second time.
        favourite(d);
        waitForToast("已收藏");

        // an event the service no longer has
        Intent gone = new Intent(d.getIntent()).putExtra("id", "999999");
        favourite(launch(CampaginDetailsActivity.class, gone));
        waitForToast("收藏失败");
    }

    @Test
    public void shareAnEventLink() {
        signedIn("13900000007");
        event("2", "城市徒步", "0.00", 1, 2);
        CampaginDetailsActivity d = detail(0);
        menu(d, R.id.campagin_details_ease);
        popup().findViewById(R.id.cama_popupwindow_share).performClick();
        // Sharing wraps an `ACTION_SEND` intent in a chooser, so the send intent is read from the
        // chooser's `EXTRA_INTENT`.
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("LesGo活动", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(d.getIntent().getStringExtra("details")));
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeSignUpListsTheEventAsJoined() {
        String phone = "13900000008";
        signedIn(phone);
        event("2", "城市徒步", "0.00", 1, 2);
        CampaginDetailsActivity d = detail(0);
        jsPay(d);
        InputCampaginHuoDongActivity in = launch(InputCampaginHuoDongActivity.class, started(d, InputCampaginHuoDongActivity.class));
        waitForToast("您可以去资料中设置一个名字哦");
        // The name field is prefilled from the `les` field of the user record the backend keeps
        // for this phone.
        assertEquals(backend.user(phone).get("les"), text(in, R.id.campagin_input_name));

        click(in, R.id.campagin_input_sex);
        Dialog dlg = ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.campagin_updata_user_dialog_xb_spinne).performClick();
        // Picking entry 2 in the popup list and confirming must set the sex field to "H", after
        // the main looper runs the posted update.
        clickRow((ListView) popup().findViewById(R.id.dialog_list_list), 2);
        dlg.findViewById(R.id.campagin_updata_user_dialog_xb_qd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("H", text(in, R.id.campagin_input_sex));

        // A 7-digit number is rejected with a toast; the 11-digit one below is accepted.
        type(in, R.id.campagin_input_phone, "1390000");
        click(in, R.id.campagin_input_ok);
        assertEquals("请输入正确的信息", ShadowToast.getTextOfLatestToast());
        type(in, R.id.campagin_input_phone, "13911112222");
        click(in, R.id.campagin_input_ok);
        waitForToast("报名成功");
        Intent i = started(in, MyInToCampaginActivity.class);
        MyInToCampaginActivity joined = launch(MyInToCampaginActivity.class, i);
        assertEquals("城市徒步", rowText(rows(joined, R.id.campagin_into_list, 1), 0, R.id.campagin_into_title));

        // a second sign-up gets the service's answer
        InputCampaginHuoDongActivity again = launch(InputCampaginHuoDongActivity.class, in.getIntent());
        type(again, R.id.campagin_input_phone, "13911112222");
        click(again, R.id.campagin_input_ok);
        waitForToast("您已经报名过该活动");
    }

    @Test
    public void joinedRowsReusedShowTheirOwnStatusAndTags() throws Exception {
        String phone = "13900000010";
        signedIn(phone);
        // Formatted with seconds, so this event ends about two seconds from now; the 2100 ms sleep
        // below makes sure it has ended by the time the list loads.
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 2000));
        String ends = Community.addActivity(backend, "2", "即将结束", Backend.IMG + "ev.jpg", "0.00", day(-1), soon, "北京", "活动介绍", "户外", "交友", "美食");
        String open = event("2", "城市徒步", "0.00", 1, 2);
        for (String id : new String[]{ends, open}) {
            // Both sign-ups go straight to the service, not through the form.
            post("Api/Activity/signUpActivity", "act_id", id, "phone", phone, "join_phone", phone);
        }
        Thread.sleep(2100);
        ListView lv = rows(launch(MyInToCampaginActivity.class, new Intent().putExtra("type", "参与")), R.id.campagin_into_list, 2);
        // Row 1 is drawn into the view returned for row 0. It must show its own status and first
        // tag, and hide the third tag view, which only the three-tag event filled.
        View r = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv);
        assertEquals("活动报名中 户外", text(r, R.id.campagin_into_status) + " " + text(r, R.id.campagin_into_biaoqian));
        // The exact background colour is checked, so a row reused from the ended event must not
        // keep that event's colour.
        assertEquals(0xFFFFE0B2, ((ColorDrawable) r.findViewById(R.id.campagin_into_status).getBackground()).getColor());
        assertEquals(View.GONE, r.findViewById(R.id.campagin_into_biaoqian3).getVisibility());
    }

    @Test
    public void paidSignUpFailsUnpaidThenCompletesWhenPaid() {
        signedIn("13900000009");
        drainStarted();
        event("1", "线上读书会", "88.00", -1, 1);
        CampaginDetailsActivity d = detail(0);
        jsPay(d);
        CampaginPayActivity pay = launch(CampaginPayActivity.class, started(d, CampaginPayActivity.class));
        assertEquals("88.00", text(pay, R.id.campagin_pay_money));

        // Twelve digits show the `campagin_pay_yanzhen` view and are rejected; eleven digits hide
        // it again.
        type(pay, R.id.campagin_pay_phone, "139111122223");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.campagin_pay_yanzhen).getVisibility());
        click(pay, R.id.pay_activity_btnok);
        assertEquals("请输入正确的信息", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.campagin_pay_phone, "13911112222");
        assertEquals(View.GONE, pay.findViewById(R.id.campagin_pay_yanzhen).getVisibility());
        click(pay, R.id.pay_activity_btnok);
        // With the paid flag false the payment fails and no screen starts; after it is set true,
        // the same button leads to the completion screen and the event is listed as joined.
        waitForToast("支付失败");
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        PayTask.setPaidForTest(true);
        click(pay, R.id.pay_activity_btnok);
        waitForToast("支付成功");
        PayCompleteActivity done = launch(PayCompleteActivity.class, started(pay, PayCompleteActivity.class));
        click(done, R.id.pay_complete_back);
        assertTrue(done.isFinishing());
        Intent joined = new Intent().putExtra("type", "参与");
        MyInToCampaginActivity m = launch(MyInToCampaginActivity.class, joined);
        assertEquals("线上读书会", rowText(rows(m, R.id.campagin_into_list, 1), 0, R.id.campagin_into_title));
    }

    @Test
    public void countdownRunsFromTheSavedTimeToZero() {
        signedIn("13900000010");
        event("1", "线上读书会", "88.00", -1, 1);
        // The countdown starts from the time saved under the "times" preferences, here 00:00:02.
        SharedUtils.putValue(RuntimeEnvironment.getApplication(), "times", "hours", "00");
        SharedUtils.putValue(RuntimeEnvironment.getApplication(), "times", "minu", "00");
        SharedUtils.putValue(RuntimeEnvironment.getApplication(), "times", "second", "02");
        CampaginDetailsActivity d = detail(0);
        jsPay(d);
        org.robolectric.android.controller.ActivityController<CampaginPayActivity> ctl =
                Robolectric.buildActivity(CampaginPayActivity.class, started(d, CampaginPayActivity.class)).setup();
        CampaginPayActivity pay = ctl.get();
        // Opening the payment screen must start `CampginNumService`; the test builds and starts
        // that service itself so its ticks run on the main looper.
        Intent service = shadowOf(pay).getNextStartedService();
        assertEquals(CampginNumService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CampginNumService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:02", clock(pay));
        // Each second of idle time must lower the clock by one, and reaching zero must stop the
        // service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", clock(pay));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:00", clock(pay));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // After the screen is destroyed, the saved seconds must read "00", so a later countdown
        // does not resume from 02.
        ctl.destroy();
        assertEquals("00", SharedUtils.getValue(pay, "times", "second", ""));
    }

    @Test
    public void myFavouriteToursAndEvents() {
        String phone = "13900000011";
        signedIn(phone);
        String ev = event("2", "城市徒步", "0.00", 1, 2);
        favourite(detail(0));
        waitForToast("收藏成功");

        MyShouCangActivity m = launch(MyShouCangActivity.class, null);
        final View empty = m.findViewById(R.id.myshoucang_linear);
        // The empty view shows on opening, before the events tab is chosen. Choosing it must fill
        // the list with the one favourited event and hide the empty view.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        menu(m, R.id.myshoucang_ease);
        popup().findViewById(R.id.shoucang_popup_huodong).performClick();
        ListView lv = rows(m, R.id.myshoucang_list, 1);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("城市徒步", rowText(lv, 0, R.id.shoucang_huodong_title));
        clickRow(lv, 0);
        Intent i = started(m, CampaginDetailsActivity.class);
        assertEquals(ev, i.getStringExtra("id"));
        assertEquals(2, i.getIntExtra("status", 0));

        String tour = Community.addTour(backend, "2", "海边两日游", "看日出", "2030-05-01", "T001", "299", "上海",
                Backend.IMG + "tour.jpg", 20, "行程介绍");
        // The details URL is built from the `WEB` base and the tour id, matching the
        // `tour_<id>.html` pattern.
        Intent t = new Intent().putExtra("id", tour).putExtra("url", Backend.WEB + "cms/install_package/html/tour_" + tour + ".html");
        NewTuanYouInforActivity info = launch(NewTuanYouInforActivity.class, t);
        menu(info, R.id.new_tuanyou_infor_ease);
        popup().findViewById(R.id.gentuan_popupwindow_shoucan).performClick();
        waitForToast("加入收藏成功，可以到我的收藏中查看");

        // Switching to the tours tab must now list the tour favourited from its info screen, and
        // tapping it must pass the tour id on.
        menu(m, R.id.myshoucang_ease);
        popup().findViewById(R.id.shoucang_popup_xianlu).performClick();
        lv = rows(m, R.id.myshoucang_list, 1);
        assertEquals("海边两日游", rowText(lv, 0, R.id.activity_new_gentuan_item_title));
        clickRow(lv, 0);
        assertEquals(tour, started(m, NewTuanYouInforActivity.class).getStringExtra("id"));
    }

    @Test
    public void favouritesSwitchedToEventsWhileTheToursLoad() throws Exception {
        String phone = "13900000012";
        signedIn(phone);
        // The tour is favourited through the service, so the tours tab has one row to load.
        String tour = Community.addTour(backend, "2", "海边两日游", "看日出", "2030-05-01", "T001", "299", "上海", "", 20, "行程介绍");
        post("Api/GroupTour/addCollectionGroupTour", "phone", phone, "act_id", tour);
        MyShouCangActivity m;
        synchronized (backend) { // a slow service: the stand-in answers under this lock, so the tours come after the screen
            // Holding the lock while launching keeps the tours answer waiting until after the
            // screen is up.
            m = launch(MyShouCangActivity.class, null);
        }
        Thread.sleep(300); // the tours answer has come back but is not shown yet
        menu(m, R.id.myshoucang_ease);
        // The events tab is chosen after the tours answer has arrived. The late tours result must
        // not fill the list: the adapter stays null and the empty view shows.
        popup().findViewById(R.id.shoucang_popup_huodong).performClick();
        final View empty = m.findViewById(R.id.myshoucang_linear);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertNull(((ListView) m.findViewById(R.id.myshoucang_list)).getAdapter());
    }

    // ---- helpers

    private String event(String line, String title, String price, int startDay, int endDay) {
        // Every seeded event is in 北京 with the two tags 户外 and 交友 and the same image. The start
        // and end are given in whole days from now, and the new id is returned.
        return Community.addActivity(backend, line, title, Backend.IMG + "ev.jpg", price, day(startDay), day(endDay),
                "北京", "活动介绍", "户外", "交友");
    }

    /** Forgets the screens signing in started, so that a test can see that nothing else starts. */
    private static void drainStarted() {
        // The empty body is intended: each call removes one started intent from the queue, until
        // none are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static String day(int offset) {
        // Shifts now by whole days and formats to the minute, so day(-3) is three days ago. The
        // `L` keeps the product a long: as an int, an offset of 25 would give 2,160,000,000, past
        // the int limit of 2,147,483,647.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /** Opens the details of the event in the given row of the events screen, as a tap does. */
    private static CampaginDetailsActivity detail(int row) {
        CampaginActivity c = launch(CampaginActivity.class, null);
        final ListView lv = (ListView) c.findViewById(R.id.campagin_list);
        // Waits for more than `row` rows rather than an exact count, so `detail(0)` works however
        // many events are listed.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row);
        clickRow(lv, row);
        return launch(CampaginDetailsActivity.class, started(c, CampaginDetailsActivity.class));
    }

    /** What the page's "我要报名" button does: calls the registered JavaScript interface's pay(). */
    private static void jsPay(final CampaginDetailsActivity d) {
        // `pay()` is only invoked once the details screen has filled `moneyBean`, so that the free
        // or paid path is chosen from loaded data.
        waitFor(() -> d.moneyBean != null);
        Object js = shadowOf((WebView) d.findViewById(R.id.campagin_details_web)).getJavascriptInterface("demo");
        try {
            // Looked up by reflection because only the registered object is at hand;
            // `setAccessible` lets the call go through even if that object's class is not public.
            Method pay = js.getClass().getMethod("pay");
            pay.setAccessible(true);
            pay.invoke(js);
        } catch (Exception e) {
            // Any failure to find or run `pay()` becomes an assertion failure of the test.
            throw new AssertionError(e);
        }
    }

    private static void favourite(CampaginDetailsActivity d) {
        menu(d, R.id.campagin_details_ease);
        // Taps the sign entry of the details menu, which is the entry that favourites the event.
        popup().findViewById(R.id.cama_popupwindow_sign).performClick();
    }

    /**
     * Taps the title bar's right-hand area, which opens the popup that `popup()` then reads.
     */
    private static void menu(Activity a, int titleBar) {
        ((EaseTitleBar) a.findViewById(titleBar)).getRightLayout().performClick();
    }

    private static ListView rows(Activity a, int id, final int n) {
        final ListView lv = (ListView) a.findViewById(id);
        // Waits for exactly `n` rows, so a list that shows extra rows keeps the test waiting
        // instead of passing.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
        return lv;
    }

    private static String rowText(ListView lv, int pos, int id) {
        // Builds a fresh row with no view to reuse, so the result shows only that row's own data,
        // unlike the reuse checks above.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView lv, int pos) {
        // The position is passed as both the position and the row id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    private static String clock(Activity a) {
        // Joins the hour, minute and second views with colons, as in "00:00:02".
        return text(a, R.id.pay_allmoney_hour) + ":" + text(a, R.id.pay_allmoney_minu) + ":" + text(a, R.id.pay_allmoney_second);
    }
}
