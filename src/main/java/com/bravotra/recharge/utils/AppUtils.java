/*
 * Static helpers for the app's Android side: version and device information, dp conversion, MD5
 * hex digests, sharing and clipboard, network and SIM checks, reminder alarms, and a small
 * recent-transactions cache kept through RechargeQueries. Server configuration flows through it in
 * a loop: loadConfigData queues a request, its success listener hands the response to
 * saveConfigData, and saveConfigData writes each section into the USER_INFO shared preferences
 * before prompting HomeActivity or the sign-up contact screen. Update prompts and the options icon
 * later read those stored values back. The one piece of mutable state is the static apiClient,
 * which startAppIndexing must set before endAppIndexing uses it. Most methods reach the
 * application context through the AppController singleton instead of the context passed to them.
 */
package com.bravotra.recharge.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.database.FavouriteDao;
import com.bravotra.recharge.database.RecentTransactionDao;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SupportResponse;
import com.bravotra.recharge.model.SupportResponse.SupportData.ContactFailedItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.ContactOtherItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.ContactProcessingItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.ContactSignUpItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.ContactSuccessItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.FeedbackItem;
import com.bravotra.recharge.model.SupportResponse.SupportData.PopupInfo;
import com.bravotra.recharge.model.SupportResponse.SupportData.PromoOffer;
import com.bravotra.recharge.model.SupportResponse.SupportData.ReferralInfo;
import com.bravotra.recharge.model.SupportResponse.SupportData.UpdateInfo;
import com.bravotra.recharge.model.UserResponse;
import com.bravotra.recharge.receivers.AlarmReceiver;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.SignupContactUsActivity;
import com.bravotra.recharge.ui.activity.VerificationActivity;
import com.bravotra.recharge.ui.fragments.contactus.ContactUsFragment;
import com.bravotra.recharge.ui.fragments.dialogs.RateUsDialog;
import com.bravotra.recharge.ui.view.SimStateHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members; callers use the class name and never need an instance.
 */
public final class AppUtils {
	/**
	 * Set by startAppIndexing and read by endAppIndexing, so a start call must come first. Each
	 * start replaces the client, so only the latest one can be ended.
	 */
	private static com.google.android.gms.common.api.GoogleApiClient apiClient;

	/**
	 * Reads this app's own versionCode through the application context. Any exception returns -1,
	 * and shouldShowUpdate then treats the app as older than any positive minimum version.
	 */
	public static int getVersionCode() {
		int version = -1;
		try {
			Context context = AppController.getInstance().getApplicationContext();
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception localException) {
		}

		return version;
	}

	/**
	 * applyDimension multiplies by the display density, and the cast truncates. For example, 10 dp
	 * at density 1.5 gives 15 px, while 3 dp gives 4.5, which becomes 4.
	 */
	public static int dpToPx(Context context, int dp) {
		Resources r = context.getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());

		return px;
	}

	/**
	 * Returns the first "com.google" account in the order AccountManager lists them, or null when
	 * there is none.
	 */
	private static Account getGoogleAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		int N = accounts.length;
		if (N > 0) {
			return accounts[0];
		}
		return null;
	}

	/**
	 * Hashes the UTF-8 bytes of s and renders the 16-byte digest as 32 lowercase hex characters. A
	 * null s throws before hashing.
	 */
	public static String md5(final String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes("UTF-8"));
			byte[] messageDigest = digest.digest();
			final byte[] resultByte = messageDigest;
			final StringBuilder sb = new StringBuilder(2 * resultByte.length);
			for (final byte b : resultByte) {
				// b & 0xFF maps a signed byte into 0..255, so -1 becomes 255 and prints as "ff".
				// toHexString drops leading zeros, so a byte of 0x0A would print as "a" without
				// the added "0", which keeps every byte at two characters.
				if ((b & 0xFF) < 0x10)
					sb.append("0");
				sb.append(Integer.toHexString(b & 0xFF));
			}
			return sb.toString();
		} catch (final NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * Returns icons in input order but skips any package that is not installed. The result can
	 * therefore be shorter than packageNames, and its indexes may not line up with it.
	 */
	public static List<Drawable> getAppIcons(final Context context, final List<String> packageNames) {
		final List<Drawable> iconImages = new ArrayList<>();
		for (String name : packageNames) {
			Drawable icon;
			try {
				icon = context.getPackageManager().getApplicationIcon(name);
				iconImages.add(icon);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return iconImages;
	}

	/**
	 * Rebuilds the recent-transaction table from scratch. It keeps records with status 1, hidden 0
	 * and the requested recharge type, skips those already saved as a favourite with the same
	 * number and amount, and stops after two inserts. Example: matching records A (a favourite),
	 * B, C and D give B and C, and the loop breaks on D.
	 */
	public static void saveReminders(final int category, final List<RechargeRecord> results) {
		RechargeQueries.clearRecentTransactions();
		int i = 0;
		for (RechargeRecord result : results) {
			if ((result.getStatus() == 1) && (result.getHidden() == 0) && (category == result.getRechargeType())) {
				// This check comes before the limit, so favourites are skipped without using up
				// one of the two slots.
				CacheRecord cacheRecord = RechargeQueries.findFavorite(result.getDisplayNumber(), result.getAmount());
				if (cacheRecord != null) {
					continue;
				}
				// i counts only inserted entries, so the break happens on the first eligible
				// record after two inserts.
				if (i >= 2) {
					break;
				}
				// Each entry is stamped with the current time rather than the original transaction
				// time.
				final long timestamp = Calendar.getInstance().getTimeInMillis();
				RechargeEntry rechargeEntry = new RechargeEntry();
				rechargeEntry.setTimestamp(timestamp);
				rechargeEntry.setMobileNo(result.getDisplayNumber());
				rechargeEntry.setOperatorCode(result.getOperator());
				rechargeEntry.setOperatorName(result.getOperatorName());
				rechargeEntry.setCircleCode(result.getCircle());
				rechargeEntry.setCircleName(result.getCircleFullDesc());
				rechargeEntry.setAmount(result.getAmount());
				rechargeEntry.setNumberType(result.getNumberType());
				rechargeEntry.setTransactionId(result.getTransactionId());
				rechargeEntry.setRechargeType(result.getRechargeType());
				rechargeEntry.setSpecialRecharge(result.getBsnlSplRecharge());
				rechargeEntry.setStdCode(result.getStdCode());
				rechargeEntry.setCanumber(result.getCrNumber());
				RechargeQueries.insertRecentTransaction(rechargeEntry);
				i++;
			}
		}
	}

	/**
	 * Sends the stored user id to baseUrl + "getConfigData". A successful reply reaches
	 * saveConfigData through ConfigResponseListener together with this activity; errors are only
	 * printed.
	 */
	public static void loadConfigData(final Activity activity) {
		final Map<String, String> params = new HashMap<String, String>();
		AppController.getInstance().getApplicationContext();
		String userIdStr = UserPrefs.getUserId();
		params.put("userId", userIdStr);
		final GsonRequest<SupportResponse> profileRequest = new GsonRequest<SupportResponse>(activity, AppController.baseUrl + "getConfigData", SupportResponse.class, params, new ConfigResponseListener(activity), new StackTraceErrorListener());
		AppController.getInstance().addToRequestQueueNow(profileRequest, "");
	}

	/**
	 * Builds and connects a new client with the AppIndex API, then starts a view action for the
	 * two URIs. The client goes into the static field so endAppIndexing can use it.
	 */
	public static void startAppIndexing(Context context, final Uri appUri, final Uri webUri) {
		apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(context).addApi(com.google.android.gms.appindexing.AppIndex.API).build();
		apiClient.connect();
		com.google.android.gms.appindexing.Action action = com.google.android.gms.appindexing.Action.newAction("http://schema.org/ViewAction", "App Indexing API Title", appUri, webUri);
		com.google.android.gms.appindexing.AppIndex.AppIndexApi.start(apiClient, action);
	}

	/**
	 * Builds an action with the same type and title as startAppIndexing, so passing the same URIs
	 * ends that view. It then disconnects the client from the last start.
	 */
	public static void endAppIndexing(final Uri appUri, final Uri webUri) {
		com.google.android.gms.appindexing.Action viewAction = com.google.android.gms.appindexing.Action.newAction("http://schema.org/ViewAction", "App Indexing API Title", appUri, webUri);
		com.google.android.gms.appindexing.AppIndex.AppIndexApi.end(apiClient, viewAction);
		apiClient.disconnect();
	}

	/**
	 * On API 11 and later it uses the content ClipboardManager with a "promocode" label; older
	 * devices use the text ClipboardManager. The toast appears only if copying did not throw, and
	 * exceptions are only printed.
	 */
	public static void copyToClipboard(final Context context, final String promoCode) {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText("promocode", promoCode);
				clipboard.setPrimaryClip(clip);
			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(promoCode);
			}
			Toast.makeText(context, "Code copied", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the user out locally: it clears every USER_INFO preference and deletes all favourites
	 * and recent transactions, then opens VerificationActivity with the blocked flag and error
	 * message. A null context does nothing. An exception at any step skips the remaining steps,
	 * including the launch.
	 */
	public static void openVerificationScreen(Context context, final String errorMessage, final int blocked) {
		if (context != null) {
			try {
				SharedPreferences userInfo = context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = userInfo.edit();
				editor.clear();
				// commit writes synchronously, so the preferences are already empty when the new
				// screen starts.
				editor.commit();
				FavouriteDao favouriteDao = new FavouriteDao();
				favouriteDao.open();
				favouriteDao.deleteAll();
				favouriteDao.close();

				RecentTransactionDao transactionDao = new RecentTransactionDao();
				transactionDao.open();
				transactionDao.deleteAllRows();
				transactionDao.close();

				Intent intent = new Intent(context, VerificationActivity.class);
				// NEW_TASK lets a non-Activity context, such as the application context, start the
				// screen. CLEAR_TOP removes any activities above an existing VerificationActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("USER_BLOCKED", blocked);
				intent.putExtra("ERROR_MESSAGE", errorMessage);
				context.startActivity(intent);
				// Finishing the caller keeps the user from returning to a screen whose data was
				// just wiped.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists every handler for ACTION_SEND with text/plain and keeps those whose lowercased package
	 * name is in packages, so entries in packages must be lowercase to match. Each kept handler
	 * gets its own intent carrying the message.
	 */
	private static void shareToApps(final Context context, final List<String> packages, final String message) {
		try {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			final List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()) {
				for (ResolveInfo info : resInfo) {
					Intent targetedShare = new Intent(Intent.ACTION_SEND);
					targetedShare.setType("text/plain");
					if (packages.contains(info.activityInfo.packageName.toLowerCase())) {
						targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, message);
						targetedShare.setPackage(info.activityInfo.packageName.toLowerCase());
						targetedShareIntents.add(targetedShare);
					}
				}
				// The first matching intent becomes the chooser's main target and the rest are
				// passed as extra initial intents. If nothing matched, remove(0) throws and the
				// catch only prints, so no chooser appears.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				context.startActivity(chooserIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any package the PackageManager can resolve counts as installed; only NameNotFoundException
	 * yields false.
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		boolean installed = true;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Filters a fixed list of eight messaging and social packages down to those installed on the
	 * device, keeping the list order.
	 */
	public static List<String> getInstalledShareApps(final Context context) {
		final List<String> allApps = new ArrayList<String>();
		List<String> installedApps = new ArrayList<String>();
		allApps.add("com.whatsapp");
		allApps.add("com.tencent.mm");
		allApps.add("com.facebook.katana");
		allApps.add("com.twitter.android");
		allApps.add("jp.naver.line.android");
		allApps.add("com.viber.voip");
		allApps.add("com.android.mms");
		allApps.add("com.google.android.talk");
		for (String app : allApps) {
			if (isPackageInstalled(context, app)) {
				installedApps.add(app);
			}
		}
		return installedApps;
	}

	public static void showUpdateDialogIfNeeded(FragmentActivity activity) {
		// The "update" tag prevents a second dialog when one is already attached, for example
		// after the activity is recreated.
		RateUsDialog dialog = (RateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("update");
		if (dialog == null) {
			boolean shouldShow = shouldShowUpdate();
			if (shouldShow) {
				dialog = RateUsDialog.newInstance();
				dialog.show(activity.getSupportFragmentManager(), "update");
			}
		}
	}

	/**
	 * Uses the stored UpdateInfo and returns false when there is none. Below minVersionCode it
	 * always shows. Below versionCode it shows if the update is forced, and otherwise UserPrefs
	 * decides. Example: installed 10, minimum 8, latest 12, not forced, is left to UserPrefs;
	 * installed 7 always shows; installed 12 never does.
	 */
	private static boolean shouldShowUpdate() {
		boolean showUpdate = false;
		UpdateInfo updateInfo = UserPrefs.getUpdateInfo(AppController.getInstance().getApplicationContext());
		if (updateInfo != null) {
			int version = getVersionCode();
			int minVersion = updateInfo.getMinVersionCode();
			if (version < minVersion) {
				showUpdate = true;
			} else {
				int versionCode = updateInfo.getVersionCode();
				if (version < versionCode) {
					if (updateInfo.isForce()) {
						showUpdate = true;
					} else {
						showUpdate = UserPrefs.shouldShowUpdateDialog();
					}
				}
			}
		}
		return showUpdate;
	}

	/**
	 * Expects response.getData() to be non-null, which ConfigResponseListener checks. Each value
	 * gets its own synchronous commit to USER_INFO. Sections that are null, or lists that are
	 * empty, are skipped, so the previously stored value stays.
	 */
	public static void saveConfigData(SupportResponse response, final Activity activity) {
		Context context = AppController.getInstance().getApplicationContext();
		final ReferralInfo referralInfo = response.getData().getReferral();
		PopupInfo popupInfo = response.getData().getPopup();
		if (popupInfo != null) {
			// The popup fields go under the plain keys "detail", "isVisible", "title" and
			// "validity" in the same file as the user data.
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("detail", popupInfo.getDetail()).commit();
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putInt("isVisible", popupInfo.getVisible()).commit();
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("title", popupInfo.getTitle()).commit();
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("validity", popupInfo.getValidity()).commit();
		}
		List<ContactSuccessItem> successList = response.getData().getContactUsSuccess();
		if (successList != null && successList.size() > 0) {
			// Lists are stored as Gson JSON strings and must be parsed back with the matching item
			// type when read.
			String listString = new Gson().toJson(successList);
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("successQuery", listString).commit();
		}
		List<ContactFailedItem> failedList = response.getData().getContactUsFailed();
		if (failedList != null && failedList.size() > 0) {
			String failedListString = new Gson().toJson(failedList);
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("failureQuery", failedListString).commit();
		}
		List<ContactProcessingItem> processingList = response.getData().getContactUsProcessing();
		if (processingList != null && processingList.size() > 0) {
			String processingListString = new Gson().toJson(processingList);
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("processingQuery", processingListString).commit();
		}
		List<ContactOtherItem> otherList = response.getData().getContactUsOthers();
		if (otherList != null && otherList.size() > 0) {
			String otherListString = new Gson().toJson(otherList);
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("othersQuery", otherListString).commit();
		}
		List<ContactSignUpItem> signUpList = response.getData().getContactUsSignUp();
		if (signUpList != null && signUpList.size() > 0) {
			String signUpListString = new Gson().toJson(signUpList);
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("signupQuery", signUpListString).commit();
		}
		List<FeedbackItem> feedbackList = response.getData().getUserFeedback();
		if (feedbackList != null && feedbackList.size() > 0) {
			String feedbackListString = new Gson().toJson(feedbackList);
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("feedbackQuery", feedbackListString).commit();
		}
		boolean rateUs = response.getData().isRateUs();
		// Written every time, unlike the optional sections, so the last response always decides
		// RATE_ENABLED.
		context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putBoolean("RATE_ENABLED", rateUs).commit();

		UpdateInfo updateInfo = response.getData().getUpdate();
		if (updateInfo != null) {
			String updateInfoString = new Gson().toJson(updateInfo);
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("updateInfo", updateInfoString).commit();
		}

		String promotionalTxt = response.getData().getPromotionalText();
		// Written without a null check. SharedPreferences treats putString with null as removing
		// the key.
		context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("promotionalTxt", promotionalTxt).commit();

		if (referralInfo != null) {
			String header = referralInfo.getHeader();
			// Referral text goes under the upper-case keys HEADER, CONTENT and INVITE_MSG.
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("HEADER", header).commit();
			String content = referralInfo.getContent();
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("CONTENT", content).commit();
			String message = referralInfo.getInviteMessage();
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("INVITE_MSG", message).commit();
		}
		PromoOffer existingUserPromo = response.getData().getPromoExistingUser();
		if (existingUserPromo != null) {
			String existingUserPromoString = new Gson().toJson(existingUserPromo);
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("promoExistingUser", existingUserPromoString).commit();
		}
		PromoOffer newUserPromo = response.getData().getPromoNewUser();
		if (newUserPromo != null) {
			String newUserPromoString = new Gson().toJson(newUserPromo);
			context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit().putString("promoNewUser", newUserPromoString).commit();
		}
		// This runs after every write above, so anything these screens read from USER_INFO is
		// already committed. The contact fragment is added only when the container is empty, which
		// keeps a repeat response from replacing it.
		if (activity instanceof HomeActivity) {
			((HomeActivity) activity).checkForUpdate();
		} else if (activity instanceof SignupContactUsActivity && ((SignupContactUsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.contactus_container) == null) {
			((SignupContactUsActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.contactus_container, ContactUsFragment.newInstance(UserPrefs.getSignupQueries(context))).commit();
		}
	}

	/**
	 * Chooses the red options icon when the stored redDot value is 1 to 7 other than 4, or when
	 * the red-dot notification flag is set. Example: 3 gives red, while 4, 0 or 8 give the plain
	 * icon unless the flag is on.
	 */
	private static int getOptionsIcon() {
		Context context = AppController.getInstance().getApplicationContext();
		SharedPreferences userInfo = context.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE);
		int redDotState = userInfo.getInt("redDot", 0);
		boolean showRed = false;
		if (redDotState > 0 && redDotState < 8) {
			if (redDotState != 4) {
				showRed = true;
			}
		}
		if (showRed || UserPrefs.isRedDotNotification()) {
			return R.drawable.options_icon_red;
		}
		return R.drawable.options_icon;
	}

	/**
	 * ANDs newState with the stored value, so bits can only be cleared, never set. Example: stored
	 * 7 with newState 6 leaves 6, and newState 0 clears everything. The context argument only
	 * decides whether HomeActivity refreshes.
	 */
	public static void updateRedDot(Context context, final int newState) {
		Context c = AppController.getInstance().getApplicationContext();
		SharedPreferences userInfo = c.getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE);
		int redDotState = userInfo.getInt("redDot", 0);
		int dot = newState & redDotState;
		UserPrefs.setRedDot(dot);
		if (context != null) {
			HomeActivity.refreshRedDot();
		}
	}

	/**
	 * Only Wi-Fi and mobile connections count, so a device connected any other way reports false.
	 * A null context also returns false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean status = false;
		if (context != null) {
			ConnectivityManager connection = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connection.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean wifiAvailable = false;
			if (wifi != null) {
				wifiAvailable = wifi.isConnected();
			}
			NetworkInfo data = connection.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean dataAvailable = false;
			if (data != null) {
				dataAvailable = data.isConnected();
			}
			return (wifiAvailable || dataAvailable);
		}
		return status;
	}

	/**
	 * On dual-SIM devices either slot being ready is enough. Otherwise the single TelephonyManager
	 * SIM state must be SIM_STATE_READY.
	 */
	private static boolean isSimReady(final Context context) {
		boolean simAvaialble = false;
		SimStateHelper simHelper = SimStateHelper.from(context);
		if (simHelper.isDualSim()) {
			boolean sim1 = simHelper.isSim1Ready();
			boolean sim2 = simHelper.isSim2Ready();
			simAvaialble = sim1 || sim2;
		} else {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				simAvaialble = true;
			}
		}
		return simAvaialble;
	}

	/**
	 * Returns false only when the operator name is exactly "Android"; an empty name still returns
	 * true.
	 */
	private static boolean isCarrierNetwork(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkName = manager.getNetworkOperatorName();
		return !"Android".equals(networkName);
	}

	/**
	 * Returns "WIFI" for Wi-Fi and a generation label for mobile data. No active connection, or
	 * any exception, gives the empty string.
	 */
	public static String getNetworkType(Context context) {
		String value = "";
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					return "WIFI";
				} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					int networkType = activeNetwork.getSubtype();
					// Known mobile subtypes are grouped into 2G, 3G and 4G; any other subtype, a
					// non-Wi-Fi non-mobile network or no connection yields an empty string.
					switch (networkType) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							return "2G";
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							return "3G";
						case TelephonyManager.NETWORK_TYPE_LTE:
							return "4G";
						default:
							return "";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Posts the stored user id to baseUrl + "getProfileByUserId" and passes replies to
	 * UserInfoListener. The request is queued under HomeActivity.getInstance() rather than the
	 * context argument.
	 */
	public static void fetchProfile(Context context) {
		final Map<String, String> params = new HashMap<String, String>();
		String userIdStr = UserPrefs.getUserId();
		params.put("userId", userIdStr);
		final GsonRequest<UserResponse> profileRequest = new GsonRequest<UserResponse>(context, AppController.baseUrl + "getProfileByUserId", UserResponse.class, params, new UserInfoListener(context), new StackTraceErrorListener());
		AppController.getInstance().addToRequestQueue(HomeActivity.getInstance(), profileRequest);
	}

	/**
	 * After sign-in the new profile goes to analytics.
	 */
	public static void onUserLoggedIn(Activity activity) {
		AnalyticsEvents.updateUserProfile();
	}

	/**
	 * Always shows the system chooser, titled with the R.string.share_text resource.
	 */
	public static void shareText(final String data, final Context context) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, data);
		shareIntent.setType("text/plain");
		context.startActivity(Intent.createChooser(shareIntent, context.getResources().getText(R.string.share_text)));
	}

	/**
	 * Targets one package directly without a chooser. If that package has no activity for this
	 * intent, startActivity throws ActivityNotFoundException.
	 */
	private static void shareTextToPackage(final String data, final Context context, final String packageName) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, data);
		shareIntent.setPackage(packageName);
		shareIntent.setType("text/plain");
		context.startActivity(shareIntent);
	}

	/**
	 * Schedules a repeating reminder starting at the given time. repeatType : 0 - weekly, otherwise monthly (30 days)
	 */
	public static void scheduleReminder(CacheRecord favourite, Context context, Calendar when, int repeatType, int id) {
		// Both the controller and its analytics client are checked so that scheduling still works
		// when either is missing.
		if (AppController.getInstance() != null && AppController.getInstance().cleverTapApi != null) {
			AppController.getInstance().cleverTapApi.event.push("Remind");
		}
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("VALUE", favourite);
		// id is the request code that tells reminders apart, and cancelReminder must use the same
		// id. With flags 0, an existing PendingIntent for this id is returned as it is, so the
		// extras from the first scheduling are kept.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 30 days for monthly, 7 for weekly; inexact repeating lets the system shift delivery, and
		// the first trigger is at the time in when.
		long repeatInterval = AlarmManager.INTERVAL_DAY * 30; //monthly
		if (repeatType == 0) {
			repeatInterval = AlarmManager.INTERVAL_DAY * 7; //weekly
		}
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), repeatInterval, pendingIntent);
	}

	/**
	 * Cancels the pending reminder
	 */
	public static void cancelReminder(Context context, int id) {
		// Intent matching ignores extras, so this intent without VALUE still matches the one
		// created by scheduleReminder for the same id.
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	/**
	 * Checks for reminder existence
	 */
	private static boolean isReminderStored(RechargeRecord rechargeRequest) {
		// A reminder counts as stored when a favourite exists with the same display number and
		// amount.
		CacheRecord cacheRecord = RechargeQueries.findFavorite(rechargeRequest.getDisplayNumber(), rechargeRequest.getAmount());
		return (cacheRecord != null);
	}

	/**
	 * Uses a fixed table for every month except February, which checks the current year for a leap
	 * year: 29 days in a leap year, 28 otherwise.
	 */
	private static int getDaysInCurrentMonth() {
		Calendar now = Calendar.getInstance();
		int numberDays = 0;
		int month = now.get(Calendar.MONTH);
		int year = now.get(Calendar.YEAR);
		switch (month) {
			case Calendar.JANUARY:
			case Calendar.MARCH:
			case Calendar.MAY:
			case Calendar.JULY:
			case Calendar.AUGUST:
			case Calendar.OCTOBER:
			case Calendar.DECEMBER:
				numberDays = 31;
				break;
			case Calendar.APRIL:
			case Calendar.JUNE:
			case Calendar.SEPTEMBER:
			case Calendar.NOVEMBER:
				numberDays = 30;
				break;
			case Calendar.FEBRUARY:
				GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
				numberDays = (cal.isLeapYear(year)) ? 29 : 28;
		}
		return numberDays;
	}

	private static int getNextMonthDays() {
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH);
		month++;
		// Month numbers run 0 to 11, so December plus one is out of range. It wraps to January and
		// moves the year forward, so February is checked against the correct year.
		if (month > Calendar.DECEMBER) {
			month = Calendar.JANUARY;
			now.set(Calendar.YEAR, now.get(Calendar.YEAR) + 1);
		}
		// keep the day valid so a short next month does not roll over
		now.set(Calendar.DAY_OF_MONTH, 1);
		now.set(Calendar.MONTH, month);
		return now.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Get GoogleAccountName
	 */
	public static String getGoogleAccountName(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getGoogleAccount(accountManager);
		String accountName = "";
		if (account == null) {
			accountName = "";
		} else {
			accountName = account.name;
		}
		return accountName;
	}

	/**
	 * Returns android id
	 */
	public static String getAndroidId(Context context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns true when any build property matches a common emulator marker. This is a heuristic,
	 * not a guarantee.
	 */
	private static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}

	private static String getAndroidRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Generates relative time
	 */
	private static String getRelativeTime(String orderInitiatedTime) {
		// Parses the time in the device's default time zone and formats it against now, producing
		// text such as "5 minutes ago". If parsing fails, the input string is returned unchanged.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String string = orderInitiatedTime;
		try {
			Date orderDate = formatter.parse(string);
			String relativeDate = DateUtils.getRelativeTimeSpanString(orderDate.getTime(), (new Date()).getTime(), DateUtils.SECOND_IN_MILLIS).toString();
			string = relativeDate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * Copies the same fields into a new RechargeEntry as saveReminders does, stamped with the
	 * current time. Unlike saveReminders, it does not clear the table, filter records or limit the
	 * count.
	 */
	private static void saveReminder(RechargeRecord rechargeRequest) {
		final long timestamp = Calendar.getInstance().getTimeInMillis();
		String name = rechargeRequest.getDisplayNumber();
		String category = rechargeRequest.getOperator();
		String type = rechargeRequest.getOperatorName();
		String status = rechargeRequest.getCircle();
		String description = rechargeRequest.getCircleFullDesc();
		int flag = rechargeRequest.getAmount();
		int quantity = rechargeRequest.getNumberType();
		String reference = rechargeRequest.getTransactionId();
		int limit = rechargeRequest.getRechargeType();
		int rank = rechargeRequest.getBsnlSplRecharge();
		String extra = rechargeRequest.getStdCode();
		String extraInfo = rechargeRequest.getCrNumber();
		RechargeEntry rechargeEntry = new RechargeEntry();
		rechargeEntry.setTimestamp(timestamp);
		rechargeEntry.setMobileNo(name);
		rechargeEntry.setOperatorCode(category);
		rechargeEntry.setOperatorName(type);
		rechargeEntry.setCircleCode(status);
		rechargeEntry.setCircleName(description);
		rechargeEntry.setAmount(flag);
		rechargeEntry.setNumberType(quantity);
		rechargeEntry.setTransactionId(reference);
		rechargeEntry.setRechargeType(limit);
		rechargeEntry.setSpecialRecharge(rank);
		rechargeEntry.setStdCode(extra);
		rechargeEntry.setCanumber(extraInfo);
		RechargeQueries.insertRecentTransaction(rechargeEntry);
	}
}
