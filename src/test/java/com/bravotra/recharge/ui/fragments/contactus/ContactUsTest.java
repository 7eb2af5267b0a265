/*
 * Follows a complaint about one order from the contact us menu to the response screen, against the
 * test backend. complaintForm signs in and waits for profile data. It then opens contact us, lists
 * the orders and taps the row with a given transaction id; both tests start from there. The
 * screenshot is a PNG written to the cache and served through a content URI whose cursor gives the
 * file path. Back is sent as real key events, and the tests check which fragment each press leaves
 * in Home's main container.
 */
package com.bravotra.recharge.ui.fragments.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.fragments.OrderSummaryFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Contact us: menu, pick an order, complaint with a screenshot, response screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's mode: the screenshot is really decoded
public class ContactUsTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** The gallery's part: a picked image whose file path the media store reports. */
    private static Uri pickedImage(Activity activity) throws Exception {
        // Writes a small PNG; only the fact that it decodes matters, not its pixels.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The id 42 at the end of the URI is what the attachment label shows after the pick.
        Uri uri = Uri.parse("content://com.example.gallery/images/42");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{file.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        return uri;
    }

    /** Contact us -> orders -> taps order TX24010110000001, whose complaint form opens. */
    private static HomeActivity complaintForm() {
        HomeActivity home = Personal.launchHome();
        // The complaint flow needs profile data saved under successQuery, so the menu is opened
        // only after that data is stored.
        TestBackend.waitFor(() -> home.getSharedPreferences("userinfo", 0).contains("successQuery"));
        Personal.openDrawerItem(home, R.id.contactus_menu);
        home.findViewById(R.id.contactus_recahrge_txt).performClick();
        ShadowLooper.idleMainLooper();
        ListView orders = (ListView) home.findViewById(R.id.order_listview);
        // The order list loads in the background, and its adapter is set only once the answer
        // arrives.
        TestBackend.waitFor(() -> orders.getAdapter() != null);
        int row = 0;
        // The order's row position is not fixed, so rows are scanned by transaction id.
        while (!"TX24010110000001".equals(((RechargeRecord) orders.getItemAtPosition(row)).getTransactionId())) {
            row++;
        }
        // A null view still makes the list call its item click listener with the row position.
        orders.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** One press of the phone's Back key: down, then up. */
    private static void pressBack(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idles the looper so the fragment change that the Back press starts has run before the
        // container is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static Fragment shown(HomeActivity home) {
        // Returns the fragment that now fills Home's main container; the tests check its type
        // after each step.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_home);
    }

    /** Back on an order's complaint form returns to the order list, one screen per press. */
    @Test
    public void backOnTheComplaintFormReturnsToTheOrderList() {
        HomeActivity home = complaintForm();
        assertTrue(shown(home) instanceof ContactUsFragment);
        pressBack(home);
        // One press leaves the complaint form for the order list and goes no further back; if the
        // check fails, the message names the fragment shown.
        assertTrue(String.valueOf(shown(home)), shown(home) instanceof OrderSummaryFragment);
    }

    @Test
    public void complaintAboutAnOrderWithScreenshotIsRegistered() throws Exception {
        HomeActivity home = complaintForm();
        // The form shows the tapped order's number with the +91 country prefix.
        assertEquals("+91 9810012345", ((TextView) home.findViewById(R.id.item_mobile_no)).getText().toString());

        ((TextView) home.findViewById(R.id.contact_us_email)).setText("asha.rao@example.com");
        ((Spinner) home.findViewById(R.id.contact_us_type)).setSelection(1);
        ((TextView) home.findViewById(R.id.contact_us_details)).setText("Recharged the wrong number");
        home.findViewById(R.id.contactus_attachment).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The attachment click starts a pick intent, and its result is delivered by hand with the
        // prepared URI.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedImage(home)));
        assertEquals("42", ((TextView) home.findViewById(R.id.contactus_attachment)).getText().toString());

        home.findViewById(R.id.submit_query).performClick();
        // Submit goes through the backend, so the test waits until the response fragment replaces
        // the form.
        TestBackend.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container_home) instanceof ContactResponseFragment);
        ShadowLooper.idleMainLooper();
        // The complaint number is expected as four digits starting with 5.
        assertTrue(((TextView) home.findViewById(R.id.text_complaint_no)).getText().toString().matches("Complaint no\\. 5\\d{3}"));
        assertTrue(((TextView) home.findViewById(R.id.txt_status)).getText().toString().contains("asha@example.com"));

        // Back from the response screen returns to the order list, passing over the submitted
        // form.
        pressBack(home);
        assertTrue(String.valueOf(shown(home)), shown(home) instanceof OrderSummaryFragment);
    }
}
