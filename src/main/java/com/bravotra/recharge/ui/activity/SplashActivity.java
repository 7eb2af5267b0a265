/*
 * Launch screen. On first run it replaces the home-screen shortcut, then shows SplashFragment and
 * reports the launch to AppsFlyer. Shortcuts go through the launcher's install and uninstall
 * broadcasts, and the shortcutCreated flag in USER_INFO stops both from running again. Facebook
 * app events are activated in onResume and deactivated in onPause.
 */
package com.bravotra.recharge.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.ui.base.BaseFragmentActivity;
import com.bravotra.recharge.ui.fragments.SplashFragment;
import com.bravotra.recharge.utils.UserPrefs;

public class SplashActivity extends BaseFragmentActivity {
	/**
	 * Sends the uninstall broadcast with the same target intent, name and icon that
	 * createShortcutOnce installs, so the pair replaces that shortcut rather than adding another.
	 */
	private void removeLauncherShortcut() {
		Intent shortcutTarget = new Intent(getApplicationContext(),
				SplashActivity.class);
		Intent shortcutIntent = new Intent();
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutTarget);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getResources().getString(R.string.app_name));
		shortcutIntent
				.putExtra(
						Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(
								getApplicationContext(),
								R.drawable.ic_launcher));
		shortcutIntent
				.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		sendBroadcast(shortcutIntent);
	}

	/**
	 * Builds its shortcut from ApplicationInfo: the app's name and icon, with an ACTION_MAIN
	 * intent aimed at appInfo.className and duplicate set to false.
	 */
	private static void installLauncherShortcut(Context context) {
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		ApplicationInfo appInfo = context
				.getApplicationInfo();
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				appInfo.name);
		shortcutIntent.putExtra("duplicate", false);
		ComponentName componentName = new ComponentName(
				appInfo.packageName,
				appInfo.className);
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setComponent(componentName);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				launchIntent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context,
						appInfo.icon));
		context.sendBroadcast(shortcutIntent);
	}

	/**
	 * The flag is committed right after the broadcast, with no reply from the launcher, so a
	 * launcher that ignores the broadcast is never asked again.
	 */
	private void createShortcutOnce() {
		Intent shortcutTarget = new Intent(getApplicationContext(),
				SplashActivity.class);
		Intent shortcutIntent = new Intent();
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutTarget);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getResources().getString(R.string.app_name));
		shortcutIntent
				.putExtra(
						Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(
								getApplicationContext(),
								R.drawable.ic_launcher));
		shortcutIntent
				.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(shortcutIntent);
		SharedPreferences.Editor editor = getSharedPreferences(
				UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit();
		editor.putBoolean("shortcutCreated", true);
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean shortcutCreated = getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).getBoolean(
				"shortcutCreated", false);
		// Removal comes first, so the install that follows leaves one shortcut rather than a
		// second copy.
		if (!shortcutCreated) {
			removeLauncherShortcut();
			createShortcutOnce();
		}
		setContentView(R.layout.activity_splash);
		// The fragment is added only on a fresh start; after recreation the FragmentManager
		// restores it, and adding it again would stack two.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.splash_container,
							SplashFragment.newInstance()).commit();
		}
		// The key must be set before sendTracking reports this launch; both run on every onCreate,
		// including recreation.
		AppsFlyerLib.setAppsFlyerKey(AppController.appsFlyerKey);
		AppsFlyerLib.sendTracking(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.facebook.a.AppEventsLogger.deactivateApp(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.facebook.a.AppEventsLogger.activateApp(this);
	}
}
