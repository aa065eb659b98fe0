/*
 * Drives the friends-circle screens end to end under Robolectric against a local back end. Each
 * test seeds accounts, moments, likes and comments through HTTP calls, launches the real
 * activities and taps their views, then checks both what the screens show and what the back end
 * stored. The helpers at the end share the inherited backend and the signed-in session: pair and
 * switchTo change which phone the IM client is signed in as, post and detail write and read
 * moments by id, and feed, row and dragToEnd wait for the list to settle before a row is read.
 * After pair, A is the signed-in phone, so tests expect their actions to be credited to 小A.
 */
package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.Bean.DongTaiXianQingBean;
import com.easemob.easeui.Bean.DongTai_Item_listItemBean;
import com.easemob.easeui.adapter.DongTaiXianQingAdapter;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.ui.DonTaiXianQingActivity;
import com.easemob.easeui.ui.FriendsInforActivity;
import com.easemob.easeui.ui.Friends_HeadView_Image;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.activity.CreateNewActivity;
import com.lq.lesgo.discoverlibrary.activity.Discover_Main;
import com.lq.lesgo.discoverlibrary.activity.FriendsListActivity;
import com.lq.lesgo.lesgo.acitivity.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import backend.Backend;

/** J39 to J46: the friends circle (拉圈): feed, posting, a moment's detail, likes, comments, deleting, albums, the cover. */
public class MomentsTest extends AppTest {
    /**
     * Phones of the two accounts that pair makes friends; A is the one signed in when a test
     * starts acting.
     */
    static final String A = "13700000071", B = "13700000072";
    /**
     * Base of picture URLs; tests append names and join several with a trailing ";" each, the form
     * post sends.
     */
    static final String PIC = Backend.IMG + "m/";

    /**
     * Twelve friend moments are seeded (eleven by B, one by A) plus one by a stranger who is not a
     * friend, so with a first page of ten the feed shows the header plus 10 rows, then 13 after
     * one more page (header plus 12), and never the stranger's moment.
     */
    @Test
    public void feedShowsMyFriendsMomentsAndPagesAtTheEnd() throws Exception {
        pair();
        register("13700000073", "abc123");
        post("13700000073", "陌生人的动态", "");
        String first = post(B, "第1条", PIC + "1.png;");
        for (int i = 2; i <= 11; i++) {
            post(B, "第" + i + "条", "");
        }
        String last = post(A, "我的第一条", PIC + "2.png;" + PIC + "3.png;");
        // the friends-circle row of the Discover tab, behind the real-name gate
        call("api21/index.php/Api/User/uploadIdentification", "phone=" + A + "&name=%E5%BC%A0&num=110101199001011234&img_zm=a.jpg&img_fm=b.jpg");
        backend.reviewCard(A, true);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View row = Discover_Main.getView(host, host).findViewById(R.id.discover_friendsround);
        row.performClick();
        waitFor(() -> "2".equals(SharedUtils.getValue(host, "card", "status", "")));
        row.performClick();

        FriendsListActivity f = launch(FriendsListActivity.class, started(host, FriendsListActivity.class));
        // Ten moments on the first page; the header takes row 0, so the adapter holds 11.
        ListView lv = feed(f, 10);
        // The feed is expected to have broadcast "address.discover" carrying num 0.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "address.discover".equals(i.getAction()) && i.getIntExtra("num", -1) == 0));
        // The newest moment's input_time, as stored by the back end, is cached under
        // friendsOne/time.
        assertEquals(detail(last).getString("input_time"), SharedUtils.getValue(f, "friendsOne", "time", ""));
        waitFor(() -> text(row(lv, 0), R.id.Friends_listView_Head_userName).equals("小A"));
        // Newest first: A's moment was posted last, so it is row 1 and B's eleventh is row 2.
        waitFor(() -> text(row(lv, 1), R.id.friends_item_name).equals("小A") && text(row(lv, 2), R.id.friends_item_name).equals("小B"));
        assertEquals("我的第一条", text(row(lv, 1), R.id.friends_item_content));
        assertEquals(2, ((GridView) row(lv, 1).findViewById(R.id.friends_item_grid)).getAdapter().getCount());
        // A moment posted moments ago is labelled "刚刚" rather than with a time.
        assertEquals("刚刚", text(row(lv, 1), R.id.friends_item_time));
        assertEquals("第11条", text(row(lv, 2), R.id.friends_item_content));

        // the end of the list loads the next page, then tells that all is loaded
        dragToEnd(lv);
        // The second page brings the two oldest moments of the twelve: 11 + 2 = 13.
        waitFor(() -> lv.getAdapter().getCount() == 13);
        assertEquals("第1条", text(row(lv, 12), R.id.friends_item_content));
        // a comment on the eleventh moment shows under it
        row(lv, 11).findViewById(R.id.friends_item_btn).performClick();
        popup().findViewById(R.id.zan_popup_pinlun).performClick();
        send("第二条的评论");
        waitFor(() -> row(lv, 11).findViewById(R.id.friends_item_pinlun_list).getVisibility() == View.VISIBLE);
        // A third drag finds nothing more: the toast shows and the count stays 13.
        dragToEnd(lv);
        waitForToast("已经全部加载完了哦！");
        assertEquals(13, lv.getAdapter().getCount());

        // Row 12 is the oldest moment, so the detail screen must get the id returned by the first
        // post.
        lv.performItemClick(row(lv, 12), 12, 12);
        assertEquals(first, started(f, FriendsInforActivity.class).getStringExtra("acreat_id"));
        row(lv, 0).findViewById(R.id.Friends_listView_Head_userIcon).performClick();
        started(f, DonTaiXianQingActivity.class);

        // a pull-to-refresh starts over from the first page, and the end loads the next again
        MainScreenTest.pull((SwipeRefreshLayout) f.findViewById(R.id.discover_friends_main_swipe));
        waitFor(() -> lv.getAdapter().getCount() == 11);
        dragToEnd(lv);
        waitFor(() -> lv.getAdapter().getCount() == 13);
    }

    /**
     * The account record is saved before the back end stops, because the restarted back end starts
     * without it and must have it put back.
     */
    @Test
    public void refreshTheFeedWhenItCouldNotLoad() throws Exception {
        signedIn(A);
        Map<String, Object> account = backend.user(A);
        backend.stop();
        FriendsListActivity f = launch(FriendsListActivity.class, null);
        waitForToast("加载失败，检查网络设置");
        ShadowToast.reset();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) f.findViewById(R.id.discover_friends_main_swipe);
        MainScreenTest.pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        waitForToast("加载失败，检查网络设置");
        // the service is back: its answer shows though the first page never came
        backend = Backend.start(Integer.getInteger("http.proxyPort"));
        backend.users.put(A, account);
        post(A, "回来了", "");
        MainScreenTest.pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        // The feed that failed to load twice now shows the one moment posted after the restart.
        assertEquals("回来了", text(row(feed(f, 1), 1), R.id.friends_item_content));
    }

    /**
     * The title bar's right button opens the posting screen and finishes the feed, which is opened
     * again after sending.
     */
    @Test
    public void postAMomentWithTwoPictures() throws Exception {
        signedIn(A);
        FriendsListActivity f = launch(FriendsListActivity.class, null);
        feed(f, 0);
        ((EaseTitleBar) f.findViewById(R.id.discover_friends_main_easetitle)).getRightLayout().performClick();
        assertTrue(f.isFinishing());
        final CreateNewActivity c = launch(CreateNewActivity.class, started(f, CreateNewActivity.class));
        // Sending with no text is refused with a toast before anything is posted.
        click(c, R.id.create_new_send);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        type(c, R.id.create_new_content, "今天去海边");
        GridView g = (GridView) c.findViewById(R.id.create_new_grid);
        // Sizes 40 and 60 give PNGs of different byte lengths, so each stored URL can be matched
        // to its file by length alone.
        File p1 = picture("p1.png", 40), p2 = picture("p2.png", 60);
        pick(c, g, p1);
        pick(c, g, p2);
        // Two picked pictures plus the add tile: 3 grid cells.
        assertEquals(3, g.getAdapter().getCount());
        click(c, R.id.create_new_send);
        waitForToast("发布成功");
        assertTrue(c.isFinishing());

        // A has posted only this moment, so it is entry 0 of A's list.
        JSONObject mine = call("cms/install_package/api/grdtcx_my.php", "phone=" + A).getJSONArray("data").getJSONObject(0);
        assertEquals("今天去海边", mine.getString("title"));
        String[] urls = mine.getString("pic").split(";");
        assertEquals(2, urls.length);
        // The stored pictures come back with the same byte counts as the files picked, in pick
        // order.
        assertEquals(p1.length(), fetch(urls[0]));
        assertEquals(p2.length(), fetch(urls[1]));

        // the feed opens again and shows it
        ListView lv = feed(launch(FriendsListActivity.class, started(c, FriendsListActivity.class)), 1);
        assertEquals("今天去海边", text(row(lv, 1), R.id.friends_item_content));
        assertEquals(2, ((GridView) row(lv, 1).findViewById(R.id.friends_item_grid)).getAdapter().getCount());
    }

    /**
     * type=1 adds a like and type=2 a comment, as the later counts of one liker and one comment
     * show.
     */
    @Test
    public void viewAMomentWithItsPicturesLikesAndComments() throws Exception {
        pair();
        String id = post(B, "海边", PIC + "1.png;" + PIC + "2.png;" + PIC + "3.png;");
        call("cms/install_package/api/grdtwztian.php", "article_id=" + id + "&phone=" + B + "&username=%E5%B0%8FB&type=1");
        call("cms/install_package/api/grdtwztian.php", "article_id=" + id + "&phone=" + B + "&username=%E5%B0%8FB&type=2"
                + "&response_phone=0&response_uame=&content=" + URLEncoder.encode("好看", "UTF-8"));

        FriendsInforActivity d = open(id);
        waitFor(() -> text(d, R.id.friends_infor_username).equals("小B"));
        assertEquals("刚刚", text(d, R.id.friends_infor_publish_time));
        // The delete control is hidden because A is viewing B's moment; deleteMyMoment shows it on
        // A's own.
        assertEquals(View.GONE, d.findViewById(R.id.friends_infor_publish_data).getVisibility());
        GridView pics = (GridView) d.findViewById(R.id.friends_infor_gridview);
        assertEquals(3, pics.getAdapter().getCount());
        assertEquals(1, likers(d).getAdapter().getCount());
        ListView comments = comments(d);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals("小B", text(comments.getAdapter().getView(0, null, comments), R.id.friends_listview_pinlun_item_name));
        // Only the end of the content view is checked, as it may carry text before the comment
        // itself.
        assertTrue(text(comments.getAdapter().getView(0, null, comments), R.id.friends_listview_pinlun_item_content).endsWith("好看"));

        // Tapping the second picture opens a viewer counting from 1: index 1 of 3 shows "2/3".
        pics.performItemClick(pics.getAdapter().getView(1, null, pics), 1, 1);
        assertEquals("2/3", text(popup(), R.id.friends_dialog_tv));
    }

    /**
     * One button toggles: its popup reads "赞" before a like and "取消" after, and the liker grid
     * hides when no likes remain.
     */
    @Test
    public void likeAndUnlikeOnTheDetailAndInTheFeed() throws Exception {
        pair();
        String id = post(B, "海边", "");
        final FriendsInforActivity d = open(id);
        final GridView likers = likers(d);
        assertFalse(likers.isShown());
        click(d, R.id.friends_infor_imgButton);
        assertEquals("赞", text(popup(), R.id.zan_popup_zan_tv));
        popup().findViewById(R.id.zan_popup_zan).performClick();
        waitFor(() -> likers.getAdapter() != null && likers.getAdapter().getCount() == 1);
        assertTrue(likers.isShown());
        // The like is stored under the signed-in phone, A.
        assertEquals(A, praise(id).getJSONObject(0).getString("phone"));
        click(d, R.id.friends_infor_imgButton);
        popup().findViewById(R.id.zan_popup_zan).performClick();
        waitFor(() -> likers.getAdapter().getCount() == 0);
        assertFalse(likers.isShown());
        assertEquals(0, praise(id).length());

        // in the feed: the row's menu shows "赞", then "取消" once liked
        final ListView lv = feed(launch(FriendsListActivity.class, null), 1);
        row(lv, 1).findViewById(R.id.friends_item_btn).performClick();
        popup().findViewById(R.id.zan_popup_zan).performClick();
        // The feed row lists likers after a heart: "♥ 小A" for A alone.
        waitFor(() -> text(row(lv, 1), R.id.friends_item_zan).equals("♥ 小A"));
        assertEquals(1, praise(id).length());
        row(lv, 1).findViewById(R.id.friends_item_btn).performClick();
        assertEquals("取消", text(popup(), R.id.zan_popup_zan_tv));
        popup().findViewById(R.id.zan_popup_zan).performClick();
        waitFor(() -> row(lv, 1).findViewById(R.id.friends_item_zan).getVisibility() == View.GONE);
        assertEquals(0, praise(id).length());
    }

    @Test
    public void commentAndReplyOnTheDetail() throws Exception {
        pair();
        String id = post(B, "海边", "");
        call("cms/install_package/api/grdtwztian.php", "article_id=" + id + "&phone=" + B + "&username=%E5%B0%8FB&type=2"
                + "&response_phone=0&response_uame=&content=" + URLEncoder.encode("来玩", "UTF-8"));
        FriendsInforActivity d = open(id);
        final ListView comments = comments(d);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);

        // an empty comment just closes the box
        click(d, R.id.friends_infor_imgButton);
        popup().findViewById(R.id.zan_popup_pinlun).performClick();
        popup().findViewById(R.id.pinlun_popup_fasong).performClick();
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(1, res(id).length());

        click(d, R.id.friends_infor_imgButton);
        popup().findViewById(R.id.zan_popup_pinlun).performClick();
        send("不错");
        waitFor(() -> comments.getAdapter().getCount() == 2);
        JSONObject c = res(id).getJSONObject(1);
        // Fields joined by spaces so one assertion checks them all; a plain comment carries
        // response_phone "0".
        assertEquals(A + " 小A 0 不错", c.getString("phone") + " " + c.getString("username") + " " + c.getString("response_phone") + " " + c.getString("content"));
        // The comment just sent is listed first here although the back end stores it second.
        assertEquals("小A", text(comments.getAdapter().getView(0, null, comments), R.id.friends_listview_pinlun_item_name));

        // tapping my own name does nothing; tapping the other's name replies to her
        View mine = comments.getAdapter().getView(0, null, comments);
        View hers = comments.getAdapter().getView(1, null, comments);
        mine.findViewById(R.id.friends_listview_pinlun_item_name).performClick();
        // A wait that is met at once, done before checking that tapping one's own name opened no
        // box.
        waitFor(() -> true);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        hers.findViewById(R.id.friends_listview_pinlun_item_name).performClick();
        send("好的");
        waitFor(() -> comments.getAdapter().getCount() == 3);
        c = res(id).getJSONObject(2);
        // The reply to B records her phone and nickname as the one replied to.
        assertEquals(B + " 小B 好的", c.getString("response_phone") + " " + c.getString("response_uame") + " " + c.getString("content"));

        // opened again: tapping the replied-to name of a comment replies to her on the same moment
        FriendsInforActivity d2 = open(id);
        final ListView comments2 = comments(d2);
        waitFor(() -> comments2.getAdapter() != null && comments2.getAdapter().getCount() == 3);
        comments2.getAdapter().getView(2, null, comments2).findViewById(R.id.friends_listview_pinlun_item_responename).performClick();
        send("再见");
        waitFor(() -> comments2.getAdapter().getCount() == 4);
        c = res(id).getJSONObject(3);
        assertEquals(B + " 再见", c.getString("response_phone") + " " + c.getString("content"));
        // the replied-to phones go to this app alone
        assertEquals(Arrays.asList(d.getPackageName(), d.getPackageName()), shadowOf(app()).getBroadcastIntents().stream()
                .filter(b -> "bb".equals(b.getAction())).map(Intent::getPackage).collect(Collectors.toList()));
    }

    /**
     * Three moments by B: newest first, row 3 is the oldest, "海边", whose id the comment is checked
     * against.
     */
    @Test
    public void commentInTheFeedAndOpenTheCommentersAlbum() throws Exception {
        pair();
        String id = post(B, "海边", "");
        post(B, "只有字", "");
        post(B, "山里", PIC + "1.png;");
        final ListView lv = feed(launch(FriendsListActivity.class, null), 3);
        row(lv, 3).findViewById(R.id.friends_item_btn).performClick();
        popup().findViewById(R.id.zan_popup_pinlun).performClick();
        send("真美");
        waitFor(() -> row(lv, 3).findViewById(R.id.friends_item_pinlun_list).getVisibility() == View.VISIBLE);
        assertEquals("真美", res(id).getJSONObject(0).getString("content"));

        // switching to B: her name in my comment opens my album
        switchTo(B);
        FriendsListActivity f = launch(FriendsListActivity.class, null);
        ListView cl = (ListView) row(feed(f, 3), 3).findViewById(R.id.friends_item_pinlun_list);
        cl.getAdapter().getView(0, null, cl).findViewById(R.id.friends_listview_pinlun_item_name).performClick();
        Intent i = started(f, DonTaiXianQingActivity.class);
        assertEquals(A, i.getStringExtra("phone"));
        final DonTaiXianQingActivity a = album(i);
        waitFor(() -> title(a).equals("小A的相簿"));
        // the phones of the commenter and of the author (her picture) go to this app alone
        row((ListView) f.findViewById(R.id.discover_friends_main_list), 3).findViewById(R.id.friends_item_icon).performClick();
        assertEquals(Arrays.asList(f.getPackageName(), f.getPackageName()), shadowOf(app()).getBroadcastIntents().stream()
                .filter(b -> "phone".equals(b.getAction())).map(Intent::getPackage).collect(Collectors.toList()));
    }

    /**
     * The delete control shows only once the moment loads; pressing it closes the detail, opens
     * the album and leaves A with no moments.
     */
    @Test
    public void deleteMyMoment() throws Exception {
        pair();
        String id = post(A, "删掉我", "");
        final FriendsInforActivity d = open(id);
        waitFor(() -> d.findViewById(R.id.friends_infor_publish_data).getVisibility() == View.VISIBLE);
        click(d, R.id.friends_infor_publish_data);
        waitFor(() -> d.isFinishing());
        started(d, DonTaiXianQingActivity.class);
        assertEquals(0, call("cms/install_package/api/grdtcx_my.php", "phone=" + A).getJSONArray("data").length());
    }

    @Test
    public void browseAFriendsAlbum() throws Exception {
        pair();
        post(B, "第一天", PIC + "1.png;");
        String text = post(B, "只有字", "");
        // B's album, opened from the album row of her profile card
        GerenZiliao g = launch(GerenZiliao.class, new Intent().putExtra("chat_user_id", B));
        click(g, R.id.geren_user_xiance);
        // Opening the album row sends exactly one "phone" broadcast, addressed to this app.
        assertEquals(Arrays.asList(g.getPackageName()), shadowOf(app()).getBroadcastIntents().stream()
                .filter(b -> "phone".equals(b.getAction())).map(Intent::getPackage).collect(Collectors.toList()));
        final DonTaiXianQingActivity a = album(started(g, DonTaiXianQingActivity.class));
        waitFor(() -> title(a).equals("小B的相簿"));
        final ListView lv = (ListView) ((ViewGroup) a.findViewById(R.id.discover_friends_dongtai_linear)).getChildAt(0);
        // Row 0 is the album header; the rows after it hold the moments.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        View newest = lv.getAdapter().getView(1, null, lv);
        ListView entries = (ListView) newest.findViewById(R.id.activity_dong_tai_listview);
        assertEquals("只有字", text(entries.getAdapter().getView(0, null, entries), R.id.dongtai_item_title));
        lv.performItemClick(newest, 1, 1);
        // Tapping the newest row opens the detail of the text-only moment by its id.
        assertEquals(text, started(a, FriendsInforActivity.class).getStringExtra("acreat_id"));
        // the person is forgotten once read: the next album is mine
        final DonTaiXianQingActivity mine = album(new Intent(a, DonTaiXianQingActivity.class));
        assertEquals("我的相簿", title(mine));
        // her phone in the intent and no broadcast (Android 8+ keeps it from the manifest's receiver): her album
        final DonTaiXianQingActivity hers = launch(DonTaiXianQingActivity.class, new Intent(a, DonTaiXianQingActivity.class).putExtra("phone", B));
        waitFor(() -> title(hers).equals("小B的相簿"));
        // named by the broadcast alone: her posts under her name
        app().sendBroadcast(new Intent("phone").putExtra("phone", B));
        final DonTaiXianQingActivity named = album(new Intent(a, DonTaiXianQingActivity.class));
        final ListView nlv = (ListView) ((ViewGroup) named.findViewById(R.id.discover_friends_dongtai_linear)).getChildAt(0);
        waitFor(() -> title(named).equals("小B的相簿") && nlv.getAdapter().getCount() == 3);
    }

    /**
     * Three day rows: the second shares day "3" with the first, so its date is hidden (INVISIBLE);
     * the third, day "1", reuses the second's view and must turn both date fields visible again.
     */
    @Test
    public void albumRowReusedForANewDayShowsItsDate() {
        ArrayList<DongTaiXianQingBean> days = new ArrayList<DongTaiXianQingBean>();
        for (String day : new String[]{"3", "3", "1"}) {
            ArrayList<DongTai_Item_listItemBean> items = new ArrayList<DongTai_Item_listItemBean>();
            items.add(new DongTai_Item_listItemBean("海边", "海边", null, null, day));
            days.add(new DongTaiXianQingBean("11", day, items));
        }
        DongTaiXianQingAdapter ad = new DongTaiXianQingAdapter(app(), days);
        ListView parent = new ListView(app());
        View sameDay = ad.getView(1, null, parent);
        assertEquals(View.INVISIBLE, sameDay.findViewById(R.id.activity_dong_tai_riqi).getVisibility());
        View newDay = ad.getView(2, sameDay, parent);
        assertEquals(View.VISIBLE, newDay.findViewById(R.id.activity_dong_tai_riqi).getVisibility());
        assertEquals(View.VISIBLE, newDay.findViewById(R.id.activity_dong_tai_yuefen).getVisibility());
    }

    /**
     * The cover can be changed from the album header and from the feed header; both lead through
     * the gallery to the same setting screen.
     */
    @Test
    public void changeMyCoverFromTheAlbumAndTheFeed() throws Exception {
        signedIn(A);
        File f = picture("cover.png", 80);
        // The test gallery provider is set to answer the media URI with this file's path.
        ProfileTest.Gallery.path = f.getPath();
        Robolectric.buildContentProvider(ProfileTest.Gallery.class).create("media");
        DonTaiXianQingActivity a = album(new Intent(RuntimeEnvironment.getApplication(), DonTaiXianQingActivity.class));
        ListView lv = (ListView) ((ViewGroup) a.findViewById(R.id.discover_friends_dongtai_linear)).getChildAt(0);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.Friends_listView_Head_Img).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked content URI is resolved to the file path that the setting screen receives as
        // "bitmap".
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent set = started(a, Friends_HeadView_Image.class);
        assertEquals(f.getPath(), set.getStringExtra("bitmap"));
        final Friends_HeadView_Image h = launch(Friends_HeadView_Image.class, set);
        click(h, R.id.friends_head_ok);
        waitForToast("封面设置成功");
        assertTrue(h.isFinishing());
        JSONObject cover = call("cms/install_package/api/friend_bk_get.php", "phone=" + A);
        // After the upload the back end reports a cover (status 1) whose picture can be fetched
        // and is not empty.
        assertEquals(1, cover.getInt("status"));
        assertTrue(fetch(cover.getString("pic")) > 0);

        // the feed's header image leads to the same screen, and the feed closes
        FriendsListActivity feed = launch(FriendsListActivity.class, null);
        ListView flv = feed(feed, 0);
        row(flv, 0).findViewById(R.id.Friends_listView_Head_Img).performClick();
        pick = shadowOf(feed).getNextStartedActivityForResult().intent;
        shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(f.getPath(), started(feed, Friends_HeadView_Image.class).getStringExtra("bitmap"));
        assertTrue(feed.isFinishing());
    }

    // ---- helpers

    /** A and B registered and made friends: the IM request and acceptance, then the back end's friendship path. A is signed in. */
    private void pair() throws Exception {
        // B is registered first so that both accounts exist before friendship is set up.
        register(B, "abc123");
        signedIn(A);
        // Nicknames are written straight into the back end's records, so the screens show 小A and
        // 小B.
        backend.user(A).put("nc", "小A");
        backend.user(B).put("nc", "小B");
        EMContactManager.getInstance().addContact(B, "");
        switchTo(B);
        EMChatManager.getInstance().acceptInvitation(A);
        // The back end's friend list is set separately from the IM contact, as the feed reads it.
        call("cms/install_package/api/grdtcx_add.php", "phonea=" + B + "&phoneb=" + A);
        switchTo(A);
    }

    /**
     * Logs out of IM, signs in as the phone through the splash screen and waits for it to finish,
     * so later calls run as that phone.
     */
    private static void switchTo(String phone) {
        EMChatManager.getInstance().logout();
        final SplashActivity s = signIn(phone, "abc123");
        waitFor(() -> s.isFinishing());
    }

    /** A moment as the posting path stores it (pictures joined by ";"); returns its id. */
    private static String post(String phone, String title, String pic) throws Exception {
        // Title and picture list are URL-encoded; an empty pic means a text-only moment.
        return call("cms/install_package/api/grdttianjia.php", "phone=" + phone + "&title=" + URLEncoder.encode(title, "UTF-8")
                + "&pic=" + URLEncoder.encode(pic, "UTF-8")).getString("article_id");
    }

    private static JSONObject detail(String id) throws Exception {
        // The data object holds the moment's fields plus its "praise" and "res" arrays, read by
        // the two helpers below.
        return call("cms/install_package/api/grdtcx_detail.php", "id=" + id).getJSONObject("data");
    }

    private static JSONArray praise(String id) throws Exception {
        return detail(id).getJSONArray("praise");
    }

    private static JSONArray res(String id) throws Exception {
        return detail(id).getJSONArray("res");
    }

    /**
     * Returns the byte count of whatever the URL serves, used to match uploads to their files.
     */
    private static long fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes().length;
        }
    }

    /**
     * A blank size by size ARGB bitmap saved as PNG at quality 100 in the cache directory;
     * different sizes give different lengths.
     */
    private static File picture(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps the add tile of the posting screen and picks the file in the gallery. */
    private static void pick(CreateNewActivity c, GridView g, File f) {
        // The add tile is always the last cell: with one picture picked the count is 2 and the
        // tile sits at 1.
        int add = g.getAdapter().getCount() - 1;
        g.performItemClick(g.getAdapter().getView(add, null, g), add, add);
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a file URI for the chosen picture.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** The feed list once its n moments are shown (the header is row 0). */
    private static ListView feed(Activity f, final int n) {
        // Waits for n + 1 adapter rows (the header) and at least one laid-out child, so rows can
        // be read.
        final ListView lv = (ListView) f.findViewById(R.id.discover_friends_main_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n + 1 && lv.getChildCount() > 0);
        return lv;
    }

    /** The row as the list shows it now (bound by the list itself). */
    private static View row(ListView lv, int pos) {
        // Scrolls the position into view, then maps it to a child index: first visible 9 and pos
        // 12 give child 3.
        lv.setSelection(pos);
        waitFor(() -> lv.getFirstVisiblePosition() <= pos && pos <= lv.getLastVisiblePosition());
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    /** Drags the list up slowly with a finger until its end shows, then lets go. */
    private static void dragToEnd(ListView lv) {
        // Events are stamped 1000 ms apart and move 20 px each, so the list sees a slow drag
        // rather than a fling.
        long t = SystemClock.uptimeMillis();
        float x = lv.getWidth() / 2f, y = lv.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // already at the end: first pull back a little
        for (int i = 1; i <= 10 && lv.getLastVisiblePosition() == lv.getCount() - 1; i++) {
            y += 20;
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t += 1000, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // At most 500 upward steps, stopping as soon as the last row is visible.
        for (int i = 0; i < 500 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
            y -= 20;
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t += 1000, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting the finger at the end is what the feed answers by loading or by the all-loaded
        // toast.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A non-empty publish time shows the detail has loaded from the back end.
     */
    private static FriendsInforActivity open(String id) {
        FriendsInforActivity d = launch(FriendsInforActivity.class, new Intent().putExtra("acreat_id", id));
        waitFor(() -> !text(d, R.id.friends_infor_publish_time).isEmpty());
        return d;
    }

    private static DonTaiXianQingActivity album(Intent i) {
        // A wait met at once, done before each album launch.
        waitFor(() -> true);
        return launch(DonTaiXianQingActivity.class, i);
    }

    /**
     * The grid of likers on the detail screen; hidden when nobody has liked.
     */
    private static GridView likers(Activity d) {
        return (GridView) d.findViewById(R.id.friends_infor_pinlun_zan);
    }

    /**
     * The comment list on the detail screen.
     */
    private static ListView comments(Activity d) {
        return (ListView) d.findViewById(R.id.friends_infor_pinlun_list);
    }

    /** Types into the comment box that is up and sends it. */
    private static void send(String text) {
        // A wait met at once so the comment box popup is up before its text is set.
        waitFor(() -> true);
        View box = popup();
        ((EditText) box.findViewById(R.id.pinlun_popup_et)).setText(text);
        box.findViewById(R.id.pinlun_popup_fasong).performClick();
    }

    private static String title(Activity a) {
        // The album's title is the title bar's second child.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.discover_friends_dongtai_easetitle)).getChildAt(1)).getText().toString();
    }
}
