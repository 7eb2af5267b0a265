/*
 * Maps a UserProfile to and from one row of the MyProfile table, through a database opened by
 * open. open must run before the insert, update or query methods and be matched by close.
 */
package com.bravotra.recharge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bravotra.recharge.model.UserProfile;

public final class MyProfileDao {

	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;

	/** Map the entity object to record. */
	private static ContentValues toContentValues(final UserProfile profile) {
		final ContentValues values = new ContentValues();

		// A field left null is omitted from the record, so an update keeps that column's stored
		// value and an insert leaves it null; with no id, the AUTOINCREMENT key assigns a new one.
		if (null != profile.getId()) {
			values.put(MyProfileTable.COL_ID, profile.getId());
		}

		if (null != profile.getMobile()) {
			values.put(MyProfileTable.COL_MOBILE_NUMBER, profile.getMobile());
		}

		if (null != profile.getEmail()) {
			values.put(MyProfileTable.COL_DEVICE_ID, profile.getEmail());
		}

		if (null != profile.getFirstName()) {
			values.put(MyProfileTable.COL_EMAIL, profile.getFirstName());
		}

		if (null != profile.getName()) {
			values.put(MyProfileTable.COL_NAME, profile.getName());
		}

		// The balance is put unconditionally, so every insert or update writes the cash column.
		values.put(MyProfileTable.COL_CASH, profile.getBalanceValue());

		if (null != profile.getGender()) {
			values.put(MyProfileTable.COL_GENDER, profile.getGender());
		}
		return values;
	}

	/** Insert new entry into {@code MyProfileTable.TABLE_NAME} */
	private long insertProfile(final UserProfile profile) {
		final ContentValues values = toContentValues(profile);
		return db.insert(MyProfileTable.TABLE_NAME, null, values);
	}

	private Cursor queryById(final String rowId) throws SQLException {
		final Cursor mCursor =
				db.query(true, MyProfileTable.TABLE_NAME, null, MyProfileTable.COL_ID + "=?", new String[] {
						String.valueOf(rowId)
				}, null, null, null, null);
		if (mCursor != null) {
			// When no row has the given id, moveToFirst returns false and the cursor holds no
			// rows.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/** Open or create a database to work with */
	private MyProfileDao open() throws SQLException {
		dbHelper = new DatabaseHelper();
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/** Updates the entry with the specified {@code profile.id} */
	private int updateProfile(final UserProfile profile) {
		final ContentValues values = toContentValues(profile);
		// Returns the number of rows changed, which is 0 when no row has the profile's id.
		return db.update(MyProfileTable.TABLE_NAME, values, MyProfileTable.COL_ID + "=?", new String[] {
				String.valueOf(profile.getId())
		});
	}

	/** Close the database */
	private void close() {
		dbHelper.close();
	}
}
