/*
 * Keeps one process-wide manager that opens an SQLite database through a nested SQLiteOpenHelper
 * named by dbName at version DB_VERSION. When the database is first created the helper runs the
 * asset database/schema.sql, and when the version rises it runs one update script per step. Each
 * script is split into statements at lines ending in ';'. Callers take the instance and call
 * open() before executeSql(), or ask for readable or writable handles directly.
 */
package com.dravilia.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravilia.core.log.XJYLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class XJYDatabaseManager {

    private static XJYDatabaseManager dbConn = null;
    private SQLiteDatabase mSQLiteDatabase = null;
    private DatabaseHelper mDatabaseHelper = null;
    private Context mContext = null;
    private static final int DB_VERSION = 1;
    /**
     * Read when a DatabaseHelper is built, so setDBName only changes the name for helpers created
     * after the call.
     */
    private static String dbName = "bohaohulian.db";

    private Cursor cursor;

    /**
     * 创建数据库帮助类对象
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private Context context;

        DatabaseHelper(Context context) {
            super(context, dbName, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            executeSchema(db, "schema.sql");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (newVersion > oldVersion) {
                int changeCnt = newVersion - oldVersion;

                for (int i = 0; i < changeCnt; i++) {
                    // One script runs per version step; e.g. going from 1 to 3 runs update1_2.sql
                    // and then update2_3.sql.
                    String schemaName = "update" + (oldVersion + i) + "_" + (oldVersion + i + 1) + ".sql";
                    executeSchema(db, schemaName);
                }
            }
        }

        /**
         * Lines are joined until one ends in ';'; then every ';' in the joined text is removed and
         * the text is executed. Lines starting with // are skipped. Only IOException is caught, so
         * an unreadable script is logged and its remaining statements are not run, while SQL
         * errors from execSQL propagate.
         */
        private void executeSchema(SQLiteDatabase db, String schemaName) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open("database/" + schemaName), "UTF-8"));


                String line, buffer = "";
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().startsWith("//")) {
                        buffer += line;

                        if (line.trim().endsWith(";")) {
                            db.execSQL(buffer.replace(";", ""));
                            buffer = "";
                        }
                    }
                }
            } catch (IOException e) {
                XJYLog.e("db-error", e.toString());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        XJYLog.e("db-error", e.toString());
                    }
                }
            }
        }
    }

    /**
     * 私有化构造函数
     */
    private XJYDatabaseManager(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the context from the
     * first call is kept and later contexts are ignored.
     */
    public static synchronized XJYDatabaseManager getInstance(Context context) {
        if (null == dbConn) {
            dbConn = new XJYDatabaseManager(context);
        }

        return dbConn;
    }

    public static void setDBName(String name) {
        if (name != null) {
            dbName = name;
        }
    }

    /**
     * 打开数据库
     *
     */
    public void open() {
        // Closing the helper first releases any connection from an earlier open() before
        // getWritableDatabase opens it again.
        this.close();

        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(mContext);
        }

        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 让数据写入和读取的功能分开
     */
    public SQLiteDatabase getReadableDatabase() {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(mContext);
        }

        return mDatabaseHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(mContext);
        }

        return mDatabaseHelper.getWritableDatabase();
    }

    /**
     * 执行写sql
     */
    public void executeSql(String sql) {
        // open() must have run first, because mSQLiteDatabase stays null until then.
        mSQLiteDatabase.execSQL(sql);
    }
}
