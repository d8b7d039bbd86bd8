/*
 * Keeps saved logins in one SQLite table behind a single shared instance. Each access method is
 * synchronized on that instance, so reads and writes never overlap. Rows are only inserted or
 * deleted, never updated, and recency comes from the autoincrement id.
 */
package com.game.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.bean.UserInfo;

/**
 * 本机保存的账号；最近保存的排在最前
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "game_sdk_account.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "account";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_PASSWORD = "password";

    private static AccountDbHelper instance;

    private AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The helper is built on the application context, so the shared instance holds no reference to
     * an activity.
     */
    public static synchronized AccountDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is not unique in the schema, so saving a name that already exists adds another
        // row; hasUser reports whether a row is present.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_USERNAME + " TEXT NOT NULL, " + COLUMN_PASSWORD + " TEXT)");
    }

    /**
     * Empty: with DB_VERSION at 1 there is nothing to upgrade, and raising the version without
     * adding steps leaves the old table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean hasUser(Context context, String username) {
        // Only the id column is read; a match on any row makes the result true.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_ID},
                COLUMN_USERNAME + " = ?", new String[]{username}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public synchronized void saveUser(Context context, String username, String password) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USERNAME, username);
        values.put(COLUMN_PASSWORD, password);
        // A null username breaks the NOT NULL constraint, so that row is not inserted.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized void deleteUser(Context context, String username) {
        // Removes every row with this name, including duplicates left by repeated saves.
        getWritableDatabase().delete(TABLE, COLUMN_USERNAME + " = ?", new String[]{username});
    }

    /**
     * 最近保存的账号；没有保存过时返回 null（登录页显示账号登录）
     */
    public synchronized UserInfo queryUserInfo(Context context) {
        UserInfo info = null;
        // Ordering by _id descending with a limit of one picks the last inserted row. For example,
        // after saving a, b and then a again, the second a row (id 3) is returned.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_USERNAME, COLUMN_PASSWORD},
                null, null, null, null, COLUMN_ID + " DESC", "1");
        try {
            if (cursor.moveToFirst()) {
                info = new UserInfo();
                info.setUsername(cursor.getString(0));
                // The password column allows null, and setPassword stores that null unchanged.
                info.setPassword(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return info;
    }
}
