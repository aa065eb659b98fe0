/*
 * Reads a QR code from a still image. The album button picks an image from the media store. The
 * camera button first asks for the camera permission when needed, then takes a photo.
 * onActivityResult turns the result into a Bitmap, shows it, and decodes it with ZXing on a new
 * thread. The handler gets the text back on the main thread and either opens SaoMaActivity with it
 * or shows a not-found toast.
 */
package com.easemob.easeui.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.easeui.R;
import com.easemob.easeui.widget.EaseTitleBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：从相册或相机取图，识别其中的二维码，结果交给 SaoMaActivity
 */
public class MipcaActivityCapture extends BaseActivity {
    /**
     * Request codes. CAMERA also serves as the permission request code; that result arrives
     * through a separate callback, so the two uses do not clash.
     */
    private static final int ALBUM = 1;
    private static final int CAMERA = 2;
    private EaseTitleBar easeTitleBar;
    private ImageView imageView;
    private Button btn_album, btn_camera;

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can show
     * toasts and start activities for the decode thread. msg.obj holds the decoded text, or null
     * when no QR code was found.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            if (result == null) {
                Toast.makeText(MipcaActivityCapture.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                // The text travels inside a Bundle stored under "bundle", with the text itself
                // under "result". This screen then closes.
                Intent intent = new Intent(MipcaActivityCapture.this, SaoMaActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.capture_ease);
        imageView = (ImageView) findViewById(R.id.capture_img);
        btn_album = (Button) findViewById(R.id.capture_album);
        btn_camera = (Button) findViewById(R.id.capture_camera);
        easeTitleBar.setTitle("扫一扫");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ALBUM);
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runtime permission is checked only on Android 6.0 and later; earlier
                // versions open the camera directly. A denial ends in a toast through
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(MipcaActivityCapture.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MipcaActivityCapture.this,
                            new String[]{Manifest.permission.CAMERA}, CAMERA);
                } else {
                    openCamera();
                }
            }
        });
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles image capture, starting the intent would throw
        // ActivityNotFoundException, so a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "无相机权限请到设置中允许", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no data are ignored without a message.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == ALBUM && data.getData() != null) {
            bitmap = load(data.getData());
        } else if (requestCode == CAMERA && data.getExtras() != null) {
            // No output URI is supplied, so the camera app returns only a small thumbnail in the
            // "data" extra, and camera scans run on that reduced image.
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        imageView.setImageBitmap(bitmap);
        final Bitmap image = bitmap;
        // Decoding runs off the main thread because a full pixel scan with TRY_HARDER can take
        // noticeable time. The result returns through handler.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = decode(image);
                handler.sendMessage(msg);
            }
        }.start();
    }

    //读取图片，长边不超过1200像素
    private Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            // This stream is closed and a second one opened for the real decode, because the
            // bounds pass consumes the first.
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int size = 1;
            // The sample size doubles until the long side fits within 1200. A 4000x3000 photo
            // gives 4000/4 = 1000, so inSampleSize is 4 and the bitmap is about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / size > 1200) {
                size *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = size;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 识别图片中的二维码，没有则返回 null
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row. A 1000x750 image needs 750,000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // Only QR codes are tried, and their text is read as UTF-8. TRY_HARDER trades speed for a
        // more thorough search.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
