/*
 * Robolectric tests of StartActivity's first-run flow: the consent dialog, sign-up against the
 * local backend, the offline and sign-up-refused error dialogs, forwarding of launch extras to
 * MainActivity, and closing when consent is declined. Each test builds the screen through start,
 * or builds it directly when it needs a custom intent, then reads the latest dialog and the
 * intents the shadow records. click presses a dialog button and then drains the main looper, so
 * the button's handling has run by the time it returns. Tests that must skip the consent dialog
 * store the consent flag themselves.
 */
package com.valtedor.news.view_layer.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.auth.DataAuthHolder;
import app.news.core.data.prefs.AppPreferences;
import app.news.network.DataAuthRequest;
import app.news.network.NetworkService;
import app.news.network.SourcesListener;
import app.news.network.SourcesResponse;

import com.valtedor.news.view_layer.home.activities.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import nl.sentongo.ireland.R;
import nl.sentongo.ireland.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        TestSupport.ireland();
        TestSupport.online(true);
        TestSupport.startBackend();
    }

    /**
     * Builds with the default intent and keeps no controller, so these screens are not shut down
     * after the test.
     */
    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Reads AlertDialog's standard message view; a dialog without that view would throw a
     * NullPointerException here.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs the work the button click posted to the main looper, so its effects are visible
        // once click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void acceptSignsUpThenOpensMainActivity() {
        StartActivity activity = start();
        Dialog consent = ShadowDialog.getLatestDialog();
        // With no consent stored, the consent dialog is the first thing the screen shows.
        assertTrue(message(consent).startsWith("This app shows ads"));
        click(consent, DialogInterface.BUTTON_POSITIVE);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // finds it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertTrue(AppPreferences.preferences.getBoolean("consent_ads_cookies_new_app", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A non-empty user token shows that sign-up stored it.
        assertFalse(AppPreferences.getUserToken().isEmpty());

        // DataAuthHolder decrypts the stored pair, and the backend accepts it for a data call.
        DataAuthRequest auth = DataAuthHolder.INSTANCE.getAuthRequest();
        assertFalse(auth.getUserId().isEmpty());
        assertFalse(auth.getAuthCode().isEmpty());
        // Only the success callback sets the reference, so the wait ends only when the backend
        // returns the sources.
        AtomicReference<SourcesResponse> sources = new AtomicReference<>();
        NetworkService.INSTANCE.fetchSources(new SourcesListener() {
            @Override public void onFetchSuccess(SourcesResponse response) { sources.set(response); }
            @Override public void onConnectionError() { }
            @Override public void onFetchError() { }
        });
        TestSupport.waitFor(() -> sources.get() != null);
        assertFalse(sources.get().getSources().isEmpty());
    }

    @Test
    public void offlineShowsConnectionDialog() {
        AppPreferences.preferences.edit().putBoolean("consent_ads_cookies_new_app", true).commit();
        // Consent is stored first, so the missing connection is the first thing the screen
        // reports.
        TestSupport.online(false);
        StartActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.error_internet_message), message(dialog));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedSignUpShowsFetchErrorDialog() {
        AppPreferences.preferences.edit().putBoolean("consent_ads_cookies_new_app", true).commit();
        // Makes the backend refuse sign-ups; the finally block reopens them so later tests can
        // sign up.
        backend.BackendServer.setSignUpsOpen(false);
        try {
            StartActivity activity = start();
            String expected = activity.getString(R.string.error_fetching_main_content_message);
            // Polls for the dialog with that exact message, because the refusal arrives later and
            // a different dialog may be the latest one before it.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && expected.equals(message(ShadowDialog.getLatestDialog())));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.error_fetching_main_content_neutral_button),
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            // The token is still empty, so nothing was stored for the refused sign-up.
            assertTrue(AppPreferences.getUserToken().isEmpty());
            // The negative button closes the screen.
            click(dialog, DialogInterface.BUTTON_NEGATIVE);
            assertTrue(activity.isFinishing());
        } finally {
            backend.BackendServer.setSignUpsOpen(true);
        }
    }

    @Test
    public void launchExtraIsForwardedToMainActivity() {
        // With consent and a stored auth code, the screen opens MainActivity right after setup,
        // since the intent is read with no wait.
        AppPreferences.preferences.edit().putBoolean("consent_ads_cookies_new_app", true)
                .putString("user_auth_code_v", "stored").commit();
        // The extra's key and value travel separately: "menu" goes under NotificationIntentKey and
        // "sports" under NotificationIntentDestinationKey.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("menu", "sports");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("menu", next.getStringExtra("NotificationIntentKey"));
        assertEquals("sports", next.getStringExtra("NotificationIntentDestinationKey"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesTheApp() {
        // Declining consent with the negative button finishes the screen.
        StartActivity byButton = start();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(byButton.isFinishing());

        // Cancelling the dialog, as the back key does, also finishes the screen; neither way
        // stores consent.
        StartActivity byBack = start();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(byBack.isFinishing());
        assertFalse(AppPreferences.preferences.getBoolean("consent_ads_cookies_new_app", false));
    }
}
