/*
 * Base activity for the app's screens. It keeps the most recently created instance in a static
 * field that other code reaches through getInstance. It also styles the support action bar's
 * background and title, and reloads configuration data through AppUtils on every resume. The field
 * is set in onCreate and cleared in onDestroy only while it still points at the activity being
 * destroyed, so tearing down an older activity does not erase a newer one's registration. The
 * helper getters return the activity itself, so callers of show, update and hideProgress act
 * directly on this activity.
 */
package com.bravotra.recharge.ui.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;

import com.bravotra.recharge.R;
import com.bravotra.recharge.utils.AppUtils;

public class BaseActionBarActivity extends ActionBarActivity {

    public static final String EXTRA_SUMMARY = "com.bravotra.recharge.SUMMARY";
    public static final String EXTRA_DATAS = "com.bravotra.recharge.DATAS";

    /**
     * Null before any onCreate has run and again after the registered activity is destroyed, so
     * callers of getInstance must handle null.
     */
    private static BaseActionBarActivity instance = null;

    public static BaseActionBarActivity getInstance() {
        return instance;
    }

    public final void setActionBarBackground(final ColorDrawable drawable) {
        // Every action bar method here checks for null, so calling them before an action bar
        // exists does nothing.
        final ActionBar ActionBar = getSupportActionBar();
        if (ActionBar != null) {
            if (drawable != null) {
                ActionBar.setBackgroundDrawable(drawable);
            } else {
                // A null drawable restores the default color from resources instead of clearing
                // the background.
                ActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
            }
        }
    }

    public final void setActionBarTitle(final String title) {
        final ActionBar ActionBar = getSupportActionBar();
        if (ActionBar != null)
            ActionBar.setTitle(Html.fromHtml("<font color='#ffffff'>" + title + "</font>"));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    /** The action bar helpers are this activity itself: show(), update() and hideProgress(). */
    public final BaseActionBarActivity getActionBarHelper() {
        return this;
    }

    public final BaseActionBarActivity getActionBarManager() {
        return this;
    }

    public final void show() {
        if (getSupportActionBar() != null)
            getSupportActionBar().show();
    }

    public final void update() {
        // Invalidating the options menu makes the framework rebuild it, so menu items reflect the
        // current state.
        supportInvalidateOptionsMenu();
    }

    public final void hideProgress() {
        setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.loadConfigData(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // An older activity destroyed after a newer one was created must not null out the newer
        // registration.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

}
