/*
 * Checks that each help or legal page opens from the screen that links to it: the sign-in screen's
 * two text links, the drawer's About Us panel, the FAQ image and the referral dialog's terms link.
 * The helper webPage takes the intent the current activity just started and builds the web screen
 * from it. It then fetches the loaded URL from the test backend to confirm it returns an HTML page
 * with status 200, and reduces the result to a "title|path" string. Clicks go through clickLink
 * for text spans and performItemClick for drawer rows, with the main looper idled so panels and
 * dialogs exist before their views are looked up.
 */
package com.bravotra.recharge.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** About us and the web pages (FAQ, T&C, privacy, referral T&C) opened through Navigator code 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WebPagesTest {
    /**
     * Runs once for the class so the server whose base URL webPage strips is running before the
     * test.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Opens the web screen the activity just started; returns "title|url" after checking the server serves the page. */
    private static String webPage(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from Robolectric's queue, so two webPage calls
        // in a row check two separate launches, not the same one twice.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the web view has already been given its URL
        // when it is read below.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // Fetching the URL proves the backend really serves the page, not just that the screen was
        // pointed at it.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertEquals(200, page.getResponseCode());
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
        // Stripping the base URL leaves only the path: base plus "privacy" becomes "/privacy", so
        // the asserts do not depend on the server's host or port.
        return web.getSupportActionBar().getTitle() + "|" + url.replace(TestBackend.server.baseUrl(), "/");
    }

    private static void clickLink(TextView text, int index) {
        // getSpans returns the clickable spans over the whole text. The test uses index 0 and 1 on
        // the sign-in text for the privacy and terms links, and an index past the last span throws
        // ArrayIndexOutOfBoundsException.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Calling onClick directly runs the link's handler without needing a layout or touch
        // coordinates.
        links[index].onClick(text);
    }

    @Test
    public void aboutAndWebPagesOpenFromTheirScreens() throws Exception {
        TestBackend.phone();
        // sign-in screen: privacy policy and terms of service
        VerificationActivity signIn = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        TextView terms = (TextView) signIn.findViewById(R.id.textView5);
        clickLink(terms, 0);
        assertEquals("Privacy Policy|/privacy", webPage(signIn));
        clickLink(terms, 1);
        assertEquals("Terms of Service|/tnc", webPage(signIn));

        TestBackend.signIn();
        HomeActivity home = HomeTest.home();
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.navigation_list);
        // Positions 7, 6 and 2 are the drawer's rows as this test expects them, so reordering the
        // drawer menu changes which panel opens here.
        drawer.performItemClick(drawer.getChildAt(7), 7, 7); // About Us
        // Idling lets the panel's pending main-thread work run before its views are looked up.
        ShadowLooper.idleMainLooper();
        assertEquals("Version 1.0", ((TextView) home.findViewById(R.id.version)).getText().toString());
        assertEquals(home.getString(R.string.copyright, Calendar.getInstance().get(Calendar.YEAR)),
                ((TextView) home.findViewById(R.id.about_copyright)).getText().toString());
        home.onBackPressed();
        drawer.performItemClick(drawer.getChildAt(6), 6, 6); // Contact Us / FAQs
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.img_faq).performClick();
        assertEquals("FAQs|/faq", webPage(home));
        home.onBackPressed();
        drawer.performItemClick(drawer.getChildAt(2), 2, 2); // Refer & Earn -> know more
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.txtKnowMore).performClick();
        ShadowLooper.idleMainLooper();
        // The referral dialog is looked up by the fragment tag "dialog". If the know-more click
        // did not show it, the lookup returns null and getDialog throws NullPointerException.
        Dialog dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        clickLink((TextView) dialog.findViewById(R.id.txt_terms_and_conditions), 0);
        assertEquals("Terms & Conditions|/refertnc", webPage(home));
    }
}
