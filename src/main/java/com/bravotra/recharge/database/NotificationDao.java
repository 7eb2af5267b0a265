/*
 * Stores TimedEntry notifications in the NOTIFICATIONS table and returns them by id, or all at
 * once with the newest timestamp first. open sets the shared database field that every other
 * method reads, so it must run first, and close releases the helper. insert and update only
 * forward to insertNotification and updateNotification.
 */
package com.bravotra.recharge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bravotra.recharge.model.TimedEntry;

public final class NotificationDao {

	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;

	/** Map the entity object to record. */
	private static ContentValues toContentValues(final TimedEntry entry) {
		final ContentValues cv = new ContentValues();

		// An id of 0 or less is left out so that an insert gets a fresh AUTOINCREMENT key; a
		// timestamp of 0 or less is likewise omitted and stays null on insert.
		if (entry.getId() > 0L) {
			cv.put(NotificationTable.COL_ID, entry.getId());
		}

		if (entry.getTitle() != null) {
			cv.put(NotificationTable.COL_TITLE, entry.getTitle());
		}
		if (entry.getMessage() != null) {
			cv.put(NotificationTable.COL_MESSAGE, entry.getMessage());
		}
		if (entry.getDeepLink() != null) {
			cv.put(NotificationTable.COL_DEEP_LINK, entry.getDeepLink());
		}
		if (entry.getTimestamp() > 0L) {
			cv.put(NotificationTable.COL_TIMESTAMP, entry.getTimestamp());
		}

		return cv;
	}

	/** Insert new entry into {@code NotificationTable.TABLE_NAME} */
	public final long insertNotification(final TimedEntry entry) {
		final ContentValues cv = toContentValues(entry);
		return db.insert(NotificationTable.TABLE_NAME, null, cv);
	}

	public final Cursor queryById(final long rowId) throws SQLException {
			final Cursor mCursor =
				db.query(true, NotificationTable.TABLE_NAME, null, NotificationTable.COL_ID + "='" + rowId
						+ "'", null, null, null, null, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;
	}

	/** Open or create a database to work with */
	public final NotificationDao open() throws SQLException {
		dbHelper = new DatabaseHelper();
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public final int deleteById(final long rowId) {
		// Returns how many rows were removed: 1 when the id exists, since it is the primary key,
		// and 0 otherwise.
		return db.delete(NotificationTable.TABLE_NAME, NotificationTable.COL_ID + "=?", new String[] {
				Long.toString(rowId)
		});
	}

	/** Updates the entry with the specified {@code entity.id} */
	public final int updateNotification(final TimedEntry entry) {
		final ContentValues cv = toContentValues(entry);
		// Only the columns set in the entry are written, so null text fields and non-positive
		// timestamps keep their stored values.
		return db.update(NotificationTable.TABLE_NAME, cv, NotificationTable.COL_ID + "='" + entry.getId() + "'",
				null);
	}

	public final long insert(final TimedEntry entry) {
		return insertNotification(entry);
	}

	public final int update(final TimedEntry entry) {
		return updateNotification(entry);
	}

	/** Close the database */
	public final void close() {
		dbHelper.close();
	}

	public final Cursor queryAll() {
		// Sorts by the timestamp column in descending order, so the latest entry comes first.
		return db.query(NotificationTable.TABLE_NAME, null, null, null, null, null, NotificationTable.COL_TIMESTAMP+" DESC");
	}
}
