/*
 * Loads mobile operator rows from a bundled CSV asset into the MOBILEOPERATOR table and returns
 * them as cursors, by recharge type or by operator code. A caller must call open first, because it
 * sets the database field that every other method uses, and close afterwards; each instance makes
 * its own DatabaseHelper.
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

public final class MobileOperatorDao {

	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;

	/** Map a CSV line to a record; null if the line is incomplete. */
	private static ContentValues buildValues(String[] line) {
		ContentValues values = new ContentValues();
		// A line with fewer than four comma fields throws ArrayIndexOutOfBoundsException here,
		// which the catch turns into a null result so the caller skips that line.
		try {

			// insert into MOBILEOPERATOR operatorCode, operatorStr, type,
			// recType
			values.put(MobileOperatorTable.COL_OPERATOR_CODE,
					line[0].trim());

			values.put(MobileOperatorTable.COL_OPERATOR_STR,
					line[1].trim());

			values.put(MobileOperatorTable.COL_TYPE,
					line[2].trim());

			values.put(MobileOperatorTable.COL_REC_TYPE,
					line[3].trim());

		} catch (Exception e) {
			values = null;
		}
		return values;
	}

	private Cursor queryAll() {
		Cursor cr = db.query(MobileOperatorTable.TABLE_NAME, null, null, null, null, null, null);
		return cr;
	}

	public final Cursor queryByRecType(int rechargeType) {
		// recType is a text column, so the type is quoted and compared as a string; for example, 2
		// matches rows stored as "2".
		Cursor cr = db.query(MobileOperatorTable.TABLE_NAME, null, MobileOperatorTable.COL_REC_TYPE + "='" + rechargeType + "'", null, null, null, null);
		return cr;
	}

	public final Cursor queryByOperatorCode(String rowId) throws SQLException {
		Cursor mCursor =
				db.query(true, MobileOperatorTable.TABLE_NAME, null, MobileOperatorTable.COL_OPERATOR_CODE + "=?", new String[] {
						String.valueOf(rowId)
				}, null, null, null, null);
		if (mCursor != null) {
			// Moves the cursor to the first match; when nothing matches, moveToFirst returns false
			// and getCount on the returned cursor is 0.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public final MobileOperatorDao open() throws SQLException {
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
			inputStream = assetManager.open("operators_data.csv");
		} catch (IOException e) {
			e.printStackTrace();
		}

		in = new BufferedReader(new InputStreamReader(inputStream));
		String line = null;

		// All inserts share one transaction and are committed together when endTransaction follows
		// setTransactionSuccessful.
		try {
			db.beginTransaction();
			while ((line = in.readLine()) != null) {
				// String.split drops trailing empty fields, so "A,Airtel,P," yields three elements
				// and that line is skipped; fields past the fourth are ignored.
				String[] record = line.split(","); // ... and store record in
													// database, as part of
													// transaction ...

				ContentValues values = buildValues(record);
				if (values != null) {
					long rowId = db.insert(MobileOperatorTable.TABLE_NAME, null, values);
					System.out.println("row operators colums==" + rowId);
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
}
