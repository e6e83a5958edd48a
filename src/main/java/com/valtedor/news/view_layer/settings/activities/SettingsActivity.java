package com.valtedor.news.view_layer.settings.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.text.HtmlCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.helpers.Helpers;
import common.view.ViewUtils;
import app.news.labels.App;
import app.news.core.data.prefs.AppPreferences;
import app.settings.ui.SettingsBinding;
import app.ui.base.BaseActivity;
import app.ui.about.DialogClickHolder;
import app.ui.about.DialogHelper;
import app.share.dialog.ShareDialogs;
import app.news.core.ui.home.main.MainActivityResetSource;
import app.settings.adapter.AppResetEvent;
import app.settings.adapter.AppTheme;
import app.settings.adapter.ContactSupportEvent;
import app.settings.adapter.ContentAge;
import app.settings.adapter.ContentAgeEvent;
import app.settings.adapter.CopyRightEvent;
import app.settings.adapter.DisclaimerEvent;
import app.settings.adapter.PrivacyEvent;
import app.settings.adapter.PublishersEvent;
import app.settings.adapter.RefreshFrequency;
import app.settings.adapter.RefreshFrequencyEvent;
import app.settings.adapter.ResetEvent;
import app.settings.adapter.SettingsAdapter;
import app.settings.adapter.ThemeChangedEvent;
import app.settings.publishers.SettingsViewModel;
import app.settings.publishers.ShowPublishersCoroutine;

import com.bumptech.glide.Glide;

import java.util.regex.Pattern;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import nl.sentongo.ireland.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SettingsActivity extends BaseActivity {
    /**
     * Inflated in onCreate; its recyclerView holds the settings rows.
     */
    public SettingsBinding binding;
    public ActionBar actionBar;
    /**
     * Created in onCreate with this activity and set as the list's adapter.
     */
    public SettingsAdapter adapter;
    /**
     * Looked up in onCreate and made visible only when a reset begins.
     */
    public LinearLayout progressBar;

    /**
     * Obtained in onCreate from a ViewModelProvider scoped to this activity.
     */
    public SettingsViewModel viewModel;

    /**
     * POSTING runs each handler on whichever thread called post, so events that show dialogs or
     * touch views must be posted from the main thread.
     */
    @Subscribe (threadMode = ThreadMode.POSTING)
    public final void onPrivacyClicked(final PrivacyEvent event){
        // Open the link in Custom Tabs
        final String privacyUrl = getString(R.string.settings_about_privacy_and_terms_link);
        // A default builder, so the tab uses the stock Custom Tabs look.
        final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this, Uri.parse(privacyUrl));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onDisclaimerClicked(final DisclaimerEvent event){
        final String title = getString(R.string.settings_about_disclaimer_title);
        final String message = getString(R.string.settings_about_disclaimer_message);
        final String button = getString(R.string.ok);

        // Pick the dialog theme
        final int theme;
        final int themeMode = AppPreferences.getTheme();
        // Any non-zero theme value picks the dark dialog style; only 0 gives the light one. The
        // same test is repeated in each dialog handler.
        if (themeMode != 0) {
            theme = R.style.AppThemeDark_AlertDialogTheme;
        } else {
            theme = R.style.AppThemeLight_AlertDialogTheme;
        }

        // Show the Dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);
        final AlertDialog dialog = builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, DialogClickHolder.INSTANCE)
                .create();

        final Window window = dialog.getWindow();
        // The background is cleared to transparent before show(), so it takes effect from the
        // first frame.
        if (window != null) {
            ViewUtils.setWindowBackground(Color.TRANSPARENT, window);
        }
        dialog.show();
        // Runs after show(), on the dialog that is already displayed.
        ShareDialogs.Companion.moveDialogUp(dialog);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onCopyRightClicked(final CopyRightEvent event){
        final Spanned contents = HtmlCompat.fromHtml(getString(R.string.settings_about_copyright_message), HtmlCompat.FROM_HTML_MODE_LEGACY);

        final String title = getString(R.string.settings_about_copyright_title);
        final String button = getString(R.string.ok);

        // Pick the dialog theme
        final int theme;
        final int themeMode = AppPreferences.getTheme();
        if (themeMode != 0) {
            theme = R.style.AppThemeDark_AlertDialogTheme;
        } else {
            theme = R.style.AppThemeLight_AlertDialogTheme;
        }

        // Show the Dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);
        final AlertDialog dialog = builder.setTitle(title)
                .setMessage(contents)
                .setPositiveButton(button, DialogClickHolder.INSTANCE)
                .create();
        final Window window = dialog.getWindow();
        if (window != null) {
            ViewUtils.setWindowBackground(Color.TRANSPARENT, window);
        }

        dialog.show();

        ShareDialogs.Companion.moveDialogUp(dialog);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onContentRefreshClicked(final RefreshFrequencyEvent event){
        final String FAST = getString(R.string.settings_maintenance_refresh_freq_fast);
        final String MEDIUM = getString(R.string.settings_maintenance_refresh_freq_medium);
        final String SLOW = getString(R.string.settings_maintenance_refresh_freq_slow);
        // Strips tags so the list shows bare labels, e.g. "<b>Fast</b>" becomes "Fast"; the
        // confirmation message later uses the unstripped strings.
        final Pattern HTML_PATTERN = Pattern.compile("<[^>]*>");
        final String MEDIUM_DISPLAY = HTML_PATTERN.matcher(MEDIUM).replaceAll("");
        final String FAST_DISPLAY = HTML_PATTERN.matcher(FAST).replaceAll("");
        final String SLOW_DISPLAY = HTML_PATTERN.matcher(SLOW).replaceAll("");

        final String button = getString(R.string.ok);
        // The list position doubles as the RefreshFrequency ordinal in the OK handler, so this
        // order must match the enum's declaration order.
        final String[] items = {FAST_DISPLAY,MEDIUM_DISPLAY,SLOW_DISPLAY};


        final String dialogTitle = getString(R.string.settings_maintenance_refresh_dialog_title);
        // Pick the dialog theme
        final int theme;
        final int themeMode = AppPreferences.getTheme();
        if (themeMode != 0) {
            theme = R.style.AppThemeDark_AlertDialogTheme;
        } else {
            theme = R.style.AppThemeLight_AlertDialogTheme;
        }

        // Get the selected item and the initial choice flag
        final Ref.IntRef selectedIndex = new Ref.IntRef();
        // The index is held in an IntRef so the anonymous OK handler can read its current value
        // when it runs.
        selectedIndex.element = 0;

        // Show the Dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);
        // Get the current choice to be selected
        final long choice = AppPreferences.getRefreshFrequency();
        // Maps the stored value to a row. For example, a stored MEDIUM value gives index 1 and
        // preselects the second row. A value matching none of the three leaves index 0, so the
        // first row is preselected.
        if (choice == RefreshFrequency.FAST.value) {
            selectedIndex.element = 0;
        } else {
            if (choice == RefreshFrequency.MEDIUM.value) {
                selectedIndex.element = 1;
            } else {
                if (choice == RefreshFrequency.SLOW.value) {
                    selectedIndex.element = 2;
                }
            }
        }

        builder.setTitle(dialogTitle)
                .setSingleChoiceItems(items, selectedIndex.element, new RefreshSelectionListener(selectedIndex));
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Converts the list position back to the enum. An index of 1 gives values()[1],
                // and that constant's value is saved under "refresh_frequency".
                final RefreshFrequency frequency = RefreshFrequency.values()[selectedIndex.element];
                final SharedPreferences.Editor editor = AppPreferences.preferences.edit();
                editor.putLong("refresh_frequency", frequency.value);
                // commit() writes synchronously, so the new value is stored before the row text
                // changes and the dialog closes.
                editor.commit();
                // Fallback text: if the index is outside 0 to 2, the row is set to empty text.
                Spanned contents = HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY);
                String message = null;
                final String FAST = getString(R.string.settings_maintenance_refresh_freq_fast);
                final String MEDIUM = getString(R.string.settings_maintenance_refresh_freq_medium);
                final String SLOW = getString(R.string.settings_maintenance_refresh_freq_slow);

                if (selectedIndex.element == 0) {
                    Helpers.trackEvent("Refresh-Frequency-Fast");
                    // The label is formatted into the title string, and the resulting HTML is
                    // parsed so any markup in it renders in the row.
                    message = getString(R.string.settings_maintenance_refresh_title, FAST);
                    contents = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
                } else {
                    if (selectedIndex.element == 1) {
                        Helpers.trackEvent("Refresh-Frequency-Medium");
                        message = getString(R.string.settings_maintenance_refresh_title, MEDIUM);
                        contents = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
                    } else {
                        if (selectedIndex.element == 2) {
                            Helpers.trackEvent("Refresh-Frequency-Slow");
                            message = getString(R.string.settings_maintenance_refresh_title, SLOW);
                            contents = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
                        }
                    }
                }
                // Updates the tapped row's text view carried by the event directly, so the list
                // does not need to be rebound to show the new choice.
                event.textView.setText(contents);
                // Dismiss!
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        // The same transparent-background step and post-show moveDialogUp call as the other
        // dialogs.
        final Window window = dialog.getWindow();
        if (window != null) {
            ViewUtils.setWindowBackground(Color.TRANSPARENT, window);
        }
        dialog.show();

        ShareDialogs.Companion.moveDialogUp(dialog);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onContentAgeClicked(final ContentAgeEvent event){
        final String TWO = getString(R.string.settings_maintenance_content_age_2);
        final String THREE = getString(R.string.settings_maintenance_content_age_3);
        final String FIVE = getString(R.string.settings_maintenance_content_age_5);
        final String SEVEN = getString(R.string.settings_maintenance_content_age_7);

        final Pattern HTML_PATTERN = Pattern.compile("<[^>]*>");
        final String TWO_DISPLAY = HTML_PATTERN.matcher(TWO).replaceAll("");
        final String THREE_DISPLAY = HTML_PATTERN.matcher(THREE).replaceAll("");
        final String FIVE_DISPLAY = HTML_PATTERN.matcher(FIVE).replaceAll("");
        final String SEVEN_DISPLAY = HTML_PATTERN.matcher(SEVEN).replaceAll("");

        final String button = getString(R.string.ok);
        // Positions 0 to 3 become ContentAge ordinals in the OK handler, so this order must match
        // the enum's declaration order.
        final String[] items = {TWO_DISPLAY, THREE_DISPLAY, FIVE_DISPLAY, SEVEN_DISPLAY};

        final String dialogTitle = getString(R.string.settings_maintenance_content_age_dialog_title);

        // Pick the dialog theme
        final int theme;
        final int themeMode = AppPreferences.getTheme();
        if (themeMode != 0) {
            theme = R.style.AppThemeDark_AlertDialogTheme;
        } else {
            theme = R.style.AppThemeLight_AlertDialogTheme;
        }

        // Get the selected item and the initial choice flag
        final Ref.IntRef selectedIndex = new Ref.IntRef();
        selectedIndex.element = 0;

        // Show the Dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);

        // Get the current choice to be selected
        final long choice = AppPreferences.getContentAge();
        // A stored DAYS_5 value selects index 2. A value matching none of the four leaves the
        // first row preselected.
        if (choice == ContentAge.DAYS_2.value) {
            selectedIndex.element = 0;
        } else {
            if (choice == ContentAge.DAYS_3.value) {
                selectedIndex.element = 1;
            } else {
                if (choice == ContentAge.DAYS_5.value) {
                    selectedIndex.element = 2;
                } else {
                    if (choice == ContentAge.DAYS_7.value) {
                        selectedIndex.element = 3;
                    }
                }
            }
        }

        builder.setTitle(dialogTitle)
                .setSingleChoiceItems(items, selectedIndex.element, new RefreshSelectionListener(selectedIndex));
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Position 3 gives values()[3], and that constant's value is saved under
                // "content_age".
                final ContentAge age = ContentAge.values()[selectedIndex.element];
                final SharedPreferences.Editor editor = AppPreferences.preferences.edit();
                editor.putLong("content_age", age.value);
                editor.commit();

                // If no branch below matches, the row gets empty text.
                Spanned contents = HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY);
                String message = null;

                final String TWO = getString(R.string.settings_maintenance_content_age_2);
                final String THREE = getString(R.string.settings_maintenance_content_age_3);
                final String FIVE = getString(R.string.settings_maintenance_content_age_5);
                final String SEVEN = getString(R.string.settings_maintenance_content_age_7);

                if (selectedIndex.element == 0) {
                    Helpers.trackEvent("Delete-Frequency-2-Days");
                    message = getString(R.string.settings_maintenance_content_age_title, TWO);
                    contents = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
                } else {
                    if (selectedIndex.element == 1) {
                        Helpers.trackEvent("Delete-Frequency-3-Days");
                        message = getString(R.string.settings_maintenance_content_age_title, THREE);
                        contents = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
                    } else {
                        if (selectedIndex.element == 2) {
                            Helpers.trackEvent("Delete-Frequency-5-Days");
                            message = getString(R.string.settings_maintenance_content_age_title, FIVE);
                            contents = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
                        } else {
                            if (selectedIndex.element == 3) {
                                Helpers.trackEvent("Delete-Frequency-7-Days");
                                message = getString(R.string.settings_maintenance_content_age_title, SEVEN);
                                contents = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
                            }
                        }
                    }
                }
                // As in the refresh dialog, the event's own text view shows the new choice
                // immediately.
                event.textView.setText(contents);
                // Dismiss!
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (window != null) {
            ViewUtils.setWindowBackground(Color.TRANSPARENT, window);
        }
        dialog.show();
        ShareDialogs.Companion.moveDialogUp(dialog);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onContactSupportClicked(final ContactSupportEvent event){
        // Hands the activity and the contact-support string to the report dialog helper.
        ShareDialogs.Companion.showReportDialog(this, getString(R.string.settings_about_contact_support));
    }

    // Register to event bus
    @Override
    public void onStart(){
        super.onStart();
        // Registering here and unregistering in onStop means rows post to this activity only while
        // it is started; taps outside that window reach no handler here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the recycler view below is configured.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);

        // Setup ActionBar!
        actionBar = getSupportActionBar();
        // A support action bar is present only if the theme provides one, hence the null check
        // before enabling the up arrow.
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        adapter = new SettingsAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(SettingsActivity.this,RecyclerView.VERTICAL,false));
        binding.recyclerView.setAdapter(adapter);
        // Looked up by id rather than through the binding.
        progressBar = findViewById(R.id.sa_progressBar_settings);

        //Setup View Model
        viewModel = new ViewModelProvider(SettingsActivity.this).get(SettingsViewModel.class);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onThemeChanged(final ThemeChangedEvent event){
        final AppTheme theme = event.theme;
        //set the app theme
        final SharedPreferences.Editor editor = AppPreferences.preferences.edit();
        // Stores the enum's numeric value, which the dialog handlers read back through
        // AppPreferences.getTheme().
        editor.putInt("app_theme", theme.value);
        // commit() is synchronous, so the value is saved before recreate() rebuilds the activity
        // with the new theme.
        editor.commit();
        // Re-create the activity
        recreate();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onResetRequested(final ResetEvent event){
        //Show progressbar
        progressBar.setVisibility(View.VISIBLE);
        // The scope is built from an empty context and is not tied to this activity, so
        // ResetCoroutine can keep running after finish() below. With no dispatcher given, launch
        // uses Dispatchers.Default.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(EmptyCoroutineContext.INSTANCE),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new ResetCoroutine(null));

        //Reset all AppPreferences
        AppPreferences.preferences.edit().remove("server_db_version").commit();
        // Each key is removed and committed separately, so every removal is written before the
        // next step. Keys not listed here keep their values.
        AppPreferences.preferences.edit().remove("email").commit();
        AppPreferences.preferences.edit().remove("refresh_frequency").commit();
        AppPreferences.preferences.edit().remove("app_theme").commit();
        AppPreferences.preferences.edit().remove("non_adsense_local_sources").commit();
        AppPreferences.preferences.edit().remove("non_adsense_local_sources_updated").commit();
        AppPreferences.preferences.edit().remove("content_age").commit();
        AppPreferences.preferences.edit().remove("database_has_headlines").commit();
        AppPreferences.preferences.edit().remove("main_menu_default_item_count").commit();

        // Clear the image memory caches
        Glide glide = Glide.get(App.AppContext);
        // Glide requires clearMemory() to be called on the main thread, another reason this event
        // must be posted from it.
        glide.clearMemory();

        final Intent resultIntent = new Intent();
        // Tells the caller that the reset came from settings. The result is set before finish() so
        // the caller receives it.
        resultIntent.putExtra("MainActivityResetSourceKey", MainActivityResetSource.SETTINGS);
        setResult(Activity.RESULT_OK,resultIntent);

        // The activity closes even though the coroutine started above may still be running.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onPublishersClicked(final PublishersEvent event){
        //start viewHolder coroutine
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(EmptyCoroutineContext.INSTANCE),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new ShowPublishersCoroutine(this, SettingsActivity.this, null));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onAppResetClicked(final AppResetEvent event){
        final String title = getString(R.string.settings_maintenance_reset_title);
        final String message = getString(R.string.settings_maintenance_reset_message);
        final String button = getString(R.string.cancel);

        // Only shows a confirmation dialog with ResetCallbacks; the reset work itself is in
        // onResetRequested.
        final DialogHelper dialogHelper = new DialogHelper(this, title, message, button, title, null, new ResetCallbacks());
        dialogHelper.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true only for the home id marks that tap as handled; every other item falls
        // through to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            // The home (up) button goes back
            onBackPressed();
            return true;
        }
    }

    // Unregister from event bus
    @Override
    public void onStop(){
        // Unregistering before super.onStop() stops events from reaching handlers once the
        // activity is no longer started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


}
