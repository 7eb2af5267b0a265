/*
 * Keeps a history of recharge transactions in the RecentTransaction table: it writes RechargeEntry
 * objects, reads them by recharge type or by age, and deletes one row or all of them. The database
 * field is set by open, so open must come before any other call and close after; each instance
 * uses its own DatabaseHelper.
 */
package com.bravotra.recharge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bravotra.recharge.model.RechargeEntry;

public final class RecentTransactionDao {

	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;

	/** Updates the entry with the specified {@code entry.id} */
	private int updateEntry(final RechargeEntry entry) {
		final ContentValues cv = toContentValues(entry);
		// Matches the row whose id equals the entry's id, passed as quoted text, and returns the
		// number of changed rows, or 0 if none match.
		return db.update(RecentTransactionTable.TABLE_NAME, cv, RecentTransactionTable.COL_ID + "='" + entry.getId() + "'",
				null);
	}

	private Cursor queryById(final int rowId) throws SQLException {
		final Cursor mCursor =
				db.query(true, RecentTransactionTable.TABLE_NAME, null, RecentTransactionTable.COL_ID + "='" + rowId + "'",
						null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/** Map the entity object to record. */
	private static ContentValues toContentValues(final RechargeEntry entry) {
		final ContentValues cv = new ContentValues();
		// Timestamp, number type, recharge type, special flag, amount, STD code and CA number are
		// always written; the string fields below are written only when non-null. The id is never
		// put, so an insert always gets a new key and an update never moves a row.
		cv.put(RecentTransactionTable.COL_TIMESTAMP, entry.getTimestamp());

		if (null != entry.getMobileNo()) {
			cv.put(RecentTransactionTable.COL_MOBILE_NO, entry.getMobileNo());
		}
		if (null != entry.getOperatorCode()) {
			cv.put(RecentTransactionTable.COL_OPERATOR_CODE, entry.getOperatorCode());
		}
		if (null != entry.getOperatorName()) {
			cv.put(RecentTransactionTable.COL_OPERATOR_NAME, entry.getOperatorName());
		}
		if (null != entry.getCircleCode()) {
			cv.put(RecentTransactionTable.COL_CIRCLE_CODE, entry.getCircleCode());
		}
		if (null != entry.getCircleName()) {
			cv.put(RecentTransactionTable.COL_CIRCLE_NAME, entry.getCircleName());
		}

		cv.put(RecentTransactionTable.COL_NUMBER_TYPE, entry.getNumberType());
		// getRechargeType() fills rechargeType, which both recharge-type queries filter on.
		cv.put(RecentTransactionTable.COL_RECHARGE_TYPE, entry.getRechargeType());
		cv.put(RecentTransactionTable.COL_SPECIAL_RECHARGE, entry.getSpecialRecharge());

		if (null != entry.getTransactionId()) {
			cv.put(RecentTransactionTable.COL_TRANSACTION_ID, entry.getTransactionId());
		}
		cv.put(RecentTransactionTable.COL_AMOUNT, entry.getAmount());
		cv.put(RecentTransactionTable.COL_STD_CODE, entry.getStdCode());
		cv.put(RecentTransactionTable.COL_CANUMBER, entry.getCanumber());
		return cv;
	}

	/** Insert new entry into {@code RecentTransactionTable.TABLE_NAME} */
	public final long insertEntry(final RechargeEntry entry) {
		final ContentValues cv = toContentValues(entry);
		return db.insert(RecentTransactionTable.TABLE_NAME, null, cv);
	}

	public final Cursor queryByRechargeType(final int limt) {
			final Cursor mCursor =
					db.query(RecentTransactionTable.TABLE_NAME, null, RecentTransactionTable.COL_RECHARGE_TYPE + "='" + limt + "'",
							null, null, null, null);
			return mCursor;
	}

	/** Open or create a database to work with */
	public final RecentTransactionDao open() throws SQLException {
		dbHelper = new DatabaseHelper();
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public final int deleteAllRows() {
		// The "1" where clause deletes every row and makes delete return the number removed.
		return db.delete(RecentTransactionTable.TABLE_NAME, "1", null);
	}

	/**
	 * Delete the entry with the id of the given entry
	 * 
	 * @param entry
	 *            - entry to delete
	 * @return number of rows deleted
	 */
	public final int deleteEntry(final RechargeEntry entry) {
		return db.delete(RecentTransactionTable.TABLE_NAME, RecentTransactionTable.COL_ID + "=?", new String[] {
				Integer.toString(entry.getId())
		});
	}

	/**
	 * Get oldest entry of the given recharge type
	 */
	public final Cursor queryOldestByRechargeType(final int limt) {
		// Sorting by timestamp in ascending order with LIMIT 1 leaves at most one row, the oldest
		// of that type; the returned cursor sits before that row until it is moved.
		final String query = "SELECT * FROM " + RecentTransactionTable.TABLE_NAME
				+ " where " + RecentTransactionTable.COL_RECHARGE_TYPE + "=" + limt
				+ " ORDER BY " + RecentTransactionTable.COL_TIMESTAMP + " asc LIMIT 1";
		return db.rawQuery(query, null);
	}

	public final void close() {
		dbHelper.close();
	}

	/**
	 * Clean up all the rows
	 * 
	 * @return number of rows deleted
	 */
	public final int clearAll() {
		// A null where clause also removes every row.
		return db.delete(RecentTransactionTable.TABLE_NAME, null, null);
	}
}
