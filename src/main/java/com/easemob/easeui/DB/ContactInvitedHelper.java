/*
 * Reads and writes invitation rows (name, toname, state) in the ContactInvited table. All access
 * goes through one writable database taken from the DBHelper singleton. Callers get the single
 * instance from getInstance, then insert rows, update them by the name and toname pair, delete
 * them by name or all at once, and query by toname (optionally filtered by state) or by name. Each
 * query walks a cursor, closes it and returns the collected list, which is empty when no rows
 * match.
 */
package com.easemob.easeui.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.easeui.Bean.SelectXiaoXiTongZhiBean;

import java.util.ArrayList;

public class ContactInvitedHelper {
    static ContactInvitedHelper contactInvitedHelper;
    Context context;
    SQLiteDatabase db;

    public ContactInvitedHelper(Context context) {
        // The database comes from the shared DBHelper, so this helper and the other table helpers
        // all read and write the same database file.
        db = DBHelper.getInstance(context).getWritableDatabase();

    }

    /**
     * Lazily creates the single instance; synchronized so that two first calls cannot both
     * construct one. Later calls ignore their context argument.
     */
    public synchronized static ContactInvitedHelper getInstance(Context context) {
        if (contactInvitedHelper == null) {
            contactInvitedHelper = new ContactInvitedHelper(context);
        }
        return contactInvitedHelper;
    }

    //插入消息信息
    public void insert(String name, String toName, String state) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("toname", toName);
        cv.put("state", state);
        // name is the table's primary key, so insert adds nothing and returns -1 when a row with
        // the same name already exists; use update for that case.
        db.insert(DBHelper.SQLITE_TABLE2, null, cv);
    }

    public void update(String name, String toname, String state) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("toname", toname);
        cv.put("state", state);
        // Matches on both toname and name. When no row matches, nothing is written and no new row
        // is created.
        db.update(DBHelper.SQLITE_TABLE2, cv, "toname=? and name=?", new String[]{toname, name});
    }

    public void delete(String name) {
        // Removes the row whose name matches, whatever its toname.
        db.delete(DBHelper.SQLITE_TABLE2, "name = ?", new String[]{name});
    }

    public void close() {
        db.close();
    }

    public void deleteAll() {
        db.delete(DBHelper.SQLITE_TABLE2, null, null);
    }

    //查询指定state的消息
    public ArrayList<String> getData(String toname, String state) {
        ArrayList<String> list = new ArrayList<>();
        // Collects the name column of rows addressed to toname in the given state. For example,
        // rows (a, b, 0) and (c, b, 1) queried with toname b and state 0 return [a].
        Cursor c = db.query(DBHelper.SQLITE_TABLE2, null, "toname=? and state=?", new String[]{toname, state}, null, null, null);
        while (c.moveToNext()) {
            String data = c.getString(c.getColumnIndex("name"));
            list.add(data);
        }
        c.close();
        return list;
    }

    //查询所有消息
    public ArrayList<SelectXiaoXiTongZhiBean> getDataAll(String name) {
        ArrayList<SelectXiaoXiTongZhiBean> list = new ArrayList<>();
        // Returns name and state for every row whose toname matches, so each bean holds the sender
        // side of the invitation.
        Cursor c = db.query(DBHelper.SQLITE_TABLE2, null, "toname=?", new String[]{name}, null, null, null);
        while (c.moveToNext()) {
            String data = c.getString(c.getColumnIndex("name"));
            String state = c.getString(c.getColumnIndex("state"));
            SelectXiaoXiTongZhiBean selectXiaoXiTongZhiBean = new SelectXiaoXiTongZhiBean(data, state);
            list.add(selectXiaoXiTongZhiBean);
        }
        c.close();
        return list;
    }

    //查询所有消息
    public ArrayList<SelectXiaoXiTongZhiBean> getDataAllName(String name) {
        ArrayList<SelectXiaoXiTongZhiBean> list = new ArrayList<>();
        // Mirror of getDataAll: filters on name and puts toname in the bean's first slot.
        Cursor c = db.query(DBHelper.SQLITE_TABLE2, null, "name=?", new String[]{name}, null, null, null);
        while (c.moveToNext()) {
            String data = c.getString(c.getColumnIndex("toname"));
            String state = c.getString(c.getColumnIndex("state"));
            SelectXiaoXiTongZhiBean selectXiaoXiTongZhiBean = new SelectXiaoXiTongZhiBean(data, state);
            list.add(selectXiaoXiTongZhiBean);
        }
        c.close();
        return list;
    }
}
