/*
 * Robolectric tests that drive the home screen through a signed-up session. Every test reaches
 * MainActivity through openHome, which lets StartActivity sign up, builds the MainActivity it
 * launched, waits for both grids to fill and then lays out the window so grid rows exist.
 * Assertions read three things: the texts gathered by walking the view tree, the intents the
 * activity shadows record, and values in AppPreferences. Each controller built is kept in
 * controllers so that tearDown can shut it down after the test.
 */
package com.valtedor.news.view_layer.home.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valtedor.news.view_layer.headlines.activities.HeadlinesMajorActivity;
import com.valtedor.news.view_layer.reset.ResetActivity;
import com.valtedor.news.view_layer.reset.ResetType;
import com.valtedor.news.view_layer.start.StartActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.news.core.data.model.MainMenuItem;
import app.news.core.data.prefs.AppPreferences;
import app.tools.view.dialogs.DialogUtils;
import app.ui.base.HeadlineType;
import app.ui.base.HeadlinesRequest;
import nl.sentongo.ireland.R;
import nl.sentongo.ireland.TestSupport;

/** The home screen's grids, the menu dialog, navigation and the review prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds every controller a test builds, including those built in openHome and startHome; an
     * activity built without being added here keeps running past its test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Runs before every test. Because the consent flag is already stored, openHome can wait for
     * StartActivity's next intent without ever answering a consent dialog.
     */
    @Before
    public void setUp() {
        TestSupport.ireland();
        TestSupport.online(true);
        TestSupport.startBackend();
        // commit() writes synchronously, so the flag is in place before any activity reads it.
        AppPreferences.preferences.edit().putBoolean("consent_ads_cookies_new_app", true).commit();
    }

    @After
    public void tearDown() {
        // Stopped activities leave the EventBus, which outlives a test
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
    }

    /** Signs up through the start screen and opens the home screen it starts, once its grids are filled. */
    private MainActivity openHome() {
        // setup() takes StartActivity through create, start and resume; sign-up finishes later, so
        // the started intent is polled for below.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        controllers.add(start);
        // A one-element array lets the lambda keep the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the value has to
        // be saved in the same step that tests it.
        TestSupport.waitFor(() -> (next[0] = shadowOf(start.get()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Home is built from the exact intent StartActivity sent, so any extras it carries reach
        // MainActivity unchanged.
        MainActivity home = startHome(next[0]);
        // Both grids fill asynchronously; reading texts or clicking rows before both adapters have
        // items would find empty grids.
        TestSupport.waitFor(() -> home.homeAdapter.sourceAdapter.getItemCount() > 0
                && home.homeAdapter.menuAdapter.getItemCount() > 0);
        // Robolectric does not lay out views by itself, and a RecyclerView only binds rows during
        // layout; without this, findViewHolderForAdapterPosition returns null and texts finds no
        // row labels.
        layout(home);
        return home;
    }

    /**
     * Unlike openHome, this waits for nothing: the caller polls for whatever the new home screen
     * must do.
     */
    private MainActivity startHome(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Measures the decor view at exactly 1080 by 4000 pixels and places it at the origin; the tall
     * height lets rows far down the grids be bound and read.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /**
     * Collects text depth-first in view-tree order, appending to out and returning it. Visibility
     * is not checked, so a hidden TextView's text counts too, and subclasses such as Button are
     * included.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    /**
     * The row must already be laid out: for an unbound position the view holder is null and this
     * throws a NullPointerException.
     */
    private static void click(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Adapter positions match grid positions, so the index of the item with the given id is the
     * row to click; a missing id fails the test with a clear message instead of a click at a wrong
     * position.
     */
    private static int menuPosition(MainActivity home, String id) {
        List<MainMenuItem> items = home.homeAdapter.menuAdapter.items;
        for (int i = 0; i < items.size(); i++) if (items.get(i).getId().equals(id)) return i;
        throw new AssertionError("no menu entry " + id);
    }

    /**
     * Checks featured local sources by name, checks that unfeatured and international sources are
     * absent, and checks all twelve titles of the default menu.
     */
    @Test
    public void homeListsFeaturedLocalSourcesAndDefaultMenu() {
        List<String> texts = screenTexts(openHome());
        assertTrue(texts.containsAll(Arrays.asList("Dublin Daily", "Cork Courier", "Limerick Ledger")));
        assertFalse(texts.contains("Galway Gazette")); // not featured
        assertFalse(texts.contains("World Wire"));     // international
        assertTrue(texts.containsAll(Arrays.asList("Local", "International", "Sports", "Business", "Entertainment",
                "Technology", "Health", "Science", "Politics", "Bookmarks", "Social", "Settings")));
    }

    @Test
    public void untickingMenuEntryRemovesItFromGrid() {
        MainActivity home = openHome();
        // The edit icon opens a multi-choice AlertDialog that lists the menu entries by title.
        home.findViewById(R.id.iv_edit_menu).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        int sports = -1;
        // Keeps the last index labelled Sports; if there is none, sports stays -1 and the getView
        // call below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if ("Sports".equals(list.getAdapter().getItem(i).toString())) sports = i;
        // Sports starts out visible, so this click unticks it.
        list.performItemClick(list.getAdapter().getView(sports, null, list), sports, sports);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog posts the OK click to the main looper

        // Eleven is the twelve default entries minus Sports.
        TestSupport.waitFor(() -> home.homeAdapter.menuAdapter.getItemCount() == 11);
        // The grid has changed, so it is laid out again before its texts are read.
        layout(home);
        List<String> texts = screenTexts(home);
        assertFalse(texts.contains("Sports"));
        // Business remaining shows that only the unticked entry went away.
        assertTrue(texts.contains("Business"));
    }

    @Test
    public void menuEntryAndSourceOpenHeadlinesWithTheirRequest() {
        MainActivity home = openHome();
        RecyclerView menu = home.findViewById(R.id.rv_menu);

        // The local entry gives a LocalNews request for country "ie" with the default content
        // type.
        click(menu, menuPosition(home, "local"));
        HeadlinesRequest local = headlinesRequest(home);
        assertEquals(HeadlineType.LocalNews, local.getType());
        assertEquals("ie", local.getCountryId());
        assertEquals("default", local.getContentType());

        // The sports entry gives a LocalInterNews request whose content type is the entry id.
        click(menu, menuPosition(home, "sports"));
        HeadlinesRequest sports = headlinesRequest(home);
        assertEquals(HeadlineType.LocalInterNews, sports.getType());
        assertEquals("sports", sports.getContentType());

        // Position 0 of the sources grid is Dublin Daily; its request carries the source's id,
        // title and url.
        click(home.findViewById(R.id.rv_sources), 0);
        HeadlinesRequest source = headlinesRequest(home);
        assertEquals(HeadlineType.LocalSourceNews, source.getType());
        assertEquals("dublin-daily", source.getSourceId());
        assertEquals("Dublin Daily", source.getTitle());
        assertEquals("https://dublin-daily.example/", source.getUrl());

        // A row clicked while it has no adapter position (being removed or laid out anew) opens nothing
        RecyclerView sources = home.findViewById(R.id.rv_sources);
        // Clears the queue so that any intent found below can only come from the two clicks that
        // follow.
        shadowOf(home).clearNextStartedActivities();
        // A holder made with onCreateViewHolder is never bound or attached, so its adapter
        // position is RecyclerView.NO_POSITION; clicking its row must start nothing.
        sources.getAdapter().onCreateViewHolder(sources, 0).itemView.performClick();
        menu.getAdapter().onCreateViewHolder(menu, 0).itemView.performClick();
        // Returns null only when neither click started an activity for a result.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    /**
     * Takes the most recent activity started for a result, checks that it is
     * HeadlinesMajorActivity under RESET_REQUEST_CODE, and returns the HeadlinesRequest parcelable
     * stored under "ViewContextKey".
     */
    private static HeadlinesRequest headlinesRequest(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HeadlinesMajorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(DialogUtils.RESET_REQUEST_CODE, started.requestCode);
        return started.intent.getParcelableExtra("ViewContextKey");
    }

    @Test
    public void serverVersionChangeEndsListInPartialResetAndHomeStoresIt() throws IOException {
        // The backend replacement serves a copy of its data file, edited while the app runs
        Path data = Files.createTempFile("news-data", ".json");
        // REPLACE_EXISTING is needed because createTempFile has already created the file; working
        // on a copy leaves the stub data file untouched.
        Files.copy(Paths.get("stubs/backend/news-data.json"), data, StandardCopyOption.REPLACE_EXISTING);
        // Set before openHome so that sign-up and every later request read the copy.
        System.setProperty("backend.data", data.toString());
        try {
            MainActivity home = openHome();
            // The version stored at sign-up; -1 if it is absent, which would make the expected
            // value 0.
            int version = AppPreferences.preferences.getInt("server_db_version", -1);
            // Rewrites only the first "serverDbVersion" entry, allowing spaces after the colon.
            // For example, a stored 4 turns the file's number into 5.
            Files.writeString(data, Files.readString(data).replaceFirst(
                    "\"serverDbVersion\": *\\d+", "\"serverDbVersion\": " + (version + 1)));

            // Opening the local list makes the first request after the edit, so it is the one that
            // sees the changed version.
            click(home.findViewById(R.id.rv_menu), menuPosition(home, "local"));
            ShadowActivity.IntentForResult list = shadowOf(home).getNextStartedActivityForResult();
            // The headline screen runs from the intent home sent, and it finishes by itself once
            // it meets the changed version.
            ActivityController<HeadlinesMajorActivity> headlines = Robolectric.buildActivity(HeadlinesMajorActivity.class, list.intent).setup();
            controllers.add(headlines);
            TestSupport.waitFor(() -> headlines.get().isFinishing());
            // Hands home the headline screen's result code and data; passing the original request
            // intent lets the shadow find the request code it was started with.
            shadowOf(home).receiveResult(list.intent, shadowOf(headlines.get()).getResultCode(), shadowOf(headlines.get()).getResultIntent());

            // Home answers that result by starting ResetActivity with a PARTIAL reset type.
            Intent reset = shadowOf(home).getNextStartedActivity();
            assertEquals(ResetActivity.class.getName(), reset.getComponent().getClassName());
            assertEquals(ResetType.PARTIAL, reset.getSerializableExtra("ResetTypeKey"));
            ActivityController<ResetActivity> resetScreen = Robolectric.buildActivity(ResetActivity.class, reset).setup();
            controllers.add(resetScreen);
            TestSupport.waitFor(() -> resetScreen.get().isFinishing());
            // The reset screen starts home again, and that new home stores the new version; the
            // value is polled because it is written later.
            startHome(shadowOf(resetScreen.get()).getNextStartedActivity());
            TestSupport.waitFor(() -> AppPreferences.preferences.getInt("server_db_version", -1) == version + 1);
        } finally {
            System.clearProperty("backend.data");
            Files.delete(data);
        }
    }

    @Test
    public void reviewDialogAppearsPastThirtyStartsOnly() {
        // Reuses the intent StartActivity sent, so each later home starts as it does after
        // sign-up.
        Intent intent = openHome().getIntent();

        // At a count of exactly 30 there is no review prompt. The latest dialog may be null or
        // some other dialog, so the test only checks that the review button is absent.
        AppPreferences.preferences.edit().putInt("review_delay_count", 30).commit();
        startHome(intent);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || latest.findViewById(R.id.cv_review_yes) == null);

        // At 31, one past thirty, the new home shows the review dialog while it starts.
        AppPreferences.preferences.edit().putInt("review_delay_count", 31).commit();
        MainActivity home = startHome(intent);
        Dialog review = ShadowDialog.getLatestDialog();
        assertNotNull(review.findViewById(R.id.cv_review_yes));
        assertTrue(review.isShowing());

        // Tapping yes records app_review_done and opens a VIEW intent whose data contains the
        // app's package name.
        review.findViewById(R.id.cv_review_yes).performClick();
        assertTrue(AppPreferences.preferences.getBoolean("app_review_done", false));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains("nl.sentongo.ireland"));
    }
}
