package com.lq.lesgo.lesgo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.ui.AboutRenZhenActivity;
import com.easemob.easeui.ui.DaRenZhenInputActivity;
import com.easemob.easeui.ui.MyRenZhengActivity;
import com.easemob.easeui.ui.QualificatingActivity;
import com.easemob.easeui.ui.QualificationActivity;
import com.lq.lesgo.discoverlibrary.activity.DatingSquareMainActivity;
import com.lq.lesgo.discoverlibrary.activity.FaqiYuehuiActivity;
import com.lq.lesgo.mylibrary.Activity.DarenKnowActivity;
import com.lq.lesgo.mylibrary.Activity.MyMemberScoreActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J5 to J8 and J100: the real-name gate, real-name verification, expert application, the rules pages. */
public class VerifyTest extends AppTest {
    private static final String P = "13900000001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's gallery: a media store holding the photos a test puts in it. */
    public static class Gallery extends DeviceProvider {
        private final List<String> paths = new ArrayList<String>();

        public Uri insert(Uri uri, ContentValues v) {
            paths.add(v.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri) - 1)});
            return c;
        }
    }

    @Before
    public void gallery() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Test
    public void gateFollowsTheCardStatusAndTheReview() {
        signedIn(P);
        // the dating square's "publish a date" button, one of the gated taps
        DatingSquareMainActivity m = launch(DatingSquareMainActivity.class, null);
        shadowOf(m).clearNextStartedActivities();
        View publish = m.findViewById(R.id.dating_square_img);

        publish.performClick();
        ok(dialogSaying("现在提交实名认证"));
        started(m, AboutRenZhenActivity.class);

        submitCard();
        publish.performClick();
        ok(dialogSaying("您的数据已经提交正在等待认证"));
        started(m, QualificatingActivity.class);

        backend.reviewCard(P, false);
        publish.performClick();
        ok(dialogSaying("实名信息未通过审核"));
        started(m, AboutRenZhenActivity.class);

        submitCard();
        backend.reviewCard(P, true);
        publish.performClick();
        waitFor(() -> "2".equals(SharedUtils.getValue(m, "card", "status", "0")));
        assertNull(shadowOf(m).getNextStartedActivity());
        publish.performClick();
        started(m, FaqiYuehuiActivity.class);
    }

    @Test
    public void submitNameNumberAndBothPhotos() throws Exception {
        signedIn(P);
        AboutRenZhenActivity about = launch(AboutRenZhenActivity.class, null);
        WebView web = (WebView) about.findViewById(R.id.renzheng_web);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(new String(fetch(shadowOf(web).getLastLoadedUrl()), "UTF-8").contains("demo.pay()"));
        Object demo = shadowOf(web).getJavascriptInterface("demo");
        Method pay = demo.getClass().getMethod("pay");
        pay.setAccessible(true);
        pay.invoke(demo);
        MyRenZhengActivity form = launch(MyRenZhengActivity.class, started(about, MyRenZhengActivity.class));
        waitFor(() -> form.findViewById(R.id.my_renzhen_btnti).hasOnClickListeners());

        type(form, R.id.my_renzhen_editname, "张三");
        type(form, R.id.my_renzhen_editPhone, "11010119900101123");
        assertEquals(View.VISIBLE, form.findViewById(R.id.my_renzhen_yanz).getVisibility());
        type(form, R.id.my_renzhen_editPhone, "110101199001011234");
        assertEquals(View.GONE, form.findViewById(R.id.my_renzhen_yanz).getVisibility());
        File front = photo("front.png");
        pick(form, R.id.my_renzhen_imgzheng, front);
        waitFor(() -> field(form, "zhengPath") != null);
        click(form, R.id.my_renzhen_btnti);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

        pick(form, R.id.my_renzhen_imgfan, photo("back.png"));
        waitFor(() -> field(form, "fanPath") != null);
        click(form, R.id.my_renzhen_btnti);
        waitForToast("信息已提交");
        started(form, QualificatingActivity.class);
        Map<String, Object> card = backend.submission(P, false);
        assertEquals("1", card.get("status"));
        assertEquals("110101199001011234", card.get("num"));
        assertArrayEquals(Files.readAllBytes(front.toPath()), fetch((String) card.get("img_zm")));
    }

    @Test
    public void pendingThenVerifiedWithTheMaskedNumber() {
        signedIn(P);
        submitCard();
        AboutRenZhenActivity about = launch(AboutRenZhenActivity.class, null);
        waitFor(() -> about.isFinishing());
        MyRenZhengActivity form = launch(MyRenZhengActivity.class, started(about, MyRenZhengActivity.class));
        waitFor(() -> form.isFinishing());
        launch(QualificatingActivity.class, started(form, QualificatingActivity.class));

        backend.reviewCard(P, true);
        MyRenZhengActivity again = launch(MyRenZhengActivity.class, null);
        waitFor(() -> again.isFinishing());
        QualificationActivity q = launch(QualificationActivity.class, started(again, QualificationActivity.class));
        TextView num = (TextView) q.findViewById(R.id.qualification_number);
        waitFor(() -> num.length() > 0);
        assertEquals("110****************4", num.getText().toString());
        assertEquals("张三", ((TextView) q.findViewById(R.id.qualification_name)).getText().toString());
        assertEquals("2", SharedUtils.getValue(q, "card", "status", "0"));
    }

    @Test
    public void applyAsExpertWithPhotoAndType() throws Exception {
        signedIn(P);
        submitCard();
        backend.reviewCard(P, true);
        MyMemberScoreActivity score = launch(MyMemberScoreActivity.class, null);
        click(score, R.id.my_memberscore_daren);
        ok(dialogSaying("提交照片申请达人"));
        DaRenZhenInputActivity in = launch(DaRenZhenInputActivity.class, started(score, DaRenZhenInputActivity.class));
        click(in, R.id.my_daren_input_bt);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        File f = photo("me.png");
        pick(in, R.id.my_daren_input_ln, f);
        waitFor(() -> field(in, "value") != null);
        click(in, R.id.my_daren_input_tv);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.my_updata_user_dialog_xb_btn).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_list_list);
        list.performItemClick(null, 1, 1);
        d.findViewById(R.id.my_updata_user_dialog_xb_qd).performClick();
        assertEquals("美食达人", ((TextView) in.findViewById(R.id.my_daren_input_tv)).getText().toString());
        shadowOf(in).clearNextStartedActivities();
        click(in, R.id.my_daren_input_bt);
        waitFor(() -> shadowOf(in).peekNextStartedActivity() != null);
        started(in, QualificatingActivity.class);
        Map<String, Object> app = backend.submission(P, true);
        assertEquals("美食达人", app.get("type"));
        assertArrayEquals(Files.readAllBytes(f.toPath()), fetch((String) app.get("img")));

        click(score, R.id.my_memberscore_daren);
        ok(dialogSaying("您的数据已经提交正在等待审核"));
        started(score, QualificatingActivity.class);
        backend.reviewMaster(P, false);
        click(score, R.id.my_memberscore_daren);
        ok(dialogSaying("您的达人申请未通过，请重新申请"));
        started(score, DaRenZhenInputActivity.class);
    }

    @Test
    public void theFourRulesPages() throws Exception {
        String[][] pages = {{"认证等级介绍", "认证用户说明"}, {"达人等级介绍", "达人说明"}, {"VIP特权", "VIP说明"},
                {"积分奖惩介绍", "积分说明"}};
        for (int n = 1; n <= 4; n++) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), DarenKnowActivity.class).putExtra("num", n);
            DarenKnowActivity k = launch(DarenKnowActivity.class, i);
            ViewGroup bar = (ViewGroup) k.findViewById(R.id.daren_know_ease);
            assertEquals(pages[n - 1][0], ((TextView) bar.getChildAt(1)).getText().toString());
            String url = shadowOf((WebView) k.findViewById(R.id.daren_know_webview)).getLastLoadedUrl();
            assertTrue(new String(fetch(url), "UTF-8").contains("<h1>" + pages[n - 1][1] + "</h1>"));
        }
    }

    /** The submission the form makes (uploadIdentification), sent as the app sends it. */
    private void submitCard() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("phone", P);
        p.put("name", "张三");
        p.put("num", "110101199001011234");
        p.put("img_zm", "http://img.appserver.example/Android/zm.png");
        p.put("img_fm", "http://img.appserver.example/Android/fm.png");
        final Object[] out = {null};
        SyncUrils su = new SyncUrils("http://www.appserver.example/api21/index.php/Api/User/uploadIdentification", p, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            public void sussce(Object o) {
                out[0] = o;
            }

            public void error(Object... o) {
                out[0] = "error";
            }
        });
        waitFor(() -> out[0] != null);
    }

    private static Dialog dialogSaying(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing()
                    && ((TextView) d.findViewById(R.id.tuichu_linearlayout_title)).getText().toString().contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void ok(Dialog d) {
        d.findViewById(R.id.tuichu_linearlayout_ok).performClick();
    }

    private File photo(String name) throws Exception {
        File f = tmp.newFile(name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        FileOutputStream o = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
        return f;
    }

    /** Taps a photo area and picks the file in the gallery the tap opens. */
    private static void pick(Activity a, int id, File f) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        click(a, id);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static byte[] fetch(String url) throws Exception {
        return new URL(url).openStream().readAllBytes();
    }
}
