package common.helpers

import app.news.core.data.prefs.AppPreferences
import app.news.labels.App
import com.google.firebase.analytics.FirebaseAnalytics

object Helpers {

    /** Logs an analytics event; nothing is logged before the user has consented. */
    @JvmStatic
    fun trackEvent(name: String) {
        // The flag defaults to false, so an unset preference logs nothing.
        if (AppPreferences.preferences.getBoolean("consent_ads_cookies_new_app", false)) {
            FirebaseAnalytics.getInstance(App.AppContext).logEvent(name, null)
        }
    }
}
