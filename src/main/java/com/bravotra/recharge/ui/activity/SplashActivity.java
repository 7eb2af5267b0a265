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

/**
 * Entry screen. It makes sure the launcher shortcut exists once, shows SplashFragment, and starts
 * AppsFlyer with the app's key.
 */
public class SplashActivity extends BaseFragmentActivity {
	/**
	 * Broadcasts an uninstall for a shortcut with the same name, icon and target that
	 * createShortcutOnce adds, so an older copy is removed before re-adding.
	 */
	private void removeLauncherShortcut() {
		Intent localIntent1 = new Intent(getApplicationContext(),
				SplashActivity.class);
		Intent localIntent2 = new Intent();
		localIntent2.putExtra("android.intent.extra.shortcut.INTENT",
				localIntent1);
		localIntent2.putExtra("android.intent.extra.shortcut.NAME",
				getResources().getString(R.string.app_name));
		localIntent2
				.putExtra(
						"android.intent.extra.shortcut.ICON_RESOURCE",
						Intent.ShortcutIconResource.fromContext(
								getApplicationContext(),
								R.drawable.ic_launcher));
		localIntent2
				.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		sendBroadcast(localIntent2);
	}

	private static void installLauncherShortcut(Context paramContext) {
		Intent localIntent1 = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		ApplicationInfo localApplicationInfo = paramContext
				.getApplicationInfo();
		localIntent1.putExtra("android.intent.extra.shortcut.NAME",
				localApplicationInfo.name);
		localIntent1.putExtra("duplicate", false);
		ComponentName localComponentName = new ComponentName(
				localApplicationInfo.packageName,
				localApplicationInfo.className);
		Intent localIntent2 = new Intent("android.intent.action.MAIN");
		localIntent2.setComponent(localComponentName);
		localIntent1.putExtra("android.intent.extra.shortcut.INTENT",
				localIntent2);
		localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(paramContext,
						localApplicationInfo.icon));
		paramContext.sendBroadcast(localIntent1);
	}

	private void createShortcutOnce() {
		Intent localIntent1 = new Intent(getApplicationContext(),
				SplashActivity.class);
		Intent localIntent2 = new Intent();
		// "duplicate" false asks the launcher not to add a second shortcut with the same name.
		localIntent2.putExtra("duplicate", false);
		localIntent2.putExtra("android.intent.extra.shortcut.INTENT",
				localIntent1);
		localIntent2.putExtra("android.intent.extra.shortcut.NAME",
				getResources().getString(R.string.app_name));
		localIntent2
				.putExtra(
						"android.intent.extra.shortcut.ICON_RESOURCE",
						Intent.ShortcutIconResource.fromContext(
								getApplicationContext(),
								R.drawable.ic_launcher));
		localIntent2
				.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(localIntent2);
		SharedPreferences.Editor localEditor = getSharedPreferences(
				"userinfo", 0).edit();
		// The flag is set right after the broadcast, whatever the launcher did with it. The
		// remove-and-add therefore runs once until the app's data is cleared.
		localEditor.putBoolean("shortcutCreated", true);
		localEditor.commit();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		boolean bool = getSharedPreferences("userinfo", 0).getBoolean(
				"shortcutCreated", false);
		// Removal must come before creation, or the fresh shortcut would be the one removed.
		if (!bool) {
			removeLauncherShortcut();
			createShortcutOnce();
		}
		setContentView(R.layout.activity_splash);
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores it, so a second copy is not stacked.
		if (paramBundle == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.splash_container,
							SplashFragment.newInstance()).commit();
		}
		Context localContext = getApplicationContext();
		AppsFlyerLib.setAppsFlyerKey(AppController.appsFlyerKey);
		AppsFlyerLib.sendTracking(localContext);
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
