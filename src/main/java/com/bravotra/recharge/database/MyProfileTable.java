/*
 * Defines the MyProfile table's name, its seven column names with their cursor positions, and the
 * create statement used when DatabaseHelper builds the database.
 */
package com.bravotra.recharge.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MyProfileTable {
	public static final String TABLE_NAME = "MyProfile";

	public static final String COL_ID = "id";
	public static final String COL_MOBILE_NUMBER = "mobileNumber";
	public static final String COL_DEVICE_ID = "deviceId";
	public static final String COL_EMAIL = "email";
	public static final String COL_NAME = "name";
	public static final String COL_CASH = "cash";
	public static final String COL_GENDER = "gender";

	/**
	 * Positions follow the column order in CREATE_SQL, from id at 0 through gender at 6, and have
	 * to change whenever that order changes.
	 */
	public static final int INDEX_ID = 0;
	public static final int INDEX_MOBILE_NUMBER = INDEX_ID + 1;
	public static final int INDEX_DEVICE_ID = INDEX_ID + 2;
	public static final int INDEX_EMAIL = INDEX_ID + 3;
	public static final int INDEX_NAME = INDEX_ID + 4;
	public static final int INDEX_CASH = INDEX_ID + 5;
	public static final int INDEX_GENDER = INDEX_ID + 6;

	/**
	 * Database creation sql statement
	 */
	private static final String CREATE_SQL = "create table if not exists "
			+ TABLE_NAME + "(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_MOBILE_NUMBER + " text, " + COL_DEVICE_ID + " text, "
			+ COL_EMAIL + " text, " + COL_NAME + " text, " + COL_CASH + " text , "
			+ COL_GENDER + " text" + ");";

	/**
	 * DatabaseHelper.onCreate calls this; because of "if not exists", running it again keeps an
	 * existing table and its row.
	 */
	public static final void createTable(SQLiteDatabase database) {
		database.execSQL(CREATE_SQL);
	}

	private static void upgrade(final SQLiteDatabase database,
			final int oldVersion, final int newVersion) {
		Log.w(MyProfileTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion
						+ ", which will destroy all old data");
		// Dropping and then creating leaves an empty table with the same schema, so the saved
		// profile is lost.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		database.execSQL(CREATE_SQL);
	}
}
