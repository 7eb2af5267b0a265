package com.bravotra.recharge.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * The Class MobileCirclesTable. It is used to define the structure of Mobile
 * circles Table which is to be inserted into database
 */
public class MobileCirclesTable {

	/** The table name. */
	public static final String TABLE_NAME = "MOBILECIRCLES";

	/** The column id. */
	public static final String COLUMN_ID = "id";

	/** The column circle code. */
	public static final String COLUMN_CIRCLE_CODE = "circleCode";

	/** The column circle str1. */
	public static final String COLUMN_CIRCLE_STR1 = "circleStr1";

	/** The column circle str2. */
	public static final String COLUMN_CIRCLE_STR2 = "circleStr2";

	/** The id index. */
	public static final int ID_INDEX = 0;

	/** The circle code index. */
	public static final int CIRCLE_CODE_INDEX = 1;

	/** The circle str1 index. */
	public static final int CIRCLE_STR1_INDEX = 2;

	/** The circle str2 index. */
	public static final int CIRCLE_STR2_INDEX = 3;

	/** The Constant CREATE_TABLE_SQL. Specifies the type of data that could be
	 * inserted into the database under each column of the database table.
	 */
	private static final String CREATE_TABLE_SQL = "create table if not exists "
			+ TABLE_NAME
			+ "("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_CIRCLE_CODE
			+ " text, "
			+ COLUMN_CIRCLE_STR1
			+ " text, "
			+ COLUMN_CIRCLE_STR2 + " text " + " );";

	/**
	 * On create.
	 *
	 * @param database the database in which the table is to be created
	 */
	public final static void onCreate(SQLiteDatabase database) {
		// "if not exists" leaves an existing table and its rows as they are.
		database.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * On upgrade.
	 *
	 * @param database The database that to be upgraded
	 * @param oldVersion the old version of database
	 * @param newVersion the new version of database
	 */
	@SuppressWarnings("unused")
	private static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(MobileCirclesTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// This drops every circle row and recreates the table empty, so the circles must be
		// imported again afterwards.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}

}
