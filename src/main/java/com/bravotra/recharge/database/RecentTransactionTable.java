/*
 * Describes the RecentTransaction table: its fourteen column names, the cursor positions of those
 * columns, and the create statement that DatabaseHelper runs. Every column except the
 * AUTOINCREMENT id is text, including the timestamp and the amount.
 */
package com.bravotra.recharge.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * This is the table to hold the recent transactions you have made
 */
public class RecentTransactionTable {
    public static final String TABLE_NAME = "RecentTransaction";

    public static final String COL_ID = "id";
    /**
     * RecentTransactionDao.queryOldestByRechargeType sorts ascending on this column to find the
     * oldest transaction of a type.
     */
    public static final String COL_TIMESTAMP = "timeStamp";
    public static final String COL_MOBILE_NO = "mobileNo";
    public static final String COL_OPERATOR_CODE = "operatorCode";
    /**
     * SQLite column names are case-insensitive, so operatorNAME and circleNAME match in queries
     * whatever their casing.
     */
    public static final String COL_OPERATOR_NAME = "operatorNAME";
    public static final String COL_CIRCLE_CODE = "circleCode";
    public static final String COL_CIRCLE_NAME = "circleNAME";
    public static final String COL_NUMBER_TYPE = "numberType";
    public static final String COL_RECHARGE_TYPE = "rechargeType";
    public static final String COL_TRANSACTION_ID = "transactionID";
    public static final String COL_SPECIAL_RECHARGE="isSpecialRecharge";
    public static final String COL_STD_CODE = "stdCode";
    public static final String COL_AMOUNT = "amount";
    public static final String COL_CANUMBER = "canumber";

    /**
     * INDEX_* cover id through isSpecialRecharge, at 0 to 10. In CREATE_SQL, stdCode, canumber and
     * amount follow at 11, 12 and 13, as the INDEX_ constants at the end. Keep them in step with the
     * SQL order.
     */
    public static final int INDEX_ID=0;
    public static final int INDEX_TIMESTAMP = INDEX_ID + 1;
    public static final int INDEX_MOBILE_NO = INDEX_ID + 2;
    public static final int INDEX_OPERATOR_CODE = INDEX_ID + 3;
    public static final int INDEX_OPERATOR_NAME = INDEX_ID + 4;
    public static final int INDEX_CIRCLE_CODE = INDEX_ID + 5;
    public static final int INDEX_CIRCLE_NAME = INDEX_ID + 6;
    public static final int INDEX_NUMBER_TYPE = INDEX_ID + 7;
    public static final int INDEX_RECHARGE_TYPE = INDEX_ID + 8;
    public static final int INDEX_TRANSACTION_ID = INDEX_ID + 9;
    public static final int INDEX_SPECIAL_RECHARGE=INDEX_ID+10;

    /**
     * Database creation sql statement
     */
    private static final String CREATE_SQL = "create table if not exists "
            + TABLE_NAME + "(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_TIMESTAMP + " text, " + COL_MOBILE_NO + " text, " + COL_OPERATOR_CODE + " text, "
            + COL_OPERATOR_NAME + " text, " + COL_CIRCLE_CODE + " text, " + COL_CIRCLE_NAME + " text, "
            + COL_NUMBER_TYPE + " text, " + COL_RECHARGE_TYPE + " text, " +COL_TRANSACTION_ID + " text, "
            + COL_SPECIAL_RECHARGE + " text, " + COL_STD_CODE + " text,"+ COL_CANUMBER + " text,"+ COL_AMOUNT + " text  " + ");";

    /**
     * DatabaseHelper.onCreate calls this; because of "if not exists", a repeated call keeps the
     * existing table and its rows.
     */
    public static final void createTable(SQLiteDatabase database) {
        database.execSQL(CREATE_SQL);
    }

    private static void upgrade(final SQLiteDatabase database,
                                final int oldVersion, final int newVersion) {
        Log.w(RecentTransactionTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Dropping first clears every stored transaction; CREATE_SQL alone would keep the old
        // table because of "if not exists".
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        database.execSQL(CREATE_SQL);

    }

    /**
     * These follow the column order in CREATE_SQL, not the order in which RecentTransactionDao
     * puts amount, stdCode and canumber into ContentValues, which has no effect on column
     * position.
     */
    public static final int INDEX_STD_CODE = 11;
    public static final int INDEX_CANUMBER = 12 ;
    public static final int INDEX_AMOUNT = 13;
}
