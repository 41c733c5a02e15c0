/*
 * The SQLite database of the users who logged in on this device, one row per uid; the row written
 * last is the last logged-in user, whose token LoginController tries first.
 */
package com.valvobex.center.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvobex.center.bean.UserBean;

public class DBHelper {

    private static final String TABLE = "users";

    private static DBHelper sInstance;

    public static synchronized DBHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DBHelper();
        }
        return sInstance;
    }

    private SQLiteDatabase mDb;

    public synchronized void init(Activity activity) {
        if (mDb != null && mDb.isOpen()) {
            return;
        }
        mDb = activity.openOrCreateDatabase("ssc_users.db", Activity.MODE_PRIVATE, null);
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (uid TEXT PRIMARY KEY, account TEXT, token TEXT,"
                + " age INTEGER, avatar TEXT, nickname TEXT)");
    }

    public synchronized void destroy() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    /**
     * Replacing a row gives it a new rowid, so the highest rowid is the last login.
     */
    public synchronized void saveUser(UserBean user) {
        if (mDb == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", user.getUid());
        values.put("account", user.getAccount());
        values.put("token", user.getToken());
        values.put("age", user.getAge());
        values.put("avatar", user.getAvatar());
        values.put("nickname", user.getNickname());
        mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized UserBean getLastLoginUser() {
        if (mDb == null) {
            return null;
        }
        try (Cursor c = mDb.query(TABLE, new String[]{"uid", "account", "token", "age", "avatar", "nickname"},
                null, null, null, null, "rowid DESC", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new UserBean(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5));
        }
    }
}
