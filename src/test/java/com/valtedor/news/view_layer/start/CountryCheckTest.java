/*
 * Checks the start screen's country gate. After TestSupport.ireland(), the screen stays open and
 * shows a dialog. With the telephony network country set to "nl", it finishes. Each test inspects
 * the activity right after setup, so both outcomes are decided while the screen is created.
 */
package com.valtedor.news.view_layer.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import nl.sentongo.ireland.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CountryCheckTest {

    @Test
    public void inIrelandTheStartScreenAsksForConsent() {
        TestSupport.ireland();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // getLatestDialog returns null when no dialog was shown, which is why the check guards
        // against null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void elsewhereTheStartScreenCloses() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's TelephonyManager shadow then reports "nl" as the network country.
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("nl");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
