/*
 * Robolectric tests of the settings screen: the publishers dialog's order, switching to the dark
 * theme, choosing a content age, and the reset confirmation that goes back through the home screen
 * into a complete ResetActivity. Screens are started through start, which records their
 * controllers so that close can shut down any not yet destroyed. find and dialog poll because
 * views and dialogs appear after the screen starts. consent runs before each test, clearing a
 * static factory and storing the ads consent flag.
 */
package com.valtedor.news.view_layer.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppDatabase;
import app.data.entities.Publisher;
import app.news.core.data.prefs.AppPreferences;
import app.tools.view.dialogs.DialogUtils;
import app.ui.about.PublisherAdapter;

import com.valtedor.news.view_layer.home.activities.MainActivity;
import com.valtedor.news.view_layer.reset.ResetActivity;
import com.valtedor.news.view_layer.reset.ResetType;
import com.valtedor.news.view_layer.start.StartActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.sentongo.ireland.R;
import nl.sentongo.ireland.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

// A tall screen, so that the settings list shows all its rows.
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Every controller built through start; close walks this list after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void consent() {
        // AndroidViewModelFactory keeps the first test's Application in a static field.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        TestSupport.ireland();
        AppPreferences.preferences.edit().putBoolean("consent_ads_cookies_new_app", true).commit();
    }

    @After
    public void close() {
        // Stopping unregisters the screens from the (process-wide) EventBus.
        for (ActivityController<?> controller : controllers) {
            // The reset test destroys the home screen itself, so a destroyed activity is skipped
            // here rather than destroyed a second time.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /**
     * Runs the activity through setup and records its controller before returning it.
     */
    private <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller;
    }

    private ActivityController<SettingsActivity> settings() {
        return start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    /**
     * Polls until the view exists, then looks it up again, since the lambda cannot hand the view
     * back.
     */
    private static View find(ActivityController<?> controller, int id) {
        TestSupport.waitFor(() -> controller.get().findViewById(id) != null);
        return controller.get().findViewById(id);
    }

    /**
     * Waits for a dialog that is actually showing; a latest dialog that is not an AlertDialog
     * would throw ClassCastException on the cast.
     */
    private static AlertDialog dialog() {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void publishersDialogListsPublishersByRank() {
        // The publishers are inserted in rank order 2, 3, 1, so a First, Second, Third result
        // proves sorting by rank and not by insertion order.
        AppDatabase.get(RuntimeEnvironment.getApplication()).publisherDao().insertAll(Arrays.asList(
                new Publisher("b", "Second", "b.ie", "b@b.ie", 2),
                new Publisher("c", "Third", "c.ie", "c@c.ie", 3),
                new Publisher("a", "First", "a.ie", "a@a.ie", 1)));
        ActivityController<SettingsActivity> controller = settings();
        find(controller, R.id.cv_about_publishers).performClick();
        Dialog dialog = dialog();
        RecyclerView list = dialog.findViewById(R.id.rv_publishers);
        List<String> names = new ArrayList<>();
        // Reads the list from the adapter's publishers field, casting each element to Publisher.
        for (Object publisher : ((PublisherAdapter) list.getAdapter()).publishers) {
            names.add(((Publisher) publisher).getName());
        }
        assertEquals(Arrays.asList("First", "Second", "Third"), names);
        // The close card dismisses the dialog, and the test waits until it is no longer showing.
        dialog.findViewById(R.id.cv_publishers_close).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void choosingDarkRecreatesTheScreenInTheDarkTheme() {
        ActivityController<SettingsActivity> controller = settings();
        SettingsActivity before = controller.get();
        View dark = find(controller, R.id.rb_theme_dark);
        // The button is marked pressed before the click, as a real tap does.
        dark.setPressed(true);
        dark.performClick();
        // Choosing dark recreates the activity, so controller.get() eventually returns a new
        // instance; that change is what the test polls for.
        TestSupport.waitFor(() -> controller.get() != before);
        assertNotSame(before, controller.get());
        // Theme value 1 is the dark theme, and the recreated screen uses R.style.AppThemeDark.
        assertEquals(1, AppPreferences.getTheme());
        assertEquals(Integer.valueOf(R.style.AppThemeDark), shadowOf(controller.get()).callGetThemeResId());
    }

    @Test
    public void choosingContentAgeStoresItAndUpdatesTheCard() {
        ActivityController<SettingsActivity> controller = settings();
        find(controller, R.id.cv_maintenance_content_age).performClick();
        AlertDialog dialog = dialog();
        // Picks list item 3, which stores a content age of 7; the view argument may be null for
        // this list.
        dialog.getListView().performItemClick(null, 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The choice is stored and the card updated once OK is pressed and the dialog closes.
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals(7L, AppPreferences.getContentAge());
        SettingsActivity activity = controller.get();
        // The card title is the title format filled with the label for 7.
        String expected = activity.getString(R.string.settings_maintenance_content_age_title,
                activity.getString(R.string.settings_maintenance_content_age_7));
        assertEquals(expected, ((TextView) activity.findViewById(R.id.tv_maintenance_content_age)).getText().toString());
    }

    @Test
    public void confirmingResetStartsOnlyTheCompleteResetWhichEmptiesTheDatabase() {
        AppDatabase db = AppDatabase.get(RuntimeEnvironment.getApplication());
        // Signs up first so that MainActivity can load its menu.
        TestSupport.signUp();
        ActivityController<MainActivity> main = start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TestSupport.waitFor(() -> main.get().homeAdapter.menuAdapter.getItemCount() > 0);
        // The home menu's settings entry: SettingsActivity for a result.
        main.get().startActivityForResult(new Intent(main.get(), SettingsActivity.class), DialogUtils.RESET_REQUEST_CODE);
        // Pausing and stopping home imitates what Android does when the settings screen covers it.
        main.pause().stop();
        // Settings is started from the intent home recorded, so it runs as the result-returning
        // screen for RESET_REQUEST_CODE.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        ActivityController<SettingsActivity> settings = start(SettingsActivity.class, request.intent);

        find(settings, R.id.cv_maintenance_reset).performClick();
        AlertDialog confirm = dialog();
        // The reset action sits on the negative button, whose label is the reset title, so
        // confirming the reset means pressing that button.
        assertEquals(settings.get().getString(R.string.settings_maintenance_reset_title),
                confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> settings.get().isFinishing());

        // As Android does: the home screen starts again before it receives the result.
        ShadowActivity settingsShadow = shadowOf(settings.get());
        // Cleared before the restart: any intent found afterwards must come from the restart or
        // the result, and the checks below allow exactly one, the complete reset.
        shadowOf(main.get()).clearNextStartedActivities();
        main.restart();
        shadowOf(main.get()).receiveResult(request.intent, settingsShadow.getResultCode(), settingsShadow.getResultIntent());
        Intent reset = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ResetActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(ResetType.COMPLETE, reset.getSerializableExtra("ResetTypeKey"));
        // Nothing else was started, so no second reset and no other screen.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // Home is destroyed here, and close skips it because it is already destroyed.
        main.pause().stop().destroy();

        ActivityController<ResetActivity> resetScreen = start(ResetActivity.class, reset);
        TestSupport.waitFor(() -> resetScreen.get().isFinishing());
        Intent next = shadowOf(resetScreen.get()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The complete reset emptied publisher_table and sent the user back to StartActivity.
        assertEquals(0, db.getOpenHelper().getReadableDatabase()
                .query("SELECT * FROM publisher_table").getCount());
    }
}
