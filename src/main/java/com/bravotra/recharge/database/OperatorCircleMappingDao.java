/*
 * Fills the OPERATORCIRCLEMAPPING table with operator and circle code pairs read from a bundled
 * CSV, and queries them by pair or in full. Like the other DAOs, it needs open before use, which
 * creates a DatabaseHelper and the writable database that every method shares, and close when
 * done.
 */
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

public final class OperatorCircleMappingDao {

	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;

	/** Map a CSV line to a record. */
	private static ContentValues buildValues(String[] line) {
		final ContentValues values = new ContentValues();
		// This method never returns null: an exception keeps the values already put, so a line "A"
		// gives a record with only the operator code and no circle code.
		try {
			values.put(OperatorCircleMappingTable.COL_OPERATOR_CODE, line[0].trim());
			values.put(OperatorCircleMappingTable.COL_CIRCLE_CODE,
					line[1].trim());
		} catch (Exception e) {
		}
		return values;
	}

	private Cursor queryByOperatorAndCircle(final String operatorCode, final String circleCode) throws SQLException {
		Cursor mCursor =
				db.query(true, OperatorCircleMappingTable.TABLE_NAME, null, OperatorCircleMappingTable.COL_OPERATOR_CODE + "=? AND " + OperatorCircleMappingTable.COL_CIRCLE_CODE + "=?", new String[] {
						String.valueOf(operatorCode), String.valueOf(circleCode)
				}, null, null, null, null);
		// With both codes bound as arguments, the cursor is moved to the first matching pair; when
		// nothing matches, the cursor is empty.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public final OperatorCircleMappingDao open() throws SQLException {
		dbHelper = new DatabaseHelper();
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public final void close() {
		dbHelper.close();
	}

	/**
	 * Read a set of records from a CSV file, and process each record into the
	 * database one at a time, using a transaction.
	 */
	public final void loadFromAssets() {
		BufferedReader in = null;
		InputStream inputStream = null;
		final AssetManager assetManager =
				AppController.getInstance().getApplicationContext().getAssets();
		try {
			inputStream = assetManager.open("operator_circle_mapping.csv");
		} catch (IOException e) {
			e.printStackTrace();
		}
		in = new BufferedReader(new InputStreamReader(inputStream));
		String line = null;
		try {
			// All CSV rows go into one transaction and are committed together at endTransaction,
			// after setTransactionSuccessful.
			db.beginTransaction();
			while ((line = in.readLine()) != null) {
				// The split has no quote handling, and any fields after the second are ignored.
				String[] record = line.split(","); // ... and store record
													// in
													// database, as part of
													// transaction ...
				ContentValues values = buildValues(record);
				if (values != null) {
					long rowId = db.insert(OperatorCircleMappingTable.TABLE_NAME, null, values);
					System.out.println("OperatorCircleMappingTable==" + rowId);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final Cursor queryAll() throws SQLException {
		Cursor mCursor =
				db.query(true, OperatorCircleMappingTable.TABLE_NAME, null, null, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
