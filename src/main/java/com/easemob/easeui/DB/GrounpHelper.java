/*
 * Stores group application records (name, groupname, state) in the qunzu table of the shared
 * DBHelper database. Callers take the single instance, insert a record, update it by matching both
 * name and groupname, and list every groupname and state pair recorded for a given name. The list
 * is empty when that name has no rows.
 */
package com.easemob.easeui.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.easeui.Bean.SelectXiaoXiTongZhiBean;

import java.util.ArrayList;

/**
 * name 谁的群
 * groupname群号
 */
public class GrounpHelper {
    static GrounpHelper grounpHelper;
    Context context;
    SQLiteDatabase db;

    public GrounpHelper(Context context) {
        db = DBHelper.getInstance(context).getWritableDatabase();

    }

    public synchronized static GrounpHelper getInstance(Context context) {
        if (grounpHelper == null) {
            grounpHelper = new GrounpHelper(context);
        }
        return grounpHelper;
    }

    //插入群申请信息
    public void insert(String name, String state, String groupname) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("groupname", groupname);
        cv.put("state", state);
        // Arguments arrive in the order name, state, groupname. Because name is the primary key, a
        // second insert with the same name returns -1 even when the groupname differs, so each
        // name keeps one row.
        db.insert(DBHelper.SQLITE_TABLE4, null, cv);
    }

    public void update(String name, String state, String groupname) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("groupname", groupname);
        cv.put("state", state);
        // Both keys must match. An update that changes the groupname for an existing name finds no
        // row and changes nothing.
        db.update(DBHelper.SQLITE_TABLE4, cv, "name=? and groupname =?", new String[]{name, groupname});
    }

    public ArrayList<SelectXiaoXiTongZhiBean> getDataAll(String name) {
        ArrayList<SelectXiaoXiTongZhiBean> list = new ArrayList<>();
        // Builds one bean per matching row, with groupname first and state second.
        Cursor c = db.query(DBHelper.SQLITE_TABLE4, null, "name=?", new String[]{name}, null, null, null);
        while (c.moveToNext()) {
            String data = c.getString(c.getColumnIndex("groupname"));
            String state = c.getString(c.getColumnIndex("state"));
            SelectXiaoXiTongZhiBean selectXiaoXiTongZhiBean = new SelectXiaoXiTongZhiBean(data, state);
            list.add(selectXiaoXiTongZhiBean);
        }
        c.close();
        return list;
    }
}
