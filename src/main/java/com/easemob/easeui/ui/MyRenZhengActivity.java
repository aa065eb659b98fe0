/*
 * Runs identity-card verification for the current chat user. onCreate first asks the server for
 * the user's card status and, depending on the answer, forwards to one of two status screens or
 * calls initView to show the form. The form takes a name, an 18-character id number and two photos
 * picked from the gallery; each picked photo is previewed and uploaded, and its upload callback
 * stores the resulting image URL in zhengPath or fanPath. The submit button posts all five values
 * only once both URLs are set, then opens QualificatingActivity.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.CardBean;
import com.easemob.easeui.Bean.QuerySfzBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.oss.OssUpload;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.utils.BaseUtil;
import com.easemob.easeui.widget.EaseTitleBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyRenZhengActivity extends BaseActivity {
    private EditText et_name, et_num;
    private ImageView tijiao;
    private EaseTitleBar easeTitleBar;
    private TextView tv_yanzhen;
    QuerySfzBean bean = null;
    private ImageView zheng_img, fan_img;
    private LinearLayout zheng_rela, fan_rela;//正反照
    /**
     * Public image URLs of the front and back photos; each stays null until its upload reports
     * success, and submit is refused while either is empty.
     */
    private String zhengPath, fanPath;
    /**
     * Request code of the most recent picker result; 1 means the front photo.
     */
    private int code;
    /**
     * Local file path of the last picked photo, shared by both branches of onActivityResult.
     */
    private String path;

    private AsyncImageLoader imageLoader;//异步加载图片
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ren_zheng);

        Map<String,String> map2 = new HashMap<>();
        map2.put("phone", EMChatManager.getInstance().getCurrentUser());
        // Status lookup keyed by the logged-in chat user id; initView runs only from inside this
        // callback, so the form's listeners are not set until the server answers.
        SyncUrils su2 = new SyncUrils("http://www.appserver.example/api21/index.php/Api/User/getCardStatus",map2,"POST");
        su2.execute();
        su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                CardBean bean ;
                try {
                    bean = GsonParser.getInstance().parserJson(obj.toString(), CardBean.class);
                        // Outer status "1" means the lookup itself succeeded; the inner data
                        // status then picks the screen.
                        if (bean.getStatus().equals("1")) {
                            //存入本地
                            SharedUtils.putValue(MyRenZhengActivity.this,"card","status",bean.getData().getStatus());
                            // Data status "1" opens QualificatingActivity and "2" opens
                            // QualificationActivity with the stored name and number; any other
                            // value falls through to the form.
                            if (bean.getData().getStatus().equals("1")) {
                                Intent intent = new Intent(MyRenZhengActivity.this,QualificatingActivity.class);
                                startActivity(intent);
                                finish();
                            }else if (bean.getData().getStatus().equals("2")) {
                                Intent intent = new Intent(MyRenZhengActivity.this,QualificationActivity.class);
                                // The name is passed with "---" appended, so a stored name "Li"
                                // arrives as "Li---".
                                intent.putExtra("name",bean.getData().getName()+"---");
                                intent.putExtra("num",bean.getData().getNum());
                                startActivity(intent);
                                finish();
                            }else {
                                initView();
                            }
                        }else {
                            initView();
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


    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.my_renzhen_titlebar);
        zheng_rela = (LinearLayout) findViewById(R.id.my_renzhen_imgzheng);
        fan_rela = (LinearLayout) findViewById(R.id.my_renzhen_imgfan);
        zheng_img = (ImageView) findViewById(R.id.my_renzhen_zheng);
        fan_img = (ImageView) findViewById(R.id.my_renzhen_fan);
        tijiao = (ImageView) findViewById(R.id.my_renzhen_btnti);
        et_name = (EditText) findViewById(R.id.my_renzhen_editname);
        et_num = (EditText) findViewById(R.id.my_renzhen_editPhone);
        tv_yanzhen = (TextView) findViewById(R.id.my_renzhen_yanz);

        easeTitleBar.setTitle("身份证认证");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        MyOnclickListener l = new MyOnclickListener();
        zheng_rela.setOnClickListener(l);
        fan_rela.setOnClickListener(l);
        tijiao.setOnClickListener(l);
        TextWatcher textWacher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any length other than 18 shows the hint: 17 characters shows it, exactly 18
                // hides it; the content is not checked otherwise.
                if (et_num.getText().length() != 18) {
                    tv_yanzhen.setVisibility(View.VISIBLE);
                }else {
                    tv_yanzhen.setVisibility(View.GONE);
                }
            }
        };
        et_num.addTextChangedListener(textWacher);
        // Masks the typed number as dots; the text read on submit is still the plain number.
        et_num.setTransformationMethod(PasswordTransformationMethod.getInstance());//密码转换为圆点

        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(this, mcache);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Saved before branching; request 1 is the front picker, and any other code, including 2,
        // is treated as the back picker.
        code = requestCode;
        if (code == 1) {
            // A cancelled picker returns null data, which skips the branch; resultCode itself is
            // not checked.
            if (data != null) {
                getContentResolver();
                //照片的原始资源地址
                Uri originalUri = data.getData();
                //使用ContentProvider通过URI获取原始图片
                String[] proj = {MediaStore.Images.Media.DATA};
                // managedQuery resolves the picked content URI to a file path through the
                // MediaStore DATA column, read from the cursor's first row.
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                Bitmap photo = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 3000x4000
                    // photo needs about 24 MB rather than 48 MB for the preview.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    photo = BitmapFactory.decodeStream(new FileInputStream(new File(path)), null, opts);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                zheng_img.setImageBitmap(photo);
                // BaseUtil.getPath supplies the upload key, which unpload also uses to build the
                // public URL.
                String base = BaseUtil.getPath();
                OssUpload oss = new OssUpload() ;
                // Tag 1 tells the upload callback to store the URL in zhengPath.
                unpload(oss,path, base,1);
            }
        } else {
            if (data != null) {
                getContentResolver();
                //照片的原始资源地址
                Uri originalUri = data.getData();
                //使用ContentProvider通过URI获取原始图片
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                Bitmap photo = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    photo = BitmapFactory.decodeStream(new FileInputStream(new File(path)), null, opts);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                fan_img.setImageBitmap(photo);
                String base = BaseUtil.getPath();
                OssUpload oss = new OssUpload() ;
                // Tag 2 tells the upload callback to store the URL in fanPath.
                unpload(oss,path, base,2);
            }
        }
    }

    /**
     * Starts uploading the local file under key base and registers a callback that, on success,
     * stores the image host plus that key as the front URL when coded is 1 and as the back URL
     * otherwise; a failure leaves the field as it was.
     */
    public void unpload(OssUpload oss,String sdPath, final String base,final int coded) {
        oss.ossUpload(this,sdPath, base);
        oss.setOnResponseListener(new OssUpload.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                if (coded == 1) {
                    zhengPath = "http://img.appserver.example/" + base;
                }else {
                    fanPath = "http://img.appserver.example/" + base;
                }

            }
            @Override
            public void error(Object... obj) {

            }
        });
    }

    /**
     * Encodes the bitmap as PNG into memory; PNG is lossless, so the quality value 100 has no
     * effect.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 从本地获取图像
     *
     * @param num 请求码
     */
    protected void selectPicFromLocal(int num) {
        Intent intent;
        // Before KitKat a generic content request filtered to images is used; from KitKat on, the
        // pick action over external MediaStore images is used.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        // num becomes the request code, which onActivityResult uses to route the photo to the
        // front (1) or back slot.
        startActivityForResult(intent, num);

    }

    public class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both fields are read on every click, even the photo taps that do not use them.
            String name = et_name.getText().toString();
            String num = et_num.getText().toString();
            int id = v.getId();
            if (id == R.id.my_renzhen_imgzheng) {
                selectPicFromLocal(1);
            } else if (id == R.id.my_renzhen_imgfan) {
                selectPicFromLocal(2);
            }
            // Separate from the chain above, but only one id can match, so each click does at most
            // one action.
            if (id == R.id.my_renzhen_btnti) {
                // Name and number fail only when empty, so whitespace counts as filled, while the
                // two URLs are trimmed first; a name of " " passes but a URL of " " does not.
                if (name == null || name.equals("") || num == null || num.equals("")||zhengPath == null || zhengPath.trim().equals("") ||fanPath == null || fanPath.trim().equals("")) {
                    Toast.makeText(MyRenZhengActivity.this, "请完善信息", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", EMChatManager.getInstance().getCurrentUser());
                    map.put("name", name);
                    map.put("num", num);
                    map.put("img_zm", zhengPath);
                    map.put("img_fm", fanPath);

                    // Sends the user id, name, number and both image URLs as a POST form.
                    SyncUrils su = new SyncUrils("http://www.appserver.example/api21/index.php/Api/User/uploadIdentification",map, "POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            Toast.makeText(MyRenZhengActivity.this, "信息已提交", Toast.LENGTH_SHORT).show();
                            Intent intetnt = new Intent(MyRenZhengActivity.this, QualificatingActivity.class);
                            startActivity(intetnt);
                            finish();
                        }
                        @Override
                        public void error(Object... obj) {
                        }
                    });
                }
            }
        }
    }
}
