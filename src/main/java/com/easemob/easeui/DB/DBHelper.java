/*
 * Defines the app's single SQLite database with five tables and hands out one shared open helper
 * to the table helper classes. The tables are created only when the database file is first made,
 * at schema version 1. Each helper class wraps one table name declared here.
 */
package com.easemob.easeui.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    static String SQLITE_NAME = "lesgo";

    static String SQLITE_TABLE = "setting";

    static String SQLITE_TABLE2 = "ContactInvited";//好友邀请
    static String SQLITE_TABLE3 = "bg";//聊天背景
    static String SQLITE_TABLE4 = "qunzu";//群组邀请
    static String SQLITE_TABLE5="conlist";//頭像，昵称

    private static DBHelper mInstance = null;

    public DBHelper(Context context) {
        super(context, SQLITE_NAME, null, 1);
    }

    /**
     * Synchronized lazy singleton, so every caller shares one helper and therefore one database
     * connection.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        //设置字体，字体大小,是否允许好友浏览朋友圈
        String settingSQL = "CREATE TABLE " + SQLITE_TABLE + "(name varchar(10) primary key , xqe varchar(250))";
        db.execSQL(settingSQL);
        //好友邀请
        String xiaoXiSql = "CREATE TABLE " + SQLITE_TABLE2 + "(name varchar(20) primary key , toname varchar(20),state varchar(20))";
        // The primary key on name allows each sender only one invitation row, whatever its toname.
        db.execSQL(xiaoXiSql);
        //群组申请
        String groupSql="CREATE TABLE " + SQLITE_TABLE4 + "(name varchar(20) primary key , groupname varchar(20),state varchar(20))";
        db.execSQL(groupSql);
        //背景
        String bjSql="CREATE TABLE " + SQLITE_TABLE3 + "(name varchar(20)  , toname varchar(20),bgpath varchar(250))";
        // The bg and conlist tables have no primary key, so duplicate rows are possible and any
        // uniqueness is left to the callers.
        db.execSQL(bjSql);
        //頭像，昵称
        String contaclist="CREATE TABLE " + SQLITE_TABLE5 + "(name varchar(20), path varchar(250),nc varchar(20))";
        db.execSQL(contaclist);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
