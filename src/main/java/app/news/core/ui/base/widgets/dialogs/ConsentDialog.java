package app.news.core.ui.base.widgets.dialogs;

import app.news.core.data.prefs.AppPreferences;

import com.valtedor.news.view_layer.start.StartActivity;

/**
 * The start screen's consent step: accepting stores the consent flag and goes on to the user check,
 * cancelling closes the start screen.
 */
public final class ConsentDialog {

    public final StartActivity activity;

    public ConsentDialog(StartActivity activity) {
        this.activity = activity;
    }

    public final void accept() {
        // The flag is stored before moving on, so it is set whatever ensureUserThenOpen does next.
        AppPreferences.preferences.edit().putBoolean("consent_ads_cookies_new_app", true).apply();
        activity.ensureUserThenOpen();
    }

    public final void cancel() {
        // Nothing is stored when cancelling.
        activity.finish();
    }
}
