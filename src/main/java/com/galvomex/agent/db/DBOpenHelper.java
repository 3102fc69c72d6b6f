/*
 * Lazily builds one SQLiteOpenHelper for the file "agent.db" at schema version 1 and hands the
 * same instance to every caller; onCreate and onUpgrade are empty, so opening the database creates
 * and migrates nothing.
 */
package com.galvomex.agent.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类（单例）。DbOperation 的子类在此库上建表和读写，目前没有表。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "agent.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and that method
     * does nothing as it stands.
     */
    private static final int DB_VERSION = 1;
    private static DBOpenHelper sInstance;

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized so two threads making the first call together still build only one helper.
     */
    public static synchronized DBOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept rather than the caller's, so the static instance
            // never holds an Activity alive.
            sInstance = new DBOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
