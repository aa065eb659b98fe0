/*
 * Drives the community forum screens end to end against the local back end: the board list, a
 * board's page, posting with photos and a city, likes, comments, and the user's own boards,
 * comments and posts. The helpers build state first. They make a verified user, publish through
 * the create screen, comment through a post's page and switch accounts by logging out of the IM
 * service. The tests then launch activities and wait for adapters to fill. Each check reads the
 * rows on screen and, where it matters, what the back end's query endpoints report. On a board
 * page the adapter holds a header at row 0 and one trailing row, so its count is the number of
 * posts plus two.
 */
package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.GerenZiliao;
import com.lq.lesgo.discoverlibrary.activity.CreateZhuTiActivity;
import com.lq.lesgo.discoverlibrary.activity.ImageMainActivity;
import com.lq.lesgo.discoverlibrary.activity.SheQuActivity;
import com.lq.lesgo.discoverlibrary.activity.SheQuXianQingActivity;
import com.lq.lesgo.discoverlibrary.activity.SheQu_Infor_TieZiInforActivity;
import com.lq.lesgo.homepagelibrary.MyHuaTiActivity;
import com.lq.lesgo.homepagelibrary.MyPinLunActivity;
import com.lq.lesgo.homepagelibrary.MyReTieActivity;
import com.lq.lesgo.lesgo.acitivity.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import backend.Community;

/** J47 to J58: the community forum. */
public class ForumTest extends AppTest {

    /** A signed-in user whose real-name check the staff approved (the gate of the forum's taps). */
    private void verified(String phone) throws Exception {
        signedIn(phone);
        // The card upload has to come before reviewCard so that the back end has a card to
        // approve. The name is percent-encoded UTF-8 because it sits inside a query-style
        // parameter string.
        call("api21/index.php/Api/User/uploadIdentification", "phone=" + phone
                + "&name=%E5%BC%A0&num=110101199001011234&img_zm=a.jpg&img_fm=b.jpg");
        backend.reviewCard(phone, true);
    }

    private static JSONObject stored(String pid) throws Exception {
        // Reads the post's stored record by pid, so that tests can check what the server kept
        // apart from what a screen shows.
        return call("cms/install_package/api/luntantiezi_detail.php", "pid=" + pid).getJSONObject("data");
    }

    private static String follows(String tid) throws Exception {
        // Returns the board's follower count as the back end reports it, taken from "gz_count" in
        // the "title" object, so it comes back as a string such as "1".
        return call("cms/install_package/api/luntantiezicx.php", "tid=" + tid).getJSONObject("title").getString("gz_count");
    }

    /** Posts through the "发布" screen of a board, without photos. */
    private static void post(String tid, String title, String content) {
        // The Intent carries only the board id and no "image" list, so the screen publishes text
        // alone. Waiting for the activity to finish keeps the next step from running before the
        // publish has completed.
        final CreateZhuTiActivity c = launch(CreateZhuTiActivity.class, new Intent().putExtra("id", tid));
        type(c, R.id.discover_fabuzhuti_biaoti, title);
        type(c, R.id.discover_fabuzhuti_content, content);
        click(c, R.id.discover_fabuzhuti_fabu);
        waitFor(() -> c.isFinishing());
    }

    private static void switchTo(String phone) {
        // Logging out of the IM service first lets the sign-in start from no session. Waiting for
        // the splash screen to finish ensures the account is in place before anything is launched.
        EMChatManager.getInstance().logout();
        final SplashActivity s = signIn(phone, "abc123");
        waitFor(() -> s.isFinishing());
    }

    /** The board page, once its posts (n) are shown; the header is row 0. */
    private static ListView board(String tid, final int n) {
        SheQuXianQingActivity a = launch(SheQuXianQingActivity.class, new Intent().putExtra("id", tid));
        final ListView lv = (ListView) a.findViewById(R.id.discover_shequxianq_list);
        // Two rows are added to n for the header and the trailing row. For example, with 2 posts
        // the wait holds once getCount() reaches 4.
        waitFor(() -> lv.getAdapter().getCount() == n + 2);
        return lv;
    }

    private static String lastPid(String tid) throws Exception {
        // Takes the first entry of the board's "data" array, which is the newest post. The board
        // page shows the same order: the later post "成都" sits at row 1 above "大理".
        return call("cms/install_package/api/luntantiezicx.php", "tid=" + tid).getJSONArray("data").getJSONObject(0).getString("pid");
    }

    @Test
    public void browseBoardsAndFollowOneFromTheList() throws Exception {
        Community.addAdvert(backend, "91", "社区", "http://img.app-backend.example/ad91.png", "");
        Community.addBoard(backend, "旅行", "一起去旅行", "http://img.app-backend.example/b1.png");
        String tid = Community.addBoard(backend, "美食", "吃遍天下", "http://img.app-backend.example/b2.png");
        verified("13800000011");

        SheQuActivity a = launch(SheQuActivity.class, null);
        final ListView lv = (ListView) a.findViewById(R.id.discover_shequ_listview);
        // The adapter is built only after the board list comes back, so the null check has to come
        // before getCount.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Rows follow the order in which the boards were added, so row 1 is "美食", the board whose
        // tid was kept.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("美食", text(row, R.id.discover_shequ_list_title));
        assertEquals("吃遍天下", text(row, R.id.discover_shequ_list_content));
        assertEquals("关注量0", text(row, R.id.discover_shequ_list_number));

        // the gate looks the verification up on the first tap, then lets the next one through
        row.findViewById(R.id.discover_shequ_list_btn).performClick();
        // The first tap only stores the lookup result under "status" in the "card" preferences.
        // Waiting for the stored value makes the second tap go through the gate rather than race
        // the lookup.
        waitFor(() -> a.getSharedPreferences("card", 0).getString("status", "").equals("2"));
        row.findViewById(R.id.discover_shequ_list_btn).performClick();
        waitForToast("添加关注成功");
        // The row is fetched again because the adapter redraws it after the follow succeeds. The
        // old view would still show "+关注".
        row = lv.getAdapter().getView(1, null, lv);
        Button btn = (Button) row.findViewById(R.id.discover_shequ_list_btn);
        assertEquals("已关注", btn.getText().toString());
        assertFalse(btn.isEnabled());

        lv.performItemClick(row, 1, 1);
        // A tap on a board row opens that board's page, and the board id travels as the "id"
        // extra.
        assertEquals(tid, started(a, SheQuXianQingActivity.class).getStringExtra("id"));

        SheQuActivity again = launch(SheQuActivity.class, null);
        final ListView lv2 = (ListView) again.findViewById(R.id.discover_shequ_listview);
        waitFor(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 2);
        row = lv2.getAdapter().getView(1, null, lv2);
        // A fresh launch reads the count from the server again, so "关注量1" shows that the follow
        // was stored and not only drawn on screen.
        assertEquals("关注量1", text(row, R.id.discover_shequ_list_number));
        assertFalse(row.findViewById(R.id.discover_shequ_list_btn).isEnabled());
        assertTrue(((Button) lv2.getAdapter().getView(0, null, lv2).findViewById(R.id.discover_shequ_list_btn)).isEnabled());
        // the followed board's row, reused for the other board, can follow it
        Button reused = (Button) lv2.getAdapter().getView(0, row, lv2).findViewById(R.id.discover_shequ_list_btn);
        // Passing the followed row as convertView checks that the adapter resets both the label
        // and the enabled state instead of keeping the earlier board's "已关注".
        assertEquals("+关注", reused.getText().toString());
        assertTrue(reused.isEnabled());

        // an unreadable answer about the followed boards still lists every board to follow
        backend.route("cxunphone.php", r -> "");
        // With an empty answer the screen cannot tell which boards are followed, yet all follow
        // buttons stay usable.
        SheQuActivity third = launch(SheQuActivity.class, null);
        final ListView lv3 = (ListView) third.findViewById(R.id.discover_shequ_listview);
        waitFor(() -> lv3.getAdapter() != null && lv3.getAdapter().getCount() == 2);
        assertTrue(lv3.getAdapter().getView(1, null, lv3).findViewById(R.id.discover_shequ_list_btn).isEnabled());
    }

    @Test
    public void boardPageShowsItsPostsByTwoAuthors() throws Exception {
        String tid = Community.addBoard(backend, "旅行", "一起去旅行", "http://img.app-backend.example/b1.png");
        signedIn("13800000021");
        post(tid, "大理", "洱海很美");
        // The first author's IM session is closed before the second account signs in, so each post
        // carries its own author.
        EMChatManager.getInstance().logout();
        signedIn("13800000022");
        post(tid, "成都", "火锅好吃");
        switchTo("13800000021");

        // The board shows two posts here, the 4 adapter rows that board(tid, 2) waits for.
        ListView lv = board(tid, 2);
        View head = lv.getAdapter().getView(0, null, lv);
        assertEquals("旅行", text(head, R.id.discover_shequxianq_name));
        View row = lv.getAdapter().getView(1, null, lv);
        // Row 1 holds the newest post, "成都", by the second author. Row 2 holds the older one by
        // the first author.
        assertEquals("成都", text(row, R.id.shequ_xingqing_tie_adapter_item_title));
        assertEquals("火锅好吃", text(row, R.id.shequ_xingqing_tie_adapter_item_content));
        assertEquals("13800000022", text(row, R.id.shequ_xingqing_tie_adapter_item_name));
        assertEquals("13800000021", text(lv.getAdapter().getView(2, null, lv), R.id.shequ_xingqing_tie_adapter_item_name));

        Activity a = (Activity) lv.getContext();
        // Position 2 opens the older post "大理", and the "lou" extra equals the position. The post
        // is checked through its pid against the stored record.
        lv.performItemClick(row, 2, 2);
        Intent i = started(a, SheQu_Infor_TieZiInforActivity.class);
        assertEquals("2", i.getStringExtra("lou"));
        assertEquals("旅行", i.getStringExtra("title"));
        assertEquals("大理", stored(i.getStringExtra("pid")).getString("title"));
        // the header and the footer open no post
        shadowOf(a).clearNextStartedActivities();
        lv.performItemClick(head, 0, 0);
        // Position 3 is the trailing row after the two posts. It is clicked with a null view, as
        // nothing needs to be drawn for it.
        lv.performItemClick(null, 3, 3);
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.discover_shequxianq_fabu);
        // The publish button hands the board's id on to the create screen.
        assertEquals(tid, started(a, CreateZhuTiActivity.class).getStringExtra("id"));
    }

    @Test
    public void followUnfollowAndCheckInOnTheBoardPage() throws Exception {
        String tid = Community.addBoard(backend, "旅行", "一起去旅行", "http://img.app-backend.example/b1.png");
        signedIn("13800000031");
        ListView lv = board(tid, 0);
        View head = lv.getAdapter().getView(0, null, lv);
        Button follow = (Button) head.findViewById(R.id.discover_shequxianq_jiaguanzhu);
        Button sign = (Button) head.findViewById(R.id.discover_shequxianq_quguanzhu);
        // The follow button toggles. The first tap follows and relabels the button "取消关注", and
        // follows(tid) confirms the server count of "1".
        follow.performClick();
        waitForToast("添加关注成功");
        assertEquals("取消关注", follow.getText().toString());
        assertEquals("1", follows(tid));
        follow.performClick();
        waitForToast("取消关注成功");
        assertEquals("+关注", follow.getText().toString());
        assertEquals("0", follows(tid));
        // A third tap leaves the board followed, so the next visit should show it as already
        // followed.
        follow.performClick();
        waitForToast("添加关注成功");

        // This second header button does the day's check-in. After success it reads "已签到".
        sign.performClick();
        waitForToast("签到成功");
        assertEquals("已签到", sign.getText().toString());

        // next visit: followed and signed in today
        lv = board(tid, 0);
        head = lv.getAdapter().getView(0, null, lv);
        final Button follow2 = (Button) head.findViewById(R.id.discover_shequxianq_jiaguanzhu);
        final Button sign2 = (Button) head.findViewById(R.id.discover_shequxianq_quguanzhu);
        final View head2 = head;
        // The header fills from several answers that arrive separately, so one wait covers all
        // three: the check-in label, the disabled follow button and the follower count of "1".
        waitFor(() -> sign2.getText().toString().equals("已签到") && !follow2.isEnabled()
                && "1".equals(text(head2, R.id.discover_shequxianq_guanzhu)));
        assertEquals("已关注", follow2.getText().toString());
    }

    @Test
    public void likeAndUnlikeAPost() throws Exception {
        String tid = Community.addBoard(backend, "旅行", "一起去旅行", "");
        signedIn("13800000051");
        post(tid, "大理", "洱海很美");
        EMChatManager.getInstance().logout();
        // A second user likes the post, so the liker is not the author.
        signedIn("13800000052");
        final ListView lv = board(tid, 1);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("0", text(row, R.id.shequ_xingqing_tie_adapter_item_dianzan));
        row.findViewById(R.id.shequ_xingqing_tie_adapter_item_linear_dianzan).performClick();
        // The row is rebuilt from the adapter to read the refreshed count. The old view is not
        // relied on to change.
        waitFor(() -> "1".equals(text(lv.getAdapter().getView(1, null, lv), R.id.shequ_xingqing_tie_adapter_item_dianzan)));
        assertEquals(R.drawable.dianzan_red, heart(lv));
        // The query with "phone" answers for that user. "dzcount" confirms that the server stored
        // one like.
        JSONObject p = call("cms/install_package/api/luntantiezicx.php", "tid=" + tid + "&phone=13800000052")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("1", p.getString("dzcount"));

        // next visit the heart is still red; tapping it takes the like back
        final ListView again = board(tid, 1);
        assertEquals(R.drawable.dianzan_red, heart(again));
        again.getAdapter().getView(1, null, again).findViewById(R.id.shequ_xingqing_tie_adapter_item_linear_dianzan).performClick();
        waitFor(() -> "0".equals(text(again.getAdapter().getView(1, null, again), R.id.shequ_xingqing_tie_adapter_item_dianzan)));
        assertEquals(R.drawable.dianzan, heart(again));
        // Asking without a phone checks that the unlike removed the like on the server, not only
        // on screen.
        assertEquals("0", call("cms/install_package/api/luntantiezicx.php", "tid=" + tid)
                .getJSONArray("data").getJSONObject(0).getString("dzcount"));
    }

    private static int heart(ListView lv) {
        // Row 1 is the single post on the board.
        ImageView v = (ImageView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.shequ_xingqing_tie_adapter_item_imgdianzan);
        // The resource id the heart's drawable was made from is compared, so the tests can tell
        // dianzan_red from dianzan without comparing bitmaps.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void createPostWithThreePhotosAndTheCity() throws Exception {
        String tid = Community.addBoard(backend, "旅行", "一起去旅行", "");
        signedIn("13800000061");
        Application app = RuntimeEnvironment.getApplication();
        // All three permissions are granted before launch, so the create screen goes straight to
        // locating with no prompt or refusal toast.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.6);
        fix.setLongitude(100.2);
        fix.setTime(System.currentTimeMillis());
        Bundle place = new Bundle();
        place.putString("city", "大理市");
        // The city travels in the fix's extras under "city". The test waits for "大理市" on screen to
        // show that the screen used this fix.
        fix.setExtras(place);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        final MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // Four files are written, each holding the text "photoN" for its own N. The bytes served
        // back later can then be matched to the files that were chosen.
        for (int i = 1; i <= 4; i++) {
            File f = new File(app.getCacheDir(), "p" + i + ".jpg");
            Files.write(f.toPath(), ("photo" + i).getBytes("UTF-8"));
            pictures.addRow(new Object[]{f.getPath()});
        }
        // Registers the picture store under the "media" authority, so the picker's image query
        // returns these four rows.
        ShadowContentResolver.registerProviderInternal("media", new Pictures(pictures));

        final CreateZhuTiActivity c = launch(CreateZhuTiActivity.class, new Intent().putExtra("id", tid));
        waitFor(() -> text(c, R.id.discover_fabuzhuti_weizhi).equals("大理市"));
        ((GridView) c.findViewById(R.id.discover_fabuzhuti_grid)).performItemClick(null, 0, 0);
        Intent i = started(c, ImageMainActivity.class);
        ImageMainActivity m = launch(ImageMainActivity.class, i);
        GridView g = (GridView) m.findViewById(R.id.image_main_grid);
        for (int k = 0; k < 3; k++) {
            // Only the first three of the four pictures are ticked. The fourth is there to show
            // that it does not get uploaded.
            g.performItemClick(null, k, k);
        }
        click(m, R.id.image_main_ok);

        // The picker's result Intent is relaunched as a new create screen, which receives the
        // three chosen paths.
        final CreateZhuTiActivity c2 = launch(CreateZhuTiActivity.class, started(m, CreateZhuTiActivity.class));
        GridView photos = (GridView) c2.findViewById(R.id.discover_fabuzhuti_grid);
        assertEquals(3, photos.getAdapter().getCount());
        // With three photos already chosen, another tap on the grid only raises the toast for the
        // three-photo limit.
        photos.performItemClick(null, 2, 2);
        assertEquals("最多只能上传3张图片", ShadowToast.getTextOfLatestToast());
        type(c2, R.id.discover_fabuzhuti_biaoti, "洱海");
        click(c2, R.id.discover_fabuzhuti_fabu);
        // A title without content is refused before anything is sent.
        assertEquals("标题和内容为空", ShadowToast.getTextOfLatestToast());
        type(c2, R.id.discover_fabuzhuti_content, "三张照片");
        // The relaunched screen locates again, so the test waits for the city before it publishes.
        waitFor(() -> text(c2, R.id.discover_fabuzhuti_weizhi).equals("大理市"));
        click(c2, R.id.discover_fabuzhuti_fabu);
        waitFor(() -> c2.isFinishing());
        // After a successful publish the screen opens the board page for the same board id.
        assertEquals(tid, started(c2, SheQuXianQingActivity.class).getStringExtra("id"));

        JSONObject p = stored(lastPid(tid));
        assertEquals("洱海", p.getString("title"));
        // The stored post keeps the located city as its "address".
        assertEquals("大理市", p.getString("address"));
        JSONArray pics = p.getJSONArray("pic");
        assertEquals(3, pics.length());
        Set<String> served = new HashSet<String>();
        for (int k = 0; k < 3; k++) {
            // Each stored picture URL is fetched and read as UTF-8 text. The texts are kept in a
            // set, so the check does not depend on the upload order.
            served.add(new String(new URL(pics.getString(k)).openStream().readAllBytes(), "UTF-8"));
        }
        // Exactly photo1 to photo3 came back, so the three ticked files were uploaded and p4 was
        // not.
        assertEquals(new HashSet<String>(Arrays.asList("photo1", "photo2", "photo3")), served);
    }

    @Test
    public void aFailedPublishingPostsNothingAndClosesItsDialog() throws Exception {
        String tid = Community.addBoard(backend, "旅行", "一起去旅行", "");
        signedIn("13800000063");
        // the first photo's file is gone by then: the last one uploads, yet the topic is not posted
        File kept = new File(app().getCacheDir(), "kept.jpg");
        // Only "kept.jpg" is written. "gone.jpg" is a path with no file behind it.
        Files.write(kept.toPath(), "photo".getBytes("UTF-8"));
        String gone = new File(app().getCacheDir(), "gone.jpg").getPath();
        CreateZhuTiActivity c = launch(CreateZhuTiActivity.class, new Intent().putExtra("id", tid)
                .putStringArrayListExtra("image", new ArrayList<String>(Arrays.asList(gone, kept.getPath()))));
        type(c, R.id.discover_fabuzhuti_biaoti, "洱海");
        type(c, R.id.discover_fabuzhuti_content, "两张照片");
        click(c, R.id.discover_fabuzhuti_fabu);
        // The latest dialog is the one the publish raised. The test waits for it to close rather
        // than for the activity.
        final Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> !d.isShowing());
        // The sleep and the idle main looper let any late callback from the upload run, so that
        // "not finishing" really means nothing was posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.isFinishing());
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        // Toasts are reset so that the offline case below can only see its own "发布失败".
        ShadowToast.reset();

        // no network: the dialog closes
        backend.stop();
        // This create screen is launched after the back end stopped, so the publish fails on the
        // network.
        CreateZhuTiActivity c2 = launch(CreateZhuTiActivity.class, new Intent().putExtra("id", tid));
        type(c2, R.id.discover_fabuzhuti_biaoti, "洱海");
        type(c2, R.id.discover_fabuzhuti_content, "没有网络");
        click(c2, R.id.discover_fabuzhuti_fabu);
        final Dialog d2 = ShadowDialog.getLatestDialog();
        waitFor(() -> !d2.isShowing());
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
    }

    /** The device's picture store: the given rows. */
    static class Pictures extends DeviceProvider {
        /**
         * The same cursor object is handed to every query as is. It is not copied.
         */
        final Cursor rows;

        Pictures(Cursor rows) {
            this.rows = rows;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The uri, projection, selection, arguments and order are all ignored, so any query on
            // the "media" authority gets these rows.
            return rows;
        }
    }

    @Test
    public void locationRefusedOrWithoutAFix() {
        // No permission is granted here, so the screen reports that the location permission is
        // missing and asks for fine location first.
        CreateZhuTiActivity c = launch(CreateZhuTiActivity.class, new Intent().putExtra("id", "1"));
        assertEquals("没有定位位置权限，定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(c).getLastRequestedPermission().requestedPermissions[0]);
        // The result is fed back with request code 1 and a denial. The screen then shows a dialog
        // instead of locating.
        c.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Application app = RuntimeEnvironment.getApplication();
        // Once the platform says a rationale should be shown, the screen uses a different toast
        // that points to re-enabling the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        launch(CreateZhuTiActivity.class, new Intent().putExtra("id", "1"));
        assertEquals("您已禁止位置权限，需要重新开启。", ShadowToast.getTextOfLatestToast());

        // With location granted but storage not, the storage toast shows. Location is therefore
        // checked before storage.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch(CreateZhuTiActivity.class, new Intent().putExtra("id", "1"));
        assertEquals("没有存储权限，定位失败", ShadowToast.getTextOfLatestToast());

        // allowed, but the device has no fix: no city
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateZhuTiActivity c3 = launch(CreateZhuTiActivity.class, new Intent().putExtra("id", "1"));
        // The main looper is run idle so that any pending location callback finishes before the
        // empty city is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(c3, R.id.discover_fabuzhuti_weizhi));
    }

    @Test
    public void readAPostAndCommentOnIt() throws Exception {
        String tid = Community.addBoard(backend, "旅行", "一起去旅行", "");
        signedIn("13800000071");
        post(tid, "大理", "洱海很美");
        EMChatManager.getInstance().logout();
        signedIn("13800000072");
        ListView lv = board(tid, 1);
        // Row 1 is the only post. The click produces the Intent that the detail screen is launched
        // from.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        final SheQu_Infor_TieZiInforActivity p = launch(SheQu_Infor_TieZiInforActivity.class,
                started((Activity) lv.getContext(), SheQu_Infor_TieZiInforActivity.class));
        waitFor(() -> text(p, R.id.tiezi_infor_title).equals("大理"));
        assertEquals("洱海很美", text(p, R.id.tiezi_infor_content));
        assertEquals("13800000071", text(p, R.id.tiezi_infor_name));
        // The floor label comes from the position the post was opened at: position 1 becomes "1楼".
        assertEquals("1楼", text(p, R.id.tiezi_infor_num));
        // The post was made moments ago, so its age shows as "0分钟前".
        assertEquals("0分钟前", text(p, R.id.tiezi_infor_date));
        // Opening the post raises its read count on the server. The raise arrives on its own
        // schedule, so the test polls.
        waitFor(() -> "1".equals(call("cms/install_package/api/luntantiezicx.php", "tid=" + tid)
                .getJSONArray("data").getJSONObject(0).getString("readcount")));
        click(p, R.id.tiezi_infor_name);
        // A tap on the author's name opens that author's profile, with the phone number as
        // "chat_user_id".
        assertEquals("13800000071", started(p, GerenZiliao.class).getStringExtra("chat_user_id"));

        click(p, R.id.tiezi_infor_btnfasong);
        // An empty comment is refused with a toast before any request is made.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(p, R.id.tiezi_infor_etneirong, "真不错");
        click(p, R.id.tiezi_infor_btnfasong);
        final ListView comments = (ListView) p.findViewById(R.id.tiezi_infor_pinlun);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        // The input box is cleared once the comment has been sent.
        assertEquals("", text(p, R.id.tiezi_infor_etneirong));
        final View c = comments.getAdapter().getView(0, null, comments);
        assertEquals("真不错", text(c, R.id.tiezi_pinglun_item_content));
        // The commenter's name is filled in after a separate lookup, so the test waits for it.
        waitFor(() -> text(c, R.id.tiezi_pinglun_item_name).equals("13800000072"));

        // the board's row counts the comment
        final ListView lv2 = board(tid, 1);
        final View row = lv2.getAdapter().getView(1, null, lv2);
        // The board row shows the comment count read from the server, here "1".
        waitFor(() -> text(row, R.id.shequ_xingqing_tie_adapter_item_pinlun).equals("1"));

        // before the author is back (here: no service) the name opens nothing
        backend.stop();
        // The same Intent is relaunched with no back end. The author lookup can then never finish,
        // and the name tap has to open nothing.
        SheQu_Infor_TieZiInforActivity off = launch(SheQu_Infor_TieZiInforActivity.class, p.getIntent());
        shadowOf(off).clearNextStartedActivities();
        click(off, R.id.tiezi_infor_name);
        assertNull(shadowOf(off).getNextStartedActivity());
    }

    @Test
    public void reusedCommentAndPostRowsShowOnlyTheirNewItem() throws Exception {
        String tid = Community.addBoard(backend, "旅行", "一起去旅行", "");
        signedIn("13800000073");
        // Sets the first user's "xb" field to "2" through the personal-data endpoint, so this
        // commenter's row gets a sex icon.
        post("Api/UserDetail/personalData", "phone", "13800000073", "xb", "2");
        post(tid, "大理", "洱海很美");
        String pid = lastPid(tid);
        comment(pid, "真不错");
        EMChatManager.getInstance().logout();
        signedIn("13800000074");
        comment(pid, "同意");
        // The second user sets a nickname but no "xb", so that user's row should show "贝贝" and no
        // sex icon.
        post("Api/UserDetail/personalData", "phone", "13800000074", "nc", "贝贝");
        post(tid, "成都", "火锅好吃");
        SheQu_Infor_TieZiInforActivity p = launch(SheQu_Infor_TieZiInforActivity.class, new Intent().putExtra("pid", pid));
        final ListView lv = (ListView) p.findViewById(R.id.tiezi_infor_pinlun);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // The order of the two comments is not fixed, so the index of "真不错" is found first and the
        // other index is 1 - first.
        int first = text(lv.getAdapter().getView(0, null, lv), R.id.tiezi_pinglun_item_content).equals("真不错") ? 0 : 1;
        // The board page holds both posts, "成都" at row 1 and "大理" at row 2.
        ListView board = board(tid, 2);
        // the first commenter's row (P), reused for the second, who set no sex, shows no sex
        final View row = lv.getAdapter().getView(first, null, lv);
        final ImageView sex = (ImageView) row.findViewById(R.id.tiezi_pinglun_item_sex);
        // The wait ends once the first commenter's sex icon has been drawn, so the reuse below
        // starts from a filled row.
        waitFor(() -> sex.getDrawable() != null);
        lv.getAdapter().getView(1 - first, row, lv);
        waitFor(() -> text(row, R.id.tiezi_pinglun_item_name).equals("贝贝"));
        // The reused row has to drop the earlier icon rather than keep it for a commenter who set
        // no sex.
        assertEquals(null, sex.getDrawable());

        // rows reused before the answers for their first item come, and whose new answers can't come
        View again = lv.getAdapter().getView(first, null, lv);
        View post = board.getAdapter().getView(2, null, board);
        // The short pause lets the lookups started for the first items go out before the back end
        // stops. The answers for the reused items then cannot arrive.
        Thread.sleep(300);
        backend.stop();
        lv.getAdapter().getView(1 - first, again, lv);
        board.getAdapter().getView(1, post, board);
        Thread.sleep(300);
        // Late answers for the first items are let through before the checks. They must not be
        // drawn into rows that now show other items.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ((ImageView) again.findViewById(R.id.tiezi_pinglun_item_sex)).getDrawable());
        // Title and comment count are joined with "|" so that one assert checks both: the reused
        // post row shows "成都" and an empty count.
        assertEquals("成都|", text(post, R.id.shequ_xingqing_tie_adapter_item_title) + "|" + text(post, R.id.shequ_xingqing_tie_adapter_item_pinlun));
    }

    /** Comments on a post through its page. */
    private static void comment(String pid, String text) {
        final SheQu_Infor_TieZiInforActivity p = launch(SheQu_Infor_TieZiInforActivity.class, new Intent().putExtra("pid", pid));
        type(p, R.id.tiezi_infor_etneirong, text);
        click(p, R.id.tiezi_infor_btnfasong);
        // An empty input box is the screen's sign that the comment was sent, so the next step can
        // rely on it being stored.
        waitFor(() -> text(p, R.id.tiezi_infor_etneirong).isEmpty());
    }

    @Test
    public void myFollowedBoards() throws Exception {
        Community.addBoard(backend, "旅行", "一起去旅行", "");
        String tid = Community.addBoard(backend, "美食", "吃遍天下", "");
        signedIn("13800000081");
        final MyHuaTiActivity none = launch(MyHuaTiActivity.class, null);
        // This screen opened before any follow, and idling lets its empty answer arrive.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = board(tid, 0);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.discover_shequxianq_jiaguanzhu).performClick();
        waitForToast("添加关注成功");
        // After an empty answer the list never gets an adapter. The follow made afterwards does
        // not change the screen that was already open.
        assertEquals(null, ((ListView) none.findViewById(R.id.myhuati_list)).getAdapter());

        final MyHuaTiActivity m = launch(MyHuaTiActivity.class, null);
        final ListView list = (ListView) m.findViewById(R.id.myhuati_list);
        waitFor(() -> list.getAdapter() != null);
        // A new screen lists only the followed "美食", with its server count of "关注量1".
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("美食", text(row, R.id.shouye_shequ_title));
        assertEquals("关注量1", text(row, R.id.shouye_shequ_guanzu));
        list.performItemClick(row, 0, 0);
        assertEquals(tid, started(m, SheQuXianQingActivity.class).getStringExtra("id"));
    }

    @Test
    public void myComments() throws Exception {
        String tid = Community.addBoard(backend, "旅行", "一起去旅行", "");
        signedIn("13800000091");
        post(tid, "大理", "洱海很美");
        EMChatManager.getInstance().logout();
        signedIn("13800000092");
        launch(MyPinLunActivity.class, null);
        // Before any comment the screen answers with the toast that there are none yet.
        waitForToast("你还没有评论过赶快去评论吧");
        String pid = lastPid(tid);
        comment(pid, "真不错");
        comment(pid, "再来一次");

        final MyPinLunActivity m = launch(MyPinLunActivity.class, null);
        final ListView list = (ListView) m.findViewById(R.id.mypinlun_listview);
        waitFor(() -> list.getAdapter() != null);
        // Two comments on one post give a single post row plus the "no more" footer.
        assertEquals(1 + 1, list.getAdapter().getCount()); // the post, and the "no more" footer
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(backend.user("13800000092").get("les"), text(row, R.id.mypinlun_item_name)); // no nickname yet
        assertEquals("原贴：大理", text(row, R.id.mypinlun_item_yuantie));
        assertEquals("旅行", text(row, R.id.mypinlun_item_huati));
        // The row counts both comments on the post, "2".
        assertEquals("2", text(row, R.id.mypinlun_item_num));
        assertEquals("刚刚", text(row, R.id.mypinlun_item_date));
        ListView replies = (ListView) row.findViewById(R.id.mypinlun_item_list);
        // The nested list shows the latest comment, "再来一次", first.
        assertEquals("再来一次", text(replies.getAdapter().getView(0, null, replies), R.id.huifu_item_content));
        list.performItemClick(row, 0, 0);
        assertEquals(pid, started(m, SheQu_Infor_TieZiInforActivity.class).getStringExtra("pid"));
    }

    @Test
    public void myPosts() throws Exception {
        String tid = Community.addBoard(backend, "旅行", "一起去旅行", "");
        signedIn("13800000101");
        post(tid, "大理", "洱海很美");
        EMChatManager.getInstance().logout();
        signedIn("13800000102");
        post(tid, "成都", "火锅好吃");
        final MyReTieActivity m = launch(MyReTieActivity.class, null);
        final ListView list = (ListView) m.findViewById(R.id.myretie_list);
        waitFor(() -> list.getAdapter() != null);
        // The second user's list holds only that user's post, not the first author's.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("成都", text(row, R.id.retie_adapter_title));
        assertEquals("火锅好吃", text(row, R.id.retie_adapter_content));
        assertEquals("旅行", text(row, R.id.retie_adapter_huati));
        Calendar now = Calendar.getInstance();
        // The day shows as the plain day of the month, with no leading zero.
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(row, R.id.retie_adapter_tian));
        String[] months = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        // Calendar.MONTH counts from 0, so it indexes the twelve names directly. For example,
        // March gives index 2, which is "三月".
        assertEquals(months[now.get(Calendar.MONTH)], text(row, R.id.retie_adapter_yue));
        list.performItemClick(row, 0, 0);
        // The tap opens the post's page with its pid. The newest post on the board is this user's.
        assertEquals(lastPid(tid), started(m, SheQu_Infor_TieZiInforActivity.class).getStringExtra("pid"));
    }
}
