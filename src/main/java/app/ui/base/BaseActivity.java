/*
 * Common base for activities that applies the stored light or dark theme and closes the activity
 * when a device and country check fails. Once the user has consented, it also sets up analytics
 * and subscribes to a notification topic. Each create and start stores the current activity in
 * App.AppContext, which the selection listeners use as their context. The theme read in onCreate
 * is kept so onResume can recreate the activity after the setting changes.
 */
package app.ui.base;

import android.os.Bundle;

import app.news.labels.App;
import app.news.core.data.prefs.AppPreferences;
import app.auth.AppUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.google.firebase.messaging.FirebaseMessaging;

import nl.sentongo.ireland.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Theme value seen when this instance was created, compared again in onResume.
     */
    public int theme = 0;
    /**
     * Stays null unless the consent preference was true in onCreate.
     */
    public FirebaseAnalytics analytics;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the checks below, which pass App.AppContext to the device checks.
        App.AppContext = this;
        theme = AppPreferences.getTheme();
        // Any non-zero theme value picks the dark style.
        setTheme(AppPreferences.getTheme() != 0 ? R.style.AppThemeDark : R.style.AppThemeLight);

        boolean country = true;

        // Comparing "release" case-insensitively with each name selects the branch; "release"
        // matches this first one, so the emulator, root and country checks are the ones applied.
        if(StringsKt.equals("release", "release", true)){

            String countryCode = AppUtils.getCountryCodeFor("ie");
            // Both device checks (emulator, rooted) must be false and the current country must equal the
            // code for "ie".
            country = !CommonUtils.isEmulator(App.AppContext) &&
                    !CommonUtils.isRooted(App.AppContext) &&
                    Intrinsics.areEqual(countryCode, AppUtils.getCurrentCountryCode());
        } else if(StringsKt.equals("release", "debug", true)){

            String countryCode = AppUtils.getCountryCodeFor("00");
            country = Intrinsics.areEqual(countryCode, AppUtils.getCurrentCountryCode());
        } else if(StringsKt.equals("release", "stagingNews", true)){
            String countryCode = AppUtils.getCountryCodeFor("ie");
            country = Intrinsics.areEqual(countryCode, AppUtils.getCurrentCountryCode());
        } else country = false;

        // The activity is closed when the country check fails
        if(!country){
            // finish() does not end onCreate, so the consent block below still runs for an
            // activity that is closing.
            finish();
        }

        // A missing preference counts as no consent, so analytics and the topic subscription are
        // skipped.
        if (AppPreferences.preferences.getBoolean("consent_ads_cookies_new_app", false)) {

            analytics = FirebaseAnalytics.getInstance(App.AppContext);

            FirebaseMessaging messaging;
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
            }

            String topic = getString(R.string.NOTIFFICATION_COUNTRY_TOPIC);

            messaging.subscribeToTopic(topic);
        }
    }

    @Override public void onStart() {
        super.onStart();
        // Set again here because another activity built on this class may have replaced
        // App.AppContext while this one was stopped.
        App.AppContext = this;
    }

    @Override public void onResume() {
        super.onResume();
        // A theme saved while this activity was paused makes the stored value differ, and
        // recreate() rebuilds the activity so onCreate applies the new style.
        if (theme != AppPreferences.getTheme()) {
            recreate();
        }
    }

    public final void hideActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, and then nothing is
        // hidden.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
