/*
 * Lets the user tick up to num images from the device's image store and hands the chosen paths to
 * CreateZhuTiActivity. On Android M and later it first asks for storage read permission and only
 * then queries MediaStore. The query fills images with paths of existing files, newest modified
 * first. Taps toggle a path in checked, and new picks are refused once num is reached. The done
 * button shows the running count. Every exit starts CreateZhuTiActivity with the received id and a
 * path list, then finishes: checked for done, an empty list for back or the title bar arrow.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 从手机图片中选择最多 num 张，交回发布话题页面
 */
public class ImageMainActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private GridView gridView;
    private TextView tv_ok;
    private TextView tv_empty;
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Chosen paths in tap order. contains and remove compare by String equality, so each path
     * appears at most once.
     */
    private ArrayList<String> checked = new ArrayList<>();
    private ImageAdapter adapter;
    private int num;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_main);
        // Defaults to 3 when the caller passes no limit.
        num = getIntent().getIntExtra("num", 3);
        // Not used here beyond being passed back unchanged in back().
        id = getIntent().getStringExtra("id");
        easeTitleBar = (EaseTitleBar) findViewById(R.id.image_main_ease);
        gridView = (GridView) findViewById(R.id.image_main_grid);
        tv_ok = (TextView) findViewById(R.id.image_main_ok);
        tv_empty = (TextView) findViewById(R.id.image_main_empty);
        easeTitleBar.setTitle("选择图片");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(new ArrayList<String>());
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(checked);
            }
        });
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                String path = images.get(position);
                // For example, with num 3 and three already picked, tapping a picked image unticks
                // it, while tapping a fourth shows the toast and changes nothing.
                if (checked.contains(path)) {
                    checked.remove(path);
                } else if (checked.size() >= num) {
                    Toast.makeText(ImageMainActivity.this, "最多只能选择" + num + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    checked.add(path);
                }
                // Redraws the grid so every check box again matches checked.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
        // Below M the permission is granted at install time, so the query runs straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the result handler does not check the code and treats any result as
            // this request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as from an interrupted request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, "无读取图片权限请到设置中允许", Toast.LENGTH_SHORT).show();
            // Shows the empty-state text, since the image list was never filled.
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    //查询手机中的图片
    private void loadImages() {
        // Clearing first keeps a repeated call from duplicating entries.
        images.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA because the projection has only that one column.
                String path = cursor.getString(0);
                // Skips rows with a null path or a file that no longer exists, so taps never open
                // a dead path.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
            cursor.close();
        }
        // Shows the empty-state text when no usable image was found, e.g. zero rows or only
        // missing files.
        tv_empty.setVisibility(images.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        // For example, 2 picked with a limit of 3 shows 完成(2/3).
        tv_ok.setText("完成(" + checked.size() + "/" + num + ")");
    }

    //回到发布话题页面
    private void back(ArrayList<String> list) {
        Intent intent = new Intent(this, CreateZhuTiActivity.class);
        // Returns the id this screen received, unchanged.
        intent.putExtra("id", id);
        // checked is passed directly when the user taps done, and a new empty list for the other
        // exits.
        intent.putStringArrayListExtra("image", list);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same as the title bar arrow: leaves with no selection.
        back(new ArrayList<String>());
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ImageMainActivity.this, R.layout.item_image_main, null);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.image_main_item_img);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.image_main_item_cb);
            String path = images.get(position);
            // Each cell loads its file through Glide, with a placeholder while loading and an
            // error image on failure.
            Glide.with(ImageMainActivity.this).load(new File(path)).error(R.drawable.loadin_error)
                    .placeholder(R.drawable.gridview_moren).into(img);
            // Check state is set from checked rather than kept in the view, so a recycled cell
            // shows the right state for its new position.
            cb.setChecked(checked.contains(path));
            return convertView;
        }
    }
}
