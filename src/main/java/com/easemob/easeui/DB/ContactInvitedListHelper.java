/*
 * Caches avatar paths and nicknames per account name in the conlist table of the shared DBHelper
 * database. After getInstance, callers insert or update rows by name, clear the whole table, or
 * look up one row by name or by nickname. Each lookup returns an IconListBean, or null when
 * nothing matches.
 */
package com.easemob.easeui.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.easeui.Bean.IconListBean;

public class ContactInvitedListHelper {
    private static ContactInvitedListHelper contactInvitedListHelper;
    SQLiteDatabase db;

    public ContactInvitedListHelper(Context context) {
        db = DBHelper.getInstance(context).getWritableDatabase();
    }

    public synchronized static ContactInvitedListHelper getInstance(Context context) {
        if (contactInvitedListHelper == null) {
            contactInvitedListHelper = new ContactInvitedListHelper(context);
        }
        return contactInvitedListHelper;
    }
    //插入所有的頭像和名字信息

    /**
     *
     * @param name 登录号
     * @param path 路径
     * @param nc   昵称
     */
    public void insert(String name, String path,String nc) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("path", path);
        cv.put("nc",nc);
        // This table has no primary key, so repeated inserts for the same name add duplicate rows
        // rather than fail.
        db.insert(DBHelper.SQLITE_TABLE5, null, cv);
    }

    public void update(String name, String path,String nc) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("path", path);
        cv.put("nc",nc);
        // Overwrites every row with this name; when no row has it, nothing is inserted.
        db.update(DBHelper.SQLITE_TABLE5, cv, "name = ?", new String[]{name});
    }

    public void delete() {
        db.delete(DBHelper.SQLITE_TABLE5, null, null);
    }

    public IconListBean getData(String name) {
        IconListBean bean = null;
        Cursor c = db.query(DBHelper.SQLITE_TABLE5, null, "name = ?", new String[]{name}, null, null, null);
        // When several rows match, each pass replaces bean, so the last row the cursor returns
        // wins.
        while (c.moveToNext()) {
            String data = c.getString(c.getColumnIndex("path"));
            String nc=c.getString(c.getColumnIndex("nc"));
           bean=new IconListBean(data,nc);
        }
        c.close();
        return bean;
    }
    public IconListBean getNcData(String name) {
        IconListBean bean = null;
        // Works like getData, but the argument is compared against the nc column instead of name.
        Cursor c = db.query(DBHelper.SQLITE_TABLE5, null, "nc = ?", new String[]{name}, null, null, null);
        while (c.moveToNext()) {
            String data = c.getString(c.getColumnIndex("path"));
            String nc=c.getString(c.getColumnIndex("nc"));
            bean=new IconListBean(data,nc);
        }
        c.close();
        return bean;
    }
   public void close(){
       db.close();
   }
}
