/*
 * Checks the contact us form for queries not tied to an order: its reason list, the order in which
 * submit reports a missing or bad field, and the size limit on the attached screenshot. A helper
 * fills all three fields and reads the latest toast, so each call shows the first check that
 * fails. Screenshots reach the form as a gallery would hand them back. Each is a PNG written to
 * the cache, reached through a content URI whose cursor gives the file path and returned as the
 * result of the pick intent the form started.
 */
package com.bravotra.recharge.ui.fragments.contactus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravotra.recharge.Personal;
import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Random;

import javax.imageio.ImageIO;

/** Rules: the form's checks in order, the "other query" reasons, the 4 MB screenshot limit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the 4 MB limit is on the PNG bytes that are sent
public class ContactUsRulesTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * All three fields are set before every click, so no call depends on what an earlier call
     * left; position 0 of the reason spinner is the prompt, not a reason.
     */
    private static String submit(HomeActivity home, String email, int reason, String details) {
        ((TextView) home.findViewById(R.id.contact_us_email)).setText(email);
        ((Spinner) home.findViewById(R.id.contact_us_type)).setSelection(reason);
        ((TextView) home.findViewById(R.id.contact_us_details)).setText(details);
        home.findViewById(R.id.submit_query).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void otherQueryChecksEmailReasonDetailsInTurnAndRefusesScreenshotsOver4MB() throws Exception {
        HomeActivity home = Personal.launchHome();
        // The reasons come from profile data saved under othersQuery, so the form must not open
        // before that data is stored.
        TestBackend.waitFor(() -> home.getSharedPreferences("userinfo", 0).contains("othersQuery"));
        Personal.openDrawerItem(home, R.id.contactus_menu);
        home.findViewById(R.id.contactus_other_txt).performClick();
        ShadowLooper.idleMainLooper();
        Spinner reasons = (Spinner) home.findViewById(R.id.contact_us_type);
        // Three entries: the prompt at position 0 plus two reasons.
        assertEquals(3, reasons.getCount());
        assertEquals("Wallet balance issue", reasons.getItemAtPosition(1));

        // A blank email is reported before a badly formed one; email, reason and details are then
        // checked in that order.
        assertEquals("Please enter email Id", submit(home, " ", 1, "x"));
        assertEquals("Please enter valid email Id", submit(home, "asha@", 1, "x"));
        assertEquals("Please select reason", submit(home, "asha@example.com", 0, "x"));
        assertEquals("Pleasse enter detail", submit(home, "asha@example.com", 2, " "));

        // Random pixels compress poorly, so a 4000 by 4000 PNG of noise goes well past 4 MB; the
        // fixed seed makes the same file on every run.
        BufferedImage noise = new BufferedImage(4000, 4000, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 4000; y++) {
            for (int x = 0; x < 4000; x++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        pick(home, noise, "7");
        assertEquals("You can not select image more than 4MB", ShadowToast.getTextOfLatestToast());
        // The refused image leaves the attachment label at its default text.
        assertEquals(home.getString(R.string.contactus_attachment), ((TextView) home.findViewById(R.id.contactus_attachment)).getText().toString());

        // A large plain screenshot is a small PNG: it is accepted.
        pick(home, new BufferedImage(3200, 3200, BufferedImage.TYPE_INT_RGB), "8");
        // An accepted image shows the id at the end of its URI as the attachment label.
        assertEquals("8", ((TextView) home.findViewById(R.id.contactus_attachment)).getText().toString());
    }

    /** The gallery's part: picks the image, saved as a PNG file, under content://.../images/<id>. */
    private static void pick(HomeActivity home, BufferedImage image, String id) throws Exception {
        // The file name and the URI's last segment use the same id, so the label can be checked
        // against it.
        File file = new File(home.getCacheDir(), id + ".png");
        ImageIO.write(image, "png", file);
        Uri uri = Uri.parse("content://com.example.gallery/images/" + id);
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{file.getPath()}});
        // A query on this URI answers with the file path in the media store's data column.
        shadowOf(home.getContentResolver()).setCursor(uri, cursor);
        home.findViewById(R.id.contactus_attachment).performClick();
        // Answers the pick intent the click started with this URI, as a gallery would.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
