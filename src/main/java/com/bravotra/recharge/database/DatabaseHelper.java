/*
 * Opens one SQLite database named by the constant below for the app context, and builds its schema
 * by asking each table class in turn to create its table. Its version follows the app's version
 * code, so any rise in that code makes SQLiteOpenHelper call onUpgrade the next time the database
 * is opened.
 */
package com.bravotra.recharge.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.utils.AppUtils;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "RECHARGE";
    private static final int DATABASE_VERSION = AppUtils.getVersionCode();

    public DatabaseHelper() {
        super(AppController.getInstance().getApplicationContext(),
                DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        MyProfileTable.createTable(database);
        MobileNoSeriesTable.onCreate(database);
        MobileCirclesTable.onCreate(database);
        MobileOperatorTable.createTable(database);
        OperatorCircleMappingTable.createTable(database);
        FavouriteTable.onCreate(database);
        RecentTransactionTable.createTable(database);
        NotificationTable.createTable(database);
    }

    /**
     * Only the favourites and notifications tables get migrations here; the other tables keep
     * their existing schema and rows across an upgrade.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase database,
                                final int oldVersion, final int newVersion) {
        if (oldVersion < newVersion) {
            FavouriteTable.runMigrations(FavouriteTable.getMigrations(), database,
                    oldVersion, newVersion);
            NotificationTable.runMigrations(NotificationTable.getUpgradeMigrations(), database,
                    oldVersion, newVersion);
        }
    }
}
