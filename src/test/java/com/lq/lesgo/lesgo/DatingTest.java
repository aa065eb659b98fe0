/*
 * Robolectric tests drive the dating screens the way a user would: creating a party through its
 * pickers and dialogs, joining it from the square, and listing created and joined parties,
 * sign-ups and complaints. They check each screen's text and icons against what the in-process
 * backend stores. Most tests start with member(...) to sign in, build parties with create, and
 * switch users before opening the next screen. Stored parties are read back through Community, and
 * parties are found again by their detail text with id. Screen transitions and async loads are
 * awaited with waitFor, next and rows rather than assumed to be synchronous.
 */
package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.IntoAdapterBean;
import com.lq.lesgo.discoverlibrary.Bean.ReportGridviewBean;
import com.lq.lesgo.discoverlibrary.Bean.SignUPBean;
import com.lq.lesgo.discoverlibrary.activity.DatindIntoActivity;
import com.lq.lesgo.discoverlibrary.activity.DatingSquareMainActivity;
import com.lq.lesgo.discoverlibrary.activity.FaqiYuehuiActivity;
import com.lq.lesgo.discoverlibrary.activity.ReportActivity;
import com.lq.lesgo.discoverlibrary.activity.SignUpActivity;
import com.lq.lesgo.discoverlibrary.activity.YifaqiDatingActivity;
import com.lq.lesgo.discoverlibrary.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.Community;

/** J68 to J75: the dating square, joining, creating a party, my created and joined parties, sign-ups, complaints. */
public class DatingTest extends AppTest {
    /**
     * Account ids used both to sign in and as the phone values the backend stores on parties, join
     * lists and complaints; HOST creates every party here, while ANN and BEA join or are refused.
     */
    static final String HOST = "13900000001", ANN = "13900000002", BEA = "13900000003";

    /**
     * Runs before every test so the create screen can locate without prompting; these coordinates
     * come back as the stored lat and lng, and createChecks undoes both the fix and the grant.
     */
    @Before
    public void deviceHasAFix() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(31.23);
        l.setLongitude(121.47);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void createPartyWithTimeCityPlaceAndLocation() {
        member(HOST, null);
        FaqiYuehuiActivity f = create("一起看新片", 4, 2);
        assertEquals("2030-01-07 10:30 上海", texts(f, R.id.dating_faqi_zhuti_time, R.id.dating_faqi_zhuti_address));
        Map<String, Object> p = Community.parties(backend).get(0);
        assertEquals(HOST, p.get("phone"));
        // attr and limit_nums are stored one above the list positions passed to create: attr
        // position 4 becomes 5 and limit position 2 becomes 3. The pay pick at position 1 becomes
        // pay_type 2, and the film theme becomes theme_type 2.
        assertEquals("2|2|2030-01-07 10:30:00|上海|人民广场1号|一起看新片|5|3|31.23|121.47", p.get("theme_type") + "|" + p.get("pay_type") + "|" + p.get("times")
                + "|" + p.get("address") + "|" + p.get("address_detail") + "|" + p.get("detail") + "|" + p.get("attr")
                + "|" + p.get("limit_nums") + "|" + p.get("lat") + "|" + p.get("lng"));
        // the success notice, whose button closes the screen
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertTrue(((TextView) done.findViewById(R.id.dating_waring_content)).getText().toString().startsWith("发布约会成功！"));
        done.findViewById(R.id.dating_waring_btn).performClick();
        assertTrue(f.isFinishing());
    }

    @Test
    public void createChecks() {
        member(HOST, null);
        // Clears the fix and denies the permission, so opening the screen has to ask for it.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FaqiYuehuiActivity f = openCreate();
        // asked for the location permission; once granted it locates, and there is no fix
        assertEquals(1, shadowOf(f).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Calls the callback directly, because Robolectric records the permission request but
        // never answers it; request code 1 matches the code asserted just above.
        f.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForToast("无法定位");
        click(f, R.id.dating_faqi_zhuti_btn);
        waitForToast("请完善信息");

        // With a quota of zero, the filled-in form is refused at submit and no party is stored, as
        // the last assertion shows.
        Community.setPartyQuota(backend, HOST, 0);
        click(f, R.id.dating_faqi_zhuti_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("您的约会券已用完", ((TextView) first.findViewById(R.id.dating_waring_content)).getText().toString());
        first.findViewById(R.id.dating_waring_btn).performClick();
        // Clicking the first notice's button brings up a second, distinct notice, and only that
        // one closes the screen.
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        second.findViewById(R.id.dating_waring_btn).performClick();
        assertTrue(f.isFinishing());
        assertTrue(Community.parties(backend).isEmpty());
    }

    @Test
    public void squareShowsPartiesWithTheirHost() {
        member(HOST, null);
        create("一起看新片", 4, 2);
        member(ANN, "2");
        DatingSquareMainActivity sq = launch(DatingSquareMainActivity.class, null);
        ListAdapter a = rows(sq, R.id.dating_square_list, 1);
        View row = a.getView(0, null, null);
        // The all count 3 is the stored limit_nums, not the raw position 2; both count views are
        // trimmed before joining, so padding in them doesn't matter.
        assertEquals("看电影 周一 上海 一起看新片 不限 0/3", texts(row, R.id.dating_square_list_item_lable, R.id.dating_square_list_item_week,
                R.id.dating_square_list_item_address, R.id.dating_square_list_item_content, R.id.dating_square_list_item_shuxin)
                + " " + texts(row, R.id.dating_square_list_item_now).trim() + "/" + texts(row, R.id.dating_square_list_item_all).trim());
        assertEquals(View.GONE, row.findViewById(R.id.dating_square_list_item_display).getVisibility());
        row.findViewById(R.id.dating_square_list_item_unfold).performClick();
        // The row is rebuilt through the adapter after the unfold click, so the expanded state
        // must be held by the adapter and not only by the old view.
        row = a.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.dating_square_list_item_display).getVisibility());
        assertEquals("2030-01-07 10:30:00 人民广场1号 AA制", texts(row, R.id.dating_square_list_item_date,
                R.id.dating_square_list_item_address_deatil, R.id.dating_square_list_item_payment));
        row.findViewById(R.id.dating_square_list_item_icon).performClick();
        assertEquals(HOST, next(sq, GerenZiliao.class).getStringExtra("chat_user_id"));
    }

    @Test
    public void joinAPartyWithinItsLimits() {
        member(HOST, null);
        create("谁都可以", 4, 0);
        create("只限P", 1, 2);
        member(BEA, "1");
        DatingSquareMainActivity sq = launch(DatingSquareMainActivity.class, null);
        ListAdapter a = rows(sq, R.id.dating_square_list, 2);
        // The square lists the newest party first: 只限P was created second but sits at row 0.
        assertEquals("只限P 仅限P", texts(a.getView(0, null, null), R.id.dating_square_list_item_content, R.id.dating_square_list_item_shuxin));
        heart(a, 0);
        // BEA's attribute 1 doesn't match the party's stored attr 2 (position 1 plus one), so the
        // join is refused.
        waitForToast("属性不符合要求");
        heart(a, 1);
        waitFor(() -> texts(a.getView(1, null, null), R.id.dating_square_list_item_now).equals("1"));
        assertEquals(R.drawable.dating_love_one, heartIcon(a, 1));
        assertEquals(R.drawable.dating_love_two, heartIcon(a, 0));

        member(ANN, "2");
        sq = launch(DatingSquareMainActivity.class, null);
        ListAdapter b = rows(sq, R.id.dating_square_list, 2);
        heart(b, 1);
        // Checked without waiting: the full-party toast comes straight from the tap. Limit
        // position 0 admits a single participant, and BEA already took the place in row 1.
        assertEquals("人数已满", ShadowToast.getTextOfLatestToast());
        heart(b, 0);
        waitFor(() -> heartIcon(b, 0) == R.drawable.dating_love_one);
        // Backend order is creation order, the reverse of the square: get(1) is 只限P, which ANN
        // joined, and get(0) is 谁都可以, which BEA joined.
        assertEquals("[{phone=" + ANN + "}] [{phone=" + BEA + "}]", Community.parties(backend).get(1).get("phonelist") + " "
                + Community.parties(backend).get(0).get("phonelist"));
        // the square shows what I joined when it opens again
        sq = launch(DatingSquareMainActivity.class, null);
        ListAdapter c = rows(sq, R.id.dating_square_list, 2);
        assertEquals(R.drawable.dating_love_one, heartIcon(c, 0));
        assertEquals(R.drawable.dating_love_two, heartIcon(c, 1));
    }

    @Test
    public void myCreatedPartiesShowProgressAndSignUps() {
        member(HOST, null);
        create("早场", 4, 2);
        create("晚场", 4, 2);
        member(ANN, "2");
        // Row 1 is 早场, the older party, so after the next line only the ended party has a sign-up.
        join(1);
        Community.setPartyTime(backend, id("早场"), ended());
        switchTo(HOST, true);
        DatingSquareMainActivity sq = launch(DatingSquareMainActivity.class, null);
        menu(sq, R.id.create_data_faqi);
        YifaqiDatingActivity y = launch(YifaqiDatingActivity.class, next(sq, YifaqiDatingActivity.class));
        ListAdapter a = rows(y, R.id.dating_square_yifaqi_listview, 2);
        View now = a.getView(0, null, null), past = a.getView(1, null, null);
        // In the created list the running party comes first, and the ended one shows 已结束.
        assertEquals("晚场 进行中 0人报名 看电影 周一 AA制 2030-01-07 10:30:00", texts(now, R.id.dating_yifaqi_title, R.id.dating_yifaqi_status,
                R.id.dating_yifaqi_number, R.id.dating_yifaqi_type, R.id.dating_yifaqi_week, R.id.dating_yifaqi_payment, R.id.dating_yifaqi_date));
        assertEquals("早场 已结束 1人报名", texts(past, R.id.dating_yifaqi_title, R.id.dating_yifaqi_status, R.id.dating_yifaqi_number));
        assertEquals(View.GONE, now.findViewById(R.id.dating_yifaqi_report).getVisibility());
        past.findViewById(R.id.dating_yifaqi_report).performClick();
        Intent i = next(y, ReportActivity.class);
        // Opened from my created parties, the report intent carries num 2 besides the party id.
        assertEquals(id("早场") + " 2", i.getStringExtra("id") + " " + i.getIntExtra("num", 0));
        past.findViewById(R.id.dating_yifaqi_delete).performClick();
        // The delete button on a row opens SignUpActivity for that party.
        assertEquals(id("早场"), next(y, SignUpActivity.class).getStringExtra("id"));
    }

    @Test
    public void signUpListShowsWhoJoined() {
        member(HOST, null);
        create("读书会", 4, 2);
        // The trailing pairs set profile fields for ANN; BEA is left with none, so her row falls
        // back to the unset texts.
        member(ANN, "2", "nc", "安娜", "age", "25", "diqu", "9");
        join(0);
        member(BEA, null);
        join(0);
        switchTo(HOST, true);
        SignUpActivity s = launch(SignUpActivity.class, new Intent(app(), SignUpActivity.class).putExtra("id", id("读书会")));
        ListAdapter a = rows(s, R.id.sign_list, 2);
        // The sign-up order isn't fixed, so ANN's position is looked up from the bean rather than
        // assumed.
        int ann = ((SignUPBean) a.getItem(0)).getPhone().equals(ANN) ? 0 : 1;
        View row = a.getView(ann, null, null);
        assertEquals("安娜 25岁 上海", texts(row, R.id.signup_item_name, R.id.signup_item_age, R.id.signup_item_diqu));
        // Attribute 2 shows the p drawable; the member with no attribute gets no sex icon at all.
        assertEquals(R.drawable.p, shadowOf(((ImageView) row.findViewById(R.id.signup_item_sex)).getDrawable()).getCreatedFromResId());
        View other = a.getView(1 - ann, null, null);
        // The age suffix 岁 is appended even to the unset fallback text.
        assertEquals("没有设置昵称 没有设置年龄岁 没有设置地区", texts(other, R.id.signup_item_name, R.id.signup_item_age, R.id.signup_item_diqu));
        assertNull(((ImageView) other.findViewById(R.id.signup_item_sex)).getDrawable());
        ((AdapterView<?>) s.findViewById(R.id.sign_list)).performItemClick(row, ann, ann);
        assertEquals(ANN, next(s, GerenZiliao.class).getStringExtra("chat_user_id"));
    }

    @Test
    public void joinedPartiesListedAndEndedOnesReportable() {
        member(HOST, null);
        create("早场", 4, 2);
        create("晚场", 4, 2);
        member(ANN, "2");
        // ANN joins both rows of the square, and the next line moves only 早场 into the past.
        join(0, 1);
        Community.setPartyTime(backend, id("早场"), ended());
        DatingSquareMainActivity sq = launch(DatingSquareMainActivity.class, null);
        menu(sq, R.id.create_data_canshu);
        DatindIntoActivity d = launch(DatindIntoActivity.class, next(sq, DatindIntoActivity.class));
        ListAdapter a = rows(d, R.id.dating_square_into_list, 2);
        int late = ((IntoAdapterBean) a.getItem(0)).getTitle().equals("晚场") ? 0 : 1;
        View now = a.getView(late, null, null), past = a.getView(1 - late, null, null);
        assertEquals("晚场 进行中 看电影 周一 上海", texts(now, R.id.dating_into_title, R.id.dating_into_status, R.id.dating_into_type,
                R.id.dating_into_week, R.id.dating_into_address));
        assertEquals("早场 已结束", texts(past, R.id.dating_into_title, R.id.dating_into_status));
        assertEquals(View.GONE, now.findViewById(R.id.dating_into_report).getVisibility());
        past.findViewById(R.id.dating_into_report).performClick();
        Intent i = next(d, ReportActivity.class);
        assertEquals(id("早场"), i.getStringExtra("id"));
        // Opened from joined parties, the intent carries no num, unlike the created-parties path;
        // ReportActivity tells the two apart by this.
        assertTrue(!i.hasExtra("num"));
    }

    @Test
    public void reportTheHost() {
        // ANN is the last user signed in, so the complaint filed below comes from ANN against
        // HOST.
        String id = endedPartyWith(ANN);
        ReportActivity r = launch(ReportActivity.class, new Intent(app(), ReportActivity.class).putExtra("id", id));
        rows(r, R.id.report_dating_gridview, 1);
        assertEquals("看电影 周末 复盘 仅限P 1 3 上海 人民广场1号 AA制", texts(r, R.id.report_type, R.id.report_week, R.id.report_content,
                R.id.report_shuxing, R.id.report_now, R.id.report_all, R.id.report_address, R.id.report_address_detail, R.id.report_payment));
        click(r, R.id.report_create_tv);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dating_report_content)).setText("  ");
        d.findViewById(R.id.dating_report_ok).performClick();
        // A blank of only spaces counts as empty, so the content must be trimmed before the check.
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.dating_report_content)).setText("迟到两小时");
        d.findViewById(R.id.dating_report_ok).performClick();
        waitForToast("投诉成功");
        // type 2 marks a complaint against the host, and reportAParticipant expects type 1 for one
        // against a participant.
        assertEquals("{project_id=" + id + ", complaint_phone=" + ANN + ", complained_phone=" + HOST + ", type=2, detail=迟到两小时}",
                complaint());
        // opened from my own parties there is no host to report
        ReportActivity mine = launch(ReportActivity.class, new Intent(app(), ReportActivity.class).putExtra("id", id).putExtra("num", 2));
        // With num present, the button for reporting the host is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.report_create_tv).getVisibility());

        // before the party is back (here: no service) sending does nothing
        backend.stop();
        // Relaunches with the same intent after the backend stops, so the party can't be loaded.
        click(launch(ReportActivity.class, r.getIntent()), R.id.report_create_tv);
        Dialog off = ShadowDialog.getLatestDialog();
        ((EditText) off.findViewById(R.id.dating_report_content)).setText("迟到");
        off.findViewById(R.id.dating_report_ok).performClick();
        // With the send not done, the dialog stays open instead of closing.
        assertTrue(off.isShowing());
    }

    @Test
    public void reportAParticipant() {
        String id = endedPartyWith(ANN, BEA);
        ReportActivity r = launch(ReportActivity.class, new Intent(app(), ReportActivity.class).putExtra("id", id));
        // The grid shows one entry per participant, here ANN and BEA.
        ListAdapter grid = rows(r, R.id.report_dating_gridview, 2);
        click(r, R.id.report_number_tv);
        // Sending before choosing a participant only shows a toast.
        assertEquals("请选择投诉人", ShadowToast.getTextOfLatestToast());
        int ann = ((ReportGridviewBean) grid.getItem(0)).getPhone().equals(ANN) ? 0 : 1;
        ((AdapterView<?>) r.findViewById(R.id.report_dating_gridview)).performItemClick(null, ann, ann);
        click(r, R.id.report_number_tv);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dating_report_content)).setText("骂人");
        d.findViewById(R.id.dating_report_ok).performClick();
        waitForToast("投诉成功");
        assertEquals("{project_id=" + id + ", complaint_phone=" + BEA + ", complained_phone=" + ANN + ", type=1, detail=骂人}", complaint());
    }

    // ---------------------------------------------------------------- helpers

    /** A party of HOST (P only) that the given users joined and that has since taken place; the last user is signed in. */
    private String endedPartyWith(String... users) {
        // Party attr position 1 is stored as 2, and each joiner is made a member with attribute 2,
        // so every join is accepted.
        member(HOST, null);
        create("复盘", 1, 2);
        for (String u : users) {
            member(u, "2");
            join(0);
        }
        String id = id("复盘");
        // Moves the party into the past so the report screens treat it as ended.
        Community.setPartyTime(backend, id, "2020-03-01 09:10:00");
        return id;
    }

    /** 3 days and 5 minutes ago (no whole hours past the days). */
    private static String ended() {
        // (3 × 24 × 60 + 5) minutes × 60000 = 259,500,000 ms back. It is formatted in the default
        // time zone in the same pattern the backend stores for times.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - (3 * 24 * 60 + 5) * 60000L));
    }

    /**
     * Finds a party's backend id by its detail text. A missing detail fails the test with that
     * text as the message.
     */
    private String id(String detail) {
        for (Map<String, Object> p : Community.parties(backend)) {
            if (detail.equals(p.get("detail"))) {
                return (String) p.get("id");
            }
        }
        throw new AssertionError(detail);
    }

    private String complaint() {
        // Copies the first stored complaint and drops its time, which varies from run to run. The
        // remaining order is the source map's iteration order, which the string assertions depend
        // on.
        Map<String, Object> c = new java.util.LinkedHashMap<String, Object>(Community.partyComplaints(backend).get(0));
        c.remove("time");
        return c.toString();
    }

    /** The signed-in user taps the heart of the given rows of the square. */
    private static void join(int... positions) {
        // Opens a fresh square as the current user and waits for rows before tapping.
        DatingSquareMainActivity sq = launch(DatingSquareMainActivity.class, null);
        AdapterView<?> l = (AdapterView<?>) sq.findViewById(R.id.dating_square_list);
        waitFor(() -> l.getAdapter().getCount() > 0);
        for (int i : positions) {
            heart((ListAdapter) l.getAdapter(), i);
            // Waits for each join to finish, shown by the icon turning into dating_love_one,
            // before the next tap, so joins never overlap.
            waitFor(() -> heartIcon((ListAdapter) l.getAdapter(), i) == R.drawable.dating_love_one);
        }
    }

    private static void heart(ListAdapter a, int i) {
        a.getView(i, null, null).findViewById(R.id.dating_square_list_item_baoming).performClick();
    }

    private static int heartIcon(ListAdapter a, int i) {
        // Robolectric's shadow records which resource a drawable was inflated from, so the icon
        // can be compared to R.drawable ids.
        return shadowOf(((ImageView) a.getView(i, null, null).findViewById(R.id.dating_square_list_item_baoming)).getDrawable()).getCreatedFromResId();
    }

    /** The square's title menu, then one of its rows (real-name gate). */
    private static void menu(DatingSquareMainActivity sq, int row) {
        ((EaseTitleBar) sq.findViewById(R.id.dating_square_title)).getRightLayout().performClick();
        // The menu opens as a popup window, and its rows are found through Robolectric's latest
        // popup.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
    }

    /**
     * Waits until the list has an adapter holding exactly n rows, so a partly loaded list isn't
     * mistaken for the final one.
     */
    private static ListAdapter rows(Activity a, int id, int n) {
        AdapterView<?> l = (AdapterView<?>) a.findViewById(id);
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
        return (ListAdapter) l.getAdapter();
    }

    /**
     * Joins the texts of the given views with single spaces. The root is searched as an Activity
     * or a View, and each id must be a TextView.
     */
    private static String texts(Object root, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) v).getText());
        }
        return sb.toString();
    }

    /** The square, and its big button (real-name gate) to the create screen. */
    private static FaqiYuehuiActivity openCreate() {
        DatingSquareMainActivity sq = launch(DatingSquareMainActivity.class, null);
        // The real-name gate runs on this tap, and started then gives the intent it fired.
        click(sq, R.id.dating_square_img);
        return launch(FaqiYuehuiActivity.class, started(sq, FaqiYuehuiActivity.class));
    }

    /** Creates 看电影 on 2030-01-07 10:30 in 上海, AA制, as a user fills in the screen; attr and limit are list positions. */
    private static FaqiYuehuiActivity create(String detail, int attr, int limit) {
        // Each call signs nothing in itself; the party belongs to whichever member is signed in.
        final FaqiYuehuiActivity f = openCreate();
        click(f, R.id.dating_faqi_zhuti);
        click(f, R.id.dating_faqi_zhuti_film);
        click(f, R.id.dating_faqi_zhuti_time);
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        List<WheelView> wheels = new ArrayList<WheelView>();
        collect(pop, wheels);
        // The wheels are year, month, day, hour and minute in layout order. Index 40 reads back as
        // 2030, so the year wheel starts at 1990, and month 0 and day 6 read back as 01 and 07.
        int[] values = {2030 - 1990, 0, 6, 10, 30};
        for (int i = 0; i < 5; i++) {
            wheels.get(i).setCurrentItem(values[i]);
        }
        pop.findViewById(R.id.tv_ensure).performClick();
        // The address tap shows a please-wait toast, then opens the city dialog asynchronously;
        // the next wait lasts until that new dialog replaces this one.
        final Dialog before = ShadowDialog.getLatestDialog();
        click(f, R.id.dating_faqi_zhuti_address);
        assertEquals("请稍等", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // City list position 8 is stored and shown as 上海.
        pick(8);
        click(f, R.id.dating_faqi_zhuti_xqaddress);
        edit("人民广场1号");
        click(f, R.id.dating_faqi_zhuti_content);
        edit(detail);
        click(f, R.id.dating_faqi_zhuti_money);
        pick(1);
        click(f, R.id.dating_faqi_zhuti_relaattr);
        pick(attr);
        click(f, R.id.dating_faqi_zhuti_relanumber);
        pick(limit);
        click(f, R.id.dating_faqi_zhuti_btn);
        // A successful submit starts the square, which also confirms the party was accepted before
        // the test reads it.
        next(f, DatingSquareMainActivity.class);
        return f;
    }

    /** Waits until the screen a starts one of class c, and gives its Intent. */
    private static Intent next(Activity a, Class<?> c) {
        // peekNextStartedActivity is checked repeatedly without being consumed, so started can
        // still take the same intent afterwards.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                && shadowOf(a).peekNextStartedActivity().getComponent().getClassName().equals(c.getName()));
        return started(a, c);
    }

    /**
     * Walks the view tree depth-first in child order, so the list ends up in on-screen layout
     * order, which create relies on.
     */
    private static void collect(View v, List<WheelView> out) {
        if (v instanceof WheelView) {
            out.add((WheelView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** In the open list dialog: taps the field, the entry at index in the list that drops down, then 确定. */
    private static void pick(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dating_tv_spinner).performClick();
        // The choices drop down in a popup window, not inside the dialog, so they are found
        // through the latest popup.
        AdapterView<?> list = (AdapterView<?>) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_list_list);
        list.performItemClick(null, index, index);
        d.findViewById(R.id.dating_tv_ok).performClick();
        // Idles the main looper so work posted by the 确定 tap finishes before the next field is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** In the open text dialog: types the text, then 确定. */
    private static void edit(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dating_ed_edit)).setText(text);
        d.findViewById(R.id.dating_ed_ok).performClick();
        // As in pick, idling lets the dialog close and update the field before the caller
        // continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

}
