/*
 * Opens the app's SQLite database through ORMLite and creates its tables the first time. getHelper
 * keeps one helper for the process, built from Commons.DB_NAME and Commons.DB_VERSION.
 */
package com.jalvino.smapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalvino.smapp.bean.db.ScenicZipInfo;
import com.jalvino.smapp.commons.Commons;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite 数据库帮助类（单例）
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static DataBaseHelper instance;

    private DataBaseHelper(Context context) {
        super(context, Commons.DB_NAME, null, Commons.DB_VERSION);
    }

    /**
     * synchronized makes concurrent first calls build only one helper. The application context is
     * kept so that the helper does not keep an Activity alive.
     */
    public static synchronized DataBaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // createTableIfNotExists leaves existing tables alone. A SQLException is only printed, so
        // the database still opens without the table that failed.
        try {
            TableUtils.createTableIfNotExists(connectionSource, ScenicZipInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, TranslateEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
