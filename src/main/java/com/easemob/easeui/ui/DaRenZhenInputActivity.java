/*
 * Collects a talent-certification request made of an image the user picks from the gallery and a
 * category chosen from a dialog, then posts both to the backend with the current chat user's
 * phone. Tapping the image area starts the picker with request code 3. onActivityResult resolves
 * the picked image to a file path, shows a low-memory preview and starts an OSS upload, whose
 * success callback stores the image URL in value. The submit button refuses to post until value is
 * set, so it waits on that upload. A response status of "1" moves on to QualificatingActivity.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.oss.OssUpload;
import com.easemob.easeui.tools.BaseBean;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.utils.BaseUtil;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.MyInputTypeAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DaRenZhenInputActivity extends BaseActivity {
    private String path;
    /**
     * Holds the uploaded image URL and stays null until the upload's success callback runs.
     */
    String value;
    LinearLayout linearLayout;
    TextView button, textView;
    EaseTitleBar easeTitleBar;
    ImageView imageView;
    /**
     * Set by the handler, but the submit handler overwrites it with the text view's current text
     * before posting.
     */
    String type;
    // 接收选中的类型
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to be non-null; its string form becomes the chosen type.
            type = msg.obj.toString();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daren_input_activity);
        initView();
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.my_daren_input_ease);
        easeTitleBar.setTitle("达人认证");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaRenZhenInputActivity.this.finish();
            }
        });
        button = (TextView) findViewById(R.id.my_daren_input_bt);
        textView = (TextView) findViewById(R.id.my_daren_input_tv);
        linearLayout = (LinearLayout) findViewById(R.id.my_daren_input_ln);
        imageView = (ImageView) findViewById(R.id.my_daren_input_img);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal(3);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until an upload has succeeded, including while one is still in
                // progress.
                if (value == null || value.equals("")) {
                    Toast.makeText(DaRenZhenInputActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", EMChatManager.getInstance().getCurrentUser());
                    map.put("img", value);
                    // The category sent is whatever the text view shows at the moment of
                    // submission.
                    type = textView.getText().toString();
                    map.put("type", type);
                    map.put("interest", "暂时未null");
                    SyncUrils su =new SyncUrils("http://www.app-backend.example/api21/index.php/Api/User/uploadMasterIdentification", map, "POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            try {
                                InputBean bean = GsonParser.getInstance().parserJson(obj.toString(), InputBean.class);
                                // status is a string here, so the check is against "1" rather than
                                // a number; any other value leaves the user on this screen.
                                if (bean.getStatus().equals("1")) {
                                    Intent intent = new Intent(DaRenZhenInputActivity.this, QualificatingActivity.class);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(Object... obj) {

                        }
                    });
                }

            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                String string = "旅游达人cxl美食达人cxl运动达人cxl健身达人cxl美妆达人cxl文艺达人cxl购物达人cxl自拍达人cxl养生达人cxl时尚达人cxl电影达人cxl戏剧达人cxl音乐达人cxl原创达人cxl星座达人cxl销售达人cxl动漫达人cxl电竞达人cxl直播达人cxl教育达人cxlCosplay达人cxl手工达人cxl理财达人";
                // Splitting on the separator gives one entry per category name: 22 separators
                // produce 23 entries.
                String[] a = string.split("cxl");
                for (int i = 0; i < a.length; i++) {
                    list.add(a[i]);
                }
                // The dialog receives the text view itself along with the list of categories.
                MyInputTypeAlertDialog myInputTypeAlertDialog = new MyInputTypeAlertDialog(DaRenZhenInputActivity.this, DaRenZhenInputActivity.this, list, "拍照达人", textView);
                myInputTypeAlertDialog.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bitmap bm = null;
        // Runs for any request code or result code as long as data is present; without data,
        // nothing happens.
        if (data != null) {
            // 得到图片的全路径
            getContentResolver();
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};

            // Queries the media store's DATA column to turn the content URI into a file path,
            // reading only the first row.
            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            path = actualimagecursor.getString(actual_image_column_index);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000 x 1000 preview takes
                // about 2 MB rather than 4 MB.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bm = BitmapFactory.decodeStream(
                        new FileInputStream(new File(path)), null, options);
            } catch (FileNotFoundException e) {
                // If the file can't be opened, bm stays null, the image view is cleared, and the
                // upload below still starts with the same path.
                e.printStackTrace();
            }
            imageView.setImageBitmap(bm);

           // BaseUtil.getPath supplies the storage key, which also forms the end of the URL saved
           // on success.
           final String base = BaseUtil.getPath();
            OssUpload oss = new OssUpload();
            unpload(oss, path, base, 1);

        }

    }

    /**
     * The upload runs asynchronously. value is assigned only in the success callback, and an error
     * leaves it unchanged.
     */
    public void unpload(OssUpload oss, String sdPath, final String base, final int coded) {
        oss.ossUpload(this, sdPath, base);
        oss.setOnResponseListener(new OssUpload.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                value = "http://img.app-backend.example/" + base;
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }

    /**
     * 从本地上传图片
     *
     * @param num 请求码
     */
    protected void selectPicFromLocal(int num) {
        Intent intent;
        // Below KitKat, a generic content picker filtered to images is used; from KitKat on, the
        // gallery picker over external images is used instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, num);

    }

    /**
     * Parsed from the certification response; only status is read.
     */
    public class InputBean extends BaseBean {

        private String status;
        private String info;
        private int type;
        private int data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }
    }
}
