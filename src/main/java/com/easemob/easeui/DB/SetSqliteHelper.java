/*
 * Keeps one string value per setting name in the setting table of the shared database. Callers
 * insert a new setting, update or delete it by name, and read it back with getData, which yields
 * null when the name is absent.
 */
package com.easemob.easeui.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SetSqliteHelper {
    static SetSqliteHelper setSqliteHelper;
    Context context;
    SQLiteDatabase db;

    public SetSqliteHelper(Context context) {
        db = DBHelper.getInstance(context).getWritableDatabase();

    }

    public synchronized static SetSqliteHelper getInstance(Context context) {
        if (setSqliteHelper == null) {
            setSqliteHelper = new SetSqliteHelper(context);
        }
        return setSqliteHelper;
    }

    //插入，修改可见范围
    public void insert(String name, String values) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("xqe", values);
        // name is the primary key, so inserting an existing name adds nothing; call update
        // instead.
        db.insert(DBHelper.SQLITE_TABLE, null, cv);
    }

    public void update(String name, String values) {
        ContentValues cv = new ContentValues();
        cv.put("xqe", values);
        // Changes only the value column. An unknown name updates no rows.
        db.update(DBHelper.SQLITE_TABLE, cv, "name=?", new String[]{name});
    }

    public void delete(String name) {
        db.delete(DBHelper.SQLITE_TABLE, "name = ?", new String[]{name});
    }

    //查询可见范围
    public String getData(String name) {
        String value = null;
        Cursor c = db.query(DBHelper.SQLITE_TABLE, null, "name=?", new String[]{name}, null, null, null);
        // Because name is unique, at most one row matches, so the loop sets value once or leaves
        // it null.
        while (c.moveToNext()) {
            value = c.getString(c.getColumnIndex("xqe"));
        }
        c.close();
        return value;
    }
}
