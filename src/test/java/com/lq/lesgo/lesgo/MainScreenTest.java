/*
 * Drives the app's main screen under Robolectric against a local back end and checks what each
 * tab, gate dialog and web page shows. Every test first gets seven boards and two adverts from
 * seedHome. It then seeds more data through Community and backend calls, builds MainActivity with
 * main() and switches tabs with tab(). Results are checked through views, started activities,
 * dialogs and toasts. The helpers share no state beyond tids and the cached card status that
 * cardStatus() reads, which is why gated taps must wait for that status before tapping again.
 */
package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.ui.AboutRenZhenActivity;
import com.easemob.easeui.ui.AddFriendsMainActivity;
import com.easemob.easeui.ui.AddressListActivity;
import com.easemob.easeui.ui.CreateGroupActivity;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.ui.HelpAndReturnActivty;
import com.easemob.easeui.ui.NewFriendsActivity;
import com.easemob.easeui.ui.QualificatingActivity;
import com.easemob.easeui.ui.SaoMaActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.activity.CampaginActivity;
import com.lq.lesgo.discoverlibrary.activity.DatingSquareMainActivity;
import com.lq.lesgo.discoverlibrary.activity.FriendsListActivity;
import com.lq.lesgo.discoverlibrary.activity.NearbyPeopleActivity;
import com.lq.lesgo.discoverlibrary.activity.NewGenTuanActivity;
import com.lq.lesgo.discoverlibrary.activity.SheQuActivity;
import com.lq.lesgo.discoverlibrary.activity.SheQuXianQingActivity;
import com.lq.lesgo.discoverlibrary.activity.TuWenXianQingActivity;
import com.lq.lesgo.discoverlibrary.activity.ZiYouXinActivity;
import com.lq.lesgo.homepagelibrary.AdverWebActivity;
import com.lq.lesgo.homepagelibrary.HomePageActivity;
import com.lq.lesgo.homepagelibrary.bean.DaRenBean;
import com.lq.lesgo.homepagelibrary.bean.SheQuBean;
import com.lq.lesgo.lesgo.acitivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import backend.Backend;
import backend.Community;

/** The main screen (J106, J9, Discover rows, J89, J5, J108, J109, J110) and the no-network message. */
public class MainScreenTest extends AppTest {

    /**
     * Board ids in creation order, so tids[i] belongs to the board named with number i + 1; for
     * example, tids[4] is the fifth board.
     */
    private final String[] tids = new String[7];

    /** The staff's home-page data: the page reads boards 3, 5 and 7 and the banner adverts. */
    @Before
    public void seedHome() {
        // Names run from 1 to 7, not 0 to 6, so the home page's boards 3, 5 and 7 are tids[2],
        // tids[4] and tids[6].
        for (int i = 0; i < 7; i++) {
            tids[i] = Community.addBoard(backend, "版块" + (i + 1), "简介", "");
        }
        // Two adverts give the banner two pages and two dots. The second one, at index 1, is the
        // advert that the test passing num 1 expects to see.
        Community.addAdvert(backend, "88", "春季特惠", "", "");
        Community.addAdvert(backend, "88", "夏日出游", "", "");
    }

    /**
     * setup() runs create, start and resume, and visible() attaches the window so clicks work.
     * Clearing the started-activity queue afterwards means later checks only see screens opened by
     * the test's own taps.
     */
    static MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(m).clearNextStartedActivities();
        return m;
    }

    /**
     * Taps the i-th child of the tab bar. The tests pass 0 for home, 1 for conversations, 2 for
     * discover and 3 for me.
     */
    static void tab(MainActivity m, int i) {
        ((LinearLayout) m.findViewById(R.id.main_tabs)).getChildAt(i).performClick();
        waitFor(() -> true);
    }

    /** The page a WebView loaded, fetched from the back end. */
    static String page(WebView w) throws Exception {
        // The shadow WebView only records the URL it was asked to load and renders nothing. The
        // page is therefore fetched again over HTTP so its body can be searched, after a 200
        // status is required.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(w).getLastLoadedUrl()).openConnection();
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A real-name submission as the verification form sends it. */
    static void submitCard(String phone) throws Exception {
        // Sends the form body straight to the back end, so the user's record is in the submitted
        // state without using the form's screens.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://www.app-server.example/api21/index.php/Api/User/uploadIdentification").openConnection();
        // Turning on output makes HttpURLConnection send a POST with the body written below.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("phone=" + phone + "&name=Li&num=110101199001011234&img_zm=a.jpg&img_fm=b.jpg").getBytes("UTF-8"));
        }
        // Reading the response code forces the request to complete, and it fails the test at once
        // if the back end rejects the submission.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Reads the verification status the app keeps in shared preferences; if nothing was stored it
     * returns "0". Tests wait for "2" after a verified user's first gated tap.
     */
    static String cardStatus() {
        return SharedUtils.getValue(RuntimeEnvironment.getApplication(), "card", "status", "0");
    }

    /**
     * Waits for a dialog that is both present and showing, then returns its title view. Tests call
     * ShadowDialog.reset() before each new gated tap so an earlier dialog can't satisfy this wait.
     */
    static TextView gateDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tuichu_linearlayout_title);
    }

    /** Pulls the page down and lets go; the spinner's end animation, which Robolectric doesn't draw, hands on to the listener. */
    static void pull(SwipeRefreshLayout v) throws Exception {
        // One touch goes down at y 20, moves through 60 and 300 to 420, and lifts at 420 with x
        // fixed at 100. That is a 400 px drag, meant to pass the layout's refresh distance.
        int[] ys = {20, 60, 300, 420, 420};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Each event gets a fresh timestamp so the sequence reads as one gesture.
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
        // Checked before the listener is called, so a drag too short to start a refresh fails here
        // instead of passing by calling the listener anyway.
        assertTrue(v.isRefreshing());
        // mListener is a private field of the support library's layout. If it were renamed,
        // getDeclaredField would throw NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
    }

    @Test
    public void homePageShowsBannerToursExpertsAndBoardsAndRefreshes() throws Exception {
        signedIn("13800000001"); // one of the page's three experts, whose rows show once a profile answers
        // A submitted card that staff then approve lets the gated board row open once the status
        // has been fetched.
        submitCard("13800000001");
        backend.reviewCard("13800000001", true);
        // Added before the screen is built, so the first tour slot is filled on the first load
        // while the second stays empty.
        Community.addTour(backend, "1", "大理之旅", "古城", "2026-05-01", "T1", "1999", "北京", "", 10, "行程");
        final MainActivity m = main();
        final ListView experts = (ListView) m.findViewById(R.id.shouye_listview_daren);
        final ListView boards = (ListView) m.findViewById(R.id.shouye_listview_shequ);
        final ViewPager banner = (ViewPager) m.findViewById(R.id.shouye_viewpager);
        // The lists, the banner and the tour price load asynchronously, so all four must be ready
        // before anything is asserted.
        waitFor(() -> experts.getAdapter() != null && boards.getAdapter() != null && banner.getAdapter() != null
                && text(m, R.id.shouye_gentuan_jiage).length() > 0);

        assertEquals("【 主题游 】 大理之旅", text(m, R.id.homepage_tuanyou_content));
        assertEquals("￥1999", text(m, R.id.shouye_gentuan_jiage));
        assertEquals("", text(m, R.id.homepage_tuanyou_content1));
        assertEquals(3, experts.getAdapter().getCount());
        assertEquals("达人二号", ((DaRenBean) experts.getAdapter().getItem(0)).getDarenName());
        // Three of the seven boards are shown, in the order 3, 5, 7.
        assertEquals(3, boards.getAdapter().getCount());
        assertEquals("版块3", ((SheQuBean) boards.getAdapter().getItem(0)).getTitle());
        assertEquals("版块7", ((SheQuBean) boards.getAdapter().getItem(2)).getTitle());
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) m.findViewById(R.id.points)).getChildCount());

        // a banner page opens its advert page
        banner.setCurrentItem(1);
        waitFor(() -> true);
        // The click goes to the banner's child view at index 1, which should open the advert page
        // with num 1.
        banner.getChildAt(1).performClick();
        assertEquals(1, started(m, AdverWebActivity.class).getIntExtra("num", -1));

        // a board row (past the gate: the first tap fetches the verified status) opens that board
        boards.performItemClick(null, 1, 1);
        waitFor(() -> "2".equals(cardStatus()));
        boards.performItemClick(null, 1, 1);
        assertEquals(tids[4], started(m, SheQuXianQingActivity.class).getStringExtra("id"));

        // pull to refresh: a second tour appears in the next slot, and the spinner clears
        Community.addTour(backend, "2", "海边之旅", "海岛", "2026-06-01", "T2", "999", "厦门", "", 10, "行程");
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) m.findViewById(R.id.refresh_root);
        pull(refresh);
        waitFor(() -> text(m, R.id.homepage_tuanyou_content1).length() > 0);
        assertEquals("【 周边游 】 海边之旅", text(m, R.id.homepage_tuanyou_content1));
        assertEquals("【 主题游 】 大理之旅", text(m, R.id.homepage_tuanyou_content));
        waitFor(() -> !refresh.isRefreshing());

        m.findViewById(R.id.homepage_radio_les).performClick();
        started(m, NewGenTuanActivity.class);
    }

    @Test
    public void bannerDotFollowsARefreshAndEachLoopEndsWithItsPage() throws Exception {
        // Finds the threads whose stacks hold a frame of HomePageActivity's first anonymous class,
        // the page's banner loop. The startsWith test also matches names such as $10 or $1$2.
        Callable<List<Thread>> loops = () -> Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue())
                .anyMatch(f -> f.getClassName().startsWith(HomePageActivity.class.getName() + "$1"))).map(e -> e.getKey()).collect(Collectors.toList());
        // Threads left over from earlier tests are taken as a baseline and removed from the count
        // below.
        List<Thread> before = loops.call();
        final MainActivity m = main();
        final ViewPager banner = (ViewPager) m.findViewById(R.id.shouye_viewpager);
        waitFor(() -> banner.getAdapter() != null);
        // Moves off the first page so the dot check after the refresh shows that the dots start
        // again at the first one.
        banner.setCurrentItem(1);
        final Object first = banner.getAdapter();
        pull((SwipeRefreshLayout) m.findViewById(R.id.refresh_root));
        // A refresh sets a new adapter object, so waiting on identity rather than on null tells
        // the reload has happened.
        waitFor(() -> banner.getAdapter() != first);
        LinearLayout dots = (LinearLayout) m.findViewById(R.id.points);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());

        // the home tab built again, then the screen closed: no loop of these pages goes on (woken from its sleep)
        tab(m, 0);
        m.finish();
        List<Thread> mine = loops.call();
        mine.removeAll(before);
        // Exactly two loop threads started during this test are expected, and each is interrupted
        // and must end within 5 seconds of being woken.
        assertEquals(2, mine.size());
        for (Thread t : mine) {
            t.interrupt();
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    public void homePageOpensWithFewBoardsAndNoBanner() throws Exception {
        backend.stop();
        startBackend(); // a new service: three boards and no adverts yet
        for (int i = 0; i < 3; i++) {
            Community.addBoard(backend, "版块" + (i + 1), "简介", "");
        }
        final MainActivity m = main();
        final ViewPager banner = (ViewPager) m.findViewById(R.id.shouye_viewpager);
        waitFor(() -> banner.getAdapter() != null);
        // Gives background loads time to finish before the final checks, since the banner adapter
        // may be set before its data arrives.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(0, banner.getAdapter().getCount());
        // Only boards 1 to 3 exist here, while the page reads boards 3, 5 and 7, and the board
        // list gets no adapter at all.
        assertNull(((ListView) m.findViewById(R.id.shouye_listview_shequ)).getAdapter());
    }

    @Test
    public void toursGoneFromTheListLeaveTheirSlotsOnRefresh() throws Exception {
        Community.addTour(backend, "1", "大理之旅", "古城", "2026-05-01", "T1", "1999", "北京", "", 10, "行程");
        Community.addTour(backend, "2", "海边之旅", "海岛", "2026-06-01", "T2", "999", "厦门", "", 10, "行程");
        final MainActivity m = main();
        waitFor(() -> text(m, R.id.homepage_tuanyou_content1).length() > 0);
        // The tours shown are dropped by restarting the back end after the first load, so only the
        // refresh can clear them.
        backend.stop();
        startBackend(); // the service now lists no tour
        pull((SwipeRefreshLayout) m.findViewById(R.id.refresh_root));
        waitFor(() -> text(m, R.id.homepage_tuanyou_content1).isEmpty());
        // Concatenating the two texts checks that both the first slot's title and its price are
        // empty in one assert.
        assertEquals("", text(m, R.id.homepage_tuanyou_content) + text(m, R.id.shouye_gentuan_jiage));
        // Emptied slots must also lose their click listeners, so a tap on a blank slot opens
        // nothing.
        assertFalse(m.findViewById(R.id.shouye_tuanyou_benqi).hasOnClickListeners());
        assertFalse(m.findViewById(R.id.shouye_tuanyou_xiaqi1).hasOnClickListeners());
    }

    @Test
    public void conversationsTabShowsEmptyStateAndPlusMenu() {
        signedIn("13800000011");
        MainActivity m = main();
        tab(m, 1);
        EaseTitleBar bar = (EaseTitleBar) m.findViewById(R.id.information_titlebar);
        // A new user has no conversations, so the empty-state text shows, and tapping it leads to
        // the new-friends screen.
        assertTrue(m.findViewById(R.id.no_converstion_text).isShown());
        m.findViewById(R.id.no_converstion_text).performClick();
        started(m, NewFriendsActivity.class);

        bar.getRightLayout().performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // no gate on this menu
        int[] items = {R.id.information_popup_address, R.id.information_popup_friends, R.id.information_popup_sao,
                R.id.information_popup_group, R.id.information_popup_need};
        // Parallel to items: the i-th menu entry must open the i-th screen, so both arrays must
        // keep the same length and order.
        Class<?>[] screens = {AddressListActivity.class, AddFriendsMainActivity.class, SaoMaActivity.class,
                CreateGroupActivity.class, HelpAndReturnActivty.class};
        for (int i = 0; i < items.length; i++) {
            menu.findViewById(items[i]).performClick();
            started(m, screens[i]);
        }
    }

    @Test
    public void discoverRowsOpenTheirScreensPastTheGate() throws Exception {
        signedIn("13800000012");
        MainActivity m = main();
        tab(m, 2);
        // these rows have no gate
        m.findViewById(R.id.discover_gengtuanyou).performClick();
        started(m, NewGenTuanActivity.class);
        m.findViewById(R.id.discover_shequ).performClick();
        started(m, SheQuActivity.class);
        m.findViewById(R.id.discover_ziyouxing).performClick();
        started(m, ZiYouXinActivity.class);

        // The card is submitted and approved only after the ungated rows are checked, which shows
        // those rows opened without any status.
        submitCard("13800000012");
        backend.reviewCard("13800000012", true);
        // verified by the staff: the first gated tap only fetches and keeps the status, later taps go through
        m.findViewById(R.id.discover_fujin).performClick();
        waitFor(() -> "2".equals(cardStatus()));
        // The first gated tap only caches the status, so no activity may have started.
        assertNull(shadowOf(m).getNextStartedActivity());
        // discover_fujin appears again here; this time the cached status lets it through to the
        // nearby screen.
        int[] rows = {R.id.discover_saoyisao, R.id.discover_friendsround, R.id.discover_fujin, R.id.discover_dating,
                R.id.discover_campaign};
        Class<?>[] screens = {SaoMaActivity.class, FriendsListActivity.class, NearbyPeopleActivity.class,
                DatingSquareMainActivity.class, CampaginActivity.class};
        for (int i = 0; i < rows.length; i++) {
            m.findViewById(rows[i]).performClick();
            started(m, screens[i]);
        }
    }

    @Test
    public void gateForUnverifiedUserLeadsToVerification() throws Exception {
        signedIn("13800000013");
        MainActivity m = main();
        tab(m, 2);
        // no record: welcome text, OK opens the verification page
        m.findViewById(R.id.discover_fujin).performClick();
        // With no card on record the dialog shows the welcome text, and OK closes it and opens the
        // verification page.
        assertTrue(gateDialog().getText().toString().startsWith("Hi,honey! 欢迎来到LESGO！"));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tuichu_linearlayout_ok).performClick();
        started(m, AboutRenZhenActivity.class);
        assertFalse(d.isShowing());
        // The status stays "0" because no record exists yet.
        assertEquals("0", cardStatus());

        // submitted: waiting text, OK opens the pending page
        submitCard("13800000013");
        ShadowDialog.reset();
        m.findViewById(R.id.discover_dating).performClick();
        // After a submission that has not been reviewed, the dialog shows the waiting text and OK
        // leads to the pending page.
        assertEquals("您的数据已经提交正在等待认证", gateDialog().getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tuichu_linearlayout_ok).performClick();
        started(m, QualificatingActivity.class);

        // rejected: the staff's reason; cancel only closes the dialog
        backend.reviewCard("13800000013", false);
        ShadowDialog.reset();
        m.findViewById(R.id.discover_campaign).performClick();
        // After a rejection the dialog shows the staff's reason, and cancel closes it without
        // starting a screen.
        assertEquals("实名信息未通过审核", gateDialog().getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tuichu_linearlayout_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void meTabShowsEachUsersOwnData() throws Exception {
        signedIn("13800000014");
        submitCard("13800000014");
        backend.reviewCard("13800000014", true);
        final MainActivity a = main();
        tab(a, 3);
        tab(a, 3); // a second tap builds the tab anew (its receiver is unregistered and registered again)
        waitFor(() -> text(a, R.id.my_user_lesacc).length() > 4);
        // The account label must show this user's own number from the back end's record.
        assertEquals("LES号：" + backend.user("13800000014").get("les"), text(a, R.id.my_user_lesacc));
        assertEquals("还没有设置昵称哦~", text(a, R.id.my_user_name));
        // A verified user gets the renzheng1 icon; the unverified second user below gets
        // renzhengh.
        assertEquals(R.drawable.renzheng1,
                shadowOf(((ImageView) a.findViewById(R.id.my_user_renzhen)).getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.my_gerenziliao).performClick();
        assertEquals("13800000014", started(a, GerenZiliao.class).getStringExtra("chat_user_id"));
        a.findViewById(R.id.my_user_state).performClick();
        started(a, AboutRenZhenActivity.class);
        a.findViewById(R.id.my_user_route).performClick();
        // The route row starts no screen and only shows a toast.
        assertEquals("团队积极研发中，敬请期待。。。", ShadowToast.getTextOfLatestToast());
        tab(a, 0);

        // The first user is logged out before the second signs in, so the second screen can't show
        // data carried over from the first.
        EMChatManager.getInstance().logout();
        signedIn("13800000015");
        final MainActivity b = main();
        tab(b, 3);
        waitFor(() -> text(b, R.id.my_user_lesacc).length() > 4);
        assertEquals("LES号：" + backend.user("13800000015").get("les"), text(b, R.id.my_user_lesacc));
        // Two users must get different numbers, so the second screen can't be passing by showing
        // the first user's value.
        assertFalse(backend.user("13800000015").get("les").equals(backend.user("13800000014").get("les")));
        assertEquals(R.drawable.renzhengh,
                shadowOf(((ImageView) b.findViewById(R.id.my_user_renzhen)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void helpPageIsServed() throws Exception {
        HelpAndReturnActivty h = launch(HelpAndReturnActivty.class, null);
        assertTrue(page((WebView) h.findViewById(R.id.help_web)).contains("帮助与反馈"));
        ((EaseTitleBar) h.findViewById(R.id.help_ease)).getChildAt(0).performClick();
        assertTrue(h.isFinishing());
    }

    @Test
    public void advertPageShowsTheBannersAdvert() throws Exception {
        AdverWebActivity a = launch(AdverWebActivity.class, new Intent().putExtra("num", 1));
        // num 1 selects the second advert, the one added second in seedHome.
        assertTrue(page((WebView) a.findViewById(R.id.adver_webview)).contains("夏日出游"));
        a.findViewById(R.id.adver_exit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void imageTextPageLoadsItsContentUrl() throws Exception {
        String id = Community.addGuide(backend, "大理攻略", "三日", "", "古城一日游");
        // The guide page URL is built from the back end's web root and the new guide id, and the
        // activity must load it unchanged.
        String url = Backend.WEB + "cms/install_package/html/guide_" + id + ".html";
        TuWenXianQingActivity t = launch(TuWenXianQingActivity.class, new Intent().putExtra("content", url));
        WebView w = (WebView) t.findViewById(R.id.tuwen_xianqing_webview);
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        // The page is expected to run with JavaScript turned on.
        assertTrue(w.getSettings().getJavaScriptEnabled());
        assertTrue(page(w).contains("古城一日游"));
    }

    @Test
    public void noNetworkShowsMessage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A change broadcast while the default network state is still in place must not show the
        // message.
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        waitFor(() -> true);
        assertNull(ShadowToast.getLatestToast());

        // Mobile and Wi-Fi are both marked disconnected before the next broadcast, which must then
        // show the toast.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, NetworkInfo.State.DISCONNECTED));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        waitFor(() -> true);
        assertEquals("亲~，没有网络了哦", ShadowToast.getTextOfLatestToast());
    }
}
