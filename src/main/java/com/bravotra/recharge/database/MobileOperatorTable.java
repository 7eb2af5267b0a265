/*
 * Holds the schema for the MOBILEOPERATOR table: its column names, the cursor position of each
 * column, and the create statement that DatabaseHelper runs. All four data columns are text.
 */
package com.bravotra.recharge.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MobileOperatorTable {
	public static final String TABLE_NAME = "MOBILEOPERATOR";

	public static final String COL_ID = "id";
	public static final String COL_OPERATOR_CODE = "operatorCode";
	public static final String COL_OPERATOR_STR = "operatorStr";
	public static final String COL_TYPE = "type";
	public static final String COL_REC_TYPE = "recType";

	/**
	 * Each INDEX_ value is the column's position in CREATE_SQL, with id first, so a cursor from a
	 * query with null columns can be read by these numbers.
	 */
	public static final int INDEX_ID = 0;
	public static final int INDEX_OPERATOR_CODE = INDEX_ID + 1;
	public static final int INDEX_OPERATOR_STR = INDEX_ID + 2;
	public static final int INDEX_TYPE = INDEX_ID + 3;
	public static final int INDEX_REC_TYPE = INDEX_ID + 4;

	/**
	 * Database creation sql statement
	 */
	private static final String CREATE_SQL = "create table if not exists "
			+ TABLE_NAME + "(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_OPERATOR_CODE + " text, " + COL_OPERATOR_STR + " text, "
			+ COL_TYPE + " text, " + COL_REC_TYPE + " text  " + ");";

	public static final void createTable(SQLiteDatabase database) {
		database.execSQL(CREATE_SQL);
	}

	private static void upgrade(final SQLiteDatabase database,
			final int oldVersion, final int newVersion) {
		Log.w(MobileOperatorTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion
						+ ", which will destroy all old data");

		// Dropping before recreating discards every stored row; the "if not exists" in CREATE_SQL
		// would otherwise leave the old table in place.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		database.execSQL(CREATE_SQL);
	}
}
