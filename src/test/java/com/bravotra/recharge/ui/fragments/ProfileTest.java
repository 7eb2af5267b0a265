/*
 * Tests the profile screen opened from the drawer header for the seeded user. It checks the
 * details shown, edit mode through the action_edit menu item, and removal of a saved card. The
 * same menu item enters edit mode and then saves, so each edit sits between two clicks. An @After
 * step posts the original name, email and gender back through updateProfile so edits made here do
 * not reach other tests.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.payu.sdk.PayU;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Profile: drawer header -> profile, edit name and gender (updateProfile), saved card delete. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void phone() {
        TestBackend.phone();
    }

    /**
     * JUnit runs this after every test, including a failing one, so the backend profile is
     * restored whichever step failed.
     */
    @After
    public void restoreAsha() {
        PaymentFlow.post("updateProfile", "name=Asha Rao&email=asha@example.com&gender=F");
    }

    /**
     * Casts without a null check, so the view must be in the current layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The saved-card row of the card this test stored, or null. */
    private static View savedCard(Activity a) {
        // Finds the row whose masked number matches the card stored by storeCard. 5555555555554444
        // is shown as "5555 - 55XX - XXXX - 4444", keeping the first six and last four digits.
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.saved_Card_fragment);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i).findViewById(R.id.myprofile_card_number)).getText().toString()
                    .equals("5555 - 55XX - XXXX - 4444"))
                return rows.getChildAt(i);
        return null;
    }

    @Test
    public void profileShowsTheUserEditsNameAndGenderAndDeletesASavedCard() {
        // Puts USER_ID 1001 into the preferences the app reads before the card is stored and home
        // launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("USER_ID", "1001").commit();
        PaymentFlow.storeCard();
        HomeActivity home = PaymentFlow.home();
        TestBackend.waitFor(() -> PayU.storedCards != null && PayU.storedCards.length() > 0);
        // Tapping the drawer header's drawer_layout view opens the profile.
        home.findViewById(R.id.navigation_drawer).findViewById(R.id.drawer_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Asha Rao", text(home, R.id.myprofile_txtName));
        assertEquals("asha@example.com", text(home, R.id.myprofile_txtemail));
        assertEquals("+91 9810012345", text(home, R.id.myprofile_txtMobileNo));
        assertEquals(home.getString(R.string.myprofile_gender_female), text(home, R.id.myprofile_txtgender));
        assertEquals("ASHA", ((TextView) savedCard(home).findViewById(R.id.myprofile_card_name)).getText().toString());

        // The first action_edit click enters edit mode. The name is then changed, male is chosen
        // and the card's delete icon is tapped.
        shadowOf(home).clickMenuItem(R.id.action_edit);
        ((EditText) home.findViewById(R.id.myprofile_edittxtName)).setText("Asha Rani");
        home.findViewById(R.id.myprofie_radiomale).performClick();
        savedCard(home).findViewById(R.id.myprofile_img_delete).performClick();
        // Idles so the confirmation dialog fragment is added before it is looked up by tag, and
        // its positive button then confirms the deletion.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Passes once the card row is gone or the saved-card section is hidden, which covers the
        // case where no cards remain.
        TestBackend.waitFor(() -> savedCard(home) == null || !home.findViewById(R.id.saved_Card_fragment).isShown());

        // The second action_edit click saves. The new name is awaited in the preferences because
        // the update goes through the backend first.
        shadowOf(home).clickMenuItem(R.id.action_edit);
        TestBackend.waitFor(() -> "Asha Rani".equals(home.getSharedPreferences("userinfo", 0).getString("NAME", null)));
        assertEquals("Asha Rani", text(home, R.id.myprofile_txtName));
        assertEquals(home.getString(R.string.myprofile_gender_male), text(home, R.id.myprofile_txtgender));
    }

    @Test
    public void tooShortNameIsRefusedAndTheProfileStaysInEditing() {
        HomeActivity home = PaymentFlow.home();
        home.findViewById(R.id.navigation_drawer).findViewById(R.id.drawer_layout).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(home).clickMenuItem(R.id.action_edit);
        ((EditText) home.findViewById(R.id.myprofile_edittxtName)).setText("As");
        // A two-letter name is expected to be refused on save: a validation toast appears, the
        // edit field stays visible and the stored NAME keeps its old value.
        shadowOf(home).clickMenuItem(R.id.action_edit);
        assertEquals(home.getString(R.string.full_name_validation), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.myprofile_edittxtName).getVisibility());
        assertEquals("Asha Rao", home.getSharedPreferences("userinfo", 0).getString("NAME", null));
    }
}
