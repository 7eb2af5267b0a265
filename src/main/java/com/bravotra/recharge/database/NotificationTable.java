package com.bravotra.recharge.database;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Schema and version migrations for stored notifications.
 */
public final class NotificationTable {

	public static final String TABLE_NAME = "NOTIFICATIONS";

	/**
	 * The id column is named "_id" because Android cursor adapters expect that column name.
	 */
	public static final String COL_ID = "_id";
	public static final String COL_TITLE = "title";
	public static final String COL_MESSAGE = "message";
	public static final String COL_DEEP_LINK = "deepLink";
	public static final String COL_TIMESTAMP = "timestamp";

	public static final int INDEX_ID = 0;
	public static final int INDEX_TITLE = INDEX_ID + 1;
	public static final int INDEX_MESSAGE = INDEX_ID + 2;
	public static final int INDEX_DEEP_LINK = INDEX_ID + 3;
	public static final int INDEX_TIMESTAMP = INDEX_ID + 4;

	/**
	 * Database creation sql statement
	 */
	private static final String CREATE_SQL = "create table if not exists " + TABLE_NAME + "(" + COL_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TITLE + " text, " + COL_MESSAGE
			+ " text, " + COL_DEEP_LINK + " text, " + COL_TIMESTAMP + " text " + ");";

	/** SQL to create the table in version 11 */
	private static String SQL_VERSION_11 = CREATE_SQL;

	/**
	 * <code>migrationsMap</code> - Map of Integer(VersionCode) and List of sql
	 * statement
	 */
	@SuppressLint("UseSparseArrays")
	public static final Map<Integer, List<String>> getUpgradeMigrations() {
		// A new map is built on each call. Each key is the target version, and its list holds the
		// SQL to reach that version.
		Map<Integer, List<String>> migrations = new HashMap<Integer, List<String>>();

		// Add all statements used in table migration for each database version

		// version 11
		final List<String> migration_11 = new ArrayList<String>();
		// The statement is the "if not exists" create, so it does nothing when the table is
		// already there.
		migration_11.add(SQL_VERSION_11); // Add sql to go to version 11
		migrations.put(11, migration_11); // associate sql's to version
											// 11

		return migrations;
	}

	public static final void createTable(SQLiteDatabase database) {
		database.execSQL(CREATE_SQL);
	}

	/**
	 * Method is called during an upgrade of the database, e.g. if you increase
	 * the database version
	 * 
	 * @param migrations
	 * @param database
	 * @param oldVersion
	 * @param newVersion
	 */
	public static final void runMigrations(Map<Integer, List<String>> migrations, final SQLiteDatabase database, final int oldVersion, final int newVersion) {
		// Version n+1's statements run when stepping from n to n+1. For example, old 10 and new 12
		// run keys 11 and 12. A missing key is skipped, and versions at or below oldVersion are
		// not rerun.
		if (oldVersion < newVersion) { // Execute all the migrations from
										// old to new
			// version
			for (int nextVersion = oldVersion; nextVersion < newVersion; nextVersion++) {
				// A failing statement skips the rest of that version's list, and the loop moves on
				// to the next version.
				try {
					List<String> migrationsSQL = migrations.get(nextVersion + 1);
					if (migrationsSQL != null) {
						for (String sql : migrationsSQL) {
							database.execSQL(sql);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
