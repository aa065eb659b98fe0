/*
 * Drives the group screens against the IM service and the back end together: creation, the group
 * list, finding by id, joining, the member list, the QR code, renaming, the avatar, inviting,
 * removal, muting, leaving, dissolving and the blacklist. Three fixed phone numbers are used.
 * friends() makes all three mutual friends on both services. as() switches the signed-in user
 * through the splash screen. create() builds a group through its screen and returns the IM group
 * id by finding the group's name. Each test then acts through the info screen or a picker and
 * checks both sides: the IM group through im() and the back end through stored() and members().
 */
package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.AddGroupActivity;
import com.easemob.easeui.ui.ChatActivity;
import com.easemob.easeui.ui.CreateGroupActivity;
import com.easemob.easeui.ui.CropImageViewMainGrounpActivity;
import com.easemob.easeui.ui.FriendsActivity;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.ui.GounpListViewActivity;
import com.easemob.easeui.ui.Grounp_Infor_Activity;
import com.easemob.easeui.ui.Grounp_Ren_Activity;
import com.easemob.easeui.ui.blackListView;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.lesgo.acitivity.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

/** J25 to J38: groups. O owns the groups; A and B are O's friends and each other's. */
public class GroupsTest extends AppTest {
    /**
     * O is the owner of each group. A and B are the users who get invited, join, leave or are
     * blocked.
     */
    static final String O = "13800000601", A = "13800000602", B = "13800000603";

    // ---- set-up ----

    /** O, A and B registered and friends: requests and acceptances as the app makes them on the IM service and the back end; O signed in. */
    private void friends() throws Exception {
        // All three accounts are registered before any friend request, since requests go to
        // existing users.
        for (String p : new String[]{O, A, B}) {
            register(p, "abc123");
        }
        // The nicknames are set so that picker and member rows show "小A" and "小B" rather than
        // phone numbers.
        backend.user(A).put("nc", "小A");
        backend.user(B).put("nc", "小B");
        // A asks O and B, and B asks O. Then B accepts A, and O accepts both, so each pair ends up
        // as friends and O is the one left signed in.
        as(A);
        EMContactManager.getInstance().addContact(O, "hi");
        EMContactManager.getInstance().addContact(B, "hi");
        as(B);
        EMContactManager.getInstance().addContact(O, "hi");
        accept(A);
        as(O);
        accept(A);
        accept(B);
    }

    /** The signed-in user accepts the request as the new-friends screen does: the IM service and the back end. */
    private static void accept(String from) throws Exception {
        EMChatManager.getInstance().acceptInvitation(from);
        // The back end gets its own record of the friendship, with the current user as "phonea"
        // and the requester as "phoneb", next to the IM acceptance.
        call("cms/install_package/api/grdtcx_add.php", "phonea=" + EMChatManager.getInstance().getCurrentUser() + "&phoneb=" + from);
    }

    private static void as(String phone) {
        EMChatManager.getInstance().logout();
        final SplashActivity s = signIn(phone, "abc123");
        waitFor(() -> s.isFinishing());
        // Activities started during sign-in are cleared, so the later started() checks only see
        // what the test itself opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private void me(String phone) {
        // Registers and then signs in, for tests that need only one account.
        register(phone, "abc123");
        as(phone);
    }

    /** The signed-in user creates a group with the bottom button; flag is "需批准" (open) or "允许邀请" (private). */
    private static String create(String name, boolean open, boolean flag) {
        // The "open" box picks which second box is ticked: "pizhun" for an open group and "invire"
        // for a private one.
        final CreateGroupActivity c = launch(CreateGroupActivity.class, null);
        type(c, R.id.create_group_name, name);
        type(c, R.id.create_group_desc, name + "简介");
        ((CheckBox) c.findViewById(R.id.create_group_gongkai)).setChecked(open);
        ((CheckBox) c.findViewById(open ? R.id.create_group_pizhun : R.id.create_group_invire)).setChecked(flag);
        click(c, R.id.create_group_wancheng);
        // The screen finishing and the group list opening are the sign that the IM group exists
        // before the lookup.
        waitFor(() -> c.isFinishing());
        started(c, GounpListViewActivity.class);
        // Groups are matched by name and the first match wins. The AssertionError marks that no
        // group with the name was made.
        for (EMGroup g : EMGroupManager.getInstance().getAllGroups()) {
            if (g.getGroupName().equals(name)) {
                return g.getGroupId();
            }
        }
        throw new AssertionError("no group " + name);
    }

    /** Group info as the chat's group icon opens it, once the IM service answered. */
    private static Grounp_Infor_Activity info(String id) {
        final Grounp_Infor_Activity g = launch(Grounp_Infor_Activity.class, new Intent().putExtra("chat_user_id", id));
        // The id field stays empty until the IM service answers, so a non-empty id means the
        // screen has filled.
        waitFor(() -> ((TextView) g.findViewById(R.id.grounp_infor_id)).getText().length() > 0);
        return g;
    }

    /** The picker FriendsActivity from the info row (invite or remove): ticks the given users, then OK. */
    private static FriendsActivity pick(Grounp_Infor_Activity g, int row, int rows, String... who) {
        click(g, row);
        final FriendsActivity f = launch(FriendsActivity.class, started(g, FriendsActivity.class));
        final ListView lv = (ListView) f.findViewById(R.id.friends_listview_activity);
        // rows is the number of friends or members the picker should list. The wait holds until
        // the adapter reaches it.
        waitFor(() -> lv.getAdapter().getCount() == rows);
        for (int i = 0; i < rows; i++) {
            // Only rows whose user name is among the requested ones get ticked. With no names,
            // nothing is ticked, which the empty-selection cases use.
            if (Arrays.asList(who).contains(((EaseUser) lv.getAdapter().getItem(i)).getUsername())) {
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.friends_listview_ch).performClick();
            }
        }
        ((EaseTitleBar) f.findViewById(R.id.friends_listview_title)).getRightLayout().performClick();
        return f;
    }

    /** O invites users into the group through the info screen. */
    private static void invite(String id, String... who) {
        // The invite picker lists O's two friends, A and B, which gives the row count of 2.
        FriendsActivity f = pick(info(id), R.id.grounp_infor_reyaoqing, 2, who);
        // Once the picker starts the info screen again, the invite has gone through.
        waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        started(f, Grounp_Infor_Activity.class);
    }

    /** The back end's record of a group, or null. */
    private static JSONObject stored(String id) throws Exception {
        JSONArray d = call("api21/index.php/Api/Group/selectGroup", "id=" + id).getJSONArray("data");
        // A dissolved or unknown group comes back as an empty "data" array, which turns into null
        // here.
        return d.length() == 0 ? null : d.getJSONObject(0);
    }

    /** The back end's member list of a group. */
    private static List<String> members(String id) throws Exception {
        JSONArray d = call("api21/index.php/api/group/getGroupMember", "groupid=" + id).getJSONArray("data");
        // The phone numbers keep the back end's order, which the tests compare as a list, for
        // example O before A.
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < d.length(); i++) {
            l.add(d.getJSONObject(i).getString("phone"));
        }
        return l;
    }

    private static EMGroup im(String id) throws Exception {
        // Asks the IM service directly rather than reading the local copy, so the checks see the
        // server's member list and settings.
        return EMGroupManager.getInstance().getGroupFromServer(id);
    }

    /** Taps the view showing the text in a dialog or popup. */
    private static void tap(View root, String label) {
        View v = find(root, label);
        assertNotNull("no " + label, v);
        v.performClick();
    }

    private static View find(View v, String label) {
        // A depth-first search that returns the first TextView whose whole text equals the label,
        // or null when none matches.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    // ---- jobs ----

    @Test
    public void createOpenAndPrivateGroups() throws Exception {
        register(A, "abc123");
        backend.user(A).put("nc", "小A");
        me(O);
        // A is O's friend on the IM service only: the picker finds A through the profile
        as(A);
        EMContactManager.getInstance().addContact(O, "hi");
        as(O);
        // O accepts only on the IM service and not on the back end. The picker still has to find A
        // as a friend.
        EMChatManager.getInstance().acceptInvitation(A);
        CreateGroupActivity c = launch(CreateGroupActivity.class, null);
        EaseTitleBar bar = (EaseTitleBar) c.findViewById(R.id.create_group_titlebar);
        type(c, R.id.create_group_name, "徒步群");
        // With a name but no description the screen refuses with "请完善资料" and creates no group.
        bar.getRightLayout().performClick();
        assertEquals("请完善资料", ShadowToast.getTextOfLatestToast());
        assertTrue(EMGroupManager.getInstance().getAllGroups().isEmpty());

        type(c, R.id.create_group_desc, "周末徒步");
        click(c, R.id.create_group_gongkai);
        // Ticking "open" shows the approval row and hides the invite row.
        assertEquals(View.VISIBLE, c.findViewById(R.id.create_group_pizhunre).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.create_group_invirere).getVisibility());
        click(c, R.id.create_group_pizhun);
        bar.getRightLayout().performClick();
        // Declining the friends dialog still creates the group. It only skips the picker and goes
        // on to the group list.
        tap(dialog().getWindow().getDecorView(), "取消");
        waitFor(() -> c.isFinishing());
        started(c, GounpListViewActivity.class);
        EMGroup g = EMGroupManager.getInstance().getAllGroups().get(0);
        // The open group with approval comes out public and members-only, owned by O.
        assertEquals(Arrays.asList("徒步群", O, true, true), Arrays.asList(g.getGroupName(), g.getOwner(), g.isPublic(), g.isMembersOnly()));
        JSONObject s = stored(g.getGroupId());
        // The back end's record keeps the same name, the description and O as admin.
        assertEquals("徒步群 周末徒步 " + O, s.getString("group_name") + " " + s.getString("group_intro") + " " + s.getString("admin_phone"));

        // private, members may invite; "invite friends" confirmed: the picker opens and the group is made with the friend
        CreateGroupActivity p = launch(CreateGroupActivity.class, null);
        type(p, R.id.create_group_name, "读书会");
        type(p, R.id.create_group_desc, "每月一本");
        click(p, R.id.create_group_invire);
        ((EaseTitleBar) p.findViewById(R.id.create_group_titlebar)).getRightLayout().performClick();
        tap(dialog().getWindow().getDecorView(), "确定");
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent toPick = started(p, FriendsActivity.class);
        FriendsActivity f = launch(FriendsActivity.class, toPick);
        final ListView lv = (ListView) f.findViewById(R.id.friends_listview_activity);
        // Only A, O's friend, is listed in the picker.
        waitFor(() -> lv.getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("小A", ((TextView) row.findViewById(R.id.friends_listview_username)).getText().toString());
        row.findViewById(R.id.friends_listview_ch).performClick();
        ((EaseTitleBar) f.findViewById(R.id.friends_listview_title)).getRightLayout().performClick();
        // The picker's result is handed back to the create screen, as a finished activity for
        // result would hand it.
        shadowOf(p).receiveResult(toPick, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        waitFor(() -> p.isFinishing());
        // The second group is private and allows invites, and A already belongs to it once it is
        // made.
        EMGroup q = EMGroupManager.getInstance().getAllGroups().get(1);
        assertEquals(Arrays.asList("读书会", false, true, Arrays.asList(O, A)),
                Arrays.asList(q.getGroupName(), q.isPublic(), q.isAllowInvites(), q.getMembers()));
    }

    @Test
    public void myGroupsListOpensChatAndTheMenu() throws Exception {
        me(O);
        String one = create("一群", true, false);
        create("二群", false, false);
        final GounpListViewActivity l = launch(GounpListViewActivity.class, null);
        final ListView lv = (ListView) l.findViewById(R.id.gounp_main_listview);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        List<String> names = new ArrayList<String>();
        // The row order is not fixed, so at remembers which row shows "一群" for the click that
        // follows.
        int at = 0;
        for (int i = 0; i < 2; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            names.add(((TextView) row.findViewById(R.id.group_list_item_name)).getText().toString());
            at = names.get(i).equals("一群") ? i : at;
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("一群", "二群")));
        lv.performItemClick(null, at, 0);
        Intent chat = started(l, ChatActivity.class);
        // The chat opens with the group's IM id and the "grounp" type.
        assertEquals(one + " grounp", chat.getStringExtra("chat_user_id") + " " + chat.getStringExtra("type"));
        assertNotNull(find(launch(ChatActivity.class, chat).getWindow().getDecorView(), "一群"));

        GounpListViewActivity m = launch(GounpListViewActivity.class, null);
        ((EaseTitleBar) m.findViewById(R.id.gounp_main_titlebar)).getRightLayout().performClick();
        // The title bar's right side opens a popup that offers both finding and creating a group.
        popup().findViewById(R.id.add_popup_add_group).performClick();
        started(m, AddGroupActivity.class);
        ((EaseTitleBar) m.findViewById(R.id.gounp_main_titlebar)).getRightLayout().performClick();
        popup().findViewById(R.id.add_popup_create_group).performClick();
        started(m, CreateGroupActivity.class);
    }

    @Test
    public void myGroupsListLeavesOutAGroupTheServerDoesNotKnow() throws Exception {
        me(O);
        // This group exists only on the IM service, with no back-end record.
        EMGroupManager.getInstance().createPublicGroup("无记录", "", null, false, 200);
        String one = create("一群", true, false);
        final GounpListViewActivity l = launch(GounpListViewActivity.class, null);
        final ListView lv = (ListView) l.findViewById(R.id.gounp_main_listview);
        waitFor(() -> lv.getAdapter() != null);
        // The short pause and the idle main looper let the list's lookups finish, so the count
        // shows their final result.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the group that the back end knows is listed.
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        assertEquals(one, started(l, ChatActivity.class).getStringExtra("chat_user_id"));
    }

    @Test
    public void findGroupById() throws Exception {
        me(O);
        String id = create("一群", true, false);
        final AddGroupActivity a = launch(AddGroupActivity.class, null);
        click(a, R.id.add_group_queding);
        // An empty id is refused before any lookup.
        assertEquals("请输入正确的群id", ShadowToast.getTextOfLatestToast());
        type(a, R.id.add_group_edit, "404");
        click(a, R.id.add_group_queding);
        // An id that matches no group shows the "not found" view instead of opening anything.
        waitFor(() -> a.findViewById(R.id.add_group_no).getVisibility() == View.VISIBLE);
        type(a, R.id.add_group_edit, id);
        click(a, R.id.add_group_queding);
        waitFor(() -> a.isFinishing());
        // A matching id opens the group's info screen with that id.
        assertEquals(id, started(a, Grounp_Infor_Activity.class).getStringExtra("chat_user_id"));
    }

    @Test
    public void nonMemberJoinsOpenGroupOrApplies() throws Exception {
        register(A, "abc123");
        me(O);
        final String open = create("开放群", true, false);
        String asks = create("审批群", true, true);
        as(A);
        Grounp_Infor_Activity g = info(open);
        // Before A joins, the info screen shows one member, and its bottom button reads as a join
        // button.
        assertEquals("开放群 1 加入群聊", text(g, R.id.grounp_infor_grounp_name) + " " + text(g, R.id.grounp_infor_number)
                + " " + text(g, R.id.grounp_infor_delete));
        click(g, R.id.grounp_infor_delete);
        assertEquals("申请已发出", ShadowToast.getTextOfLatestToast());
        // An open group without approval adds A at once, on both services.
        waitFor(() -> members(open).contains(A));
        assertEquals(Arrays.asList(O, A), im(open).getMembers());

        Grounp_Infor_Activity h = info(asks);
        click(h, R.id.grounp_infor_delete);
        assertEquals("申请已发出", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        // A group that needs approval keeps A out. The application only waits for the owner.
        assertEquals(Arrays.asList(O), im(asks).getMembers());
    }

    @Test
    public void memberListShowsNamesAndOpensProfiles() throws Exception {
        friends();
        String id = create("一群", true, false);
        invite(id, A);
        Grounp_Infor_Activity g = info(id);
        // After the invite the group has two members.
        assertEquals("2", text(g, R.id.grounp_infor_number));
        click(g, R.id.grounp_infor_renumber);
        final Grounp_Ren_Activity r = launch(Grounp_Ren_Activity.class, started(g, Grounp_Ren_Activity.class));
        final ListView lv = (ListView) r.findViewById(R.id.grounp_ren_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        final View row = lv.getAdapter().getView(1, null, lv);
        // Member names come from a separate lookup, so the test waits for "小A" on row 1.
        waitFor(() -> ((TextView) row.findViewById(R.id.group_member_item_name)).getText().toString().equals("小A"));
        lv.performItemClick(row, 1, 1);
        // A tap on a member opens that member's profile.
        assertEquals(A, started(r, GerenZiliao.class).getStringExtra("chat_user_id"));
    }

    @Test
    public void groupQrCode() throws Exception {
        me(O);
        String id = create("一群", true, false);
        Grounp_Infor_Activity g = info(id);
        click(g, R.id.grounp_infor_reerweima);
        final View p = popup();
        // The popup fills after a lookup, so the test waits for the name before reading the
        // description and the image.
        waitFor(() -> ((TextView) p.findViewById(R.id.erweima_popup_name)).getText().toString().equals("一群"));
        assertEquals("一群简介", ((TextView) p.findViewById(R.id.erweima_popup_diqu)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) p.findViewById(R.id.popupwindow_img)).getDrawable()).getBitmap();
        assertNotNull(qr);
        // The QR image decodes to "群:" followed by the group id.
        assertEquals("群:" + id, decode(qr));
    }

    @Test
    public void ownerRenamesTheGroup() throws Exception {
        me(O);
        final String id = create("一群", true, false);
        final Grounp_Infor_Activity g = info(id);
        click(g, R.id.grounp_infor_xiugai);
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.my_updata_user_dialog_et)).setText("");
        d.findViewById(R.id.my_updata_user_dialog_qd).performClick();
        // An empty name is refused with a toast and the dialog stays open.
        assertEquals("请输入正确的名称", ShadowToast.getTextOfLatestToast());
        ((TextView) d.findViewById(R.id.my_updata_user_dialog_et)).setText("新名字");
        d.findViewById(R.id.my_updata_user_dialog_qd).performClick();
        waitFor(() -> text(g, R.id.grounp_infor_grounp_name).equals("新名字"));
        assertFalse(d.isShowing());
        // The new name reaches the IM service and the back end, while the stored description stays
        // as it was.
        assertEquals("新名字", im(id).getGroupName());
        assertEquals("新名字", stored(id).getString("group_name"));
        assertEquals("一群简介", stored(id).getString("group_intro"));
    }

    @Test
    public void ownerChangesTheGroupAvatar() throws Exception {
        friends();
        String id = create("一群", true, false);
        invite(id, A);
        Grounp_Infor_Activity g = info(id);
        File f = new File(g.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 300 by 200 image is written, so the crop's square output can be told apart from
            // the source.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProfileTest.Gallery.path = f.getPath();
        // The gallery provider is registered under "media" and answers the picked content URI with
        // the file written above.
        Robolectric.buildContentProvider(ProfileTest.Gallery.class).create("media");
        click(g, R.id.grounp_infor_Image);
        Intent pick = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is fed back as an image URI. The screen turns it into the file path for
        // the crop screen.
        shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = started(g, CropImageViewMainGrounpActivity.class);
        assertEquals(f.getPath() + " " + id, crop.getStringExtra("path") + " " + crop.getStringExtra("id"));
        CropImageViewMainGrounpActivity c = launch(CropImageViewMainGrounpActivity.class, crop);
        click(c, R.id.crop_grounp_ok);
        // Confirming the crop uploads the image and then returns to the group's info screen.
        waitForToast("群头像更换成功");
        assertEquals(id, started(c, Grounp_Infor_Activity.class).getStringExtra("chat_user_id"));
        JSONObject s = stored(id);
        assertTrue(s.toString(), s.getString("group_icon").startsWith(Backend.IMG));
        assertEquals("一群", s.getString("group_name"));
        Bitmap up = android.graphics.BitmapFactory.decodeStream(new URL(s.getString("group_icon")).openStream());
        // The uploaded avatar is 200 by 200, the square crop of the 300 by 200 source.
        assertEquals(200 + "x" + 200, up.getWidth() + "x" + up.getHeight());

        // a member's tap on the avatar row does nothing
        as(A);
        Grounp_Infor_Activity m = info(id);
        click(m, R.id.grounp_infor_Image);
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void ownerAndMembersInviteFriends() throws Exception {
        friends();
        final String id = create("私密群", false, true);
        FriendsActivity none = pick(info(id), R.id.grounp_infor_reyaoqing, 2);
        // With nothing ticked, the picker shows "没有选中任何记录" and closes without inviting.
        assertEquals("没有选中任何记录", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        invite(id, A);
        assertEquals(Arrays.asList(O, A), im(id).getMembers());
        assertEquals(Arrays.asList(O, A), members(id));

        // A, a member of a private group that allows invites, brings B in
        as(A);
        Grounp_Infor_Activity g = info(id);
        assertEquals(View.VISIBLE, g.findViewById(R.id.grounp_infor_reyaoqing).getVisibility());
        final FriendsActivity f = pick(g, R.id.grounp_infor_reyaoqing, 2, B);
        // The invite picker is started with the "yaoqinggroup" type.
        assertEquals("yaoqinggroup", f.getIntent().getStringExtra("type"));
        waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        started(f, Grounp_Infor_Activity.class);
        // B joins on both sides, after O and A.
        assertEquals(Arrays.asList(O, A, B), im(id).getMembers());
        assertEquals(Arrays.asList(O, A, B), members(id));

        // in a private group without invites only the owner sees the row
        as(O);
        String closed = create("关门群", false, false);
        invite(closed, A);
        as(A);
        // In a private group without invites, a member sees no invite row.
        assertEquals(View.GONE, info(closed).findViewById(R.id.grounp_infor_reyaoqing).getVisibility());
    }

    @Test
    public void inviteAsksTheServerOnceForEachNewMemberOnly() throws Exception {
        friends();
        String id = create("私密群", false, true);
        invite(id, A);
        List<String> asked = new CopyOnWriteArrayList<String>();
        // The membership route is replaced so that each request's phone is recorded and answered
        // with status 1.
        backend.route("api/group/joingroupmember", r -> {
            asked.add(r.p("phone"));
            return "{\"status\":1}";
        });
        invite(id, A, B);
        // A is already a member, so inviting A and B asks the server only about B.
        assertEquals(Arrays.asList(B), asked);
    }

    @Test
    public void ownerRemovesMembers() throws Exception {
        friends();
        final String id = create("一群", true, false);
        invite(id, A, B);
        // Once A and B have joined, the removal picker lists three rows. Confirming with none
        // ticked gives the empty-selection toast.
        FriendsActivity none = pick(info(id), R.id.grounp_infor_T, 3);
        assertEquals("没有选中任何记录", ShadowToast.getTextOfLatestToast());
        final FriendsActivity f = pick(info(id), R.id.grounp_infor_T, 3, A);
        waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        started(f, Grounp_Infor_Activity.class);
        assertEquals(Arrays.asList(O, B), im(id).getMembers());
        // Removing A leaves O and B on both services.
        assertEquals(Arrays.asList(O, B), members(id));
    }

    /** O's open group "一群" that A joined from its info screen; A signed in. */
    private String joined() throws Exception {
        register(A, "abc123");
        me(O);
        final String id = create("一群", true, false);
        as(A);
        // The bottom button on a non-member's info screen joins the open group.
        click(info(id), R.id.grounp_infor_delete);
        waitFor(() -> members(id).contains(A));
        return id;
    }

    @Test
    public void memberMutesAndUnmutesTheGroup() throws Exception {
        final String id = joined();
        Grounp_Infor_Activity g = info(id);
        CheckBox cb = (CheckBox) g.findViewById(R.id.grounp_infor_cbpingbi);
        assertFalse(cb.isChecked());
        // Ticking the box blocks the group's messages on the IM service. The test polls until the
        // server shows it.
        cb.performClick();
        waitFor(() -> im(id).isMsgBlocked());
        final CheckBox again = (CheckBox) info(id).findViewById(R.id.grounp_infor_cbpingbi);
        // A reopened info screen reads the blocked state back as ticked.
        assertTrue(again.isChecked());
        again.performClick();
        waitFor(() -> !im(id).isMsgBlocked());
        as(O);
        // The owner does not get the mute row at all.
        assertEquals(View.GONE, info(id).findViewById(R.id.grounp_infor_pingbi).getVisibility());
    }

    @Test
    public void memberLeavesTheGroup() throws Exception {
        final String id = joined();
        final Grounp_Infor_Activity g = info(id);
        // A member cannot rename the group, so the rename row is hidden.
        assertEquals(View.GONE, g.findViewById(R.id.grounp_infor_xiugai).getVisibility());
        click(g, R.id.grounp_infor_delete);
        Dialog d = dialog();
        assertEquals("确定退出该群吗？", ((TextView) d.findViewById(R.id.tuichu_linearlayout_title)).getText().toString());
        // Leaving needs the confirmation. Afterwards the screen goes back to the group list and
        // only O remains.
        d.findViewById(R.id.tuichu_linearlayout_ok).performClick();
        waitFor(() -> g.isFinishing());
        started(g, GounpListViewActivity.class);
        assertEquals(Arrays.asList(O), im(id).getMembers());
        assertEquals(Arrays.asList(O), members(id));
    }

    @Test
    public void ownerDissolvesTheGroup() throws Exception {
        me(O);
        final String id = create("一群", true, false);
        final Grounp_Infor_Activity g = info(id);
        // For the owner, the bottom button dissolves the group instead of leaving it.
        assertEquals("解散群", text(g, R.id.grounp_infor_delete));
        click(g, R.id.grounp_infor_delete);
        dialog().findViewById(R.id.tuichu_linearlayout_ok).performClick();
        waitFor(() -> g.isFinishing());
        started(g, GounpListViewActivity.class);
        assertTrue(EMGroupManager.getInstance().getAllGroups().isEmpty());
        // After dissolving, the IM service lists no group and the back end has no record.
        assertNull(stored(id));
    }

    @Test
    public void ownerBlacklistsAndReleasesAMember() throws Exception {
        friends();
        final String id = create("一群", true, false);
        invite(id, A, B);
        Grounp_Infor_Activity g = info(id);
        click(g, R.id.grounp_infor_heimingdan);
        // The blacklist popup offers both adding to and releasing from the list.
        popup().findViewById(R.id.black_mingdan_into).performClick();
        blackListView b = launch(blackListView.class, started(g, blackListView.class));
        final ListView lv = (ListView) b.findViewById(R.id.black_list_list);
        assertEquals(2, lv.getAdapter().getCount());
        // The two rows are A and B in no fixed order, so A's index is found before the click.
        int at = ((EaseUser) lv.getAdapter().getItem(0)).getUsername().equals(A) ? 0 : 1;
        lv.performItemClick(null, at, at);
        click(b, R.id.black_list_ok);
        waitForToast("已加入黑名单");
        // A is blocked, and the IM service drops A from the members.
        assertEquals(Arrays.asList(A), EMGroupManager.getInstance().getBlockedUsers(id));
        assertEquals(Arrays.asList(O, B), im(id).getMembers());
        // The back end's member list updates on its own schedule, so the test polls for O and B.
        waitFor(() -> members(id).equals(Arrays.asList(O, B)));

        final Grounp_Infor_Activity h = info(id);
        click(h, R.id.grounp_infor_heimingdan);
        popup().findViewById(R.id.black_mingdan_out).performClick();
        waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
        blackListView out = launch(blackListView.class, started(h, blackListView.class));
        ListView ol = (ListView) out.findViewById(R.id.black_list_list);
        // The release list holds only the one blocked user, A.
        assertEquals(1, ol.getAdapter().getCount());
        ol.performItemClick(null, 0, 0);
        click(out, R.id.black_list_ok);
        waitForToast("已移出黑名单");
        assertTrue(EMGroupManager.getInstance().getBlockedUsers(id).isEmpty());
    }

    private static String decode(Bitmap b) throws Exception {
        // Collects the bitmap's ARGB pixels row by row for the zxing luminance source.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        com.google.zxing.LuminanceSource src = new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        // The hybrid binarizer turns the pixels into black and white for the QR reader. decode
        // throws if no code is found, which fails the test.
        return new com.google.zxing.qrcode.QRCodeReader().decode(
                new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(src))).getText();
    }
}
