/*
 * Drives the contacts and chat screens end to end under Robolectric. Users are registered and
 * signed in through the app's own screens, and switchTo changes the signed-in user by logging out
 * of EMChatManager and signing in again before each side acts. Each test launches screens, clicks
 * views and then polls with waitFor until the HTTP and IM replies have been handled on the main
 * looper. State shared across a test includes the per-test back end, the static PhoneBook rows and
 * the invite store reached through invites(). friends() builds the A-B friendship that several
 * tests start from.
 */
package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.DB.ContactInvitedHelper;
import com.easemob.easeui.DB.ContactInvitedListHelper;
import com.easemob.easeui.ui.AddFriendsMainActivity;
import com.easemob.easeui.ui.AddressListActivity;
import com.easemob.easeui.ui.At_Ren_Activity;
import com.easemob.easeui.ui.ChatActivity;
import com.easemob.easeui.ui.CreateGroupActivity;
import com.easemob.easeui.ui.DonTaiXianQingActivity;
import com.easemob.easeui.ui.ErWeiMaActivity;
import com.easemob.easeui.ui.GeRenZiLiaoInfor;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.ui.MipcaActivityCapture;
import com.easemob.easeui.ui.NewFriendsActivity;
import com.easemob.easeui.ui.Phone_AddressList_Activity;
import com.easemob.easeui.ui.SaoMaActivity;
import com.easemob.easeui.ui.SetBeiZhuActivity;
import com.easemob.easeui.ui.UserInforDetailActivity;
import com.easemob.easeui.ui.XiaoXiTongZhiActivity;
import com.easemob.easeui.ui.ZhuanFaListActivity;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseChatPrimaryMenu;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.lesgo.acitivity.MainActivity;
import com.lq.lesgo.lesgo.acitivity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import backend.Community;

/** J9 to J24: friends and requests, phone book, QR cards, profile cards, remarks, conversations and chat. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsChatTest extends AppTest {
    /**
     * Account phone numbers; all three begin with "1390000", so the search for that partial
     * number, which finds nothing, shows that a partial number matches none of them.
     */
    static final String A = "13900000001", B = "13900000002", C = "13900000003";

    /** The staff's home-page data, which the main screen's first tab reads. */
    @Before
    public void seedHome() {
        // Runs before every test, so any MainActivity launched by switchTo finds seven boards and
        // two adverts to load; both adverts share the same first argument.
        for (int i = 1; i <= 7; i++) {
            Community.addBoard(backend, "版块" + i, "简介", "");
        }
        Community.addAdvert(backend, "88", "春季特惠", "", "");
        Community.addAdvert(backend, "88", "夏日出游", "", "");
    }

    /** Signs the current user out and another in; the main screen registers the IM listeners. */
    MainActivity switchTo(String phone) {
        EMChatManager.getInstance().logout();
        final SplashActivity s = signIn(phone, "abc123");
        // With no user logged in, SplashActivity finishes only in its IM onSuccess, so isFinishing
        // proves that both the back-end check and the IM login succeeded.
        waitFor(() -> s.isFinishing());
        return launch(MainActivity.class, null);
    }

    /**
     * A null convertView makes the adapter build a new, detached row on each call, so two calls
     * return two separate views; clicking a button on one still runs the listeners the adapter
     * set.
     */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Reads the title as the second child of EaseTitleBar, so this depends on that widget's child
     * order.
     */
    static String title(Activity a, int id) {
        return ((TextView) ((EaseTitleBar) a.findViewById(id)).getChildAt(1)).getText().toString();
    }

    static Intent with(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    /**
     * Searches depth-first and clicks every TextView whose text matches, not only the first one.
     */
    static void clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    /** Text messages of the open chat, oldest first. */
    static List<String> messages(Activity chat) {
        // Every item is cast to a text message body, so a chat holding any other kind of message
        // fails with ClassCastException.
        ListView lv = ((EaseChatMessageList) chat.findViewById(R.id.chat_fragment_message_list)).getListView();
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            l.add(((TextMessageBody) ((EMMessage) lv.getAdapter().getItem(i)).getBody()).getMessage());
        }
        return l;
    }

    static void send(Activity chat, String text) {
        // Child 0 of the input menu is the edit field and child 1 the send button; append keeps
        // text already typed, such as an @ mention.
        LinearLayout menu = (EaseChatPrimaryMenu) chat.findViewById(R.id.chat_fragment_input_menu);
        ((EditText) menu.getChildAt(0)).append(text);
        menu.getChildAt(1).performClick();
    }

    static ChatActivity chat(String id, String type) {
        return launch(ChatActivity.class, with("chat_user_id", id).putExtra("type", type));
    }

    static ContactInvitedHelper invites() {
        return ContactInvitedHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The signed-in user searches a phone number and sends a request from the result row. */
    static void request(String to) {
        AddFriendsMainActivity a = launch(AddFriendsMainActivity.class, null);
        type(a, R.id.add_friends_edit, to);
        click(a, R.id.add_friends_queding);
        final ListView lv = (ListView) a.findViewById(R.id.add_friends_list);
        // Exactly one result row must appear, because the request button is taken from that row.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // Threads alive before the click are recorded so that only threads the click starts, with
        // Java's default "Thread-" names, are joined, for up to 10 s each. The request's
        // background work has then ended before the caller checks a toast or switches user.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        row(lv, 0).findViewById(R.id.add_friends_item_btn).performClick();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                try {
                    t.join(10000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** The requests list of the signed-in user, loaded. */
    static ListView requests(int count) {
        XiaoXiTongZhiActivity x = launch(XiaoXiTongZhiActivity.class, null);
        final ListView lv = (ListView) x.findViewById(R.id.my_newfriends_xiaoxi_list);
        // getAdapter() is used without a null check, so the screen must set its adapter while
        // launching; a null ends the wait at once with waitFor's AssertionError. The wait needs
        // exactly count rows.
        waitFor(() -> lv.getAdapter().getCount() == count);
        return lv;
    }

    /** A (小A) asks B (小B); B accepts; B stays signed in. */
    void friends() {
        // B is only registered while A is signed in, so A is the one who sends the request.
        register(B, "abc123");
        signedIn(A);
        // Nicknames are written straight into the back end's user records, so later screens show
        // 小A and 小B.
        backend.user(A).put("nc", "小A");
        backend.user(B).put("nc", "小B");
        request(B);
        switchTo(B);
        // The accept button is clicked on a detached row, so completion is detected by the
        // broadcast below instead of by the list.
        row(requests(1), 0).findViewById(R.id.my_newfriends_xiaoxi_list_argee).performClick();
        // the last step of accepting: the contact list is told to refresh
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "address.refersh".equals(i.getAction())));
    }

    @Test
    public void searchByPhoneOrLesAndRequestIsStoredOnceForTheOther() {
        register(B, "abc123");
        signedIn(A);
        backend.user(A).put("nc", "小A");
        AddFriendsMainActivity a = launch(AddFriendsMainActivity.class, null);
        View none = a.findViewById(R.id.add_friends_no);
        // A partial number brings up the not-found view, checked right after the click without any
        // wait.
        type(a, R.id.add_friends_edit, "1390000");
        click(a, R.id.add_friends_queding);
        assertEquals(View.VISIBLE, none.getVisibility());

        // B's LES number is read from the back end's record; searching for it finds B's row, and
        // tapping the row opens GerenZiliao for B.
        String les = (String) backend.user(B).get("les");
        type(a, R.id.add_friends_edit, les);
        click(a, R.id.add_friends_queding);
        final ListView lv = (ListView) a.findViewById(R.id.add_friends_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals(View.GONE, none.getVisibility());
        lv.performItemClick(row(lv, 0), 0, 0);
        assertEquals(B, started(a, GerenZiliao.class).getStringExtra("chat_user_id"));
        // a number no one has: "not found", and the last match is gone
        type(a, R.id.add_friends_edit, "13900000009");
        click(a, R.id.add_friends_queding);
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, none.getVisibility());

        // The second request to the same user must not store a second invite, which the count of
        // one for B at the end checks.
        request(B);
        waitForToast("好友请求发出");
        request(B);

        switchTo(B);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted to B must open XiaoXiTongZhiActivity.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(XiaoXiTongZhiActivity.class.getName(), open.getComponent().getClassName());
        NewFriendsActivity n = launch(NewFriendsActivity.class, null);
        // With a request pending, the hint view on NewFriendsActivity is visible and its header
        // shows B's own LES number.
        assertEquals(View.VISIBLE, n.findViewById(R.id.my_newFriends_xiaoxi_tishi).getVisibility());
        waitFor(() -> ("我的LES账号:" + les).equals(text(n, R.id.my_newfriends_myles)));
        View r = row(requests(1), 0);
        assertEquals("小A", text(r, R.id.my_newfriends_xiaoxi_list_name));
        assertEquals(View.VISIBLE, r.findViewById(R.id.my_newfriends_xiaoxi_list_argee).getVisibility());
        assertEquals(1, invites().getDataAll(B).size());
    }

    @Test
    public void requestsListStopsLoadingWithoutNetwork() {
        register(B, "abc123");
        signedIn(A);
        request(B);
        switchTo(B);
        // The back end is stopped before launch, so the test passes only if the loading dialog is
        // dismissed after the failed request too.
        backend.stop();
        launch(XiaoXiTongZhiActivity.class, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void acceptMakesFriendsOnBothSides() throws Exception {
        friends();
        // After acceptance, B's row reads 已同意, A is filed under "3" in B's invites, and A's
        // nickname is cached in ContactInvitedListHelper.
        assertEquals("已同意", text(row(requests(1), 0), R.id.my_newfriends_xiaoxi_list_state));
        assertEquals(A, invites().getData(B, "3").get(0));
        assertEquals("小A", ContactInvitedListHelper.getInstance(RuntimeEnvironment.getApplication()).getData(A).getNc());

        // The new friend appears in B's contact list, and tapping the row opens a single chat with
        // A.
        AddressListActivity l = launch(AddressListActivity.class, null);
        final ListView lv = (ListView) l.findViewById(R.id.contact_list_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1
                && "小A".equals(text(row(lv, 0), R.id.contact_row_name)));
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent i = started(l, ChatActivity.class);
        assertEquals(A, i.getStringExtra("chat_user_id"));
        assertEquals("single", i.getStringExtra("type"));

        // A, signed in again, gets a toast naming B and has B as an IM contact. A new request to
        // that friend is refused with a toast, checked without waiting because request() has
        // already joined the click's threads.
        switchTo(A);
        waitForToast("同意了你的好友请求" + B);
        assertEquals(B, EMContactManager.getInstance().getContactUserNames().get(0));
        request(B);
        assertEquals("已经是你的好友哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refuseLeavesNoFriendship() throws Exception {
        register(B, "abc123");
        signedIn(A);
        request(B);
        switchTo(B);
        // Refusing files A under "1" for B and marks the row 已拒绝; it adds no IM contact and keeps
        // A out of the "2" entries.
        row(requests(1), 0).findViewById(R.id.my_newfriends_xiaoxi_list_unargee).performClick();
        waitFor(() -> invites().getData(B, "1").contains(A));
        assertEquals("已拒绝", text(row(requests(1), 0), R.id.my_newfriends_xiaoxi_list_state));
        assertTrue(EMContactManager.getInstance().getContactUserNames().isEmpty());
        assertFalse(invites().getData(B, "2").contains(A));
    }

    /** The device's phone book. */
    public static class PhoneBook extends DeviceProvider {
        /**
         * Set by each test before setupContentProvider; query reads it on every call, so null rows
         * would throw there.
         */
        static String[][] rows;

        /**
         * Ignores projection, selection and sort order and returns every row as a display name and
         * a number.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] r : rows) {
                c.addRow(r);
            }
            return c;
        }
    }

    @Test
    public void phoneBookListsUsersNotYetFriendsAndAsksThem() {
        // After friends(), B is signed in and A is already B's friend, so of the two phone-book
        // entries only C is listed; the row's name field shows C's phone number.
        friends();
        register(C, "abc123");
        PhoneBook.rows = new String[][]{{"甲", A}, {"丙", C}};
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Phone_AddressList_Activity p = launch(Phone_AddressList_Activity.class, null);
        final ListView lv = (ListView) p.findViewById(R.id.my_newfriends_phone_listview);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        View r = row(lv, 0);
        assertEquals(C, text(r, R.id.my_newfriends_phone_list_name));
        r.findViewById(R.id.my_newfriends_phone_list_add).performClick();
        // Asking from the phone-book row puts B into C's "2" invites.
        waitForToast("请求已经发送");
        switchTo(C);
        assertEquals(B, invites().getData(C, "2").get(0));
    }

    @Test
    public void phoneBookWithAStrangerNumberNoNumbersOrNoNetworkStopsLoading() {
        register(C, "abc123");
        signedIn(B);
        // A number with no account is left out of the list, so only C remains once the loading
        // dialog closes.
        PhoneBook.rows = new String[][]{{"丙", C}, {"乙", "13900000009"}};
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ListView lv = (ListView) launch(Phone_AddressList_Activity.class, null).findViewById(R.id.my_newfriends_phone_listview);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, lv.getCount());
        assertEquals(C, text(row(lv, 0), R.id.my_newfriends_phone_list_name));

        // An empty phone book, and then a stopped back end, are each only required to close the
        // loading dialog.
        PhoneBook.rows = new String[0][];
        launch(Phone_AddressList_Activity.class, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        PhoneBook.rows = new String[][]{{"丙", C}};
        backend.stop();
        launch(Phone_AddressList_Activity.class, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chatWithAFriendAndSeeTheReply() {
        friends();
        switchTo(A);
        ChatActivity c = chat(B, "single");
        // A's own message shows at once, before any reply arrives.
        send(c, "你好");
        assertEquals("[你好]", messages(c).toString());

        MainActivity m = switchTo(B);
        ((LinearLayout) m.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        waitFor(() -> m.findViewById(R.id.conversation_list_list) != null);
        final ListView lv = (ListView) m.findViewById(R.id.conversation_list_list);
        waitFor(() -> "小A".equals(text(row(lv, 0), R.id.conversation_row_name)));
        // B's row shows A's nickname, the last text and one unread message.
        assertEquals("你好", text(row(lv, 0), R.id.conversation_row_message));
        assertEquals("1", text(row(lv, 0), R.id.conversation_row_unread));
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent i = started(m, ChatActivity.class);
        assertEquals("single", i.getStringExtra("type"));
        ChatActivity cb = launch(ChatActivity.class, i);
        // Opening the chat loads the title and marks A's conversation read, bringing its unread
        // count to 0.
        waitFor(() -> "小A".equals(title(cb, R.id.chat_fragment_ease)));
        assertEquals(0, EMChatManager.getInstance().getConversation(A).getUnreadMsgCount());
        send(cb, "你也好");

        switchTo(A);
        // A then sees both messages, oldest first.
        assertEquals("[你好, 你也好]", messages(chat(B, "single")).toString());
    }

    @Test
    public void forwardAMessageToTickedContacts() {
        friends();
        switchTo(A);
        ChatActivity c = chat(B, "single");
        send(c, "看这个");
        ListView lv = ((EaseChatMessageList) c.findViewById(R.id.chat_fragment_message_list)).getListView();
        ((ViewGroup) row(lv, 0)).getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent i = started(c, ZhuanFaListActivity.class);

        // Confirming with nothing ticked shows a toast and closes the screen; a second instance
        // from the same intent is used for the real forward.
        ZhuanFaListActivity none = launch(ZhuanFaListActivity.class, i);
        ((EaseTitleBar) none.findViewById(R.id.friends_listview_title)).getRightLayout().performClick();
        waitForToast("没有选中任何记录");
        assertTrue(none.isFinishing());

        ZhuanFaListActivity z = launch(ZhuanFaListActivity.class, i);
        ListView contacts = (ListView) z.findViewById(R.id.friends_listview_activity);
        View r = row(contacts, 0);
        assertEquals(B, text(r, R.id.friends_listview_username));
        r.findViewById(R.id.friends_listview_ch).performClick();
        ((EaseTitleBar) z.findViewById(R.id.friends_listview_title)).getRightLayout().performClick();
        waitForToast("已发送");
        switchTo(B);
        // B ends up with the original message followed by the forwarded copy.
        assertEquals("[看这个, 看这个]", messages(chat(A, "single")).toString());
    }

    @Test
    public void scanAGroupCodeToJoinThenMentionAMember() {
        register(B, "abc123");
        signedIn(A);
        CreateGroupActivity g = launch(CreateGroupActivity.class, null);
        type(g, R.id.create_group_name, "旅行群");
        type(g, R.id.create_group_desc, "一起玩");
        ((CheckBox) g.findViewById(R.id.create_group_gongkai)).setChecked(true);
        click(g, R.id.create_group_wancheng);
        waitFor(() -> g.isFinishing());
        String gid = EMGroupManager.getInstance().getAllGroups().get(0).getGroupId();

        switchTo(B);
        // the code of a group that is gone: the screen closes
        Bundle gone = new Bundle();
        // Appending "0" to the id makes a code for a group that does not exist, and the scan
        // screen simply closes.
        gone.putString("result", "群:" + gid + "0");
        SaoMaActivity none = launch(SaoMaActivity.class, new Intent().putExtra("bundle", gone));
        waitFor(() -> none.isFinishing());

        Bundle b = new Bundle();
        b.putString("result", "群:" + gid);
        SaoMaActivity s = launch(SaoMaActivity.class, new Intent().putExtra("bundle", b));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A valid code asks for confirmation with the group's name; after the positive button the
        // screen closes and the group appears in B's list.
        assertEquals("确认加入群旅行群", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> s.isFinishing() && !EMGroupManager.getInstance().getAllGroups().isEmpty());

        // Group chats are opened with the type "grounp", spelled as here.
        ChatActivity c = chat(gid, "grounp");
        assertEquals("旅行群", title(c, R.id.chat_fragment_ease));
        EditText in = (EditText) ((EaseChatPrimaryMenu) c.findViewById(R.id.chat_fragment_input_menu)).getChildAt(0);
        // Typing "@" starts At_Ren_Activity, whose list must show both members.
        in.append("@");
        ActivityController<At_Ren_Activity> ac =
                Robolectric.buildActivity(At_Ren_Activity.class, started(c, At_Ren_Activity.class)).setup();
        At_Ren_Activity at = ac.get();
        final ListView lv = (ListView) at.findViewById(R.id.grounp_ren_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        View picked = row(lv, 0);
        lv.performItemClick(picked, 0, 0);
        assertTrue(at.isFinishing());
        // the member's picture comes after the list has closed and gone
        ac.pause().stop().destroy();
        ImageView icon = (ImageView) picked.findViewById(R.id.group_member_item_icon);
        waitFor(() -> icon.getTag() != null);
        // Row 0 is A, so the input becomes "@" plus A's number and a space.
        assertEquals("@" + A + " ", in.getText().toString());
        send(c, "你好");

        switchTo(A);
        // A has one unread message in the group, and tapping the first child of its message row
        // opens B's card.
        assertEquals(1, EMChatManager.getInstance().getConversation(gid).getUnreadMsgCount());
        ChatActivity ca = chat(gid, "grounp");
        assertEquals("[@" + A + " 你好]", messages(ca).toString());
        ListView ml = ((EaseChatMessageList) ca.findViewById(R.id.chat_fragment_message_list)).getListView();
        ((ViewGroup) row(ml, 0)).getChildAt(0).performClick();
        assertEquals(B, started(ca, GerenZiliao.class).getStringExtra("chat_user_id"));
    }

    @Test
    public void myQrCardScannedFromAnImageSendsARequest() throws Exception {
        register(A, "abc123");
        signedIn(B);
        backend.user(B).put("nc", "小B");
        backend.user(B).put("name", "上海");
        ErWeiMaActivity e = launch(ErWeiMaActivity.class, with("user", B));
        waitFor(() -> "小B".equals(text(e, R.id.erweima_popup_name)));
        assertEquals("上海", text(e, R.id.erweima_popup_diqu));
        // The QR code shown on B's card is saved as a PNG in the cache directory so that A can
        // pick it as an album image.
        Bitmap qr = ((BitmapDrawable) ((ImageView) e.findViewById(R.id.popupwindow_img)).getDrawable()).getBitmap();
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        switchTo(A);
        SaoMaActivity s = launch(SaoMaActivity.class, null);
        // SaoMaActivity launched without a result starts the capture screen for a result; the
        // album button there starts a picker, answered here with the PNG's file Uri.
        Intent toCapture = shadowOf(s).getNextStartedActivityForResult().intent;
        MipcaActivityCapture m = launch(MipcaActivityCapture.class, toCapture);
        click(m, R.id.capture_album);
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitFor(() -> m.isFinishing());
        // Decoding ends the capture screen and starts SaoMaActivity with "人:" plus B's number in
        // the "bundle" extra.
        Intent result = started(m, SaoMaActivity.class);
        assertEquals("人:" + B, result.getBundleExtra("bundle").getString("result"));

        SaoMaActivity s2 = launch(SaoMaActivity.class, result);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog names B by nickname; confirming sends the request, shows a toast and
        // closes the screen.
        assertEquals("确认加小B为好友?", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("发送成功");
        assertTrue(s2.isFinishing());

        switchTo(B);
        assertEquals(A, invites().getData(B, "2").get(0));
    }

    @Test
    public void profileCardOfAFriendAndOfAStranger() throws Exception {
        friends();
        // Adds two posts for A: the first has two pictures joined by ";", the second has one.
        for (String pic : new String[]{"a.jpg;b.jpg", "c.jpg"}) {
            post("http://api.example/cms/install_package/api/grdttianjia.php", "phone", A, "title", "游记", "pic", pic);
        }
        register(C, "abc123");
        // Opening one's own card (B is signed in) redirects to GeRenZiLiaoInfor.
        GerenZiliao me = launch(GerenZiliao.class, with("chat_user_id", B));
        assertEquals(B, started(me, GeRenZiLiaoInfor.class).getStringExtra("chat_user_id"));

        GerenZiliao f = launch(GerenZiliao.class, with("chat_user_id", A));
        waitFor(() -> "小A".equals(title(f, R.id.geren_user_ease)));
        assertEquals(backend.user(A).get("les"), text(f, R.id.geren_user_lesnum));
        // A friend's card shows the nickname as title, the LES number and a send-message button.
        assertEquals("发送消息", text(f, R.id.geren_user_btn));
        waitFor(() -> ((ImageView) f.findViewById(R.id.geren_user_img2)).getDrawable() != null);
        assertNull(((ImageView) f.findViewById(R.id.geren_user_img3)).getDrawable());
        // The album opens DonTaiXianQingActivity for A, and the button opens a chat with A.
        click(f, R.id.geren_user_xiance);
        assertEquals(A, started(f, DonTaiXianQingActivity.class).getStringExtra("phone"));
        click(f, R.id.geren_user_btn);
        assertEquals(A, started(f, ChatActivity.class).getStringExtra("chat_user_id"));

        GerenZiliao s = launch(GerenZiliao.class, with("chat_user_id", C));
        // For a stranger the button reads 加为好友 and sends a request that C receives under "2".
        waitFor(() -> "加为好友".equals(text(s, R.id.geren_user_btn)));
        click(s, R.id.geren_user_btn);
        waitForToast("好友请求已发出");
        switchTo(C);
        assertEquals(B, invites().getData(C, "2").get(0));
    }

    @Test
    public void fullProfileSheetAndDetailsBehindVerification() throws Exception {
        friends();
        // Profile fields are written straight into A's record, while the height goes through
        // updateUserDetail with type "1".
        backend.user(A).put("age", "25");
        backend.user(A).put("xb", "2");
        backend.user(A).put("gqian", "爱旅行");
        post("http://www.app-server.example/api21/index.php/Api/UserDetail/updateUserDetail",
                "phone", A, "type", "1", "content", "170cm");
        GeRenZiLiaoInfor p = launch(GeRenZiLiaoInfor.class, with("chat_user_id", A));
        waitFor(() -> "小A".equals(text(p, R.id.discover_main_nicheng_tv2)));
        assertEquals("25", text(p, R.id.discover_main_age_tv2));
        assertEquals("P", text(p, R.id.discover_main_sex_tv2));
        assertEquals("爱旅行", text(p, R.id.discover_main_gexingqianming_tv2));
        // The delete button is visible because A is B's friend; for the stranger C below it is
        // gone.
        assertEquals(View.VISIBLE, p.findViewById(R.id.discover_main_shanchu).getVisibility());

        // While B has no approved real name, the details button shows an alert and starts nothing;
        // clearing the started activities first keeps that check exact.
        shadowOf(p).clearNextStartedActivities();
        click(p, R.id.discover_main_infor);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(shadowOf(p).getNextStartedActivity());

        post("http://www.app-server.example/api21/index.php/Api/User/uploadIdentification",
                "phone", B, "name", "张三", "num", "110101199001011234", "img_zm", "z.jpg", "img_fm", "f.jpg");
        // After B's card is approved, the first click stores status "2" under "card" in
        // SharedUtils, and the second click opens UserInforDetailActivity, which shows A's height.
        backend.reviewCard(B, true);
        click(p, R.id.discover_main_infor);
        waitFor(() -> "2".equals(SharedUtils.getValue(p, "card", "status", "0")));
        click(p, R.id.discover_main_infor);
        UserInforDetailActivity u = launch(UserInforDetailActivity.class, started(p, UserInforDetailActivity.class));
        waitFor(() -> "170cm".equals(text(u, R.id.user_infor_height_vauely)));

        register(C, "abc123");
        GeRenZiLiaoInfor s = launch(GeRenZiLiaoInfor.class, with("chat_user_id", C));
        waitFor(() -> "加为好友".equals(text(s, R.id.discover_main_faxiaoxi)));
        assertEquals(View.GONE, s.findViewById(R.id.discover_main_shanchu).getVisibility());
    }

    @Test
    public void setARemarkForAFriend() {
        friends();
        GerenZiliao f = launch(GerenZiliao.class, with("chat_user_id", A));
        click(f, R.id.geren_user_beizhu);
        SetBeiZhuActivity s = launch(SetBeiZhuActivity.class, started(f, SetBeiZhuActivity.class));
        EaseTitleBar bar = (EaseTitleBar) s.findViewById(R.id.set_beizhu_ease);
        // A remark made only of spaces is refused with a toast, just as an empty one is.
        type(s, R.id.set_beizhu_edit, "  ");
        bar.getRightLayout().performClick();
        waitForToast("请输入备注名称");
        type(s, R.id.set_beizhu_edit, "老同学");
        bar.getRightLayout().performClick();
        // A saved remark closes the screen and starts GerenZiliao, where the remark becomes the
        // title while the nickname field keeps 小A.
        waitFor(() -> s.isFinishing());
        GerenZiliao again = launch(GerenZiliao.class, started(s, GerenZiliao.class));
        waitFor(() -> "老同学".equals(title(again, R.id.geren_user_ease)));
        assertEquals("小A", text(again, R.id.geren_user_nichen));

        GeRenZiLiaoInfor p = launch(GeRenZiLiaoInfor.class, with("chat_user_id", A));
        waitFor(() -> "老同学".equals(text(p, R.id.discover_main_beizhu_tv2)));
        // The remark can also be changed from GeRenZiLiaoInfor's dialog; success shows a toast,
        // closes the screen and reopens the card with the new title.
        click(p, R.id.discover_main_beizhu);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.my_updata_user_dialog_et)).setText("同事");
        d.findViewById(R.id.my_updata_user_dialog_qd).performClick();
        waitForToast("更改成功");
        assertTrue(p.isFinishing());
        GerenZiliao third = launch(GerenZiliao.class, started(p, GerenZiliao.class));
        waitFor(() -> "同事".equals(title(third, R.id.geren_user_ease)));
    }

    @Test
    public void deleteAFriend() throws Exception {
        friends();
        GeRenZiLiaoInfor p = launch(GeRenZiLiaoInfor.class, with("chat_user_id", A));
        waitFor(() -> "小A".equals(text(p, R.id.discover_main_nicheng_tv2)));
        click(p, R.id.discover_main_shanchu);
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirm button is found by its text 确定 among the dialog's views.
        clickText(d.getWindow().getDecorView(), "确定");
        waitForToast("删除好友成功");
        // Deleting clears all of B's stored invites and IM contacts, and A's card offers 加为好友
        // again.
        waitFor(() -> invites().getDataAll(B).isEmpty());
        assertTrue(EMContactManager.getInstance().getContactUserNames().isEmpty());
        GerenZiliao card = launch(GerenZiliao.class, with("chat_user_id", A));
        waitFor(() -> "加为好友".equals(text(card, R.id.geren_user_btn)));
    }
}
