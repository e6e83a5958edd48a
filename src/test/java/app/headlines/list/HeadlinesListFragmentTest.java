/*
 * Checks the headlines list screens under Robolectric: the row layout for each headline type, the
 * header that opens a category list, the ad banner rule, the edit dialog with nothing ticked, and
 * the error dialogs for offline and server failures. Tests that need categories first sign up and
 * store the fetched sources' categories, then open a screen with a HeadlinesRequest under the
 * ViewContextKey extra. Row layouts are read as adapter view types once the list shows rows; the
 * tests treat 3 as a block header, 2 as a source's category header and 0 or 1 as headline rows.
 * Dialogs are found as the latest dialog and matched by text anywhere in their view tree.
 */
package app.headlines.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.data.AppDatabase;
import app.data.models.Category;
import app.news.core.data.prefs.AppPreferences;
import app.news.network.NetworkService;
import app.news.network.NetworkServiceHeadlinesListener;
import app.news.network.NewsResponse;
import app.news.network.SourcesListener;
import app.news.network.SourcesResponse;
import app.ui.base.HeadlineType;
import app.ui.base.HeadlinesRequest;
import com.valtedor.news.view_layer.headlines.activities.HeadlinesMajorActivity;
import com.valtedor.news.view_layer.headlines.activities.HeadlinesMinorActivity;
import nl.sentongo.ireland.R;
import nl.sentongo.ireland.TestSupport;

/** The headlines lists by type, category lists, the edit dialog and the error dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesListFragmentTest {

    private Context context;

    @Before
    public void setUp() {
        TestSupport.ireland();
        context = RuntimeEnvironment.getApplication();
        AppPreferences.preferences.edit().putBoolean("consent_ads_cookies_new_app", true).commit();
    }

    /** Signs up with the backend replacement and stores its categories, as the start and home screens do. */
    private void signUpAndStoreCategories() {
        TestSupport.signUp();
        // An array holds the flag so the anonymous listener can set it; only success sets it, so
        // the wait ends only after the categories are inserted.
        boolean[] done = new boolean[1];
        NetworkService.INSTANCE.fetchSources(new SourcesListener() {
            @Override public void onFetchSuccess(SourcesResponse response) {
                AppDatabase.get(context).categoryDao().insertAll(response.getCategories());
                done[0] = true;
            }
            @Override public void onConnectionError() { }
            @Override public void onFetchError() { }
        });
        TestSupport.waitFor(() -> done[0]);
    }

    private <T extends FragmentActivity> ActivityController<T> screen(Class<T> type, HeadlinesRequest request) {
        Intent intent = new Intent(context, type).putExtra("ViewContextKey", request);
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private FragmentActivity open(Class<? extends FragmentActivity> type, HeadlinesRequest request) {
        return screen(type, request).get();
    }

    /** Leaves the screen and comes back, as from another screen, and counts its headline lists. */
    private static long listsAfterReturn(ActivityController<? extends FragmentActivity> screen) {
        // Restart between stop and resume is how a stopped activity comes back; the main looper is
        // then idled so fragment work posted on return runs before counting.
        screen.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // More than one list fragment here would mean the return stacked a second list on the
        // first.
        return screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HeadlinesListFragment).count();
    }

    private static RecyclerView list(FragmentActivity activity) {
        return activity.findViewById(R.id.rv_headlines);
    }

    /** The view types of the list's rows once it shows some. */
    private static List<Integer> rowTypes(FragmentActivity activity) {
        // Both the adapter and its rows arrive after the screen opens, so both are awaited.
        TestSupport.waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() > 0);
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        List<Integer> types = new ArrayList<>();
        // One view type per adapter position, so indexes in the returned list match adapter
        // positions.
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        return types;
    }

    private static View findText(View view, String text) {
        // Depth-first, returning the first TextView in child order whose text equals the given
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean dialogShows(String text) {
        // Only the most recent dialog is checked, so an earlier dialog showing the text does not
        // count.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void localInterListShowsLocalAndInternationalBlocks() {
        signUpAndStoreCategories();
        FragmentActivity activity = open(HeadlinesMajorActivity.class,
                new HeadlinesRequest(HeadlineType.LocalInterNews, "Sports", "ie", "sports", "sports", null, null, null));

        List<Integer> types = rowTypes(activity);
        // Two non-clickable block headers, each followed by headlines and a spacer
        assertEquals(2, Collections.frequency(types, 3));
        // The list opens with a block header followed straight away by a headline row of type 0 or
        // 1.
        assertEquals(3, (int) types.get(0));
        assertTrue(types.get(1) <= 1);
        RecyclerView rows = list(activity);
        TestSupport.waitFor(() -> findText(rows, context.getString(R.string.local)) != null);
        // Scrolling to the last header makes the list lay it out, as rows far below the first
        // screen may not exist as views yet.
        rows.scrollToPosition(types.lastIndexOf(3));
        TestSupport.waitFor(() -> findText(rows, context.getString(R.string.international)) != null);
    }

    @Test
    public void localSourceListHeaderOpensCategoryList() {
        signUpAndStoreCategories();
        // Takes the source of the first stored category with country id ie, so the request names a
        // source the stored data knows.
        String sourceId = AppDatabase.get(context).categoryDao().getAll().stream()
                .filter(c -> "ie".equals(c.countryId)).findFirst().get().sourceId;
        ActivityController<HeadlinesMajorActivity> major = screen(HeadlinesMajorActivity.class,
                new HeadlinesRequest(HeadlineType.LocalSourceNews, "Source", "ie", "default", null, sourceId, null, null));
        FragmentActivity activity = major.get();

        List<Integer> types = rowTypes(activity);
        // A source list opens with a type 2 header and holds more than one of them.
        assertEquals(2, (int) types.get(0));
        assertTrue(Collections.frequency(types, 2) > 1);
        // Sharing the list offers every headline row, with an image or without
        assertTrue(types.contains(0) && types.contains(1));
        // Invokes the fragment's options menu listener directly with a null item; the dialog it
        // shows offers the share and edit actions used below.
        new HeadlinesListFragment.OptionsMenuClickListener(HeadlinesListFragment.OptionsMenuClickListener.TYPE_MENU,
                (HeadlinesListFragment) activity.getSupportFragmentManager().findFragmentByTag(HeadlinesListFragment.ORIGIN_TAG))
                .onMenuItemClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_share).performClick();
        // The share choices number exactly the rows of type 0 or 1, so headers are left out.
        assertEquals(types.stream().filter(type -> type <= 1).count(),
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        RecyclerView rows = list(activity);
        TestSupport.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Position 0 is the first category header, whose click starts the category list.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeadlinesMinorActivity.class.getName(), started.getComponent().getClassName());
        // A header clicked while it has no adapter position (being removed or laid out anew) opens nothing
        rows.getAdapter().onCreateViewHolder(rows, 2).itemView.performClick();
        // Nothing new was started, so the unbound header's click opened no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The started intent carries the category request under the same extra key the screens
        // read.
        HeadlinesRequest request = started.getParcelableExtra("ViewContextKey");
        assertEquals(HeadlineType.LocalSourceCategoryNews, request.getType());
        assertEquals(sourceId, request.getSourceId());
        // The category screen is built from the exact intent the header started.
        ActivityController<HeadlinesMinorActivity> categoryScreen = Robolectric.buildActivity(HeadlinesMinorActivity.class, started).setup();
        FragmentActivity category = categoryScreen.get();
        List<Integer> categoryTypes = rowTypes(category);
        // A category list carries no type 2 headers.
        assertFalse(categoryTypes.contains(2));
        // Each screen keeps one list when it is returned to
        assertEquals(1, listsAfterReturn(categoryScreen));
        assertEquals(1, listsAfterReturn(major));
        // The category screen's action bar shows the request's title.
        assertEquals(request.getTitle(), ((androidx.appcompat.app.AppCompatActivity) category).getSupportActionBar().getTitle().toString());
        // The ad rule: an AdSense source's category list requests an ad, a non-AdSense one hides the banner
        assertTrue(((AdView) category.findViewById(R.id.adView)).loadedRequests > 0);
        // A fresh screen is opened after the source is listed under non_adsense_local_sources, so
        // the banner rule is read anew for it.
        AppPreferences.preferences.edit().putStringSet("non_adsense_local_sources", Collections.singleton(sourceId)).commit();
        FragmentActivity nonAdSense = Robolectric.buildActivity(HeadlinesMinorActivity.class, started).setup().get();
        // Waits for rows so the screen has loaded before the banner's visibility is read.
        rowTypes(nonAdSense);
        assertEquals(View.GONE, nonAdSense.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void editWithNothingTickedShowsErrorAndSavesNothing() {
        signUpAndStoreCategories();
        FragmentActivity activity = open(HeadlinesMajorActivity.class,
                new HeadlinesRequest(HeadlineType.LocalNews, "Local", "ie", "default", "local", null, null, null));
        rowTypes(activity);
        HeadlinesListFragment fragment = (HeadlinesListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HeadlinesListFragment.ORIGIN_TAG);

        // Opens the options dialog directly, then picks edit in it to reach the category choice
        // list.
        new HeadlinesListFragment.OptionsMenuClickListener(HeadlinesListFragment.OptionsMenuClickListener.TYPE_MENU, fragment)
                .onMenuItemClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_edit).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = edit.getListView();
        // Unticks every choice that starts ticked, so the loop ends with nothing selected.
        for (int i = 0; i < choices.getCount(); i++) {
            View row = choices.getAdapter().getView(i, null, choices); // binds the row's ticked state
            // Clicking a ticked row unticks it; the assertion after checks that it did.
            if (choices.isItemChecked(i)) choices.performItemClick(row, i, i);
            assertFalse(choices.isItemChecked(i));
        }
        // Saving with nothing ticked must raise the selection error dialog.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> dialogShows(context.getString(R.string.error_selection_message)));

        // At least one stored category still has featuredInternational set, so the empty selection
        // was not saved over them.
        List<Category> stored = AppDatabase.get(context).categoryDao().getByCountry("ie", "default");
        assertTrue(stored.stream().anyMatch(c -> c.featuredInternational));
    }

    @Test
    public void emptyListOfflineShowsConnectionDialog() {
        // No sign-up or fetch of sources here: the screen has only the one stored category while
        // offline.
        TestSupport.online(false);
        AppDatabase.get(context).categoryDao().insertAll(Collections.singletonList(
                new Category("s1_news", "news", "News", "s1", "Cork Post", "ie", "default", 1, true, true)));
        FragmentActivity activity = open(HeadlinesMajorActivity.class,
                new HeadlinesRequest(HeadlineType.LocalNews, "Local", "ie", "default", "local", null, null, null));

        TestSupport.waitFor(() -> dialogShows(context.getString(R.string.error_internet_message)));
        // The list still gets an adapter, only with no rows.
        assertNotNull(list(activity).getAdapter());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void serverErrorOnSourceAndInternationalFetchReportsOnlyTheFetchError() {
        TestSupport.signUp();
        int[] calls = new int[2]; // connection errors, fetch errors
        NetworkServiceHeadlinesListener listener = new NetworkServiceHeadlinesListener() {
            @Override public void onFetchSuccess(NewsResponse response) { }
            @Override public void onFetchError() { calls[1]++; }
            @Override public void onConnectionError() { calls[0]++; }
        };
        // A data file the server can't read makes it answer every call with an error status
        System.setProperty("backend.data", "missing-news-data.json");
        // The property is cleared in finally so the unreadable data file does not carry into later
        // tests even if a wait fails.
        try {
            // A source fetch, then an international fetch with a one-source list, both hit the
            // same failing server.
            NetworkService.INSTANCE.fetchHeadlines(new HeadlinesRequest(HeadlineType.LocalSourceNews, "Source", "ie",
                    "default", null, "dublin-daily", null, null), null, listener);
            // Each wait counts both callbacks together, so it ends on whichever kind of error
            // arrives.
            TestSupport.waitFor(() -> calls[0] + calls[1] > 0);
            NetworkService.INSTANCE.fetchHeadlines(new HeadlinesRequest(HeadlineType.InterNews, "International", "inter",
                    "default", "inter", null, null, null), Collections.singletonList("world-wire"), listener);
            TestSupport.waitFor(() -> calls[0] + calls[1] > 1);
        } finally {
            System.clearProperty("backend.data");
        }
        // Both failures must come as fetch errors, one per call, and none as a connection error.
        assertEquals(0, calls[0]);
        assertEquals(2, calls[1]);
    }
}
