package com.bravotra.recharge.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * This class encapsulates the database connection parameters to make them a
 * single object.
 */
public final class DatabaseSession {

	/** The database. */
	private SQLiteDatabase database;
	
	/** The helper. */
	private DatabaseHelper helper;

	/**
	 * Open.
	 *
	 * @return the database session
	 * @throws SQLException the SQL exception
	 */
	private DatabaseSession open() throws SQLException {
		// Each call creates a new helper and opens it writable. close must come after open,
		// because helper is null before then.
		helper = new DatabaseHelper();
		database = helper.getWritableDatabase();

		return this;
	}

	/**
	 * Close.
	 */
	private void close() {
		helper.close();
	}
}
