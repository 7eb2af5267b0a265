package com.bravotra.recharge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bravotra.recharge.model.CacheRecord;

/**
 * The Class FavouriteDao.
 */
public final class FavouriteDao {

	/** The database. */
	private SQLiteDatabase database;
	
	/** The helper. */
	private DatabaseHelper helper;

	/**
	 * To content values.
	 *
	 * @param record the record
	 * @return the content values
	 */
	private static ContentValues toContentValues(CacheRecord record) {
		// Optional fields are put only when set, so on update a null field leaves the stored
		// column unchanged. A rowId of 0 or less omits _id, which lets AUTOINCREMENT assign one on
		// insert.
		ContentValues values = new ContentValues();
		if (record.getRowId() > 0)
			values.put(FavouriteTable.COLUMN_ID, record.getRowId());
		if (record.getTitle() != null)
			values.put(FavouriteTable.COLUMN_NAME, record.getTitle());
		if (record.getMobileNo() != null)
			values.put(FavouriteTable.COLUMN_MOBILE_NO, record.getMobileNo());
		if (record.getOperatorCode() != null)
			values.put(FavouriteTable.COLUMN_OPERATOR_CODE, record.getOperatorCode());
		if (record.getOperatorName() != null)
			values.put(FavouriteTable.COLUMN_OPERATOR_NAME, record.getOperatorName());
		if (record.getCircleCode() != null)
			values.put(FavouriteTable.COLUMN_CIRCLE_CODE, record.getCircleCode());
		if (record.getCircleName() != null)
			values.put(FavouriteTable.COLUMN_CIRCLE_NAME, record.getCircleName());

		// These columns are written on every call, so an update overwrites them even with default
		// values. The getter-to-column pairing here decides which column each field lands in.
		values.put(FavouriteTable.COLUMN_NUMBER_TYPE, record.getNumberType());
		values.put(FavouriteTable.COLUMN_RECHARGE_TYPE, record.getRechargeType());
		values.put(FavouriteTable.COLUMN_REMIND_ME, record.getRemindMe());
		values.put(FavouriteTable.COLUMN_REMIND_ME_DATE,
				record.getRemindMeDate());
		values.put(FavouriteTable.COLUMN_REMIND_ME_TYPE, record.getReminderType());
		values.put(FavouriteTable.COLUMN_AMOUNT, record.getAmount());
		values.put(FavouriteTable.COLUMN_STD_CODE, record.getStdCode());
		values.put(FavouriteTable.COLUMN_CANUMBER, record.getCanumber());
		// An alarm request code of 0 or less is not written. The column then stays as stored, or
		// null on insert.
		if (record.getAlarmRequestCode() > 0)
			values.put(FavouriteTable.COLUMN_ALARAM_REQUEST_CODE,
					record.getAlarmRequestCode());
		if (record.getRemindAssignDate() != null)
			values.put(FavouriteTable.COLUMN_REMIND_ASSIGN_DATE,
					record.getRemindAssignDate());
		return values;
	}

	/**
	 * Inserts the favourite.
	 *
	 * @param record the record
	 * @return the long
	 */
	public final long insertFavourite(CacheRecord record) {
		ContentValues values = toContentValues(record);

		// Returns the new row id, or -1 when the insert fails.
		return database
				.insert(FavouriteTable.TABLE_NAME, null, values);
	}

	/**
	 * Gets the favourite by id.
	 *
	 * @param id the id
	 * @return the favourite by id
	 * @throws SQLException the SQL exception
	 */
	public final Cursor getFavouriteById(int id)
			throws SQLException {

		// The cursor is moved to the first row, and it is empty when no row matches. The caller
		// must close it.
		Cursor mCursor = database.query(true, FavouriteTable.TABLE_NAME, null,
				FavouriteTable.COLUMN_ID + "='" + id + "'", null, null, null,
				null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Gets the favourite by mobile number and amount.
	 *
	 * @param mobile the mobile
	 * @param amount the amount
	 * @return the favourite by mobile number and amount
	 * @throws SQLException the SQL exception
	 */
	public final Cursor getFavouriteByMobileNumberAndAmount(String mobile, int amount)
			throws SQLException {

		// Both values are bound as strings against text columns. A stored "100" matches amount
		// 100, but "100.0" does not.
		Cursor mCursor = database.query(true, FavouriteTable.TABLE_NAME, null,
				FavouriteTable.COLUMN_MOBILE_NO + "=?" + " and " + FavouriteTable.COLUMN_AMOUNT + "=?",
				new String[] { String.valueOf(mobile), String.valueOf(amount) }, null, null,
				null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Open.
	 *
	 * @return the favourite dao
	 * @throws SQLException the SQL exception
	 */
	public final FavouriteDao open() throws SQLException {
		// Each open creates a new helper. close must come after open, because helper is null
		// before then.
		helper = new DatabaseHelper();
		database = helper.getWritableDatabase();

		return this;
	}

	/**
	 * Update favourite.
	 *
	 * @param record the record
	 * @return the int
	 */
	public final int updateFavourite(CacheRecord record) {
		ContentValues values = toContentValues(record);

		// Matches by row id. Returns the number of rows changed, which is 0 when no row has that
		// id.
		return database.update(FavouriteTable.TABLE_NAME, values,
				FavouriteTable.COLUMN_ID + "='" + record.getRowId() + "'", null);
	}

	/**
	 * Gets the favourites by recharge type.
	 *
	 * @param type the type
	 * @return the favourites by recharge type
	 */
	public final Cursor getFavouritesByRechargeType(int type) {

		// Unlike the single-row lookups, this cursor is returned unpositioned. The caller must
		// move it and close it.
		return database.query(FavouriteTable.TABLE_NAME, null,
				FavouriteTable.COLUMN_RECHARGE_TYPE + "='" + type + "'", null,
				null, null, null);
	}

	/**
	 * Close.
	 */
	public final void close() {
		helper.close();
	}

	/**
	 * Delete all.
	 *
	 * @return the int
	 */
	public final int deleteAll() {

		// The where clause "1" matches every row. Using it instead of null makes delete return the
		// count of removed rows.
		return database.delete(FavouriteTable.TABLE_NAME, "1", null);

	}

	/**
	 * Delete favourite.
	 *
	 * @param record the record
	 * @return the int
	 */
	public final int deleteFavourite(CacheRecord record) {

		// Only the row id is used. A record with rowId 0 matches nothing, since AUTOINCREMENT ids
		// start at 1.
		return database.delete(FavouriteTable.TABLE_NAME, FavouriteTable.COLUMN_ID + "=?",
				new String[] { Integer.toString(record.getRowId()) });

	}
}
