/*
 * Defines the OPERATORCIRCLEMAPPING table, which pairs an operator code with a circle code in text
 * columns under an AUTOINCREMENT id, together with the statement that creates it.
 */
package com.bravotra.recharge.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class OperatorCircleMappingTable {
	public static final String TABLE_NAME = "OPERATORCIRCLEMAPPING";

	public static final String COL_ID = "id";
	public static final String COL_OPERATOR_CODE = "operatorCode";
	public static final String COL_CIRCLE_CODE = "circleCode";

	/**
	 * Positions match the CREATE_SQL order: id is 0, operatorCode 1 and circleCode 2.
	 */
	public static final int INDEX_ID = 0;
	public static final int INDEX_OPERATOR_CODE = INDEX_ID + 1;
	public static final int INDEX_CIRCLE_CODE = INDEX_ID + 2;

	/**
	 * Database creation sql statement
	 */
	private static final String CREATE_SQL = "create table if not exists "
			+ TABLE_NAME + "(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_OPERATOR_CODE + " text, " + COL_CIRCLE_CODE + " text  " + ");";

	/**
	 * DatabaseHelper.onCreate runs this; because of "if not exists", a second run leaves the table
	 * as it is.
	 */
	public static final void createTable(SQLiteDatabase database) {
		database.execSQL(CREATE_SQL);
	}

	private static void upgrade(final SQLiteDatabase database,
			final int oldVersion, final int newVersion) {
		Log.w(OperatorCircleMappingTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion
						+ ", which will destroy all old data");

		// Drops the table and recreates it empty, which loses all loaded mappings.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		database.execSQL(CREATE_SQL);
	}
}
