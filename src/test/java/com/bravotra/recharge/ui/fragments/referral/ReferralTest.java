/*
 * Checks the referral screen of the seeded user: the header and code, sharing through an installed
 * app, and the know-more dialog with its terms link. A single fake package is installed in
 * Robolectric's package manager before home starts, so the share grid has exactly one entry to
 * tap. The drawer is opened only after the invite message and the expected code have reached the
 * userinfo preferences, because the screen's texts are asserted straight after it opens.
 */
package com.bravotra.recharge.ui.fragments.referral;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.widget.GridView;
import android.widget.TextView;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.WebViewActivity;
import com.bravotra.recharge.utils.LinkSpan;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Referral: code, share to an app, know more and its T&C. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void showsCodeSharesToAppAndOpensTerms() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a package, and gives it an icon, for the share grid to offer; the grid is
        // expected to hold exactly this one.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.whatsapp", new ColorDrawable(Color.GREEN));
        HomeActivity home = Personal.launchHome();
        TestBackend.waitFor(() -> app.getSharedPreferences("userinfo", 0).contains("INVITE_MSG")
                && "ASHA1001".equals(app.getSharedPreferences("userinfo", 0).getString("REFERRAL_CODE", "")));

        Personal.openDrawerItem(home, R.id.refer_menu);
        assertEquals("Refer and earn Rs 25", ((TextView) home.findViewById(R.id.txtReferral)).getText().toString());
        assertEquals("ASHA1001", ((TextView) home.findViewById(R.id.txtCode)).getText().toString());

        GridView apps = (GridView) home.findViewById(R.id.gridView);
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        // The tap must start a send intent aimed at that package, whose text carries the invite
        // with the code filled in.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Sign up on the recharge app with my code ASHA1001 and get Rs 25.", share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.txtKnowMore).performClick();
        ShadowLooper.idleMainLooper();
        // The know-more dialog is added under the tag dialog, and its content is read from the
        // dialog's own views.
        DialogFragment terms = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("Share your code. When a friend signs up and recharges, you both get Rs 25.",
                ((TextView) terms.getDialog().findViewById(R.id.txt_content)).getText().toString());
        TextView link = (TextView) terms.getDialog().findViewById(R.id.txt_terms_and_conditions);
        ((Spanned) link.getText()).getSpans(0, link.length(), LinkSpan.class)[0].onClick(link);
        // Calling the first LinkSpan's onClick directly opens the terms page without any touch on
        // the text.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page receives one serialised array: the title, the URL built from
        // AppController.baseUrl, and false.
        assertArrayEquals(new Object[] {"Terms & Conditions", AppController.baseUrl + "refertnc", false},
                (Object[]) page.getSerializableExtra("WEBVIEW_DATA"));
    }
}
