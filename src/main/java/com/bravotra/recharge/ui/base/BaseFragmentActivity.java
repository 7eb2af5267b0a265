package com.bravotra.recharge.ui.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens without an action bar (splash, intro, verification).
 */
public class BaseFragmentActivity extends FragmentActivity {
}
