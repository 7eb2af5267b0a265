/*
 * Link span that, when clicked with a non-null URL, passes its text, the URL and false to
 * Navigator.launchWithData with code 2 instead of opening the URL directly.
 */
package com.bravotra.recharge.utils;

import android.support.v4.app.FragmentActivity;
import android.text.style.URLSpan;
import android.view.View;

import com.bravotra.recharge.app.Navigator;

public class LinkSpan extends URLSpan {
    private FragmentActivity activity;
    String text = "";

    public LinkSpan(String text, String url, FragmentActivity activity) {
        super(url);
        this.activity = activity;
        this.text=text;
    }

    @Override
    public void onClick(View widget) {
        if (getURL() != null) {
            Object[] data = {text, getURL(), false};
            Navigator.launchWithData(activity, (byte) 2, data);
        }
    }

}
