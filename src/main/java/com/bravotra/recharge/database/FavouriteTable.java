/*
 * Defines the schema of the favourites table: the column names, the zero-based positions of those
 * columns in a full-row cursor, and the SQL that creates the table or adds reminder columns to an
 * existing one. onCreate builds the current eighteen-column table in one statement. runMigrations
 * replays the ALTER statements from getMigrations for each version step between the old and new
 * database versions. Every column except the auto-increment id is declared as text.
 */
package com.bravotra.recharge.database;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FavouriteTable {
	// Database table
	public static final String TABLE_NAME = "FABOURITE";

	public static final String COLUMN_ID = "_id";

	public static final String COLUMN_NAME = "name";

	public static final String COLUMN_MOBILE_NO = "mobileNo";

	public static final String COLUMN_OPERATOR_CODE = "operatorCode";

	public static final String COLUMN_OPERATOR_NAME = "operatorNAME";

	public static final String COLUMN_CIRCLE_CODE = "circleCode";

	public static final String COLUMN_CIRCLE_NAME = "circleNAME";

	public static final String COLUMN_NUMBER_TYPE = "numberType";

	public static final String COLUMN_RECHARGE_TYPE = "rechargeType";

	public static final String COLUMN_IS_SPECIAL_RECHARGE = "isSpecialRecharge";

	public static final String COLUMN_STD_CODE = "stdCode";
	
	public static final String COLUMN_CANUMBER = "canumber";

	public static final String COLUMN_AMOUNT = "amount";
	
	public static final String COLUMN_REMIND_ME = "remindMe";

	public static final String COLUMN_REMIND_ME_DATE = "remindMeDate";

	public static final String COLUMN_REMIND_ME_TYPE = "remindMeType";
	
	public static final String COLUMN_ALARAM_REQUEST_CODE = "alaramRequestCode";
	
	public static final String COLUMN_REMIND_ASSIGN_DATE = "remindAssignDate";

	/**
	 * These positions match the column order in CREATE_TABLE_SQL and are valid only for cursors
	 * that return all columns in table order. Adding or reordering a column means changing both
	 * the SQL and these constants.
	 */
	public static final int ID_INDEX = 0;
	public static final int NAME_INDEX = 1;
	public static final int MOBILE_NO_INDEX = 2;
	public static final int OPERATOR_CODE_INDEX = 3;
	public static final int OPERATOR_NAME_INDEX = 4;
	public static final int CIRCLE_CODE_INDEX = 5;
	public static final int CIRCLE_NAME_INDEX = 6;
	public static final int NUMBER_TYPE_INDEX = 7;
	public static final int RECHARGE_TYPE_INDEX = 8;
	public static final int IS_SPECIAL_RECHARGE_INDEX = 9;
	public static final int STD_CODE_INDEX = 10;
	public static final int CANUMBER_INDEX = 11;
	public static final int AMOUNT_INDEX = 12;
	public static final int REMIND_ME_INDEX = 13;
	public static final int REMIND_ME_DATE_INDEX = 14;
	public static final int REMIND_ME_TYPE_INDEX = 15;
	public static final int ALARAM_REQUEST_CODE_INDEX = 16;
	public static final int REMIND_ASSIGN_DATE_INDEX = 17;

	// Database creation SQL statement
	private static final String CREATE_TABLE_SQL = "create table if not exists"
			+ " " + TABLE_NAME + "(" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME
			+ " text, " + COLUMN_MOBILE_NO + " text, "
			+ COLUMN_OPERATOR_CODE + " text, " + COLUMN_OPERATOR_NAME + " text, "
			+ COLUMN_CIRCLE_CODE + " text, " + COLUMN_CIRCLE_NAME + " text, "
			+ COLUMN_NUMBER_TYPE + " text, " + COLUMN_RECHARGE_TYPE + " text, "
			+ COLUMN_IS_SPECIAL_RECHARGE + " text, " + COLUMN_STD_CODE + " text," + COLUMN_CANUMBER + " text,"+COLUMN_AMOUNT+" text, "+ COLUMN_REMIND_ME +" text,"+ COLUMN_REMIND_ME_DATE +" text,"+ COLUMN_REMIND_ME_TYPE +" text,"+ COLUMN_ALARAM_REQUEST_CODE +" text,"+ COLUMN_REMIND_ASSIGN_DATE +" text " + ");";
	

	/**
	 * Each ALTER adds one reminder column that CREATE_TABLE_SQL already contains. On a table that
	 * already has the column, SQLite rejects the statement as a duplicate column.
	 */
	private static String ADD_REMIND_ME_SQL = "ALTER TABLE " + TABLE_NAME
			+ " ADD COLUMN " + COLUMN_REMIND_ME + " text";

	private static String ADD_REMIND_ME_DATE_SQL = "ALTER TABLE " + TABLE_NAME
			+ " ADD COLUMN " + COLUMN_REMIND_ME_DATE + " text";

	private static String ADD_REMIND_ME_TYPE_SQL = "ALTER TABLE " + TABLE_NAME
			+ " ADD COLUMN " + COLUMN_REMIND_ME_TYPE + " text";
	
	private static String ADD_ALARAM_REQUEST_CODE_SQL = "ALTER TABLE " + TABLE_NAME
			+ " ADD COLUMN " + COLUMN_ALARAM_REQUEST_CODE + " text";
	
	private static String ADD_REMIND_ASSIGN_DATE_SQL = "ALTER TABLE " + TABLE_NAME
			+ " ADD COLUMN " + COLUMN_REMIND_ASSIGN_DATE + " text";

	/**
	 * Gets the migrations.
	 *
	 * @return the migrations
	 */
	@SuppressLint("UseSparseArrays")
	public static final Map<Integer, List<String>> getMigrations() {
		// Keys are the version a database reaches once the statements have run. The five ALTERs
		// stored under 3 take a version-2 database to version 3.
		Map<Integer, List<String>> migrations = new HashMap<Integer, List<String>>();
		List<String> statements = new ArrayList<String>();
		statements.add(ADD_REMIND_ME_SQL);
		statements.add(ADD_REMIND_ME_DATE_SQL);
		statements.add(ADD_REMIND_ME_TYPE_SQL);
		statements.add(ADD_ALARAM_REQUEST_CODE_SQL);
		statements.add(ADD_REMIND_ASSIGN_DATE_SQL);
		migrations.put(3, statements);
		return migrations;
	}

	/**
	 * On create.
	 *
	 * @param database the database
	 */
	public static final void onCreate(SQLiteDatabase database) {
		// Because the SQL uses if not exists, calling this on a database that already has the
		// table changes nothing.
		database.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * Run migrations.
	 *
	 * @param migrations the migrations
	 * @param database the database
	 * @param oldVersion the old version
	 * @param newVersion the new version
	 */
	public static final void runMigrations(
			Map<Integer, List<String>> migrations, SQLiteDatabase database,
			int oldVersion, int newVersion) {
		// An equal or lower new version runs nothing, so a downgrade leaves the schema as it is.
		if (oldVersion < newVersion) {
			// Worked example: with oldVersion 1 and newVersion 4 the loop looks up keys 2, 3 and
			// 4. Only 3 has statements, so just the five ALTERs run.
			for (int from = oldVersion; from < newVersion; from++) {

				// The try covers a whole step. If one statement throws, for example on a column
				// that already exists, the remaining statements of that step are skipped, the
				// error is printed, and the loop moves on to the next version.
				try {
					List<String> migration = migrations.get(from + 1);
					// A version with no entry is a step without schema changes and is passed over.
					if (migration != null) {
						for (String script : migration) {
							database.execSQL(script);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

}
