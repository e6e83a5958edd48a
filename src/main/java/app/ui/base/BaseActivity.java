package app.ui.base;

import android.os.Bundle;

import app.news.labels.App;
import app.news.core.data.prefs.AppPreferences;
import app.auth.AppUtils;

import b.d.d.c;
import b.d.d.i.e.k.g;
import b.d.d.r.h_2;
import b.d.d.r.k_2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import j.b.k.j_2;

import nl.sentongo.ireland.R;

import o.o.c.i_2;

/**
 * Base for screens: applies the stored theme, closes the screen when the country check fails, and
 * registers for messaging only with consent.
 */
public abstract class BaseActivity extends j_2 {

    public int theme = 0;
    public FirebaseAnalytics analytics;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App.AppContext is set again in onStart so it points at whichever activity became visible
        // last.
        App.AppContext = this;
        // The theme is stored so onResume can see whether it changed while this screen was in the
        // background.
        theme = AppPreferences.INSTANCE.getTheme();
        setTheme(AppPreferences.INSTANCE.getTheme() != 0 ? R.style.AppThemeDark : R.style.AppThemeLight);

        // Only the matching branch decides; if none matches, country ends up false and the
        // activity finishes.
        boolean country = true;

        if(h_2.T("release", "release", true)){

            String countryCode = AppUtils.getCountryCodeFor("ie");
            // Both g checks on the context must be false and the current country must equal the
            // code for "ie".
            country = !g.s(App.AppContext) &&
                    !g.q(App.AppContext) &&
                    i_2.a(countryCode, AppUtils.getCurrentCountryCode());
        } else if(h_2.T("release", "debug", true)){

            String countryCode = AppUtils.getCountryCodeFor("00");
            country = i_2.a(countryCode, AppUtils.getCurrentCountryCode());
        } else if(h_2.T("release", "stagingNews", true)){
            String countryCode = AppUtils.getCountryCodeFor("ie");
            country = i_2.a(countryCode, AppUtils.getCurrentCountryCode());
        } else country = false;

        // The activity is closed when the country check fails
        if(!country){
            // finish() does not return from onCreate, so the consent and messaging steps below
            // still run.
            finish();
        }

        // Without the stored consent flag, neither analytics nor messaging is set up.
        if (AppPreferences.preferences.getBoolean("consent_ads_cookies_new_app", false)) {

            analytics = FirebaseAnalytics.getInstance(App.AppContext);

            FirebaseMessaging mFirebase;
            synchronized (FirebaseMessaging.class) {
                mFirebase = FirebaseMessaging.getInstance(c.b());
            }

            String topic = getString(R.string.NOTIFFICATION_COUNTRY_TOPIC);

            mFirebase.f.k(new k_2(topic));
        }
    }

    @Override public void onStart() {
        super.onStart();
        App.AppContext = this;
    }

    @Override public void onResume() {
        super.onResume();
        int savedTheme = theme;

        // A theme change made elsewhere takes effect here by recreating the activity, which runs
        // onCreate with the new theme.
        if (savedTheme != AppPreferences.INSTANCE.getTheme()) {
            recreate();
        }
    }

    public final void hideActionBar() {
        j.b.k.a actionBar = r();
        if (actionBar != null) {
            actionBar.e();
        }
    }
}
