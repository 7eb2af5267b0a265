/*
 * Static helpers that wrap the app's DAO classes for notifications, favourites, recent
 * transactions, mobile operators, circles, operator-circle mappings and number series. Nearly
 * every method creates a fresh DAO, opens it, runs one query or write, turns cursor rows into
 * model objects, and closes the cursor and then the DAO in a finally block, so no connection
 * outlives a call. Most methods print and swallow exceptions and return a sentinel instead: -1,
 * null, or an empty or partly filled list. The save methods are upserts that first look a row up
 * by id and then insert or update. listOperatorCircles joins operators of one type and all circles
 * in memory against the mapping table.
 */
package com.bravotra.recharge.database;

import android.content.Context;
import android.database.Cursor;

import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.OperatorPlanLink;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.model.SavedRecord;
import com.bravotra.recharge.model.TimedEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so calls share no state apart from the database itself.
 */
public final class RechargeQueries{

    /**
     * Deletes the notification row with the entry's id and returns the DAO's delete result; a null
     * entry, or a throw from open or delete, is caught and yields -1.
     */
    public static int deleteNotification(final TimedEntry notification) {
        NotificationDao notificationDao = new NotificationDao();
        int row = -1;

        try {
            // open sits inside the try so that a failure here still reaches close in the finally
            // block.
            notificationDao.open();

            row = notificationDao.deleteById(notification.getId());

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            notificationDao.close();
        }

        return row;
    }

    /**
     * Returns the DAO's insert result, or the initial -1 when opening or inserting throws.
     */
    public static long insertRecentTransaction(final RechargeEntry transaction) {
        RecentTransactionDao transactionDb = new RecentTransactionDao();
        long row = -1;

        try {
            transactionDb.open();

            row = transactionDb.insertEntry(transaction);

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            transactionDb.close();
        }
        return row;
    }

    /**
     * Returns the row for the id as a TimedEntry, or null when the cursor is null, is empty, or
     * any step throws.
     */
    public static TimedEntry findNotification(final long id) {
        NotificationDao dao = new NotificationDao();

        Cursor cursor = null;
        TimedEntry record = null;
        try {
            dao.open();
            cursor = dao.queryById(id);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    record = new TimedEntry(cursor);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the DAO that produced it.
            if (cursor != null) {
                cursor.close();
            }
            dao.close();
        }
        return record;
    }

    /**
     * Matches on both mobile number and amount together; only the first matching row is read, and
     * null means no match or a failed query.
     */
    public static CacheRecord findFavorite(final String mobileNumber, final int amount) {
        CacheRecord cacheRecord = null;
        Cursor cursor = null;
        FavouriteDao favouriteDao = new FavouriteDao();

        try {
            favouriteDao.open();
            cursor = favouriteDao.getFavouriteByMobileNumberAndAmount(mobileNumber, amount);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cacheRecord = new CacheRecord(cursor);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            favouriteDao.close();
        }
        return cacheRecord;
    }

    //savefavorite

    public static long saveFavorite(final CacheRecord cacheRecord) {
        // Unlike most methods here, there is no catch, so exceptions from open, insert or update
        // reach the caller.
        long result;

        // Both the app instance and its analytics client are checked, so saving still works when
        // tracking is not set up; the event is pushed on every call, for updates as well as
        // inserts, before the database is touched.
        if(AppController.getInstance() != null && AppController.getInstance().cleverTapApi != null){
            AppController.getInstance().cleverTapApi.event.push("Favorite");//track favorite event
        }


        // Upsert keyed on getRowId: if no favourite has that row id, the record is inserted;
        // otherwise the same record is passed to update. findFavoriteById also returns null when
        // its lookup throws, so a failed lookup takes the insert branch.
        if (findFavoriteById(cacheRecord.getRowId()) == null) {
            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.open();
            result = favouriteDao.insertFavourite(cacheRecord);
            favouriteDao.close();

        } else {
            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.open();
            result = favouriteDao.updateFavourite(cacheRecord);
            favouriteDao.close();
        }

        return result;
    }


    /**
     * Returns the DAO's delete result, or -1 set in the catch when open or delete throws.
     */
    public static int deleteFavorite(final CacheRecord cacheRecord) {
        int result;
        FavouriteDao favouriteDao = new FavouriteDao();

        try {
            favouriteDao.open();

            result = favouriteDao.deleteFavourite(cacheRecord);
        } catch (final Exception e) {
            result = -1;
            e.printStackTrace();
        } finally {
            favouriteDao.close();
        }

        return result;
    }

    /**
     * Removes the whole database file whose name the helper reports; the boolean from
     * Context.deleteDatabase is discarded.
     */
    private static void deleteDatabase(Context context) {
        DatabaseHelper helper = new DatabaseHelper();
        context.deleteDatabase(helper.getDatabaseName());
    }

    /**
     * The same insert-or-update pattern as saveFavorite, keyed on the notification id through
     * findNotification; exceptions are not caught here.
     */
    private static long saveRecord(final TimedEntry timeStamp) {
        long result;

        if (findNotification(timeStamp.getId()) == null) {
            NotificationDao notificationDB = new NotificationDao();
            notificationDB.open();
            result = notificationDB.insert(timeStamp);
            notificationDB.close();
        } else {
            NotificationDao notificationDB = new NotificationDao();
            notificationDB.open();
            result = notificationDB.update(timeStamp);
            notificationDB.close();
        }

        return result;
    }

    /**
     * Loads operator rows from bundled assets; failures are printed and otherwise ignored, so the
     * caller cannot tell whether the import ran.
     */
    private static void importOperators() {
        MobileOperatorDao operatorDb = new MobileOperatorDao();

        try {
            operatorDb.open();
            operatorDb.loadFromAssets();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            operatorDb.close();
        }
    }

    /**
     * Fills the circle table through the DAO, with the same print-and-ignore handling of errors.
     */
    private static void importCircles() {
        MobileCircleDao circleDao = new MobileCircleDao();

        try {
            circleDao.open();

            circleDao.importCircles();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            circleDao.close();
        }
    }

    /**
     * Loads operator-circle mapping rows from assets; errors are printed only.
     */
    private static void importOperatorCircleMapping() {
        OperatorCircleMappingDao detailsDb = new OperatorCircleMappingDao();

        try {
            detailsDb.open();

            detailsDb.loadFromAssets();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            detailsDb.close();
        }
    }

    /**
     * Imports number series rows; as with the other imports, a failure is printed and not
     * reported.
     */
    private static void importSeries() {
        MobileNoSeriesDao codeDb = new MobileNoSeriesDao();

        try {
            codeDb.open();

            codeDb.importSeries();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            codeDb.close();
        }
    }

    /**
     * Reads every notification row in the order the DAO query returns them; an empty table gives
     * an empty list.
     */
    public static ArrayList<TimedEntry> listNotifications() {
        ArrayList<TimedEntry> records = new ArrayList<>();
        NotificationDao dao = new NotificationDao();
        Cursor cursor = null;
        try {
            dao.open();
            cursor = dao.queryAll();
            // A null cursor makes getCount throw; the catch turns that into an empty list rather
            // than null.
            if (cursor.getCount() > 0) {
                // moveToFirst followed by do/while reads the first row before advancing, and the
                // loop ends when moveToNext returns false.
                cursor.moveToFirst();
                do {
                    TimedEntry notification = new TimedEntry(cursor);
                    records.add(notification);
                } while (cursor.moveToNext());
            }
            // Closed here on success and again in finally, which also covers the path where
            // reading a row throws.
            cursor.close();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dao.close();
        }
        return records;
    }

    /**
     * Returns the first circle with that code, or null; if the cursor is null, the close call
     * below throws and is caught, and null is still returned.
     */
    public static SavedLabel findCircleByCode(final String circleCode) {
        SavedLabel records = null;
        MobileCircleDao circleDao = new MobileCircleDao();
        Cursor cursor = null;
        try {
            circleDao.open();
            cursor = circleDao.getCircleByCode(circleCode);
            if (cursor != null && cursor.moveToFirst()) {
                records = new SavedLabel(cursor);
            }
            cursor.close();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            circleDao.close();
        }
        return records;
    }

    /**
     * Loads all circles with no filter; listOperatorCircles uses it as the circle side of its
     * in-memory join.
     */
    private static ArrayList<SavedLabel> listCircles() {
        ArrayList<SavedLabel> records = new ArrayList<>();

        MobileCircleDao circleDao = new MobileCircleDao();
        Cursor cursor = null;
        try {
            circleDao.open();
            cursor = circleDao.getAllCircles();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SavedLabel category = new SavedLabel(cursor);
                    records.add(category);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            circleDao.close();
        }



        return records;
    }

    /**
     * Builds lookup maps from the operators of the given type and from all circles, then builds
     * one OperatorPlanLink per mapping row with both maps. Rows whose link has a null getOperator
     * are dropped; for example, with 3 mapping rows of which one yields a null operator, 2 links
     * are returned.
     */
    public static List<OperatorPlanLink> listOperatorCircles(final int type) {
        List<OperatorPlanLink> records = new ArrayList<>();

        // These two loads open and close their own DAOs before the mapping DAO is opened below.
        List<SavedCount> items = listOperatorsByType(type);
        List<SavedLabel> categories = listCircles();
        Map<String, SavedCount> itemMap = new HashMap<>();
        Map<String, SavedLabel> categoryMap = new HashMap<>();
        Cursor cursor = null;

        // When two operators share a code, the later one overwrites the earlier in the map.
        for (SavedCount item : items) {
            itemMap.put(item.getOperatorCode(), item);
        }
        // Duplicate circle codes behave the same way: the last circle read wins.
        for (SavedLabel category : categories) {
            categoryMap.put(category.getCircleCode(), category);
        }

        OperatorCircleMappingDao dao = new OperatorCircleMappingDao();
        try {
            dao.open();
            cursor = dao.queryAll();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    OperatorPlanLink detail = new OperatorPlanLink(cursor, itemMap, categoryMap);

                    if (detail.getOperator() != null) {

                        records.add(detail);
                    }

                } while (cursor.moveToNext());
            }
        } catch (final Exception e) {
            // An exception partway through the loop leaves the links built so far in the returned
            // list.
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dao.close();

        }
        return records;
    }

    /**
     * Returns the operators whose record type equals the argument, in cursor order, or the rows
     * read before a failure.
     */
    private static ArrayList<SavedCount> listOperatorsByType(final int type) {
        ArrayList<SavedCount> records = new ArrayList<>();
        MobileOperatorDao dao = new MobileOperatorDao();
        Cursor cursor = null;
        try {
            dao.open();

            cursor = dao.queryByRecType(type);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SavedCount item = new SavedCount(cursor);
                    records.add(item);
                } while (cursor.moveToNext());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dao.close();
        }
        return records;
    }

    /**
     * Returns the first operator with that code, or null; unlike its neighbours, it does not print
     * exceptions.
     */
    public static SavedCount findOperatorByCode(final String mainCode) {
        SavedCount record = null;
        MobileOperatorDao dao = new MobileOperatorDao();
        Cursor cursor = null;
        try {
            dao.open();
            cursor = dao.queryByOperatorCode(mainCode);
            if (cursor != null && cursor.moveToFirst()) {
                record = new SavedCount(cursor);
            }
        } catch (final Exception e) {
            // ignored; the record found so far is returned
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dao.close();
        }
        return record;
    }

    /**
     * The argument is passed to the DAO's series lookup by mobile code; only the first matching
     * row is turned into a SavedRecord.
     */
    public static SavedRecord findSeriesByMobCode(final String name) {
        SavedRecord record = null;
        MobileNoSeriesDao mobileCodeDb = new MobileNoSeriesDao();
        Cursor cursor = null;
        try {
            mobileCodeDb.open();
            cursor = mobileCodeDb.getSeriesByMobCode(name);
            if (cursor != null && cursor.moveToFirst()) {
                record = new SavedRecord(cursor);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mobileCodeDb.close();
        }
        return record;
    }

    /**
     * Returns the favourites stored for the given recharge type; a null cursor or a failure leaves
     * the list empty or partly filled.
     */
    public static ArrayList<CacheRecord> listFavorites(final int type) {
        ArrayList<CacheRecord> records = new ArrayList<>();

        FavouriteDao favouriteDao = new FavouriteDao();
        Cursor cursor = null;
        try {
            favouriteDao.open();
            cursor = favouriteDao.getFavouritesByRechargeType(type);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CacheRecord cacheRecord = new CacheRecord(cursor);
                    records.add(cacheRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            favouriteDao.close();
        }
        return records;
    }

    /**
     * Returns recent transactions of one recharge type in the order the DAO query gives them.
     */
    public static ArrayList<RechargeEntry> listRecentByType(final int type) {
        ArrayList<RechargeEntry> records = new ArrayList<>();

        RecentTransactionDao transactionDb = new RecentTransactionDao();
        Cursor cursor = null;
        try {
            transactionDb.open();
            cursor = transactionDb.queryByRechargeType(type);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    RechargeEntry transaction = new RechargeEntry(cursor);
                    records.add(transaction);
                } while (cursor.moveToNext());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            transactionDb.close();
        }
        return records;
    }
    /**
     * Returns the DAO's clearAll result, or -1 when open or clearing throws.
     */
    public static int clearRecentTransactions() {

        RecentTransactionDao transactionDb = new RecentTransactionDao();
        int count = -1;

        try {
            transactionDb.open();
            count = transactionDb.clearAll();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            transactionDb.close();
        }
        return count;
    }

    /**
     * Hides a recent entry by deleting its row. Returns the rows deleted, or -1 when open or delete throws.
     */
    public static int deleteRecentTransaction(final RechargeEntry transaction) {

        RecentTransactionDao transactionDb = new RecentTransactionDao();
        int count = -1;

        try {
            transactionDb.open();
            count = transactionDb.deleteEntry(transaction);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            transactionDb.close();
        }
        return count;
    }

    /**
     * Reads the first row of the DAO's oldest-entry query for that recharge type, or returns null
     * when there is none or the query fails.
     */
    private static RechargeEntry findOldestByRechargeType(final int rechargeType) {
        RechargeEntry transaction = null;
        RecentTransactionDao transactionDb = new RecentTransactionDao();
        Cursor cursor = null;
        try {
            transactionDb.open();
            cursor = transactionDb.queryOldestByRechargeType(rechargeType);
            if (cursor != null && cursor.moveToFirst()) {
                transaction = new RechargeEntry(cursor);
            }
            // If the cursor is null, this call throws; the catch then leaves the result null.
            cursor.close();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            transactionDb.close();
        }
        return transaction;
    }

    /**
     * Looked up by row id for saveFavorite's insert-or-update choice; null stands for both a
     * missing row and a failed lookup.
     */
    private static CacheRecord findFavoriteById(final int id) {
        CacheRecord favorite = null;
        FavouriteDao favouriteDao = new FavouriteDao();
        Cursor cursor = null;
        try {
            favouriteDao.open();
            cursor = favouriteDao.getFavouriteById(id);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    favorite = new CacheRecord(cursor);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            favouriteDao.close();
        }

        return favorite;
    }
}
