/*
 * Start screen that routes the user onward. onCreate counts launches while no review is recorded,
 * and onStart shows a consent dialog until the consent flag is set; otherwise it makes sure a user
 * token exists before routing. When the token is empty, NetworkService.userInitiate reports back
 * through userInitiateListener: an error shows a dialog, and success calls openLaunchDestination.
 * openLaunchDestination forwards menu, source or update extras through DialogUtils, or else opens
 * MainActivity, and finishes this activity on every path.
 */
package com.valtedor.news.view_layer.start;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import app.tools.view.dialogs.DialogUtils;
import app.news.labels.App;
import app.news.core.data.keys.SourceKey;
import app.news.network.UserInitiateListener;
import app.news.network.NetworkService;
import app.news.core.data.prefs.AppPreferences;
import app.ui.base.BaseActivity;
import app.news.core.ui.base.widgets.dialogs.ConsentDialog;
import app.news.core.ui.base.widgets.dialogs.ConsentDialogCancelListener;
import app.ui.about.DialogCallbacks;
import app.ui.about.DialogClickHolder;
import app.ui.about.DialogHelper;
import app.share.dialog.ShareDialogs;
import common.view.ViewUtils;

import com.valtedor.news.view_layer.home.activities.MainActivity;

import java.util.HashMap;
import java.util.Map;

import listeners.ConsentDialogClickListener;

import nl.sentongo.ireland.R;

public final class StartActivity extends BaseActivity {

    /**
     * Assigned once in the constructor; its anonymous methods use StartActivity.this to reach this
     * activity's strings, retry and finish.
     */
    public final UserInitiateListener userInitiateListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);
        hideActionBar();
        // Counts app starts as long as no review has been done
        if (!AppPreferences.preferences.getBoolean("app_review_done", false)) {
            SharedPreferences.Editor edit = AppPreferences.preferences.edit();
            // Read-modify-write of the counter: a missing key reads as 0, so the first start
            // stores 1, and a stored 3 becomes 4; apply writes asynchronously.
            edit.putInt("review_delay_count", AppPreferences.preferences.getInt("review_delay_count", 0) + 1);
            edit.apply();
        }
    }

    @Override
    public void onStart()  {
        super.onStart();
        // Checked on every onStart, so coming back to the activity shows the dialog again until
        // the flag is stored as true; this branch does not itself continue to routing, which is
        // left to the listeners holding consentDialog.
        if (!AppPreferences.preferences.getBoolean("consent_ads_cookies_new_app", false)) {
            ConsentDialog consentDialog = new ConsentDialog(this);
            // A non-zero theme value selects the dark dialog style, zero the light one;
            // onConnectionError uses the same rule.
            int themeResId = AppPreferences.getTheme() != 0 ? R.style.AppThemeDark_AlertDialogTheme : R.style.AppThemeLight_AlertDialogTheme;
            // Built on App.AppContext, which BaseActivity has set to this activity, with the theme
            // matching the current dark or light setting.
            AlertDialog.Builder builder = new AlertDialog.Builder(App.AppContext, themeResId);
            String title = App.AppContext.getString(R.string.consent_title);
            // Legacy HTML mode turns markup in the string resources into spans, so anchors in the
            // message become link spans.
            Spanned message = HtmlCompat.fromHtml(App.AppContext.getString(R.string.consent_message), HtmlCompat.FROM_HTML_MODE_LEGACY);
            Spanned positiveText = HtmlCompat.fromHtml(App.AppContext.getString(R.string.consent_ok), HtmlCompat.FROM_HTML_MODE_LEGACY);

            builder.setTitle(title);
            builder.setMessage(message);

            // The codes 0 and 1 let the shared ConsentDialogClickListener class tell the positive
            // button from the negative one.
            builder.setPositiveButton(positiveText, new ConsentDialogClickListener(0, consentDialog));
            builder.setNegativeButton(App.AppContext.getString(R.string.cancel), new ConsentDialogClickListener(1, consentDialog));
            ConsentDialogCancelListener consentCancelListener = new ConsentDialogCancelListener(consentDialog);

            // Back press or a tap outside the dialog goes to a separate listener, so dismissing
            // without choosing is also handled.
            builder.setOnCancelListener(consentCancelListener);

            final AlertDialog alertDialog = builder.create();
            // show() must come first, because the dialog's message view is only created once it is
            // shown, and findViewById below would find nothing before that.
            alertDialog.show();

            // Makes the links in the consent message clickable
            final TextView messageView = alertDialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            ensureUserThenOpen();
        }
    }

    public final void openLaunchDestination() {

        final SourceKey update = SourceKey.UPDATE;
        final SourceKey source = SourceKey.SOURCE;
        final SourceKey menu = SourceKey.MENU;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Priority is menu, then source, then update: extras holding both source and update
            // forward only the source entry; with none of the three keys, control falls through to
            // MainActivity.
            if (extras.keySet().contains(menu.key) || extras.keySet().contains(source.key) || extras.keySet().contains(update.key)) {
                if (extras.keySet().contains(menu.key)) {
                    String destination = extras.getString(menu.key);
                    Map<String, String> data = new HashMap<>();
                    data.put(menu.key, destination);
                    // Each branch hands DialogUtils a single-entry map of the matched key and its
                    // string value to build the target intent.
                    Intent intent = DialogUtils.createLaunchIntent(this, data);
                    startActivity(intent);
                    finish();
                } else if (extras.keySet().contains(source.key)) {
                    String destination = extras.getString(source.key);
                    Map<String, String> data = new HashMap<>();
                    data.put(source.key, destination);
                    Intent intent = DialogUtils.createLaunchIntent(this, data);
                    startActivity(intent);
                    finish();
                } else if (!extras.keySet().contains(update.key)) {
                    finish();
                } else {
                    String destination = extras.getString(update.key);
                    Map<String, String> data = new HashMap<>();
                    data.put(update.key, destination);
                    Intent intent = DialogUtils.createLaunchIntent(this, data);
                    startActivity(intent);
                    finish();
                }
                // Returning here keeps the MainActivity launch below from also running after a
                // forwarded start.
                return;
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public final void ensureUserThenOpen() {
        // An empty stored token means no user exists yet; the request reports back through
        // userInitiateListener and only onUserSuccess opens the destination.
        if (AppPreferences.getUserToken().length() == 0) {
            // The request is asynchronous, so routing waits for onUserSuccess; on error the user
            // stays here until a dialog choice.
            NetworkService.INSTANCE.userInitiate(this.userInitiateListener);
        } else {
            openLaunchDestination();
        }
    }

    public StartActivity() {
        this.userInitiateListener = new UserInitiateListener() {
            @Override
            public void onConnectionError() {

                // The shared DialogClickHolder instance handles the OK button; nothing here
                // retries after a connection error.
                DialogInterface.OnClickListener listener = DialogClickHolder.INSTANCE;
                Context context = App.AppContext;
                String title = StartActivity.this.getString(R.string.error_internet_title);
                String message = StartActivity.this.getString(R.string.error_internet_message);
                String okText = StartActivity.this.getString(R.string.ok);

                int themeResId = AppPreferences.getTheme() != 0 ? R.style.AppThemeDark_AlertDialogTheme : R.style.AppThemeLight_AlertDialogTheme;
                AlertDialog.Builder builder = new AlertDialog.Builder(context, themeResId);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(okText, listener);
                AlertDialog infoDialog = builder.create();
                // The window is made transparent before show() so the dialog's own themed
                // background is what appears.
                Window window = infoDialog.getWindow();
                if (window != null) {
                    ViewUtils.setWindowBackground(Color.TRANSPARENT, window);
                }
                infoDialog.show();
                // Applied after show(), once the dialog has a laid-out window to move.
                ShareDialogs.Companion.moveDialogUp(infoDialog);
            }

            @Override
            public void onFetchError() {
                // Builds a three-button dialog: positive opens a report dialog, neutral retries,
                // and the cancel string labels the negative button, which closes the activity.
                DialogHelper dialogHelper = new DialogHelper(App.AppContext, StartActivity.this.getString(R.string.error_fetching_main_content_title), StartActivity.this.getString(R.string.error_fetching_main_content_message), StartActivity.this.getString(R.string.error_fetching_main_content_positive_button), StartActivity.this.getString(R.string.cancel), StartActivity.this.getString(R.string.error_fetching_main_content_neutral_button), new DialogCallbacks() {
                    @Override
                    public void onPositive() {
                        ShareDialogs.Companion.showReportDialog(App.AppContext, App.AppContext.getString(R.string.error_general));
                    }

                    @Override
                    public void onNeutral() {
                        // Retries through ensureUserThenOpen, which reads the token again: if one
                        // is stored by now it routes at once, else it sends a new request.
                        StartActivity.this.ensureUserThenOpen();
                    }

                    @Override
                    public void onNegative() {
                        // Finishing here leaves the start screen without opening any destination.
                        StartActivity.this.finish();
                    }
                });
                dialogHelper.show();
            }

            @Override
            public void onUserSuccess() {
                // Routes with the same launch extras from getIntent that the activity was started
                // with.
                StartActivity.this.openLaunchDestination();
            }
        };
    }
}
