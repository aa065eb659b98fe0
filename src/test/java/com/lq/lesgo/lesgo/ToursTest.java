/*
 * Exercises the group-tour, old-tour voting, travel guide, nearby-people and expert screens under
 * Robolectric, seeding data through Community and the backend and driving each screen through its
 * views, title-bar popup menus and the web page's JavaScript bridge. The helpers at the bottom
 * chain the common paths: tour opens the list and taps a row into the detail page, js calls the
 * page's demo.pay(), pay takes a tour through the payment screen, and nearby sets a location fix
 * before opening the nearby screen. PayTask's paid flag is static state shared by all tests; pay
 * sets and clears it and the @After method resets it. Assertions read rows through texts, which
 * joins view texts with "|".
 */
package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.activity.GengTuanYouActivity;
import com.lq.lesgo.discoverlibrary.activity.GentuanSignUpActivity;
import com.lq.lesgo.discoverlibrary.activity.NearbyPeopleActivity;
import com.lq.lesgo.discoverlibrary.activity.NewGenTuanActivity;
import com.lq.lesgo.discoverlibrary.activity.NewTuanYouInforActivity;
import com.lq.lesgo.discoverlibrary.activity.PayActivity;
import com.lq.lesgo.discoverlibrary.activity.PayCompleteActivity;
import com.lq.lesgo.discoverlibrary.activity.TuanYouXiangQingActivity;
import com.lq.lesgo.discoverlibrary.activity.ZiYouXinActivity;
import com.lq.lesgo.discoverlibrary.activity.ZiYouXingInforActivity;
import com.lq.lesgo.discoverlibrary.service.CampginNumService;
import com.lq.lesgo.discoverlibrary.weight.DaRenScrollView;
import com.lq.lesgo.homepagelibrary.DaRenActivity;
import com.lq.lesgo.homepagelibrary.MyXingChengActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Community;

/** J76 to J88: group tours, old tour pages and votes, travel guides, nearby people, the expert show. */
public class ToursTest extends AppTest {
    /**
     * Two member phones: ANN is usually the signed-in user, BEA the second member.
     */
    static final String ANN = "13700000001", BEA = "13700000002";

    @After
    public void unpaid() {
        // Resets the static paid flag after each test, since a test that fails before pay clears
        // it would otherwise leave payments succeeding in the next one.
        PayTask.setPaidForTest(false);
    }

    @Test
    public void browseToursAndFilterByType() {
        // Two tours; only label "3" is expected to show as self-drive, so that filter leaves one
        // row.
        addTour("1", "大理", 10);
        String drive = addTour("3", "川西", 8);
        member(ANN, null);
        NewGenTuanActivity a = launch(NewGenTuanActivity.class, null);
        ListView lv = list(a, R.id.activity_new_gentuan_list, 2);
        // Row 1 is 川西: content is title+"短述", number "T"+label, price 999, departure 杭州, and label
        // "3" shows as 【 自驾游 】.
        assertEquals("川西|川西短述|2030-05-01|999|杭州出发|编号 ：T3|【 自驾游 】 ", texts(row(lv, 1), R.id.activity_new_gentuan_item_title,
                R.id.activity_new_gentuan_item_content, R.id.activity_new_gentuan_item_date, R.id.activity_new_gentuan_item_money,
                R.id.activity_new_gentuan_item_cfd, R.id.activity_new_gentuan_item_num, R.id.activity_new_gentuan_item_type));
        // The self-drive menu item both retitles the bar's first TextView and narrows the list to
        // one row.
        menu(a, R.id.activity_new_gentuan_ease, R.id.gentuan_type_zijia);
        assertEquals("自驾游", texts(a.findViewById(R.id.activity_new_gentuan_ease), 0));
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent i = started(a, NewTuanYouInforActivity.class);
        // All extras are strings: the tour id, "false" here (it is "true" when opened from the
        // user's trips), the limit 8 and 0 signed up.
        assertEquals(drive + "|false|8|0", i.getStringExtra("id") + "|" + i.getStringExtra("boolean") + "|"
                + i.getStringExtra("allnum") + "|" + i.getStringExtra("nownum"));
        NewTuanYouInforActivity d = launch(NewTuanYouInforActivity.class, i);
        // Fetches the page URL; its body must hold the itinerary addTour gave, title+"行程".
        assertTrue(post(shadowOf((WebView) d.findViewById(R.id.new_tuanyou_infor_web)).getLastLoadedUrl()).contains("川西行程"));
        // The nearby-trip filter matches neither tour, so the list empties.
        menu(a, R.id.activity_new_gentuan_ease, R.id.gentuan_type_zhoubian);
        assertEquals("周边游", texts(a.findViewById(R.id.activity_new_gentuan_ease), 0));
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void signUpAndPayForATour() {
        String id = addTour("4", "黄山", 10);
        // The "nc" pair sets the nickname 安安, which the payment screen shows.
        member(ANN, "2", "nc", "安安");
        NewTuanYouInforActivity d = tour(0);
        // Calling the page's pay() is what its sign-up button does; for this member it starts
        // PayActivity with the tour id.
        js(d, R.id.new_tuanyou_infor_web);
        Intent i = started(d, PayActivity.class);
        assertEquals(id, i.getStringExtra("id"));
        final PayActivity p = launch(PayActivity.class, i);
        waitFor(() -> texts(p, R.id.pay_title, R.id.pay_name).equals("黄山|安安"));
        assertEquals("999|P", texts(p, R.id.pay_money, R.id.pay_sex));
        // Starts the countdown service with PayActivity.timeService; the screen then shows 30
        // minutes left as 00|30|00.
        Robolectric.buildService(CampginNumService.class, PayActivity.timeService).create().startCommand(0, 1);
        waitFor(() -> texts(p, R.id.pay_hour, R.id.pay_minu, R.id.pay_second).equals("00|30|00"));
        // An 11-digit number not starting with 1 makes pay_yanzhen visible, and submitting is
        // refused.
        type(p, R.id.pay_phone, "23456789012");
        assertEquals(View.VISIBLE, p.findViewById(R.id.pay_yanzhen).getVisibility());
        click(p, R.id.pay_btnok);
        assertEquals("请输入正确的信息", ShadowToast.getTextOfLatestToast());

        type(p, R.id.pay_phone, "13712345678");
        click(p, R.id.pay_btnok);
        // With the paid flag false PayTask reports failure and no trip is recorded; with it true
        // the same button succeeds, opens PayCompleteActivity, finishes the screen and records the
        // trip.
        waitForToast("支付失败");
        assertFalse(trips(ANN).contains("黄山"));
        PayTask.setPaidForTest(true);
        click(p, R.id.pay_btnok);
        waitForToast("支付成功");
        started(p, PayCompleteActivity.class);
        assertTrue(p.isFinishing());
        assertTrue(trips(ANN).contains("黄山"));
        // A second sign-up on the same tour is refused with the already-signed-up toast.
        js(tour(0), R.id.new_tuanyou_infor_web);
        assertEquals("您已经报名本次团游", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFullTourOrAnUnverifiedUserGetsNoSignUp() {
        // Limit 1, so a single paid member fills the tour.
        addTour("2", "千岛湖", 1);
        register(BEA, "abc123");
        // BEA is signed in with the false flag; two pay() calls must start no payment screen.
        switchTo(BEA, false);
        NewTuanYouInforActivity d = tour(0);
        js(d, R.id.new_tuanyou_infor_web);
        js(d, R.id.new_tuanyou_infor_web);
        // The next started activity may be null or another screen, but never PayActivity.
        Intent next = shadowOf(d).getNextStartedActivity();
        assertTrue(next == null || !next.getComponent().getClassName().equals(PayActivity.class.getName()));

        member(ANN, null);
        NewTuanYouInforActivity a = tour(0);
        js(a, R.id.new_tuanyou_infor_web);
        // ANN opens the payment screen while the seat is free and keeps it open for later.
        final PayActivity pa = launch(PayActivity.class, started(a, PayActivity.class));
        waitFor(() -> texts(pa, R.id.pay_title).equals("千岛湖"));
        // meanwhile BEA, now verified, takes the only seat
        post("Api/User/uploadIdentification", "phone", BEA, "name", "林二", "num", "110101199001011235", "img_zm", "zm.jpg", "img_fm", "fm.jpg");
        // BEA's card is uploaded, then approved, before BEA signs in again with the true flag and
        // pays for row 0.
        backend.reviewCard(BEA, true);
        switchTo(BEA, true);
        pay(BEA, 0);
        js(tour(0), R.id.new_tuanyou_infor_web);
        assertEquals("您已经报名本次团游", ShadowToast.getTextOfLatestToast());
        // the screen ANN opened before is refused by the service; the list now says full
        switchTo(ANN, true);
        // ANN's earlier screen submits only now, after the seat is taken.
        type(pa, R.id.pay_phone, "13712345678");
        click(pa, R.id.pay_btnok);
        waitForToast("本次团游人数已满");
        js(tour(0), R.id.new_tuanyou_infor_web);
        assertEquals("本次团游人数已满", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentTimeRunsOut() {
        addTour("4", "黄山", 10);
        member(ANN, null);
        NewTuanYouInforActivity d = tour(0);
        js(d, R.id.new_tuanyou_infor_web);
        final PayActivity p = launch(PayActivity.class, started(d, PayActivity.class));
        waitFor(() -> texts(p, R.id.pay_title).equals("黄山"));
        Robolectric.buildService(CampginNumService.class, PayActivity.timeService).create().startCommand(0, 1);
        // Advances the main looper 31 minutes, one past the 30-minute window, so the countdown
        // reaches zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals("00|00|00", texts(p, R.id.pay_hour, R.id.pay_minu, R.id.pay_second));
        type(p, R.id.pay_phone, "13712345678");
        // Even with payment set to succeed, the expired screen refuses with the timeout toast and
        // no trip is recorded.
        PayTask.setPaidForTest(true);
        click(p, R.id.pay_btnok);
        assertEquals("支付超时，请重新报名", ShadowToast.getTextOfLatestToast());
        assertFalse(trips(ANN).contains("黄山"));
    }

    @Test
    public void favouriteATourOnce() {
        addTour("1", "大理", 10);
        member(ANN, null);
        NewTuanYouInforActivity d = tour(0);
        // The favourite menu item; choosing it again must report the tour is already favourited.
        menu(d, R.id.new_tuanyou_infor_ease, R.id.gentuan_popupwindow_shoucan);
        waitForToast("加入收藏成功，可以到我的收藏中查看");
        menu(d, R.id.new_tuanyou_infor_ease, R.id.gentuan_popupwindow_shoucan);
        waitForToast("您已经收藏本次团游，可以到我的收藏中查看");
    }

    @Test
    public void shareATour() {
        addTour("1", "大理", 10);
        member(ANN, null);
        NewTuanYouInforActivity d = tour(0);
        menu(d, R.id.new_tuanyou_infor_ease, R.id.gentuan_popupwindow_share);
        // The share choice starts an intent whose EXTRA_INTENT holds the send intent; its text
        // starts with the app heading and ends with the detail page's url extra.
        Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("LesGo组团游\n") && text.endsWith(d.getIntent().getStringExtra("url")));
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpListShowsWhoPaid() {
        addTour("1", "大理", 10);
        // ANN has a nickname and age 25, BEA only age 30; both pay for row 0, so the sign-up list
        // has two rows.
        member(ANN, "2", "nc", "安安", "age", "25");
        pay(ANN, 0);
        member(BEA, "3", "age", "30");
        pay(BEA, 0);
        NewTuanYouInforActivity d = tour(0);
        menu(d, R.id.new_tuanyou_infor_ease, R.id.gentuan_popupwindow_sign);
        GentuanSignUpActivity s = launch(GentuanSignUpActivity.class, started(d, GentuanSignUpActivity.class));
        ListView lv = list(s, R.id.sign_list, 2);
        // Row order is not fixed, so rows go into a set; the sex icon is mapped to P or H by the
        // drawable resource it came from.
        Set<String> rows = new HashSet<String>();
        for (int i = 0; i < 2; i++) {
            View r = row(lv, i);
            int icon = shadowOf(((ImageView) r.findViewById(R.id.signup_item_sex)).getDrawable()).getCreatedFromResId();
            rows.add(texts(r, R.id.signup_item_name, R.id.signup_item_age) + "|" + (icon == R.drawable.p ? "P" : icon == R.drawable.h ? "H" : "?"));
        }
        // BEA set no nickname, so her row shows the no-nickname text.
        assertEquals(new HashSet<String>(Arrays.asList("安安|25岁|P", "没有设置昵称|30岁|H")), rows);
        lv.performItemClick(row(lv, 0), 0, 0);
        // Either member may be row 0, so the profile's chat_user_id may be either phone.
        assertTrue(Arrays.asList(ANN, BEA).contains(started(s, GerenZiliao.class).getStringExtra("chat_user_id")));
    }

    @Test
    public void myTripsListTheToursIPaidFor() {
        addTour("1", "大理", 10);
        String id = addTour("3", "川西", 8);
        member(ANN, null);
        MyXingChengActivity none = launch(MyXingChengActivity.class, null);
        // With no trips the empty panel shows, and its link opens the tour list.
        waitFor(() -> none.findViewById(R.id.my_xingcheng_linear).getVisibility() == View.VISIBLE);
        click(none, R.id.my_xingcheng_about);
        started(none, NewGenTuanActivity.class);

        // Row 1 of the tour list is 川西, whose id is checked below.
        pay(ANN, 1);
        MyXingChengActivity m = launch(MyXingChengActivity.class, null);
        ListView lv = list(m, R.id.my_xingcheng_list, 1);
        assertEquals(1, lv.getAdapter().getCount());
        // One member signed up against a limit of 8 shows as 1/8.
        assertEquals("川西|已报名 1/8 人|999|【 自驾游 】 ", texts(row(lv, 0), R.id.activity_new_gentuan_item_title,
                R.id.activity_new_gentuan_item_num, R.id.activity_new_gentuan_item_money, R.id.activity_new_gentuan_item_type));
        assertEquals(View.GONE, m.findViewById(R.id.my_xingcheng_linear).getVisibility());
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent i = started(m, NewTuanYouInforActivity.class);
        // Opened from the trips list, the boolean extra is "true".
        assertEquals(id + "|true", i.getStringExtra("id") + "|" + i.getStringExtra("boolean"));
    }

    @Test
    public void voteForADeparture() {
        // The tour with label 105 fills the header; the two with label 106 are the departures the
        // grid shows.
        Community.addOldTour(backend, "105", "云南全景游", "3999", "昆明", "", "500", "GT105", "云南八日");
        Community.addOldTour(backend, "106", "五月一日发团", "3999", "昆明", "", "0", "GT1", "五一团");
        Community.addOldTour(backend, "106", "六月一日发团", "3599", "昆明", "", "0", "GT2", "六一团");
        member(ANN, null);
        GengTuanYouActivity g = launch(GengTuanYouActivity.class, null);
        waitFor(() -> texts(g, R.id.discover_gengtuanyou_bqlx).equals("云南全景游"));
        assertEquals("跟团游 | 昆明出发|3999|立省￥500|编号GT105", texts(g, R.id.discover_gengtuanyou_cf, R.id.discover_gengtuanyou_jiage,
                R.id.discover_gengtuanyou_ls, R.id.discover_gengtuanyou_my));
        GridView gv = grid(g);
        assertEquals("六月一日发团|3599", texts(gv.getAdapter().getView(1, null, gv), R.id.gengtuanyou_gridview_item_title, R.id.gengtuanyou_gridview_item_jiage));
        // ANN votes for the second departure; its button must show 1票 and become disabled.
        vote(gv, 1, "1票");

        member(BEA, null);
        GengTuanYouActivity g2 = launch(GengTuanYouActivity.class, null);
        GridView gv2 = grid(g2);
        // For BEA the same departure is still votable, so the disabled state belongs to the voter.
        assertTrue(button(gv2, 1).isEnabled());
        vote(gv2, 1, "2票");
        GengTuanYouActivity g3 = launch(GengTuanYouActivity.class, null);
        final GridView gv3 = grid(g3);
        // A fresh screen reads back 2票 from the backend, while the other departure stays votable.
        waitFor(() -> "2票".equals(button(gv3, 1).getText().toString()));
        assertTrue(button(gv3, 0).isEnabled());
        // the voted row, reused for the other departure, is a vote button again
        Button reused = (Button) gv3.getAdapter().getView(0, gv3.getAdapter().getView(1, null, gv3), gv3)
                .findViewById(R.id.gengtuanyou_gridview_item_toupian);
        assertEquals("投票", reused.getText().toString());
        assertTrue(reused.isEnabled());

        // The first departure's num extra is a URL whose body holds that departure's text.
        gv3.performItemClick(gv3.getAdapter().getView(0, null, gv3), 0, 0);
        assertTrue(post(started(g3, TuanYouXiangQingActivity.class).getStringExtra("num")).contains("五一团"));
    }

    @Test
    public void aVoteCountAnswerWithoutACountIsNotAskedForAgain() throws Exception {
        Community.addOldTour(backend, "105", "云南全景游", "3999", "昆明", "", "500", "GT105", "云南八日");
        String id = Community.addOldTour(backend, "106", "五月一日发团", "3999", "昆明", "", "0", "GT1", "五一团");
        member(ANN, null);
        final AtomicInteger asked = new AtomicInteger();
        final String votes = "{\"status\":1,\"data\":[{\"phone\":\"" + ANN + "\",\"id\":\"" + id + "\"}]}";
        // Every request to the vote-count endpoint is counted and answered with a vote record
        // holding phone and id but no count.
        backend.route("gtytopiaoshu.php", r -> asked.incrementAndGet() > 0 ? votes : "");
        final GridView gv = (GridView) launch(GengTuanYouActivity.class, null).findViewById(R.id.gengtuanyou_gridview);
        // Waits until the one departure shows as voted, so the reply has been handled.
        waitFor(() -> gv.getAdapter().getCount() == 1 && !button(gv, 0).isEnabled());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Samples the request count, lets 300 ms more pass with the looper idled, and requires the
        // count unchanged, so the screen does not ask again.
        int n = asked.get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, asked.get());
    }

    @Test
    public void oldTourPageShowsItsRouteAndBooksThroughPayment() {
        Community.addOldTour(backend, "105", "云南全景游", "3999", "昆明", "", "500", "GT105", "云南八日");
        member(ANN, null);
        GengTuanYouActivity g = launch(GengTuanYouActivity.class, null);
        waitFor(() -> texts(g, R.id.discover_gengtuanyou_bqlx).equals("云南全景游"));
        // Tapping the header opens the old tour's detail page, whose loaded URL must show the
        // departure city.
        click(g, R.id.discover_gengtuanyou_toprela);
        TuanYouXiangQingActivity t = launch(TuanYouXiangQingActivity.class, started(g, TuanYouXiangQingActivity.class));
        assertTrue(post(loaded(t, R.id.tuanyouxiangqing_webview)).contains("出发地：昆明"));
        click(t, R.id.tuanyouxianqing_ljyd);
        // The book-now button only toasts that it is not ready; booking goes through the page's
        // pay() into PayActivity.
        assertEquals("积极研发中，敬请期待。。。。", ShadowToast.getTextOfLatestToast());
        js(t, R.id.tuanyouxiangqing_webview);
        started(t, PayActivity.class);

        // before the tour is back (here: no service) the header opens nothing
        backend.stop();
        GengTuanYouActivity off = launch(GengTuanYouActivity.class, null);
        // Clears earlier starts so the null check sees only what the header tap started.
        shadowOf(off).clearNextStartedActivities();
        click(off, R.id.discover_gengtuanyou_toprela);
        assertNull(shadowOf(off).getNextStartedActivity());
    }

    @Test
    public void readTravelGuides() {
        // Two guides; row 1 is the second added, whose id and title the detail intent must carry.
        Community.addGuide(backend, "厦门三日", "鼓浪屿慢游", "", "第一天：鼓浪屿");
        String id = Community.addGuide(backend, "青岛两日", "海边啤酒", "", "第一天：栈桥");
        ZiYouXinActivity z = launch(ZiYouXinActivity.class, null);
        ListView lv = list(z, R.id.discover_ziyouxing_listview, 2);
        lv.performItemClick(row(lv, 1), 1, 1);
        Intent i = started(z, ZiYouXingInforActivity.class);
        assertEquals(id + "|青岛两日", i.getStringExtra("id") + "|" + i.getStringExtra("title"));
        ZiYouXingInforActivity d = launch(ZiYouXingInforActivity.class, i);
        assertTrue(post(loaded(d, R.id.discover_ziyouxing_listview_infor_mation)).contains("第一天：栈桥"));

        // With the backend stopped, the list screen shows the load-failure toast.
        backend.stop();
        launch(ZiYouXinActivity.class, null);
        waitForToast("加载失败，检查网络设置");
    }

    @Test
    public void findNearbyPeople() {
        nearbyPair();
        // BEA stands 0.001 degrees north and east of ANN, roughly 150 m, which fits the
        // three-digit distance starting with 1 that the pattern expects.
        NearbyPeopleActivity n = nearby(BEA, 31.231, 121.471, 2);
        ListView lv = (ListView) n.findViewById(R.id.nearbypeople_listview);
        // Row order is not fixed, so ANN's index is found by her name.
        int ann = texts(row(lv, 0), R.id.nearbypeople_item_name).equals("安安") ? 0 : 1;
        assertTrue(texts(row(lv, ann), R.id.nearbypeople_item_name, R.id.nearbypeople_item_xinxi, R.id.nearbypeople_item_aihao,
                R.id.nearbypeople_item_juli).matches("安安\\|P  25岁\\|看海\\|1[0-9]{2}m  刚刚"));
        lv.performItemClick(row(lv, ann), ann, ann);
        assertEquals(ANN, started(n, GerenZiliao.class).getStringExtra("chat_user_id"));
        // BEA's row (no signature), reused for ANN, shows hers
        View reused = lv.getAdapter().getView(ann, row(lv, 1 - ann), lv);
        assertEquals("看海", texts(reused, R.id.nearbypeople_item_aihao));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.nearbypeople_item_aihao).getVisibility());
        // ANN's row, reused for a member who set an age but no sex, shows neither ANN's sex nor her age
        member("13700000003", null, "nc", "猫猫", "age", "30");
        ListView all = (ListView) nearby("13700000003", 31.2295, 121.4695, 3).findViewById(R.id.nearbypeople_listview);
        // Finds the rows of ANN and 猫猫 among the three by name.
        int a = 0, c = 0;
        for (int i = 0; i < 3; i++) {
            String name = texts(row(all, i), R.id.nearbypeople_item_name);
            a = name.equals("安安") ? i : a;
            c = name.equals("猫猫") ? i : c;
        }
        reused = all.getAdapter().getView(c, row(all, a), all);
        // Reusing ANN's row for 猫猫 must clear both the info text and the sex image.
        assertEquals("", texts(reused, R.id.nearbypeople_item_xinxi));
        assertEquals(null, ((ImageView) reused.findViewById(R.id.nearbypeople_item_seximg)).getDrawable());
    }

    @Test
    public void filterNearbyBySex() {
        nearbyPair();
        final NearbyPeopleActivity n = nearby(BEA, 31.231, 121.471, 2);
        final ListView lv = (ListView) n.findViewById(R.id.nearbypeople_listview);
        // The P choice keeps only ANN, the next choice matches nobody and shows the empty text,
        // and all brings both back with the list visible.
        menu(n, R.id.nearbypeople_easetitle, R.id.nearbypeople_popup_p);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("安安|P  25岁", texts(row(lv, 0), R.id.nearbypeople_item_name, R.id.nearbypeople_item_xinxi));
        menu(n, R.id.nearbypeople_easetitle, R.id.nearbypeople_popup_t);
        waitFor(() -> n.findViewById(R.id.nearbypeople_textview).getVisibility() == View.VISIBLE);
        menu(n, R.id.nearbypeople_easetitle, R.id.nearbypeople_popup_all);
        waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getVisibility() == View.VISIBLE);

        // a second choice before the first one's people are back: only the second one's are listed
        menu(n, R.id.nearbypeople_easetitle, R.id.nearbypeople_popup_p);
        menu(n, R.id.nearbypeople_easetitle, R.id.nearbypeople_popup_t);
        waitFor(() -> n.findViewById(R.id.nearbypeople_textview).getVisibility() == View.VISIBLE);
        // Lets 500 ms of real time pass so a late answer to the first choice would have arrived;
        // the list must still be empty.
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void leaveNearby() {
        nearbyPair();
        final NearbyPeopleActivity n = nearby(BEA, 31.231, 121.471, 2);
        ((ViewGroup) n.findViewById(R.id.nearbypeople_easetitle)).getChildAt(0).performClick();
        waitFor(() -> n.isFinishing());
        final NearbyPeopleActivity m = nearby(ANN, 31.23, 121.47, 1);
        // After both members leave, the lookup at ANN's point must return an empty array.
        menu(m, R.id.nearbypeople_easetitle, R.id.nearbypeople_popup_exit);
        waitFor(() -> m.isFinishing());
        assertEquals("[]", nearbyOf(31.23, 121.47));
    }

    @Test
    public void nearbyNeedsPermissionsAndAFix() {
        member(ANN, null);
        NearbyPeopleActivity n = launch(NearbyPeopleActivity.class, null);
        // Without location permission the screen toasts and requests ACCESS_FINE_LOCATION.
        assertEquals("没有定位位置权限，定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(n).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // With the rationale flag set, the screen finishes with the permission-disabled toast.
        assertTrue(launch(NearbyPeopleActivity.class, null).isFinishing());
        assertEquals("您已禁止位置权限，需要重新开启。", ShadowToast.getTextOfLatestToast());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch(NearbyPeopleActivity.class, null);
        // Location alone is not enough: the storage permission is asked for next.
        assertEquals("没有存储权限，定位失败", ShadowToast.getTextOfLatestToast());
        // no fix: nothing is reported
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(NearbyPeopleActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", nearbyOf(31.23, 121.47));
        // the first screen, once the user grants what it asked for, reports the fix
        fix(31.23, 121.47);
        // The grant result 0 is PackageManager.PERMISSION_GRANTED; the first screen then reports
        // its fix and lists ANN.
        n.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        list(n, R.id.nearbypeople_listview, 1);
        assertTrue(nearbyOf(31.23, 121.47).contains(ANN));
    }

    @Test
    public void browseTheExpertShow() {
        member(ANN, "2");
        member(BEA, "3");
        DaRenActivity none = launch(DaRenActivity.class, null);
        final ViewGroup root = (ViewGroup) none.findViewById(R.id.daren_scroll);
        // With members but no experts, the scroll root holds only a placeholder whose text says
        // none are near.
        waitFor(() -> root.getChildCount() == 1);
        assertEquals("附近还没有达人哦~", texts(root.getChildAt(0), 0));

        Community.addExpert(backend, ANN, "摄影达人", "http://img.app-backend.example/e1.jpg");
        Community.addExpert(backend, BEA, "美食达人", "http://img.app-backend.example/e2.jpg");
        DaRenActivity d = launch(DaRenActivity.class, null);
        // With two experts the few-experts toast still shows, and the wall lists both in the order
        // added.
        waitForToast("您附近的达人有点少哦~");
        ViewGroup wall = wall(d);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the wall's parent must have laid out with a nonzero height.
        assertTrue(((View) wall.getParent()).getHeight() > 0);
        assertEquals("摄影达人|美食达人", texts(wall.getChildAt(0), 0) + "|" + texts(wall.getChildAt(1), 0));
        wall.getChildAt(1).performClick();
        assertEquals(BEA, started(d, GerenZiliao.class).getStringExtra("chat_user_id"));

        ((EaseTitleBar) ((ViewGroup) d.findViewById(R.id.daren_scroll)).getChildAt(0)).getRightLayout().performClick();
        // The wall's title bar menu hides the exit item, and the P choice leaves only ANN's entry.
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, pop.findViewById(R.id.nearbypeople_popup_exit).getVisibility());
        pop.findViewById(R.id.nearbypeople_popup_p).performClick();
        assertEquals(1, wall(d).getChildCount());
        assertEquals("摄影达人", texts(wall(d).getChildAt(0), 0));
    }

    // ---------------------------------------------------------------- helpers

    private String addTour(String label, String title, int limit) {
        // Returns the new tour's id; the date 2030-05-01, price 999 and departure 杭州 are the same
        // for every tour.
        return Community.addTour(backend, label, title, title + "短述", "2030-05-01", "T" + label, "999", "杭州", "", limit, title + "行程");
    }

    private static String trips(String phone) {
        // The user's paid tours as the raw reply, searched by tests for a tour title.
        return post("Api/GroupTour/myPayGroupTour", "phone", phone);
    }

    /** The signed-in user pays for the tour in row index of the tour list, through the payment screen. */
    private static void pay(String phone, int index) {
        NewTuanYouInforActivity d = tour(index);
        js(d, R.id.new_tuanyou_infor_web);
        final PayActivity p = launch(PayActivity.class, started(d, PayActivity.class));
        // Waits for the title so the tour has loaded before submitting.
        waitFor(() -> !texts(p, R.id.pay_title).isEmpty());
        type(p, R.id.pay_phone, phone);
        PayTask.setPaidForTest(true);
        click(p, R.id.pay_btnok);
        waitForToast("支付成功");
        // Clears the flag so later payments fail unless a test sets it again.
        PayTask.setPaidForTest(false);
    }

    /** The tour list, then the detail page of row index, as a tap opens it. */
    private static NewTuanYouInforActivity tour(int index) {
        NewGenTuanActivity a = launch(NewGenTuanActivity.class, null);
        // Waits for at least index+1 rows so row index exists.
        ListView lv = list(a, R.id.activity_new_gentuan_list, index + 1);
        lv.performItemClick(row(lv, index), index, index);
        return launch(NewTuanYouInforActivity.class, started(a, NewTuanYouInforActivity.class));
    }

    /** The page's demo.pay(), as its button calls it. */
    private static void js(Activity a, int web) {
        try {
            Object o = shadowOf((WebView) a.findViewById(web)).getJavascriptInterface("demo");
            // Looks up pay() on the bridge object by reflection; setAccessible lets the call go
            // through even when the object's class is not public, and any failure becomes an
            // AssertionError.
            Method m = o.getClass().getMethod("pay");
            m.setAccessible(true);
            m.invoke(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String loaded(Activity a, int web) {
        final WebView w = (WebView) a.findViewById(web);
        // Waits until the web view has loaded a URL, then returns it.
        waitFor(() -> shadowOf(w).getLastLoadedUrl() != null);
        return shadowOf(w).getLastLoadedUrl();
    }

    private static void menu(Activity a, int bar, int item) {
        ((EaseTitleBar) a.findViewById(bar)).getRightLayout().performClick();
        // The right side of the title bar opens a popup; item is clicked inside the newest popup
        // window.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static ListView list(Activity a, int id, final int n) {
        final ListView lv = (ListView) a.findViewById(id);
        // An adapter with at least n rows is needed before rows are read.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= n);
        return lv;
    }

    private static View row(ListView lv, int i) {
        // Builds a fresh view with no recycled one, so it shows only this position's data.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static GridView grid(Activity a) {
        final GridView gv = (GridView) a.findViewById(R.id.gengtuanyou_gridview);
        // Exactly the two departures the vote tests seed.
        waitFor(() -> gv.getAdapter().getCount() == 2);
        return gv;
    }

    private static Button button(GridView gv, int i) {
        return (Button) gv.getAdapter().getView(i, null, gv).findViewById(R.id.gengtuanyou_gridview_item_toupian);
    }

    private static void vote(final GridView gv, final int i, final String shown) {
        button(gv, i).performClick();
        // Waits for the button to show the expected count, then requires it disabled.
        waitFor(() -> shown.equals(button(gv, i).getText().toString()));
        assertFalse(button(gv, i).isEnabled());
    }

    /** ANN (P, 25, "看海") has opened the nearby screen; BEA (H) is a member too. */
    private void nearbyPair() {
        // Both permissions first, so the nearby screen goes straight to reporting ANN's fix.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        member(ANN, "2", "nc", "安安", "age", "25", "gqian", "看海");
        nearby(ANN, 31.23, 121.47, 1);
        member(BEA, "3");
    }

    private static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The GPS provider's last known location, stamped with the current time.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private static NearbyPeopleActivity nearby(String phone, double lat, double lng, int n) {
        // Switches user only when a different phone is signed in.
        if (!phone.equals(EMChatManager.getInstance().getCurrentUser())) {
            switchTo(phone, true);
        }
        fix(lat, lng);
        NearbyPeopleActivity a = launch(NearbyPeopleActivity.class, null);
        list(a, R.id.nearbypeople_listview, n);
        return a;
    }

    private static String nearbyOf(double lat, double lng) {
        String s = post("http://app.example/cms/install_package/api/fjdz_new.php", "lat", lat + "", "lng", lng + "");
        // Cuts the JSON array from the reply, first [ to last ]; for example {"data":[]} gives [].
        return s.substring(s.indexOf('['), s.lastIndexOf(']') + 1);
    }

    /** The expert wall once shown (title bar, then the scroll view), as its column of rows. */
    private static ViewGroup wall(Activity d) {
        final ViewGroup root = (ViewGroup) d.findViewById(R.id.daren_scroll);
        // Two children are title bar plus scroll view; a single child is the no-experts
        // placeholder.
        waitFor(() -> root.getChildCount() == 2);
        return (ViewGroup) ((DaRenScrollView) root.getChildAt(1)).getChildAt(0);
    }

    private static String texts(Activity a, int... ids) {
        // Searches the activity's whole decor view.
        return texts(a.getWindow().getDecorView(), ids);
    }

    /** The texts of the views ids inside v, joined by "|"; id 0 is the first TextView child of v. */
    private static String texts(View v, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            View t = v.findViewById(id);
            // For id 0 the first TextView child of v is used instead, so v must then be a
            // ViewGroup.
            for (int i = 0; id == 0 && i < ((ViewGroup) v).getChildCount(); i++) {
                t = ((ViewGroup) v).getChildAt(i);
                if (t instanceof TextView) {
                    break;
                }
            }
            // The separator goes only between values, e.g. 川西 and 999 join as 川西|999.
            sb.append(sb.length() == 0 ? "" : "|").append(((TextView) t).getText());
        }
        return sb.toString();
    }
}
