/*
 * Composes a post made of text and up to nine gallery images, then publishes it. Each picked image
 * is resolved to a file path in pathList and shown in a grid, whose extra last cell opens the
 * picker. On send, the files are uploaded one at a time, and each resulting address is appended to
 * urlList. Once both lists have the same length, the text and the joined addresses are posted. The
 * sending flag locks the send button and the picker for the whole chain, and failed() clears it on
 * any upload or post error.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.oss.OssUpload;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.ui.VariableInter;
import com.easemob.easeui.utils.BaseUtil;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布拉圈动态：文字 + 图片
 */
public class CreateNewActivity extends BaseActivity {
    /**
     * The grid holds at most this many images. Once that many are picked, getCount drops the add
     * cell, so the picker can no longer open. For example, 9 paths give 9 cells and there is no
     * cell at position 9.
     */
    private static final int MAX = 9;
    private EaseTitleBar easeTitleBar;
    private EditText ed_content;
    private GridView gridView;
    private TextView tv_send;
    /**
     * Index i of urlList is the uploaded address for index i here, because uploadNext always
     * uploads pathList.get(urlList.size()).
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private ArrayList<String> urlList = new ArrayList<>();
    private ImageAdapter adapter;
    /**
     * True from a send tap until a failure. It blocks double sends and blocks adding images
     * mid-chain, which would change pathList while uploads run. It is not reset on success because
     * the activity then finishes.
     */
    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.create_new_ease);
        ed_content = (EditText) findViewById(R.id.create_new_content);
        gridView = (GridView) findViewById(R.id.create_new_grid);
        tv_send = (TextView) findViewById(R.id.create_new_send);
        easeTitleBar.setTitle("发布动态");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToList();
            }
        });
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add cell opens the picker, at the position equal to the number
                // of picked images. For example, with 2 images, cells 0 and 1 show images and cell
                // 2 is the add button.
                if (position == pathList.size() && !sending) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 is the one onActivityResult checks for.
                    startActivityForResult(intent, 1);
                }
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sending) {
                    return;
                }
                // Whitespace-only text is accepted when at least one image is picked; a post is
                // refused only when both the text and the image list are empty.
                if (ed_content.getText().toString().trim().equals("") && pathList.size() == 0) {
                    Toast.makeText(CreateNewActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                sending = true;
                tv_send.setText("正在发布...");
                // Clearing urlList makes a retry after a failure restart uploads from the first
                // image, so addresses from an earlier partial attempt are dropped.
                urlList.clear();
                // With no images, uploadNext sees 0 equal to 0 and posts at once.
                uploadNext();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and results without data, such as a cancelled pick.
        if (requestCode == 1 && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            if (path == null) {
                Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            } else {
                // Duplicates are not filtered, so picking the same image twice adds it, and
                // uploads it, twice.
                pathList.add(path);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Turns a picker Uri into a file path. A file-scheme Uri gives its path directly; any other
     * Uri is looked up in the MediaStore DATA column. Returns null when the query yields no cursor
     * or no row.
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider lacks the DATA column, instead of
                // returning -1.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // Closed on every non-null path, whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    //依次上传图片，全部完成后发布
    private void uploadNext() {
        // urlList grows by one per successful upload, so after n successes for n paths the sizes
        // match and the post goes out. For example, 3 paths run three uploads, then send().
        if (urlList.size() == pathList.size()) {
            send();
            return;
        }
        // A fresh key per image. The same final value names the upload target and later builds the
        // stored address inside the callback.
        final String key = BaseUtil.getPath();
        OssUpload oss = new OssUpload();
        oss.setOnResponseListener(new OssUpload.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                // Posting to the UI thread keeps list changes and the start of the next upload on
                // the same thread as the click handlers that read these lists.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stored address is the fixed host prefix plus the same key passed to
                        // ossUpload below.
                        urlList.add("http://img.app-backend.example/" + key);
                        uploadNext();
                    }
                });
            }

            @Override
            public void error(Object... obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the chain. urlList keeps its partial addresses until the next send
                        // clears them.
                        failed("图片上传失败");
                    }
                });
            }
        });
        // urlList.size() is the index of the first path that has no address yet.
        oss.ossUpload(this, pathList.get(urlList.size()), key);
    }

    private void send() {
        // Appends ';' after every address. For example, two images give "a;b;" and no images give
        // an empty string.
        String pic = "";
        for (int i = 0; i < urlList.size(); i++) {
            pic += urlList.get(i) + ";";
        }
        Map<String, String> map = new HashMap<String, String>();
        // The current chat login id is sent in the phone field.
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        map.put("title", ed_content.getText().toString());
        map.put("pic", pic);
        SyncUrils su = new SyncUrils(VariableInter.CREATE_FRIENDS, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                Toast.makeText(CreateNewActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                // On success, leave through the same route as the back key.
                backToList();
            }

            @Override
            public void error(Object... obj) {
                failed("发布失败");
            }
        });
    }

    /**
     * Restores the send button so the user can retry; pathList keeps the picked images.
     */
    private void failed(String text) {
        sending = false;
        tv_send.setText("发布");
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    //回到拉圈
    private void backToList() {
        // Every exit goes through here, opening the list screen and finishing this one, so an
        // unsent draft is discarded.
        startActivity(new Intent(this, FriendsListActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same route as the title bar arrow instead of the default finish.
        backToList();
    }

    /**
     * Shows one cell per picked path, plus a trailing add cell until MAX is reached.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // For example, 3 paths give 4 cells, and 9 paths give 9 cells with no add cell.
            return pathList.size() < MAX ? pathList.size() + 1 : MAX;
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no backing path, so it returns null.
            return position < pathList.size() ? pathList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(CreateNewActivity.this, R.layout.item_create_new, null);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.create_new_item_img);
            if (position < pathList.size()) {
                Glide.with(CreateNewActivity.this).load(new File(pathList.get(position)))
                        .error(R.drawable.loadin_error).placeholder(R.drawable.gridview_moren).into(img);
            } else {
                // Cancels any Glide load still tied to a recycled view, so an image requested for
                // an earlier position cannot later overwrite the add icon.
                Glide.clear(img);
                img.setImageResource(R.drawable.create_pengyou);
            }
            return convertView;
        }
    }
}
