/*
 * Tests the five-star rating bar in the home drawer and the dialogs it opens. signIn builds a
 * fresh signed-in home screen before each test. rate clicks a star, idles the main looper so the
 * dialog fragment is committed, and looks it up by tag; star reports the drawable resource of a
 * star ImageView. Per the tags the tests use, stars 4 and 5 open the dialog tagged rate, and stars
 * 1 and 2 open the one tagged feedback.
 */
package com.bravotra.recharge.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.utils.UserPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Rating widget in the drawer of Home (seed user Asha). */
@RunWith(RobolectricTestRunner.class)
public class RatingWidgetTest {
    /**
     * Rebuilt before every test; aRotatedRatingQuestionCloses replaces it with an activity whose
     * controller it keeps.
     */
    private HomeActivity home;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signIn() {
        TestBackend.phone();
        TestBackend.signIn();
        // setup runs create, start and resume, and visible also attaches the window, as on a real
        // screen.
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    private Fragment rate(int starId, String tag) {
        home.findViewById(starId).performClick();
        // Dialog fragments are committed on a later pass of the looper, so the looper is idled
        // before the lookup.
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private int star(int id) {
        // Tells green stars from grey ones by the resource the drawable was made from.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lowRatingSendsFeedbackHighRatingAsksForStoreRating() {
        Fragment rateDialog = rate(R.id.rating4, "rate");
        // Star 4 is painted green; after not now, star 1 is grey again, so dismissing resets the
        // bar.
        assertEquals(R.drawable.star_greeen, star(R.id.rating4));
        rateDialog.getView().findViewById(R.id.dialog_negative_btn).performClick(); // not now
        assertEquals(R.drawable.star_grey, star(R.id.rating1));

        Fragment feedback = rate(R.id.rating2, "feedback");
        // With two stars chosen, star 3 stays grey.
        assertEquals(R.drawable.star_grey, star(R.id.rating3));
        ((EditText) feedback.getView().findViewById(R.id.feedback_input)).setText("Plans list is slow");
        feedback.getView().findViewById(R.id.feedback_positive_btn).performClick();
        // After the thank-you toast, the rating is marked completed, and both the rate bar and the
        // social bar are hidden.
        TestBackend.waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserPrefs.isRatingCompleted(home));
        assertEquals(View.GONE, home.findViewById(R.id.rate_bar_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.social_bar_container).getVisibility());
    }

    @Test
    public void storeRatingOpensTheStoreThenSocialLinks() {
        // Five stars and the positive button must open the store page for the app's package and
        // swap the rate bar for the social bar.
        rate(R.id.rating5, "rate").getView().findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals("market://details?id=com.bravotra.recharge", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, home.findViewById(R.id.rate_bar_container).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.social_bar_container).getVisibility());
        // Each social button starts its own link, read in turn with getNextStartedActivity.
        home.findViewById(R.id.facebook_like).performClick();
        assertEquals("https://www.facebook.com/ExampleTopUp", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.twitter_follow).performClick();
        assertEquals("twitter://user?screen_name=ExampleTopUp", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** The phone rotates under the store-rating question: it closes instead of keeping buttons that do nothing. */
    @Test
    public void aRotatedRatingQuestionCloses() {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        // home is reassigned so that rate clicks in the activity that is about to be recreated.
        home = screen.get();
        assertTrue(((DialogFragment) rate(R.id.rating5, "rate")).getDialog().isShowing());
        // recreate destroys the activity and creates a new one, as a rotation does; the new one
        // must not bring back the dialog tagged rate.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("rate"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        Fragment feedback = rate(R.id.rating1, "feedback");
        // Sending with nothing typed must neither complete the rating nor show any toast.
        feedback.getView().findViewById(R.id.feedback_positive_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(UserPrefs.isRatingCompleted(home));
        // getTextOfLatestToast is null when no toast has been shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
