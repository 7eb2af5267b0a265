package com.bravotra.recharge.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * The Class MobileNoSeriesTable.
 */
public class MobileNoSeriesTable {

	/** The table name. */
	public static final String TABLE_NAME = "MOBILENOSERIES";

	/** The column id. */
	public static final String COLUMN_ID = "id";

	/** The column mob code. */
	public static final String COLUMN_MOB_CODE = "mobCode";

	/** The column operator code. */
	public static final String COLUMN_OPERATOR_CODE = "operatorCode";

	/** The column circle code. */
	public static final String COLUMN_CIRCLE_CODE = "circleCode";

    /** The column data operator. */
    public static final String COLUMN_DATA_OPERATOR = "dataOperator";

	/** The id index. */
	public static final int ID_INDEX = 0;
	
	/** The mob code index. */
	public static final int MOB_CODE_INDEX = 1;
	
	/** The operator code index. */
	public static final int OPERATOR_CODE_INDEX = 2;
	
	/** The circle code index. */
	public static final int CIRCLE_CODE_INDEX = 3;

    /** The data operator index. */
    public static final int DATA_OPERATOR_INDEX = 4;

	// Database creation SQL statement
	/** The Constant CREATE_TABLE_SQL. */
	private static final String CREATE_TABLE_SQL = "create table if not exists "+ TABLE_NAME+ "("+ COLUMN_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT, "+ COLUMN_MOB_CODE+ " text, "+ COLUMN_OPERATOR_CODE+ " text, "+ COLUMN_CIRCLE_CODE+ " text,"+ COLUMN_DATA_OPERATOR+ " text "+ " );";

	/**
	 * On create.
	 *
	 * @param database the database
	 */
	public static final void onCreate(SQLiteDatabase database) {
		// "if not exists" leaves an existing table and its rows unchanged. Each column index is
		// one above its CSV position, because index 0 is the id column.
		database.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * On upgrade.
	 *
	 * @param database the database
	 * @param oldVersion the old version
	 * @param newVersion the new version
	 */
	@SuppressWarnings("unused")
	private static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(MobileNoSeriesTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// This drops all series rows and recreates the table empty, so importSeries must run again
		// to refill it.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}

}
