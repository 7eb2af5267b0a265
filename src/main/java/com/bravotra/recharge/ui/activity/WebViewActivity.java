package com.bravotra.recharge.ui.activity;

import android.os.Bundle;

import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.ui.fragments.WebViewFragment;

/**
 * Web page screen (Navigator code 2): extra "WEBVIEW_DATA" is Object[]{title, url, Boolean}; the
 * title goes to the action bar and WebViewFragment loads the url.
 */
public class WebViewActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] data = (Object[]) getIntent().getSerializableExtra("WEBVIEW_DATA");
        String title = (String) data[0];
        setActionBarTitle(title);
        // Always replaced: the fragment keeps its url in a field, so a restored one would have none.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, WebViewFragment.newInstance(title, (String) data[1]))
                .commit();
    }
}
