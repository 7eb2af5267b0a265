/*
 * Checks the operator picker opened from the mobile recharge form. Tapping the operator field puts
 * the picker fragment into container_home. A prepaid recharge takes an operator and then a circle,
 * and a postpaid one takes only the operator. After the last pick the container is empty and the
 * field shows the choice.
 */
package com.bravotra.recharge.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravotra.recharge.R;
import com.bravotra.recharge.TestBackend;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.fragments.broadband.Forms;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Operator picker from the mobile form. */
@RunWith(RobolectricTestRunner.class)
public class OperatorPickerTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void pickingOperatorAndCircleClosesThePickerAndFillsTheForm() {
        HomeActivity home = Forms.home();
        Forms.click(home, R.id.recharge_et_operator);
        // The picker is a fragment in the home container, not a separate activity.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_home) instanceof OperatorListFragment);
        Forms.clickRow(home, "Vodafone");
        Forms.clickRow(home, "Delhi NCR");
        // After the second pick nothing is left in the container, and the field shows the operator
        // and circle joined by a space.
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container_home));
        assertEquals("Vodafone Delhi NCR", Forms.text(home, R.id.recharge_et_operator));
    }

    @Test
    public void postpaidPickerListsOperatorsWithoutCircles() {
        HomeActivity home = Forms.home();
        // Choosing postpaid first means a single operator pick fills the field and closes the
        // picker.
        Forms.click(home, R.id.radioButtonPostpaid);
        Forms.click(home, R.id.recharge_et_operator);
        Forms.clickRow(home, "Jio");
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container_home));
        assertEquals("Jio", Forms.text(home, R.id.recharge_et_operator));
    }
}
