/*
 * Robolectric tests that drive the profile, avatar, invite code, level, VIP and settings screens
 * against the backend held by the AppTest base, then assert on both what the screens show and what
 * the backend stores. Most tests sign a user in, seed backend state (scores, VIP tiers, identity
 * reviews), launch an activity and click views. They then wait for the asynchronous answers with
 * waitFor or waitForToast before asserting. Navigation is checked through started, whose returned
 * Intent is often handed to launch so the next screen opens with the same extras. Helpers such as
 * dialogAfter, pick and gated poll shared static state (the latest dialog, the latest popup,
 * SharedUtils values), so each must run right after the step that produces that state.
 */
package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.DB.SetSqliteHelper;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.ui.CropImageViewMainActivity;
import com.easemob.easeui.ui.GeRenZiLiaoInfor;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.ui.HelpAndReturnActivty;
import com.easemob.easeui.ui.UserInforDetailActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.activity.SheQuActivity;
import com.lq.lesgo.lesgo.fragment.MyFragment;
import com.lq.lesgo.lesgo.acitivity.SplashActivity;
import com.lq.lesgo.lesgo.acitivity.WelcomActivity;
import com.lq.lesgo.mylibrary.Activity.AccSafeActivity;
import com.lq.lesgo.mylibrary.Activity.AccountDetailsActivity;
import com.lq.lesgo.mylibrary.Activity.ChatSetActivity;
import com.lq.lesgo.mylibrary.Activity.DarenKnowActivity;
import com.lq.lesgo.mylibrary.Activity.GuanYuLesActivity;
import com.lq.lesgo.mylibrary.Activity.MyIninviteCodeActivity;
import com.lq.lesgo.mylibrary.Activity.MyMemberScoreActivity;
import com.lq.lesgo.mylibrary.Activity.MySafeActivity;
import com.lq.lesgo.mylibrary.Activity.SetXiaoXiActivity;
import com.lq.lesgo.mylibrary.Activity.SetYinSiActivity;
import com.lq.lesgo.mylibrary.Activity.SettingActivity;
import com.lq.lesgo.mylibrary.Activity.TongYongActivity;
import com.lq.lesgo.mylibrary.Activity.VipPayActivity;
import com.lq.lesgo.mylibrary.Activity.VipServiceActivity;
import com.lq.lesgo.mylibrary.Activity.VipServiceFirstActivity;
import com.lq.lesgo.mylibrary.Activity.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;
import backend.People;

/** J90 to J105: my profile, avatar, invite code, levels and points, VIP, settings and signing out. */
public class ProfileTest extends AppTest {
    /**
     * Two account phone numbers: A is the usual signed-in user, and B is only the second account
     * in the sign-out test.
     */
    static final String A = "13700000001", B = "13700000002";
    /**
     * Base of the server API that post prepends to paths such as "User/uploadIdentification";
     * these calls reach the server directly, without any screen.
     */
    static final String API = "http://www.app-server.example/api21/index.php/Api/";

    /**
     * PayTask keeps its paid flag statically, so it is cleared after every test; otherwise a test
     * that sets it to true would make later payments succeed.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    // ---- helpers ----

    static Intent of(String user) {
        // The profile screens read whose profile to show from the "chat_user_id" extra, so this
        // builds an intent that carries only that.
        return new Intent().putExtra("chat_user_id", user);
    }

    /** My own sheet, opened as the Me tab does: through the GerenZiliao redirect; waits for the profile. */
    GeRenZiLiaoInfor sheet(String me) {
        // The sheet itself is launched from the intent GerenZiliao started, so whatever extras the
        // redirect passes on reach it unchanged.
        GerenZiliao g = launch(GerenZiliao.class, of(me));
        final GeRenZiLiaoInfor s = launch(GeRenZiLiaoInfor.class, started(g, GeRenZiLiaoInfor.class));
        // Waiting until the LES field equals the backend's stored "les" shows that the profile
        // answer has been applied, so callers can check other fields without racing the load.
        final String les = (String) backend.user(me).get("les");
        waitFor(() -> text(s, R.id.discover_main_LES_tv2).equals(les));
        return s;
    }

    /**
     * The previously seen dialog must be passed as old, because getLatestDialog keeps returning it
     * after it closes; null only works when no dialog has appeared yet in the test.
     */
    static Dialog dialogAfter(final Dialog old) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != old
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the list popup the profile dialogs open. */
    static void pick(int position) {
        // Only the most recent popup window is read, so this must be called right after the dialog
        // opens its list; otherwise an older popup would be used.
        ListView lv = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_list_list);
        // Building a fresh row view from the adapter and passing it to performItemClick fires the
        // list's item listener as a tap would; the position also serves as the id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    static int drawn(ImageView v) {
        // Robolectric records which resource a drawable was created from, which lets tests compare
        // an ImageView against R.drawable constants.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static void post(String path, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST whose body is the UTF-8 form; only the
        // 200 status is checked, and later assertions read the backend instead of the response.
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
    }

    /** A signed-in user whose real-name check the staff approved (certified user, LV1). */
    void verified(String phone) throws Exception {
        signedIn(phone);
        // The identity form is uploaded over HTTP as the app would send it, and then the backend
        // approves it; without the review the card is not approved and gated views stay closed.
        post("User/uploadIdentification", "phone=" + phone + "&name=Zhang&num=110101199001011234&img_zm=a.jpg&img_fm=b.jpg");
        backend.reviewCard(phone, true);
    }

    /** Taps a view behind the real-name gate: the first tap looks the status up, the next goes through. */
    static void gated(Activity a, View v) {
        final Activity ctx = a;
        // The first click is expected to fetch the card status and save it under "card"/"status";
        // waiting for "2" makes sure the second click comes after that lookup has landed, while
        // "0" is read as long as nothing is stored.
        v.performClick();
        waitFor(() -> "2".equals(SharedUtils.getValue(ctx, "card", "status", "0")));
        v.performClick();
    }

    // ---- J90 to J92: my profile ----

    @Test
    public void editMyBasicProfile() {
        signedIn(A);
        GeRenZiLiaoInfor s = sheet(A);
        click(s, R.id.discover_main_nicheng);
        Dialog d = dialogAfter(null);
        EditText et = (EditText) d.findViewById(R.id.my_updata_user_dialog_et);
        // Seven characters are over the six-character limit, so the warning toast appears during
        // setText itself, before confirm is pressed.
        et.setText("一二三四五六七");
        assertEquals("最多只能设置6个字", ShadowToast.getTextOfLatestToast());
        // Confirming right after the over-long input must report a failure; the two-character name
        // then succeeds and reaches the backend's "nc".
        d.findViewById(R.id.my_updata_user_dialog_qd).performClick();
        waitForToast("更改失败");
        et.setText("小白");
        d.findViewById(R.id.my_updata_user_dialog_qd).performClick();
        waitForToast("更改成功");
        assertEquals("小白", backend.user(A).get("nc"));
        // A successful save is expected to send the sheet back through the GerenZiliao redirect,
        // which is why a fresh sheet is opened before the next check.
        started(s, GerenZiliao.class);

        // region: chosen from the server's list
        final GeRenZiLiaoInfor s2 = sheet(A);
        // The new sheet shows the saved nickname, which proves it was read back from the server
        // rather than kept on screen.
        assertEquals("小白", text(s2, R.id.discover_main_nicheng_tv2));
        click(s2, R.id.discover_main_diqu);
        // The region row shows a wait toast at once, and its dialog only appears when the server's
        // list arrives, so dialogAfter waits for it, skipping the nickname dialog d.
        assertEquals("请稍等", ShadowToast.getTextOfLatestToast());
        Dialog r = dialogAfter(d);
        assertEquals("地区", ((TextView) r.findViewById(R.id.my_updata_user_dialog_xb_title)).getText().toString());
        r.findViewById(R.id.my_updata_user_dialog_xb_linear).performClick();
        // Row 8 is expected to be 上海, which relies on the order of the list the backend returns.
        pick(8);
        assertEquals("上海", ((TextView) r.findViewById(R.id.my_updata_user_dialog_xb_spinne)).getText().toString());
        r.findViewById(R.id.my_updata_user_dialog_xb_qd).performClick();
        // Confirming a region closes the whole sheet rather than only the dialog, and it starts
        // the redirect again.
        waitFor(() -> s2.isFinishing());
        started(s2, GerenZiliao.class);
        assertEquals("上海", text(sheet(A), R.id.discover_main_diqu_tv2));

        // sex: confirmed without choosing, the saved value stays
        backend.user(A).put("xb", "2");
        click(sheet(A), R.id.discover_main_sex);
        final Dialog x = dialogAfter(r);
        x.findViewById(R.id.my_updata_user_dialog_xb_qd).performClick();
        waitFor(() -> !x.isShowing());
        assertEquals("2", backend.user(A).get("xb"));
    }

    @Test
    public void mySheetWithoutGenderOrWithAPageForAnAnswer() throws Exception {
        signedIn(A);
        // Without any "xb" key the sex field must show an empty string instead of a label.
        backend.user(A).remove("xb");
        assertEquals("", text(sheet(A), R.id.discover_main_sex_tv2));

        final boolean[] asked = {false};
        // The profile page request is answered with an HTML page instead of profile data; asked
        // records that the sheet really sent the request.
        backend.route("app_grzl(2).php", r -> {
            asked[0] = true;
            return "<html>维护中</html>";
        });
        GeRenZiLiaoInfor s = launch(GeRenZiLiaoInfor.class, of(A));
        waitFor(() -> asked[0]);
        // The sleep gives the sheet time to handle the HTML answer before its fields are read.
        Thread.sleep(300);
        waitFor(() -> true);
        // The LES field stays empty because no profile was parsed, and the nickname click that
        // follows has no assertion: the test passes as long as nothing throws.
        assertEquals("", text(s, R.id.discover_main_LES_tv2));
        click(s, R.id.discover_main_nicheng);
    }

    /** The gallery as the content provider the sheet queries for the picked picture's file. */
    public static class Gallery extends DeviceProvider {
        /**
         * The field is static because Robolectric creates the provider itself; the test sets the
         * path before the provider is registered.
         */
        static String path;

        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            // Every query gets one row whose "_data" column holds the path, whatever the uri,
            // projection or selection; the sheet takes the picked file from that column.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }
    }

    @Test
    public void changeMyAvatar() throws Exception {
        signedIn(A);
        GeRenZiLiaoInfor s = sheet(A);
        // The 300 by 200 source makes the later 200 by 200 check show that the picture was cropped
        // before upload rather than sent as it was.
        File f = new File(s.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = f.getPath();
        // The provider is registered under the "media" authority, the one in the content URI
        // returned from the picker below.
        Robolectric.buildContentProvider(Gallery.class).create("media");

        click(s, R.id.discover_main_icon);
        // Tapping the avatar must start an ACTION_PICK for a result; receiveResult then hands back
        // a media URI as if a gallery picture had been chosen.
        Intent pickIt = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIt.getAction());
        shadowOf(s).receiveResult(pickIt, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The crop screen is opened from the intent the sheet started, so it receives the picked
        // image.
        CropImageViewMainActivity c = launch(CropImageViewMainActivity.class, started(s, CropImageViewMainActivity.class));
        click(c, R.id.crop_ok);
        waitForToast("头像更换成功");
        started(c, GeRenZiLiaoInfor.class);
        // The stored avatar address must lie under the backend's image root in its "Android/"
        // folder, and fetching it proves that the file was really uploaded.
        String tx = (String) backend.user(A).get("tx");
        assertTrue(tx, tx.startsWith(Backend.IMG + "Android/"));
        try (InputStream in = new URL(tx).openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            assertEquals(200, b.getWidth());
            assertEquals(200, b.getHeight());
        }

        // no picture comes back
        GeRenZiLiaoInfor s2 = sheet(A);
        click(s2, R.id.discover_main_icon);
        // A cancelled pick with null data must produce the failure toast rather than open the crop
        // screen.
        shadowOf(s2).receiveResult(shadowOf(s2).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("更换头像失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editMyDetailedProfile() {
        signedIn(A);
        GeRenZiLiaoInfor s = sheet(A);
        click(s, R.id.discover_main_infor);
        Intent i = started(s, UserInforDetailActivity.class);
        UserInforDetailActivity u = launch(UserInforDetailActivity.class, i);
        // Each pair holds a row id and the list position to pick; positions 4 and 2 are expected
        // to give 170cm and AB型, as the reopened screen asserts.
        int[][] rows = {{R.id.user_infor_height, 4}, {R.id.user_infor_blood_type, 2}};
        // last holds the previous dialog, so each dialogAfter waits for a new dialog instead of
        // returning the one just closed.
        Dialog last = null;
        for (int[] row : rows) {
            click(u, row[0]);
            final Dialog d = dialogAfter(last);
            d.findViewById(R.id.my_updata_user_dialog_xb_spinne).performClick();
            pick(row[1]);
            d.findViewById(R.id.my_updata_user_dialog_xb_qd).performClick();
            waitFor(() -> !d.isShowing());
            last = d;
        }
        // Relaunching with the same intent loads the values again, so the asserts check what was
        // stored rather than what the old screen held.
        final UserInforDetailActivity again = launch(UserInforDetailActivity.class, i);
        waitFor(() -> text(again, R.id.user_infor_height_vauely).equals("170cm"));
        assertEquals("AB型", text(again, R.id.user_infor_blood_type_tv));
        // Income was never set, so it must show as empty.
        assertEquals("", text(again, R.id.user_infor_income_tv));

        // the server can't be reached: the row keeps its value and says so
        backend.stop();
        click(again, R.id.user_infor_height);
        Dialog d = dialogAfter(last);
        d.findViewById(R.id.my_updata_user_dialog_xb_spinne).performClick();
        pick(6);
        d.findViewById(R.id.my_updata_user_dialog_xb_qd).performClick();
        waitForToast("更改失败");
        // The row keeps 170cm after the failed save, so the screen changes the value only when the
        // server accepts it.
        assertEquals("170cm", text(again, R.id.user_infor_height_vauely));
    }

    // ---- J93 to J97: invite code, levels and points ----

    @Test
    public void viewAndShareMyInviteCode() {
        signedIn(A);
        final MyIninviteCodeActivity m = launch(MyIninviteCodeActivity.class, null);
        final String code = (String) backend.user(A).get("invite_code");
        // The test waits until the screen shows the backend's invite code before it shares.
        waitFor(() -> text(m, R.id.activity_my_invatecode_tv).equals(code));
        click(m, R.id.activity_my_invatecode_share);
        // Sharing starts a chooser; the actual send intent sits in its EXTRA_INTENT, and that
        // intent's text must contain the code.
        Intent chooser = shadowOf(m).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("LesGo邀请好友送积分，快来注册吧！\n我的邀请码: " + code));
        // This toast is already shown right after the chooser starts, before any share could have
        // completed.
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The test waits for both the summary line and a non-empty certification line, so both parts
     * of the level answer have been shown before callers assert.
     */
    static MyMemberScoreActivity levels(final String line) {
        final MyMemberScoreActivity m = launch(MyMemberScoreActivity.class, null);
        waitFor(() -> text(m, R.id.my_memberscore_content).equals(line)
                && text(m, R.id.my_memberscore_renzhen_tv).length() > 0);
        return m;
    }

    /**
     * The dialog's condition text is checked before OK is pressed, and the dialog is returned so
     * the next upgrade call can pass it as old.
     */
    static Dialog upgrade(Activity m, int button, String condition, Dialog old) {
        click(m, button);
        Dialog d = dialogAfter(old);
        assertEquals(condition, ((TextView) d.findViewById(R.id.common_tv_condition)).getText().toString());
        d.findViewById(R.id.common_btn_ok).performClick();
        return d;
    }

    @Test
    public void levelUpRulesOnPoints() throws Exception {
        signedIn(A);
        // A fresh account is at LV 0 with 0 points, so upgrading is refused with a toast and no
        // dialog.
        MyMemberScoreActivity m = levels("当前等级LV: 0当前积分: 0");
        click(m, R.id.my_memberscore_renzhen);
        assertEquals("您还不能够升到下一级", ShadowToast.getTextOfLatestToast());

        // An approved identity plus 600 points takes the user to LV1 as a certified user, with LV2
        // next.
        post("User/uploadIdentification", "phone=" + A + "&name=Zhang&num=110101199001011234&img_zm=a.jpg&img_fm=b.jpg");
        backend.reviewCard(A, true);
        People.addScore(backend, A, 600, "邀请好友注册");
        final MyMemberScoreActivity m2 = levels("当前等级LV: 1当前积分: 600");
        assertEquals("认证用户", text(m2, R.id.my_memberscore_type));
        assertEquals("LV2", text(m2, R.id.my_memberscore_next_member));
        // LV2 costs 500, so 600 - 500 leaves the 100 points that the refreshed line shows.
        Dialog d = upgrade(m2, R.id.my_memberscore_renzhen, "升级到LV2，需要花费500积分", null);
        assertEquals("您的当前的积分是：600", ((TextView) d.findViewById(R.id.common_tv_title)).getText().toString());
        waitForToast("升级成功");
        waitFor(() -> text(m2, R.id.my_memberscore_content).equals("当前等级LV: 2当前积分: 100")
                && text(m2, R.id.my_memberscore_renzhen_tv).contains("LV3"));
        // LV3 costs 1000 but only 100 points are left, so the upgrade is refused and the backend
        // keeps level "2" and score "100".
        upgrade(m2, R.id.my_memberscore_renzhen, "升级到LV3，需要花费1000积分", d);
        waitForToast("积分不足");
        assertEquals("2", backend.user(A).get("identity_level"));
        assertEquals("100", backend.user(A).get("score"));
    }

    @Test
    public void upgradeTappedWithoutTheLevelInfo() {
        signedIn(A);
        // The server is stopped before launch, so the level info never arrives.
        backend.stop();
        MyMemberScoreActivity m = launch(MyMemberScoreActivity.class, null);
        waitForToast("获取数据异常，请重新进入");
        // Tapping upgrade without level info repeats the error toast instead of opening a dialog.
        click(m, R.id.my_memberscore_renzhen);
        assertEquals("获取数据异常，请重新进入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void raiseMyExpertLevel() throws Exception {
        verified(A);
        // The expert application is uploaded and approved the same way as the identity check, and
        // then 1000 points are added.
        post("User/uploadMasterIdentification", "phone=" + A + "&img=c.jpg&type=1&interest=x");
        backend.reviewMaster(A, true);
        People.addScore(backend, A, 1000, "活动奖励");
        final MyMemberScoreActivity m = levels("当前等级LV: 1当前积分: 1000");
        assertEquals("升级到达人", text(m, R.id.my_memberscore_daren));
        // the expert gate looks the application up on the first tap
        click(m, R.id.my_memberscore_daren);
        waitFor(() -> "2".equals(SharedUtils.getValue(m, "daren", "status", "0")));
        // The first expert step costs 500, taking 1000 points down to 500.
        Dialog d = upgrade(m, R.id.my_memberscore_daren, "升级到达人1，需要花费500积分", null);
        waitForToast("升级成功");
        waitFor(() -> text(m, R.id.my_memberscore_type).equals("达人用户")
                && text(m, R.id.my_memberscore_daren_tv).contains("LV2"));
        assertEquals("立即升级", text(m, R.id.my_memberscore_daren));
        // Once the user is an expert, the certification upgrade row is hidden.
        assertEquals(View.GONE, m.findViewById(R.id.my_memberscore_renzhen_linear).getVisibility());
        // A second 500-point step uses up the remaining 500, so the line reads 0 points.
        upgrade(m, R.id.my_memberscore_daren, "升级到达人2，需要花费500积分", d);
        waitFor(() -> text(m, R.id.my_memberscore_content).equals("当前等级LV: 2当前积分: 0"));
    }

    @Test
    public void myAccountShowsPointsAndLeadsToEarningThem() throws Exception {
        verified(A);
        People.addScore(backend, A, 80, "邀请好友注册");
        final MySafeActivity s = launch(MySafeActivity.class, null);
        // The balance field shows the 80 points that were just added.
        waitFor(() -> text(s, R.id.activity_myaccsafe_yue).equals("80"));
        click(s, R.id.my_acc_infor_input);
        // The profile entry opens the user's own sheet, carrying the user's own phone as the chat
        // id.
        assertEquals(A, started(s, GeRenZiLiaoInfor.class).getStringExtra("chat_user_id"));
        click(s, R.id.my_acc_infor_invitation);
        started(s, MyIninviteCodeActivity.class);
        click(s, R.id.my_acc_vip_tishi);
        // The tip opens rules page 4, the points rules in rulesPages.
        assertEquals(4, started(s, DarenKnowActivity.class).getIntExtra("num", 0));
        ((EaseTitleBar) s.findViewById(R.id.ease_myaccsafe_ease)).getRightLayout().performClick();
        started(s, AccountDetailsActivity.class);
        // Recharge is behind the real-name gate; verified approved the card, so the second tap
        // reaches the VIP screen.
        gated(s, s.findViewById(R.id.my_acc_vip_recharge));
        started(s, VipServiceActivity.class);
        click(s, R.id.my_acc_post_publish);
        started(s, SheQuActivity.class);
    }

    @Test
    public void pointsAndPaymentHistory() {
        signedIn(A);
        People.addScore(backend, A, 50, "邀请好友注册");
        People.addScore(backend, A, -20, "违规扣分");
        final AccountDetailsActivity a = launch(AccountDetailsActivity.class, null);
        final ListView lv = (ListView) a.findViewById(R.id.accountdetails_listview);
        // The test waits until the points history holds exactly the two entries added.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Row 0 holds the entry added last, the -20 deduction.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("违规扣分", ((TextView) row.findViewById(R.id.account_detail_item_name)).getText().toString());
        assertEquals("-20", ((TextView) row.findViewById(R.id.account_detail_item_amount)).getText().toString());
        // The empty-list text stays hidden while the points list has rows.
        assertEquals(View.GONE, a.findViewById(R.id.accountdetails_text).getVisibility());
        // The money tab has no payments, so the list empties and the empty text appears.
        click(a, R.id.accountdetails_money_tv);
        waitFor(() -> a.findViewById(R.id.accountdetails_text).getVisibility() == View.VISIBLE);
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void historyTabChosenBeforeTheOtherAnswers() throws Exception {
        signedIn(A);
        People.addScore(backend, A, 50, "邀请好友注册");
        final AccountDetailsActivity a;
        synchronized (backend) { // a slow service: the stand-in answers under this lock, so the points come after the screen
            a = launch(AccountDetailsActivity.class, null);
        }
        Thread.sleep(300); // the points answer has come back but is not shown yet
        // The money tab is chosen while the points answer is still unhandled; the list must end
        // empty, so the late points answer must not fill it again.
        click(a, R.id.accountdetails_money_tv);
        waitFor(() -> a.findViewById(R.id.accountdetails_text).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) a.findViewById(R.id.accountdetails_listview)).getAdapter().getCount());
    }

    // ---- J98 to J100: VIP ----

    /** The Me tab (MyFragment, as the main screen hosts it; the main screen's home tab is left out). */
    static FragmentActivity meTab() {
        // commitNow attaches the fragment at once, so its views can be found as soon as this
        // returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        return host;
    }

    /**
     * The test waits until the top badge was drawn from the expected resource, for example v0 with
     * no VIP and v1 after buying level 1.
     */
    static VipServiceFirstActivity vipFirst(int badge) {
        final VipServiceFirstActivity v = launch(VipServiceFirstActivity.class, null);
        final ImageView top = (ImageView) v.findViewById(R.id.vip_first_top);
        waitFor(() -> top.getDrawable() != null && drawn(top) == badge);
        return v;
    }

    @Test
    public void vipServicesOpenOnlyForVipUsers() throws Exception {
        verified(A);
        // A single tier is enough for this test; gated opens the VIP page through the Me tab's
        // real-name gate.
        People.addVipTier(backend, 1, "VIP1", "99");
        FragmentActivity main = meTab();
        gated(main, main.findViewById(R.id.my_user_vipfuwu));
        started(main, VipServiceFirstActivity.class);
        VipServiceFirstActivity v = vipFirst(R.drawable.v0);
        // Earlier starts are drained so that the assertNull below only sees starts from this
        // screen.
        while (shadowOf(v).getNextStartedActivity() != null) {
            // drops the starts before this screen
        }
        click(v, R.id.first_one);
        // A user without VIP who taps a service only gets a toast, and nothing is started.
        assertEquals("您还没有开启VIP专属服务", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(v).getNextStartedActivity());
        click(v, R.id.vip_first_get);
        // The get button opens rules page 3, the VIP page; buy opens the tier list with num 0.
        assertEquals(3, started(v, DarenKnowActivity.class).getIntExtra("num", 0));
        click(v, R.id.vip_first_buy);
        assertEquals(0, started(v, VipServiceActivity.class).getIntExtra("num", -1));

        // With the paid flag set, pressing pay finishes the pay screen, and the badge then shows
        // v1.
        PayTask.setPaidForTest(true);
        final VipPayActivity p = launch(VipPayActivity.class, new Intent().putExtra("level", "1")
                .putExtra("money", "99").putExtra("now_type", "1").putExtra("type", "1"));
        click(p, R.id.vip_pay_pay);
        waitFor(() -> p.isFinishing());
        VipServiceFirstActivity vip = vipFirst(R.drawable.v1);
        // The service opens a web page titled after it, and the loaded address is fetched to check
        // that the page body names the same service.
        click(vip, R.id.first_seven);
        Intent w = started(vip, WebActivity.class);
        assertEquals("婚宴服务", w.getStringExtra("title"));
        WebActivity web = launch(WebActivity.class, w);
        String url = shadowOf((WebView) web.findViewById(R.id.web_web)).getLastLoadedUrl();
        assertTrue(read(url).contains("婚宴服务"));
    }

    static String read(String url) throws Exception {
        // Sends a GET, asserts status 200 and returns the whole body decoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static ListView tiers(VipServiceActivity s, final int n) {
        // The test waits until the adapter holds exactly n tiers, so row lookups by position
        // cannot race the load.
        final ListView lv = (ListView) s.findViewById(R.id.my_vip_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
        return lv;
    }

    @Test
    public void buyVipWithAlipay() throws Exception {
        verified(A);
        People.addVipTier(backend, 1, "VIP1", "99");
        People.addVipTier(backend, 2, "VIP2", "199");
        People.addVipTier(backend, 3, "VIP3", "299");
        // main is not used until after paying, where its VIP image must have changed without a
        // relaunch.
        FragmentActivity main = meTab();
        VipServiceFirstActivity v = vipFirst(R.drawable.v0);
        click(v, R.id.vip_first_buy);
        VipServiceActivity s = launch(VipServiceActivity.class, started(v, VipServiceActivity.class));
        ListView lv = tiers(s, 3);
        // Row 1 is the second tier, priced 199 per year.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("￥199/年", ((TextView) row.findViewById(R.id.vip_btn_money)).getText().toString());
        row.findViewById(R.id.vip_btn_money).performClick();
        final VipPayActivity p = launch(VipPayActivity.class, started(s, VipPayActivity.class));
        assertEquals("购买服务：开通VIP2特权", text(p, R.id.vip_pay_name));
        assertEquals("您当前为认证用户LV1，开通VIP特权即可享受更多精彩内容！", text(p, R.id.vip_pay_content));

        // the pay service answers unpaid: nothing changes
        click(p, R.id.vip_pay_pay);
        waitForToast("支付失败");
        assertEquals("0", backend.user(A).get("vip_level"));

        // With the flag set, the same button succeeds: the pay screen finishes, the level becomes
        // "2" and the Me tab shows the viplv2 image.
        PayTask.setPaidForTest(true);
        click(p, R.id.vip_pay_pay);
        waitForToast("支付成功");
        assertTrue(p.isFinishing());
        assertEquals("2", backend.user(A).get("vip_level"));
        assertEquals(R.drawable.viplv2, drawn((ImageView) main.findViewById(R.id.my_user_vip)));

        // only higher levels can be bought now
        VipServiceFirstActivity v2 = vipFirst(R.drawable.v2);
        click(v2, R.id.vip_first_buy);
        VipServiceActivity s2 = launch(VipServiceActivity.class, started(v2, VipServiceActivity.class));
        ListView lv2 = tiers(s2, 3);
        // A tier at the current level is refused with a toast; the higher tier 3 starts payment
        // with level "3".
        lv2.getAdapter().getView(1, null, lv2).findViewById(R.id.vip_btn_money).performClick();
        assertEquals("请选择更高等级的vip购买", ShadowToast.getTextOfLatestToast());
        lv2.getAdapter().getView(2, null, lv2).findViewById(R.id.vip_btn_money).performClick();
        assertEquals("3", started(s2, VipPayActivity.class).getStringExtra("level"));

        // the payment is in my money history
        AccountDetailsActivity a = launch(AccountDetailsActivity.class, null);
        click(a, R.id.accountdetails_money_tv);
        final ListView pays = (ListView) a.findViewById(R.id.accountdetails_listview);
        waitFor(() -> pays.getAdapter() != null && pays.getAdapter().getCount() == 1);
        View pay = pays.getAdapter().getView(0, null, pays);
        assertEquals("开通VIP2特权", ((TextView) pay.findViewById(R.id.account_detail_item_name)).getText().toString());
        assertEquals("199", ((TextView) pay.findViewById(R.id.account_detail_item_amount)).getText().toString());
    }

    @Test
    public void vipRowReusedForAnotherTier() {
        signedIn(A);
        People.addVipTier(backend, 1, "VIP1", "99");
        People.addVipTier(backend, 5, "VIP5", "599");
        // num 1 marks tier 1 as already owned, and two tiers are listed.
        ListView lv = tiers(launch(VipServiceActivity.class, new Intent().putExtra("num", 1)), 2);
        View row = lv.getAdapter().getView(0, null, lv); // VIP1, had already: not for sale
        View fresh = lv.getAdapter().getView(1, null, lv);
        // Row 0's view is reused for tier 5; its button background must match a freshly built
        // tier-5 row, and its gift text must match too.
        row = lv.getAdapter().getView(1, row, lv);
        assertEquals(shadowOf(fresh.findViewById(R.id.vip_btn_money).getBackground()).getCreatedFromResId(),
                shadowOf(row.findViewById(R.id.vip_btn_money).getBackground()).getCreatedFromResId());
        assertEquals("赠送V5专属礼包", text(row, R.id.vip_jifen_tv));
        // Reusing the view again for tier 1 must clear the gift text, so no tier-5 state carries
        // over.
        assertEquals("", text(lv.getAdapter().getView(0, row, lv), R.id.vip_jifen_tv));
    }

    @Test
    public void rulesPages() throws Exception {
        // For each num from 1 to 4, the expected title and a word the loaded page must contain.
        String[][] pages = {{"认证等级介绍", "认证"}, {"达人等级介绍", "达人"}, {"VIP特权", "VIP"}, {"积分奖惩介绍", "积分"}};
        for (int n = 1; n <= 4; n++) {
            DarenKnowActivity d = launch(DarenKnowActivity.class, new Intent().putExtra("num", n));
            EaseTitleBar bar = (EaseTitleBar) d.findViewById(R.id.daren_know_ease);
            // The title bar's child at index 1 is read as the title text.
            assertEquals(pages[n - 1][0], ((TextView) bar.getChildAt(1)).getText().toString());
            String url = shadowOf((WebView) d.findViewById(R.id.daren_know_webview)).getLastLoadedUrl();
            assertTrue(url, read(url).contains(pages[n - 1][1]));
        }
    }

    // ---- J101 to J105: settings ----

    /** The app's start inits the settings table; then the user signs in and opens Settings. */
    SettingActivity settings() {
        // Welcome is launched first, then the user signs in, and only then is Settings opened.
        launch(WelcomActivity.class, null);
        signedIn(A);
        return launch(SettingActivity.class, null);
    }

    @Test
    public void messageNotificationSwitches() {
        SettingActivity set = settings();
        click(set, R.id.my_set_xiaoxi);
        SetXiaoXiActivity x = launch(SetXiaoXiActivity.class, started(set, SetXiaoXiActivity.class));
        SetSqliteHelper db = SetSqliteHelper.getInstance(x);
        ((CheckBox) x.findViewById(R.id.my_set_xiaoxi_tongzhi_cb)).setChecked(true);
        ((CheckBox) x.findViewById(R.id.my_set_xiaoxi_video_cb)).setChecked(true);
        ((CheckBox) x.findViewById(R.id.my_set_xiaoxi_zhendong_cb)).setChecked(true);
        com.easemob.chat.EMChatOptions o = EMChatManager.getInstance().getChatOptions();
        assertFalse(o.getNotificationEnable());
        assertFalse(o.getNoticedBySound());
        assertFalse(o.getNoticedByVibrate());
        assertEquals("false", db.getData("xiaoxitongzhi"));
        ((CheckBox) x.findViewById(R.id.my_set_xiaoxi_video_cb)).setChecked(false);
        assertTrue(o.getNoticedBySound());
        assertEquals("true", db.getData("xiaoxitvideo"));
        assertEquals("false", db.getData("xiaoxitzhendong"));
        // opened again, the screen shows these choices
        x.finish();
        SetXiaoXiActivity again = launch(SetXiaoXiActivity.class, null);
        assertTrue(((CheckBox) again.findViewById(R.id.my_set_xiaoxi_tongzhi_cb)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.my_set_xiaoxi_video_cb)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.my_set_xiaoxi_zhendong_cb)).isChecked());
    }

    @Test
    public void privacySwitches() {
        SettingActivity set = settings();
        click(set, R.id.my_set_yinsi);
        SetYinSiActivity y = launch(SetYinSiActivity.class, started(set, SetYinSiActivity.class));
        SetSqliteHelper db = SetSqliteHelper.getInstance(y);
        CheckBox verify = (CheckBox) y.findViewById(R.id.my_set_yinsi_yanzhen_cb);
        // The verify box is inverted the same way: checked means invitations are not always
        // accepted, stored as "false".
        verify.setChecked(true);
        assertFalse(EMChatManager.getInstance().getChatOptions().getAcceptInvitationAlways());
        assertEquals("false", db.getData("myyanzhen"));
        verify.setChecked(false);
        assertTrue(EMChatManager.getInstance().getChatOptions().getAcceptInvitationAlways());
        assertEquals("true", db.getData("myyanzhen"));
        ((CheckBox) y.findViewById(R.id.my_set_yinsi_les_cb)).setChecked(true);
        assertEquals("true", db.getData("mylesgetme"));
    }

    @Test
    public void aboutLeadsToHelpAndTheEmptyPagesOpen() {
        SettingActivity set = settings();
        click(set, R.id.my_set_about);
        GuanYuLesActivity g = launch(GuanYuLesActivity.class, started(set, GuanYuLesActivity.class));
        click(g, R.id.my_set_guanyu_banzhu);
        // Help opens and the about screen finishes itself.
        started(g, HelpAndReturnActivty.class);
        assertTrue(g.isFinishing());
        // The general and security rows only need to open screens that launch without error.
        click(set, R.id.my_set_tongyong);
        launch(TongYongActivity.class, started(set, TongYongActivity.class));
        click(set, R.id.my_set_safe);
        launch(AccSafeActivity.class, started(set, AccSafeActivity.class));
    }

    @Test
    public void chatSettingsAreKept() {
        SettingActivity set = settings();
        click(set, R.id.my_set_chat);
        Intent i = started(set, ChatSetActivity.class);
        ChatSetActivity c = launch(ChatSetActivity.class, i);
        CheckBox tingtong = (CheckBox) c.findViewById(R.id.chat_set_tingtong_cb);
        // The box is unchecked by default, and checking it stores "true".
        assertFalse(tingtong.isChecked());
        tingtong.setChecked(true);
        assertEquals("true", SetSqliteHelper.getInstance(c).getData("videotingtong"));
        // A relaunch reads the stored value back, and the untouched box stays off.
        ChatSetActivity again = launch(ChatSetActivity.class, i);
        assertTrue(((CheckBox) again.findViewById(R.id.chat_set_tingtong_cb)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.chat_set_huiche_cb)).isChecked());
    }

    @Test
    public void signOutEndsAtSignInAndTheNextUserMeetsTheGate() throws Exception {
        // B is registered first for later use; verified then signs A in with an approved card.
        launch(WelcomActivity.class, null);
        register(B, "abc123");
        verified(A);
        MySafeActivity m = launch(MySafeActivity.class, null);
        // A passes the gate, which leaves A's approved status in SharedUtils.
        gated(m, m.findViewById(R.id.my_acc_post_publish));
        started(m, SheQuActivity.class);

        SettingActivity set = launch(SettingActivity.class, null);
        click(set, R.id.my_set_exit);
        Dialog d = dialogAfter(null);
        // Choosing no closes the dialog and keeps A signed in to chat.
        d.findViewById(R.id.my_exit_dialog_no).performClick();
        assertFalse(d.isShowing());
        assertEquals(A, EMChatManager.getInstance().getCurrentUser());
        click(set, R.id.my_set_exit);
        Dialog d2 = dialogAfter(d);
        // Choosing yes signs out of chat and starts the splash screen with CLEAR_TASK, which drops
        // the earlier screens.
        d2.findViewById(R.id.my_exit_dialog_ok).performClick();
        assertNull(EMChatManager.getInstance().getCurrentUser());
        Intent i = started(set, SplashActivity.class);
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        final SplashActivity s = launch(SplashActivity.class, i);
        // The splash screen stays open and waits for a sign-in.
        assertFalse(s.isFinishing());

        // the other user signs in on this device: her own verification is looked up
        type(s, R.id.splash_phone, B);
        type(s, R.id.splash_pwd, "abc123");
        click(s, R.id.splash_login);
        waitFor(() -> s.isFinishing());
        MySafeActivity m2 = launch(MySafeActivity.class, null);
        while (shadowOf(m2).getNextStartedActivity() != null) {
            // drops the starts before this screen
        }
        // B's tap opens a dialog instead of the community screen, so A's stored approval did not
        // carry over to B.
        click(m2, R.id.my_acc_post_publish);
        dialogAfter(d2);
        assertNull(shadowOf(m2).getNextStartedActivity());
    }
}
