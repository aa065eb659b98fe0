/*
 * Keeps chat background image paths per (name, toname) pair in the bg table of the shared
 * database. Callers insert, update or delete rows by the pair, clear every row, or read a stored
 * path back.
 */
package com.easemob.easeui.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//聊天背景图片
public class bgHelper {
    static bgHelper helper;
    Context context;
    SQLiteDatabase db;

    public bgHelper(Context context) {
        db = DBHelper.getInstance(context).getWritableDatabase();

    }

    public synchronized static bgHelper getInstance(Context context) {
        if (helper == null) {
            helper = new bgHelper(context);
        }
        return helper;
    }

    //插入背景图片
    public void insert(String name, String toName, String state) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("toname", toName);
        cv.put("bgpath", state);
        // The third argument is stored as bgpath. With no primary key, repeated inserts for the
        // same pair add extra rows.
        db.insert(DBHelper.SQLITE_TABLE3, null, cv);
    }

    public void update(String name, String toname, String bgpath) {
        ContentValues cv = new ContentValues();
        cv.put("toname", toname);
        cv.put("name", name);
        cv.put("bgpath", bgpath);
        // Rewrites every row for this pair; nothing is inserted when none exist.
        db.update(DBHelper.SQLITE_TABLE3, cv, "toname=? and name=?", new String[]{toname, name});
    }

    public void delete(String name, String toname) {
        db.delete(DBHelper.SQLITE_TABLE3, "name = ? and toname = ?", new String[]{name, toname});
    }

    public void deleteAll() {
        db.delete(DBHelper.SQLITE_TABLE3, null, null);
    }

    //查询背景图片地址
    public String getData(String name, String toname) {
        String valu = null;
        // toname is bound first to follow the order in the selection; swapping the two would look
        // up the reversed pair.
        Cursor c = db.query(DBHelper.SQLITE_TABLE3, null, "toname=? and name=?", new String[]{toname, name}, null, null, null);
        // When duplicate rows exist, the last one read supplies the path; when no row matches, the
        // result stays null.
        while (c.moveToNext()) {
            valu = c.getString(c.getColumnIndex("bgpath"));
        }
        return valu;
    }


}
