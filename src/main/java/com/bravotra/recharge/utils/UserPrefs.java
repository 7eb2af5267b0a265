/*
 * Keeps the user's profile fields, auth tokens, cash, support-query lists, promo and update
 * objects and assorted UI flags in Android SharedPreferences through static getter and setter
 * pairs, each of which opens the preference file by name on every call. Methods that take a
 * Context read through it, while the others fetch the application context from
 * AppController.getInstance(), so that singleton must exist before they run. Lists and model
 * objects are stored as Gson JSON strings and read back with Gson, with lists split first through
 * org.json's JSONArray. Two dialog checks compare a stored "day-month-year" string with today's
 * Calendar fields, and a third compares a stored millisecond timestamp with the current time. A
 * value must be read with the same key and the same type it was written with.
 */
package com.bravotra.recharge.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.SupportResponse.SupportData.ContactFailedItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.ContactOtherItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.ContactProcessingItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.ContactSignUpItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.ContactSuccessItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.FeedbackItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.PromoOffer;
import com.bravotra.recharge.model.SupportResponse.SupportData.UpdateInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static accessors for the app's SharedPreferences. Everything is kept in the "userinfo" file
 * except the first-time flag, which lives in "firsttime" so that clearUserInfo does not reset it.
 * Every write uses commit(), which blocks until the value is written.
 * Unless a method says otherwise, string getters default to "" and number getters to 0.
 */
public final class UserPrefs {
    /**
     * Public, so code outside this class can open the same file and see the same keys;
     * clearUserInfo empties exactly this file.
     */
    public static final String USER_INFO = "userinfo";
    public static final String FIRST_TIME = "firsttime";

    /**
     * Key strings used inside the preference files; changing a value makes data already saved
     * under the old string unreachable through these methods.
     */
    private interface PrefKeys {
        String PROMO_NEW_USER = "promoNewUser";
        String UPDATE_DIALOG = "updatedialog";
        String DEVELOPER_OPTION = "developerOption";
        String SUCCESS_QUERY = "successQuery";
        String FAILURE_QUERY = "failureQuery";
        String PROCESSING_QUERY = "processingQuery";
        String OTHERS_QUERY = "othersQuery";
        String SIGNUP_QUERY = "signupQuery";
        String UPDATE_INFO = "updateInfo";
        String FEEDBACK_QUERY = "feedbackQuery";
        String NEW_USER = "newuser";
        String RED_DOT = "redDot";
        String RED_DOT_NOTIFICATION = "redDotNotification";
        String FREE_MONEY = "freemoney";
        String VALIDITY = "validity";
        String TITLE = "title";
        String DETAIL = "detail";
        String IS_VISIBLE = "isVisible";
        String SHARE_PREF_SHOW_DATE = "sharePrefShowDate";
        String IS_FREE_MONEY_CROSS_CLICKED = "isFreeMoneyCrossClicked";
        String IS_VERIFIED = "IS_VERIFIED";
        String USER_ID = "USER_ID";
        String IS_DATA_EXIST = "IS_DATA_EXIST";
        String MOBILE = "MOBILE";
        String NAME = "NAME";
        String EMAIL = "EMAIL";
        String CASH = "CASH";
        String REFERRAL_CODE = "REFERRAL_CODE";
        String HEADER = "HEADER";
        String CONTENT = "CONTENT";
        String INVITE_MSG = "INVITE_MSG";
        String GENDER = "GENDER";
        String CHECK_FREQUENCY = "checkFrequency";
        String MAX_CHECK_COUNT = "maxCheckCount";
        String NOTIFICATION_SWITCH_STATE = "notificationSwitchState";
        String SHORTCUT_CREATED = "shortcutCreated";
        String IS_FIRST_TIME = "isFirstTime";
        String ALARM_TIME = "alaramTime";
        String DATE_DIALOG = "datedialog";
        String RATING_COMPLETED = "ratingcompleted";
        String SOCIAL_BAR = "socialbar";
        String ACCESS_TOKEN = "accessToken";
        String REFRESH_TOKEN = "refreshToken";
        String EXPIRES = "expires";
        String PROMOTIONAL_TXT = "promotionalTxt";
        String PROMO_EXISTING_USER = "promoExistingUser";
    }

    /**
     * Written by setRefreshToken; after clearUserInfo this falls back to the empty default.
     */
    private static String getRefreshToken(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.REFRESH_TOKEN, "");
    }

    /**
     * Must be written as a long, as setAlarmTime does, because SharedPreferences.getLong throws
     * ClassCastException when the key holds another type.
     */
    private static long getAlarmTime(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getLong(PrefKeys.ALARM_TIME, 0);
    }

    /**
     * One-way flag: nothing here sets it back to false, and only clearUserInfo removes it.
     */
    private static void setShortcutCreated(Context context) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PrefKeys.SHORTCUT_CREATED, true);
        editor.commit();
    }

    private static boolean isShortcutCreated(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getBoolean(PrefKeys.SHORTCUT_CREATED, false);
    }

    /**
     * Read with getInt, so the value must have been stored with putInt, as setCheckFrequency does.
     */
    private static int getCheckFrequency(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getInt(PrefKeys.CHECK_FREQUENCY, 0);
    }

    private static String getHeader(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.HEADER, "");
    }

    private static String getContent(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.CONTENT, "");
    }

    /**
     * Reads the separate FIRST_TIME file, so the flag keeps its value after clearUserInfo; it
     * stays false until setFirstTime runs.
     */
    private static boolean isFirstTime(Context context) {
        return context.getSharedPreferences(FIRST_TIME, Context.MODE_PRIVATE).getBoolean(PrefKeys.IS_FIRST_TIME, false);
    }

    private static void setFirstTime(Context context) {
        Editor editor = context.getSharedPreferences(FIRST_TIME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PrefKeys.IS_FIRST_TIME, true);
        editor.commit();
    }

    /**
     * Removes every key in USER_INFO in one commit, including tokens, profile fields, query lists,
     * the red dot mask and the rating flag, so later getters return their defaults.
     */
    private static void clearUserInfo(Context context) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    // Stored as "day-month-year" with a zero-based month, as returned by Calendar.
    private static void saveDateDialogDate(Context context) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        Calendar instance = Calendar.getInstance();
        // Example: on day 5 of April, Calendar.MONTH is 3, so the stored text is "5-3-" followed
        // by the year; shouldShowDateDialog splits and compares it field by field.
        editor.putString(PrefKeys.DATE_DIALOG, instance.get(Calendar.DAY_OF_MONTH) + "-" + instance.get(Calendar.MONTH) + "-" + instance.get(Calendar.YEAR));
        editor.commit();
    }

    /**
     * Returns true unless the stored dialog date is today or the rating is completed; when no date
     * is stored, or it has fewer than three parts, it returns true even if ratingCompleted is set.
     */
    private static boolean shouldShowDateDialog(Context context) {
        boolean show = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        String savedDate = sharedPreferences.getString(PrefKeys.DATE_DIALOG, "");
        boolean ratingCompleted = sharedPreferences.getBoolean(PrefKeys.RATING_COMPLETED, false);
        if (!TextUtils.isEmpty(savedDate)) {
            Calendar instance = Calendar.getInstance();
            // Splitting on "-" turns the text written by saveDateDialogDate into day, month and
            // year.
            String[] parts = savedDate.split("-");
            if (parts.length >= 3) {
                // Each part must be an integer string; Integer.parseInt throws
                // NumberFormatException otherwise, and nothing here catches it.
                int day = Integer.parseInt(parts[0].trim());
                int month = Integer.parseInt(parts[1].trim());
                int year = Integer.parseInt(parts[2].trim());
                // Both sides use the zero-based month. Example: saved "5-3-Y" checked on day 5 of
                // April in year Y gives false; on day 6 it gives true, unless ratingCompleted is
                // true.
                show = ((day == instance.get(Calendar.DAY_OF_MONTH) && year == instance.get(Calendar.YEAR) && month == instance.get(Calendar.MONTH)) || ratingCompleted) ? false : true;
            }
        }
        return show;
    }

    private static String getValidity(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.VALIDITY, "");
    }

    private static String getTitle(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.TITLE, "");
    }

    private static String getDetail(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.DETAIL, "");
    }

    /**
     * Stored as an int by setVisibility; when nothing is stored the result is 0.
     */
    private static int getVisibility(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getInt(PrefKeys.IS_VISIBLE, 0);
    }

    // True once at least one full day has passed since the stored show date.
    private static boolean isSharePrefShowDateExpired(Context context) {
        // TimeUnit.DAYS.convert truncates, so 23 hours since the saved time gives 0 (false) and 25
        // hours gives 1 (true). With nothing saved the default 0 makes the gap the whole epoch
        // time, so the result is true; a saved time in the future gives false.
        return TimeUnit.DAYS.convert(Calendar.getInstance().getTimeInMillis() - context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getLong(PrefKeys.SHARE_PREF_SHOW_DATE, 0), TimeUnit.MILLISECONDS) > 0;
    }

    /**
     * One-way flag set by setFreeMoneyCrossClicked and only removed by clearUserInfo.
     */
    private static boolean isFreeMoneyCrossClicked(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getBoolean(PrefKeys.IS_FREE_MONEY_CROSS_CLICKED, false);
    }

    private static void setFreeMoneyCrossClicked(Context context) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PrefKeys.IS_FREE_MONEY_CROSS_CLICKED, true);
        editor.commit();
    }

    /**
     * Parses the JSON array written by saveSignupQueries and decodes each element with Gson. When
     * nothing is stored, the empty string fails to parse as a JSONArray; the JSONException is
     * caught and printed and an empty list comes back, so callers never get null.
     */
    public static List<ContactSignUpItem> getSignupQueries(Context context) {
        Gson gson = new Gson();
        List<ContactSignUpItem> arrayList = new ArrayList<>();
        String json = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.SIGNUP_QUERY, "");
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // JSONArray.getString gives the element's JSON text, which Gson then decodes
                    // into one item.
                    arrayList.add(gson.fromJson(jsonArray.getString(i), ContactSignUpItem.class));
                }
                // This return and the final one give the same list; an empty stored array also
                // ends with an empty list.
                return arrayList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Read back bit by bit by hasRedDot and as one whole number by hasValidRedDot.
     */
    public static void setRedDot(int mask) {
        // Takes no Context and uses the application context from AppController instead, so it
        // relies on AppController.getInstance() being available. The whole mask is overwritten, so
        // any bits not included in mask are cleared.
        Editor editor = AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putInt(PrefKeys.RED_DOT, mask);
        editor.commit();
    }

    /**
     * Stored as an int; getCash reads it back with default 0.
     */
    public static void setCash(Context context, int cash) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putInt(PrefKeys.CASH, cash);
        editor.commit();
    }

    /**
     * Stored as a long; getExpires reads it back with default 0.
     */
    public static void setExpires(Context context, long expires) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putLong(PrefKeys.EXPIRES, expires);
        editor.commit();
    }

    /**
     * Gson writes a null offer as the text "null", which getPromoExistingUser decodes back to
     * null.
     */
    private static void savePromoExistingUser(Context context, PromoOffer promoOffer) {
        String json = new Gson().toJson(promoOffer);
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(PrefKeys.PROMO_EXISTING_USER, json);
        editor.commit();
    }

    /**
     * A null argument writes nothing, so the previously stored update info stays.
     */
    private static void saveUpdateInfo(Context context, UpdateInfo updateInfo) {
        if (updateInfo != null) {
            String json = new Gson().toJson(updateInfo);
            Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
            editor.putString(PrefKeys.UPDATE_INFO, json);
            editor.commit();
        }
    }

    /**
     * On Android, putString with a null value removes the key, so getAccessToken then returns the
     * empty default.
     */
    public static void setAccessToken(Context context, String accessToken) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(PrefKeys.ACCESS_TOKEN, accessToken);
        editor.commit();
    }

    private static void saveFreeMoney(Context context, String packageName, String value) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        // The key is the text "freemoney" followed by the package name, so package "a.b" gives key
        // "freemoneya.b"; getFreeMoney builds the same key, so both must change together.
        editor.putString("freemoney" + packageName, value);
        editor.commit();
    }

    /**
     * A null or empty list writes nothing, so this method cannot clear an older stored list; only
     * clearUserInfo removes it.
     */
    private static void saveSignupQueries(Context context, List<ContactSignUpItem> list) {
        if (list != null && list.size() > 0) {
            String json = new Gson().toJson(list);
            Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
            editor.putString(PrefKeys.SIGNUP_QUERY, json);
            editor.commit();
        }
    }

    /**
     * Read back by isSocialBar with default false.
     */
    public static void setSocialBar(Context context, boolean enabled) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PrefKeys.SOCIAL_BAR, enabled);
        editor.commit();
    }

    /**
     * Uses the application context, so it can be called without a Context but needs AppController
     * to be set up.
     */
    public static void setRedDotNotification(boolean enabled) {
        Editor edit = AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putBoolean(PrefKeys.RED_DOT_NOTIFICATION, enabled);
        edit.commit();
    }

    /**
     * False until setRedDotNotification(true) has been called.
     */
    public static boolean isRedDotNotification() {
        return AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getBoolean(PrefKeys.RED_DOT_NOTIFICATION, false);
    }

    /**
     * Same decoding as getSignupQueries, applied to the list written by saveFeedbackQueries.
     */
    public static List<FeedbackItem> getFeedbackQueries(Context context) {
        Gson gson = new Gson();
        List<FeedbackItem> arrayList = new ArrayList<>();
        String json = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.FEEDBACK_QUERY, "");
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(gson.fromJson(jsonArray.getString(i), FeedbackItem.class));
                }
                return arrayList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Paired with getCheckFrequency, which returns 0 when nothing is stored.
     */
    private static void setCheckFrequency(Context context, int frequency) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putInt(PrefKeys.CHECK_FREQUENCY, frequency);
        editor.commit();
    }

    /**
     * Paired with getAlarmTime; both use the ALARM_TIME key as a long.
     */
    private static void setAlarmTime(Context context, long alarmTime) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putLong(PrefKeys.ALARM_TIME, alarmTime);
        editor.commit();
    }

    /**
     * Saved for getPromoNewUser, which getPromoText chooses when isNewUser is true.
     */
    private static void savePromoNewUser(Context context, PromoOffer promoOffer) {
        String json = new Gson().toJson(promoOffer);
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(PrefKeys.PROMO_NEW_USER, json);
        editor.commit();
    }

    /**
     * Passing null removes the stored value, as with setAccessToken.
     */
    public static void setRefreshToken(Context context, String refreshToken) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(PrefKeys.REFRESH_TOKEN, refreshToken);
        editor.commit();
    }

    /**
     * Like saveSignupQueries, a null or empty list leaves the stored feedback list unchanged.
     */
    private static void saveFeedbackQueries(Context context, List<FeedbackItem> list) {
        if (list != null && list.size() > 0) {
            String json = new Gson().toJson(list);
            Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
            editor.putString(PrefKeys.FEEDBACK_QUERY, json);
            editor.commit();
        }
    }

    /**
     * The literal key "RATE_ENABLED" is shared with isRateEnabled and has no PrefKeys entry.
     */
    private static void setRateEnabled(Context context, boolean enabled) {
        Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putBoolean("RATE_ENABLED", enabled);
        editor.commit();
    }

    /**
     * Read back by isDeveloperOption with default false.
     */
    public static void setDeveloperOption(boolean enabled) {
        Editor edit = AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putBoolean(PrefKeys.DEVELOPER_OPTION, enabled);
        edit.commit();
    }

    /**
     * Only the stored value 1 counts as a new user: the default 0, or setNewUser(2), gives false.
     */
    public static boolean isNewUser() {
        return AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getInt(PrefKeys.NEW_USER, 0) == 1;
    }

    // The red dot value is a bit mask; true when every bit of the given flag is set.
    public static boolean hasRedDot(int bits) {
        // Example: stored mask 5 (binary 101) with bits 4 gives 5 & 4 = 4, so true; with bits 6 it
        // gives 4, not 6, so false. Passing 0 always gives true.
        if ((AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getInt(PrefKeys.RED_DOT, 0) & bits) == bits) {
            return true;
        }
        return false;
    }

    /**
     * Uses the application context, yet reads the same USER_INFO file that setUserId writes
     * through its Context argument.
     */
    public static String getUserId() {
        return AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.USER_ID, "");
    }

    /**
     * Same decoding as getSignupQueries, applied to the list written by saveOthersQueries.
     */
    public static List<ContactOtherItem> getOthersQueries(Context context) {
        Gson gson = new Gson();
        List<ContactOtherItem> arrayList = new ArrayList<>();
        String json = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.OTHERS_QUERY, "");
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(gson.fromJson(jsonArray.getString(i), ContactOtherItem.class));
                }
                return arrayList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * isNewUser treats only the value 1 as true.
     */
    public static void setNewUser(int newUser) {
        Editor edit = AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putInt(PrefKeys.NEW_USER, newUser);
        edit.commit();
    }

    /**
     * Any value other than 0 makes isNotificationEnabled return true.
     */
    private static void setNotificationSwitchState(Context context, int state) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putInt(PrefKeys.NOTIFICATION_SWITCH_STATE, state);
        edit.commit();
    }

    public static void setEmail(Context context, String email) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.EMAIL, email);
        edit.commit();
    }

    /**
     * A null or empty list writes nothing and keeps the older stored list.
     */
    private static void saveOthersQueries(Context context, List<ContactOtherItem> list) {
        Gson gson = new Gson();
        if (list != null && list.size() > 0) {
            String json = gson.toJson(list);
            Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
            edit.putString(PrefKeys.OTHERS_QUERY, json);
            edit.commit();
        }
    }

    private static String getPromoText(int line) {
        PromoOffer promo;
        String secondLine;
        if (isNewUser()) {
            promo = getPromoNewUser(AppController.getInstance().getApplicationContext());
        } else {
            promo = getPromoExistingUser(AppController.getInstance().getApplicationContext());
        }
        if (promo != null) {
            if (promo.getFirstLine() != null && line == 1) {
                return promo.getFirstLine();
            }
            if (promo.getThirdLine() != null && line == 3) {
                return promo.getThirdLine();
            }
            if (promo.getSecondLine() != null && line == 2) {
                secondLine = promo.getSecondLine();
                return secondLine;
            } else if (promo.getFourthLine() != null && line == 4) {
                secondLine = promo.getFourthLine();
                return secondLine;
            }
        }
        return "";
    }

    /**
     * Same decoding as getSignupQueries, applied to the list written by saveProcessingQueries.
     */
    public static List<ContactProcessingItem> getProcessingQueries(Context context) {
        Gson gson = new Gson();
        List<ContactProcessingItem> arrayList = new ArrayList<>();
        String json = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.PROCESSING_QUERY, "");
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(gson.fromJson(jsonArray.getString(i), ContactProcessingItem.class));
                }
                return arrayList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Read back by getVisibility with default 0.
     */
    private static void setVisibility(Context context, int visible) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putInt(PrefKeys.IS_VISIBLE, visible);
        edit.commit();
    }

    public static void setName(Context context, String name) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.NAME, name);
        edit.commit();
    }

    /**
     * A null or empty list leaves the stored processing list unchanged.
     */
    private static void saveProcessingQueries(Context context, List<ContactProcessingItem> list) {
        if (list != null && list.size() > 0) {
            String json = new Gson().toJson(list);
            Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
            edit.putString(PrefKeys.PROCESSING_QUERY, json);
            edit.commit();
        }
    }

    /**
     * Same day check as shouldShowDateDialog, against the date saved by saveUpdateDialogDate, with
     * no rating override; it returns true when nothing is saved or the text has fewer than three
     * parts.
     */
    public static boolean shouldShowUpdateDialog() {
        boolean show = true;
        AppController.getInstance().getApplicationContext();
        String savedDate = AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.UPDATE_DIALOG, "");
        if (!TextUtils.isEmpty(savedDate)) {
            Calendar instance = Calendar.getInstance();
            String[] parts = savedDate.split("-");
            if (parts.length >= 3) {
                // As in shouldShowDateDialog, parts that are not integers make Integer.parseInt
                // throw, and nothing here catches it.
                int day = Integer.parseInt(parts[0].trim());
                int month = Integer.parseInt(parts[1].trim());
                int year = Integer.parseInt(parts[2].trim());
                show = (day == instance.get(Calendar.DAY_OF_MONTH) && year == instance.get(Calendar.YEAR) && month == instance.get(Calendar.MONTH)) ? false : true;
            }
        }
        return show;
    }

    /**
     * Returns the whole mask written by setRedDot, 0 when unset.
     */
    private static int getRedDot() {
        return AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getInt(PrefKeys.RED_DOT, 0);
    }

    /**
     * Same decoding as getSignupQueries, applied to the list written by saveFailureQueries.
     */
    public static List<ContactFailedItem> getFailureQueries(Context context) {
        Gson gson = new Gson();
        List<ContactFailedItem> arrayList = new ArrayList<>();
        String json = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.FAILURE_QUERY, "");
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(gson.fromJson(jsonArray.getString(i), ContactFailedItem.class));
                }
                return arrayList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Read back by getMobile with default "".
     */
    public static void setMobile(Context context, String mobile) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.MOBILE, mobile);
        edit.commit();
    }

    /**
     * A null or empty list leaves the stored failure list unchanged.
     */
    private static void saveFailureQueries(Context context, List<ContactFailedItem> list) {
        if (list != null && list.size() > 0) {
            String json = new Gson().toJson(list);
            Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
            edit.putString(PrefKeys.FAILURE_QUERY, json);
            edit.commit();
        }
    }

    /**
     * Same decoding as getSignupQueries, applied to the list written by saveSuccessQueries.
     */
    public static List<ContactSuccessItem> getSuccessQueries(Context context) {
        Gson gson = new Gson();
        List<ContactSuccessItem> arrayList = new ArrayList<>();
        String json = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.SUCCESS_QUERY, "");
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(gson.fromJson(jsonArray.getString(i), ContactSuccessItem.class));
                }
                return arrayList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Read back by getGender with default "".
     */
    public static void setGender(Context context, String gender) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.GENDER, gender);
        edit.commit();
    }

    /**
     * A null or empty list leaves the stored success list unchanged.
     */
    private static void saveSuccessQueries(Context context, List<ContactSuccessItem> list) {
        if (list != null && list.size() > 0) {
            String json = new Gson().toJson(list);
            Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
            edit.putString(PrefKeys.SUCCESS_QUERY, json);
            edit.commit();
        }
    }

    /**
     * True only for the whole values 1, 2, 3, 5, 6 and 7; zero, negatives, 4 and anything 8 or
     * above give false. Example: a mask of 9 fails the upper bound even though its low bit is set.
     */
    private static boolean hasValidRedDot() {
        int redDot = getRedDot();
        if (redDot > 0 && redDot < 8 && redDot != 4) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when no update info has been saved, so callers must check before use.
     */
    public static UpdateInfo getUpdateInfo(Context context) {
        Gson gson = new Gson();
        String json = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.UPDATE_INFO, "");
        return json.length() > 0 ? gson.fromJson(json, UpdateInfo.class) : null;
    }

    /**
     * Read back by getUserId through the application context.
     */
    public static void setUserId(Context context, String userId) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.USER_ID, userId);
        edit.commit();
    }

    private static boolean isDeveloperOption() {
        return AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getBoolean(PrefKeys.DEVELOPER_OPTION, false);
    }

    /**
     * Returns "" when no token is stored or after clearUserInfo.
     */
    public static String getAccessToken(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.ACCESS_TOKEN, "");
    }

    /**
     * Builds the same prefixed key as saveFreeMoney; an unknown package gives "".
     */
    public static String getFreeMoney(Context context, String packageName) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString("freemoney" + packageName, "");
    }

    /**
     * Returns true for every stored value except 0, and for the default 1 when nothing is stored;
     * only a stored 0 gives false.
     */
    private static boolean isNotificationEnabled() {
        boolean result = false;
        int i = AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getInt(PrefKeys.NOTIFICATION_SWITCH_STATE, 1);
        if (i == 1 || i != 0) {
            return true;
        }
        return result;
    }

    /**
     * Returns 0 when setExpires has not run or after clearUserInfo.
     */
    public static long getExpires(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getLong(PrefKeys.EXPIRES, 0);
    }

    // Stored as "day-month-year" with a zero-based month, as returned by Calendar.
    private static void saveUpdateDialogDate() {
        // Uses the application context; shouldShowUpdateDialog reads this string back and returns
        // false for the rest of the same day.
        Editor edit = AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        Calendar instance = Calendar.getInstance();
        edit.putString(PrefKeys.UPDATE_DIALOG, instance.get(Calendar.DAY_OF_MONTH) + "-" + instance.get(Calendar.MONTH) + "-" + instance.get(Calendar.YEAR));
        edit.commit();
    }

    /**
     * Read back by getPromotionalText with default "".
     */
    private static void setPromotionalText(Context context, String text) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.PROMOTIONAL_TXT, text);
        edit.commit();
    }

    /**
     * The default is 1, unlike the other number getters, so an unset switch reads as on.
     */
    public static int getNotificationSwitchState(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getInt(PrefKeys.NOTIFICATION_SWITCH_STATE, 1);
    }

    private static void saveSharePrefShowDate() {
        Editor edit = AppController.getInstance().getApplicationContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        // Stores epoch milliseconds, which isSharePrefShowDateExpired subtracts from the current
        // time.
        edit.putLong(PrefKeys.SHARE_PREF_SHOW_DATE, Calendar.getInstance().getTimeInMillis());
        edit.commit();
    }

    private static void setHeader(Context context, String header) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.HEADER, header);
        edit.commit();
    }

    /**
     * Returns "" until setInviteMessage stores a text.
     */
    public static String getInviteMessage(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.INVITE_MSG, "");
    }

    private static void setContent(Context context, String content) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.CONTENT, content);
        edit.commit();
    }

    /**
     * Read with getInt; setCash must keep writing an int for this to work.
     */
    public static int getCash(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getInt(PrefKeys.CASH, 0);
    }

    private static void setInviteMessage(Context context, String message) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.INVITE_MSG, message);
        edit.commit();
    }

    /**
     * Returns the upper-cased code stored by setReferralCode, or "".
     */
    public static String getReferralCode(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.REFERRAL_CODE, "");
    }

    /**
     * Null becomes "" so the key is kept rather than removed; any other value is upper-cased with
     * the default locale, e.g. "ab12" becomes "AB12".
     */
    public static void setReferralCode(Context context, String referralCode) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        if (referralCode != null) {
            referralCode = referralCode.toUpperCase();
        } else {
            referralCode = "";
        }
        edit.putString(PrefKeys.REFERRAL_CODE, referralCode);
        edit.commit();
    }

    public static String getEmail(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.EMAIL, "");
    }

    private static void setValidity(Context context, String validity) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.VALIDITY, validity);
        edit.commit();
    }

    public static String getName(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.NAME, "");
    }

    private static void setTitle(Context context, String title) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.TITLE, title);
        edit.commit();
    }

    public static String getMobile(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.MOBILE, "");
    }

    private static void setDetail(Context context, String detail) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putString(PrefKeys.DETAIL, detail);
        edit.commit();
    }

    public static String getGender(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.GENDER, "");
    }

    /**
     * One-way flag: nothing here writes false, and only clearUserInfo removes it.
     */
    public static void setVerified(Context context) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putBoolean(PrefKeys.IS_VERIFIED, true);
        edit.commit();
    }

    public static boolean isVerified(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getBoolean(PrefKeys.IS_VERIFIED, false);
    }

    /**
     * Once set, shouldShowDateDialog returns false whenever a dialog date is stored.
     */
    public static void setRatingCompleted(Context context) {
        Editor edit = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        edit.putBoolean(PrefKeys.RATING_COMPLETED, true);
        edit.commit();
    }

    /**
     * False until setSocialBar(true) has been called.
     */
    public static boolean isSocialBar(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getBoolean(PrefKeys.SOCIAL_BAR, false);
    }

    public static boolean isRatingCompleted(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getBoolean(PrefKeys.RATING_COMPLETED, false);
    }

    private static String getPromotionalText(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.PROMOTIONAL_TXT, "");
    }

    /**
     * Reads the literal "RATE_ENABLED" key written by setRateEnabled.
     */
    private static boolean isRateEnabled(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getBoolean("RATE_ENABLED", false);
    }

    /**
     * Returns null when nothing is stored, or when a null offer was saved as the text "null".
     */
    private static PromoOffer getPromoExistingUser(Context context) {
        Gson gson = new Gson();
        String json = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.PROMO_EXISTING_USER, "");
        return json.length() > 0 ? gson.fromJson(json, PromoOffer.class) : null;
    }

    /**
     * Same as getPromoExistingUser, for the offer saved by savePromoNewUser.
     */
    private static PromoOffer getPromoNewUser(Context context) {
        Gson gson = new Gson();
        String json = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(PrefKeys.PROMO_NEW_USER, "");
        return json.length() > 0 ? gson.fromJson(json, PromoOffer.class) : null;
    }
}
