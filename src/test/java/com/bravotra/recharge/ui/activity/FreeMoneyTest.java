/*
 * Drives the free-money offers against the backend: Home's entry opens the offer tabs, a row opens
 * the offer detail, the install redirect is resolved over HTTP as a browser would, and a
 * package-added broadcast delivered by hand makes the backend credit the wallet, polled through a
 * local endpoint. The helpers chain: tab waits for a tab's loading view to go, open taps a row by
 * app name and builds the detail from the started-for-result intent, install registers a package,
 * and cash parses the wallet figure. The other two tests cover the download question across
 * recreation and which offers are listed or installable.
 */
package com.bravotra.recharge.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.model.Offer;
import com.bravotra.recharge.offers.OfferTab;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Free money: drawer -> offer tabs -> offer detail -> install -> PACKAGE_ADDED -> wallet credit. */
@RunWith(RobolectricTestRunner.class)
public class FreeMoneyTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        // Runs before each test, so every test gets a device id, a ready SIM and a media player.
        TestBackend.phone();
    }

    /** A GET on the backend (the browser's part, or a local endpoint); returns the body or the redirect. */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 yields its Location rather than the target's body.
        c.setInstanceFollowRedirects(false);
        // Only 302 is treated as a redirect; other codes read the body, and getInputStream throws
        // IOException on error codes.
        if (c.getResponseCode() == 302) return c.getHeaderField("Location");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The system's part of a package broadcast: Robolectric's own delivery drops the manifest
     * filter's data scheme, so the receivers the manifest declares for it are resolved and called.
     */
    static void broadcast(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolution uses the manifest's filters, including the "package" data scheme the
        // broadcast carries.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver is expected; none or several fails here.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, intent);
    }

    static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // Registers the package with the shadow package manager, so lookups by that package name
        // find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** The list of one offer tab, once its offers have loaded. */
    static ListView tab(FreeMoneyActivity free, OfferTab type) {
        View page = null;
        // Matches the fragment whose "TYPE" argument is this tab; if none matches, page stays null
        // and the next line throws.
        for (Fragment f : free.getSupportFragmentManager().getFragments())
            if (f.getArguments().getSerializable("TYPE") == type) page = f.getView();
        View loading = page.findViewById(R.id.loading);
        // Polls up to 10 seconds for the loading view to become GONE.
        TestBackend.waitFor(() -> loading.getVisibility() == View.GONE);
        return (ListView) page.findViewById(R.id.listView);
    }

    /** Taps the offer row of that app on the tab and opens the detail screen it starts. */
    static FreeMoneyDetailActivity open(FreeMoneyActivity free, OfferTab type, String appName) {
        ListView list = tab(free, type);
        // Only laid-out child rows are searched; if none matches, nothing is clicked and the
        // started intent below is null.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtOfferAppName)).getText().toString().equals(appName))
                list.getChildAt(i).performClick();
        Intent detail = shadowOf(free).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FreeMoneyDetailActivity.class, detail).setup().get();
    }

    /** Asha's wallet as the backend keeps it. */
    static int cash() {
        try {
            String user = get(TestBackend.server.baseUrl() + "_local/user?mobile=9810012345");
            // Keeps the digits after "cash":, so a body ending in "cash":120} gives 120; with no
            // match, replaceAll returns the whole body and parseInt throws.
            return Integer.parseInt(user.replaceAll(".*\"cash\":(\\d+).*", "$1"));
        } catch (Exception e) {
            // Wrapped unchecked so cash() can be called inside a waitFor lambda.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void installOfferIsReportedAndCreditsTheWallet() throws Exception {
        TestBackend.signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.lytFreeMoneyClick).performClick();
        Intent tabs = shadowOf(home).getNextStartedActivity();
        assertEquals(FreeMoneyActivity.class.getName(), tabs.getComponent().getClassName());
        FreeMoneyActivity free = Robolectric.buildActivity(FreeMoneyActivity.class, tabs).setup().visible().get();
        FreeMoneyDetailActivity detail = open(free, OfferTab.LATEST_OFFERS, "ShopKart");
        assertEquals("Rs 20", ((TextView) detail.findViewById(R.id.txtRate)).getText().toString());
        TextView install = (TextView) detail.findViewById(R.id.txtBottom);
        assertEquals("INSTALL", install.getText().toString());
        install.performClick();
        // The install tap starts an activity whose data is the backend's redeem URL.
        Uri redeem = shadowOf(detail).getNextStartedActivity().getData();
        assertEquals("/redeemIncentOffer", redeem.getPath());
        // get returns the redirect target because redirects are not followed.
        assertEquals("https://example.com/shopkart", get(redeem.toString())); // the browser follows it

        // Read first so the check is relative: this offer pays 20, so the wallet must reach before
        // + 20.
        int before = cash();
        install("com.example.shopkart");
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.shopkart")));
        // Polls up to 10 seconds, since the credit arrives through the receiver's request to the
        // backend.
        TestBackend.waitFor(() -> cash() == before + 20);
    }

    /** The phone rotates under the download question: it closes instead of keeping buttons that do nothing, and is asked again. */
    @Test
    public void aRotatedDownloadQuestionClosesAndIsAskedAgain() {
        TestBackend.signIn();
        FreeMoneyActivity free = Robolectric.buildActivity(FreeMoneyActivity.class).setup().visible().get();
        // The detail's intent is reused to build a controller that can be recreated.
        Intent offer = open(free, OfferTab.LATEST_OFFERS, "QuizUp").getIntent();
        ActivityController<FreeMoneyDetailActivity> detail = Robolectric.buildActivity(FreeMoneyDetailActivity.class, offer).setup().visible();
        detail.get().findViewById(R.id.txtBottom).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((DialogFragment) detail.get().getSupportFragmentManager().findFragmentByTag("offer")).getDialog().isShowing());
        // recreate destroys and rebuilds the activity as a rotation does.
        detail.recreate();
        ShadowLooper.idleMainLooper();
        // No fragment under the "offer" tag survives the recreation.
        assertNull(detail.get().getSupportFragmentManager().findFragmentByTag("offer"));
        detail.get().findViewById(R.id.txtBottom).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((DialogFragment) detail.get().getSupportFragmentManager().findFragmentByTag("offer")).getDialog().isShowing());
    }

    @Test
    public void anInstalledAppIsNotOfferedAndACompletedOfferHasNoInstall() {
        TestBackend.signIn();
        // Installed before the tabs load, so the list is built with the app present.
        install("com.example.quizup");
        FreeMoneyActivity free = Robolectric.buildActivity(FreeMoneyActivity.class).setup().visible().get();
        ListView newApps = tab(free, OfferTab.LATEST_OFFERS);
        // Walks the adapter's items, not just the laid-out rows, so an offer off-screen is checked
        // too.
        for (int i = 0; i < newApps.getAdapter().getCount(); i++)
            assertNotEquals("QuizUp", ((Offer) newApps.getAdapter().getItem(i)).appName);
        FreeMoneyDetailActivity done = open(free, OfferTab.COMPLETED, "NewsNow");
        assertEquals("Rs 10", ((TextView) done.findViewById(R.id.txtRate)).getText().toString());
        // A completed offer shows its rate but no install button.
        assertEquals(View.GONE, done.findViewById(R.id.txtBottom).getVisibility());
    }
}
