package com.bravotra.recharge.database;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bravotra.recharge.app.AppController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The class MobileCircleDao. It is used for saving mobile circles in the
 * database and for querying them.
 */
public final class MobileCircleDao{

	/** The database. */
	private SQLiteDatabase database;
	
	/** The helper. */
	private DatabaseHelper helper;
	
	/**
	 * Converts one CSV row into ContentValues
	 *
	 * @param circles the fields of one CSV row
	 * @return the ContentValues which could be inserted into database, or null if the row is incomplete
	 */
	private static ContentValues toCircleValues(String[] circles) {
		// Fields are read from CSV positions 0 to 2, which is each INDEX minus 1 because index 0
		// is the id column. A row with fewer than three fields throws inside and yields null.
		ContentValues values = null;
		try {
			values = new ContentValues();
			values.put(MobileCirclesTable.COLUMN_CIRCLE_CODE,
					circles[MobileCirclesTable.CIRCLE_CODE_INDEX - 1].trim());
			values.put(MobileCirclesTable.COLUMN_CIRCLE_STR1,
					circles[MobileCirclesTable.CIRCLE_STR1_INDEX - 1].trim());
			values.put(MobileCirclesTable.COLUMN_CIRCLE_STR2,
					circles[MobileCirclesTable.CIRCLE_STR2_INDEX - 1].trim());

		} catch (Exception e) {
			values = null;
		}
		return values;
	}

	/**
	 * Gets the circle by code.
	 *
	 * @param code the circle code
	 * @return the Cursor positioned on the first matching circle
	 * @throws SQLException the SQL exception
	 */
	public final Cursor getCircleByCode(String code) throws SQLException {

		// The cursor is positioned on the first match, and it is empty for an unknown code. The
		// caller must close it.
		Cursor mCursor = database.query(true, MobileCirclesTable.TABLE_NAME,
				null, MobileCirclesTable.COLUMN_CIRCLE_CODE + "=?",
				new String[] { String.valueOf(code) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Open database connection.
	 *
	 * @return the mobile circle dao
	 * @throws SQLException the SQL exception
	 */
	public final MobileCircleDao open() throws SQLException {
		helper = new DatabaseHelper();
		database = helper.getWritableDatabase();

		return this;
	}

	/**
	 * Close database connection.
	 */
	public final void close() {
		helper.close();
		
	}

	/**
	 * Import Circles from CSV.
	 */
	public final void importCircles() {
		//Reading the data from the CSV file
		AssetManager assetManager = (AppController
				.getInstance().getApplicationContext()).getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open("circle_data.csv");
		} catch (IOException e) {
			e.printStackTrace();
		}
		//Reading line by line
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
				inputStream));
		String readLine;
		try {
			// All rows are inserted in one transaction, so they commit together. Nothing here
			// checks for existing rows, so a second call inserts every row again.
			database.beginTransaction();
			while ((readLine = bufferReader.readLine()) != null) {
				// Lines are split on every comma with no quoting, so a field cannot contain a
				// comma. split also drops trailing empty fields.
				String[] circles = readLine.split(",");
				//Parsing the csv values and cleaning up
				ContentValues mobileParams = toCircleValues(circles);
				
				// An incomplete row is skipped and the import continues.
				if (mobileParams != null) {
					long _id = database.insert(MobileCirclesTable.TABLE_NAME,
							null, mobileParams);
					System.out.println("row circle colums==" + _id);
				}

			}
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns all the circles existing in database.
	 *
	 * @return a Cursor over all circles
	 */
	public final Cursor getAllCircles() {
		return database.query(MobileCirclesTable.TABLE_NAME, null, null, null,
				null, null, null);
	}
}
