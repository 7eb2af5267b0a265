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
 * The Class MobileNoSeriesDao.
 */
public final class MobileNoSeriesDao {

	/** The database. */
	private SQLiteDatabase database;
	
	/** The helper. */
	private DatabaseHelper helper;

	/**
	 * Converts one CSV row into content values.
	 *
	 * @param series the fields of one CSV row
	 * @return the content values
	 */
	private static ContentValues toSeriesValues(String[] series) {
		// A short row is caught, and null is returned so that it is skipped.
		// The fourth field is read only when the row has exactly four fields, so a
		// three-field row stores "" as dataOperator.
		ContentValues values = new ContentValues();
		try {

			values.put(MobileNoSeriesTable.COLUMN_MOB_CODE,
					series[MobileNoSeriesTable.MOB_CODE_INDEX - 1].trim());
			values.put(MobileNoSeriesTable.COLUMN_OPERATOR_CODE,
					series[MobileNoSeriesTable.OPERATOR_CODE_INDEX - 1].trim());
			values.put(MobileNoSeriesTable.COLUMN_CIRCLE_CODE,
					series[MobileNoSeriesTable.CIRCLE_CODE_INDEX - 1].trim());
            if (series.length==4 && series[MobileNoSeriesTable.DATA_OPERATOR_INDEX - 1] != null)
                values.put(MobileNoSeriesTable.COLUMN_DATA_OPERATOR, series[MobileNoSeriesTable.DATA_OPERATOR_INDEX - 1].trim());
            else
                values.put(MobileNoSeriesTable.COLUMN_DATA_OPERATOR,"");
        } catch (Exception e) {
            return null;
        }
		return values;
	}

	/**
	 * Gets the series by mob code.
	 *
	 * @param seriesCode the series code
	 * @return the series by mob code
	 * @throws SQLException the SQL exception
	 */
	public final Cursor getSeriesByMobCode(String seriesCode) throws SQLException {

		// The cursor is positioned on the first match, and it is empty when none exists. The
		// caller must close it.
		Cursor mCursor = database.query(true, MobileNoSeriesTable.TABLE_NAME,
				null, MobileNoSeriesTable.COLUMN_MOB_CODE + "=?",
				new String[] { String.valueOf(seriesCode) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Open.
	 *
	 * @return the mobile no series dao
	 * @throws SQLException the SQL exception
	 */
	public final MobileNoSeriesDao open() throws SQLException {
		helper = new DatabaseHelper();
		database = helper.getWritableDatabase();

		return this;
	}

	/**
	 * Close.
	 */
	public final void close() {
		helper.close();

	}

	/**
	 * Import series.
	 */
	public final void importSeries() {
		AssetManager assetManager = (AppController.getInstance()
				.getApplicationContext()).getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open("operator_circle_unique.csv");
		} catch (IOException e) {
			e.printStackTrace();
		}
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
				inputStream));

		String readLine;
		try {
			// One transaction covers the whole file, and every complete line is inserted.
			// A second call duplicates all rows.
			database.beginTransaction();
			while ((readLine = bufferReader.readLine()) != null) {
				String[] series = readLine.split(",");
				ContentValues mobileParams = toSeriesValues(series);
				// toSeriesValues returns null for a short row, which is skipped.
				if (mobileParams != null) {
					long _id = database.insert(MobileNoSeriesTable.TABLE_NAME,
							null, mobileParams);
					System.out.println("MobileNoSeriesTable==" + _id);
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
}
