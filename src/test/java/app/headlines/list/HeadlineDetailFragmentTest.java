/*
 * Runs the headline detail screen under Robolectric against one stored headline, reached by
 * clicking its row in a category list or in the bookmarks list. Each test opens its screens
 * through open, which records every controller so tearDown can shut them all down afterwards.
 * openDetail waits for the row, clicks it and then waits until the fragment tagged as the detail
 * is resumed, so tests only touch its views and menu once it is live. Bookmark state is checked in
 * the database by headline id, so the tests see what the detail saved rather than what it shows.
 */
package app.headlines.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

import app.data.AppDatabase;
import app.data.models.Headline;
import app.news.core.data.prefs.AppPreferences;
import app.ui.base.HeadlineType;
import app.ui.base.HeadlinesRequest;
import com.valtedor.news.view_layer.headlines.activities.HeadlinesMajorActivity;
import com.valtedor.news.view_layer.headlines.activities.HeadlinesMinorActivity;
import nl.sentongo.ireland.R;
import nl.sentongo.ireland.TestSupport;

/** The headline detail opened from a headlines list. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineDetailFragmentTest {

    /**
     * The title is both what row searches the list for and what the detail's title view must show.
     */
    private static final String TITLE = "Harbour bridge reopens";
    /**
     * Stored as the headline's link; the read-more test expects a view intent for exactly this
     * URI.
     */
    private static final String LINK = "https://news.example.ie/harbour-bridge";

    private Context context;
    /**
     * Every controller opened in a test, in opening order; the first one is the screen whose pause
     * the audio check drives.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.ireland();
        context = RuntimeEnvironment.getApplication();
        // Set before any screen opens; the same key gates analytics in Helpers.trackEvent.
        AppPreferences.preferences.edit().putBoolean("consent_ads_cookies_new_app", true).commit();
        // One headline with id h1, source s1 and category s1_news, matching the category request
        // in openCategoryList; its HTML body carries the sentence the content test looks for.
        Headline headline = new Headline("h1", TITLE,
                "<html><head><style></style></head><body><p>The bridge opened at noon.</p></body></html>",
                LINK, null, "s1", "Cork Post", "s1_news", "News", "ie", "default",
                System.currentTimeMillis(), false);
        AppDatabase.get(context).headlineDao().insertAll(Collections.singletonList(headline));
    }

    /** Stops the screens, so they leave EventBus before the next test. */
    @After
    public void tearDown() {
        // Each opened screen is driven through pause, stop and destroy in that order.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    private <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the screen is showing when it is returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private FragmentActivity openCategoryList() {
        Intent intent = new Intent(context, HeadlinesMinorActivity.class).putExtra("ViewContextKey",
                new HeadlinesRequest(HeadlineType.LocalSourceCategoryNews, "News", "ie", "default", null, "s1", "s1_news", null));
        return open(HeadlinesMinorActivity.class, intent);
    }

    private FragmentActivity openBookmarks() {
        Intent intent = new Intent(context, HeadlinesMajorActivity.class).putExtra("ViewContextKey",
                new HeadlinesRequest(HeadlineType.BookmarkedNews, "Bookmarks", "ie", "default", "bookmarks", null, null, null));
        return open(HeadlinesMajorActivity.class, intent);
    }

    /** The list row showing the text, or null. */
    private static View row(View view, String text) {
        // A RecyclerView's direct children are the rows, so only they are tested for the text;
        // other groups are searched deeper, and the first match in child order wins.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text matches as
        // well as plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks the listed headline and waits for its detail. */
    private static HeadlineDetailFragment openDetail(FragmentActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The list fills after the screen opens, so the row is awaited first and then looked up
        // again for the click.
        TestSupport.waitFor(() -> row(root, TITLE) != null);
        row(root, TITLE).performClick();
        // Being findable by its tag is not enough; the fragment must also be resumed before its
        // views and menu are used.
        TestSupport.waitFor(() -> {
            HeadlineDetailFragment f = (HeadlineDetailFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("Headlines_Details_Fragment");
            return f != null && f.isResumed();
        });
        return (HeadlineDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("Headlines_Details_Fragment");
    }

    private boolean bookmarked() {
        // Queries the DAO on every call, so a waiting condition sees the write as soon as it
        // lands.
        return AppDatabase.get(context).headlineDao().getBookmarkedIds().contains("h1");
    }

    @Test
    public void clickingHeadlineShowsTitleAndContent() {
        HeadlineDetailFragment detail = openDetail(openCategoryList());
        View view = detail.requireView();
        assertEquals(TITLE, ((TextView) view.findViewById(R.id.tv_headline_detail_title)).getText().toString());
        // The body reaches the WebView through loadDataWithBaseURL, and the shadow keeps the data
        // of the last such call.
        String html = shadowOf((android.webkit.WebView) view.findViewById(R.id.webView_detail_headline))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("The bridge opened at noon."));

        // The audio focus that the resumed detail takes is given back when it pauses
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        assertEquals(AudioFocusListener.INSTANCE, audio.getLastAudioFocusRequest().listener);
        // Pausing the first screen, the category list hosting the detail, must hand the focus back
        // through the same listener.
        screens.get(0).pause();
        assertEquals(AudioFocusListener.INSTANCE, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void bookmarkAddsToAndRemovesFromBookmarks() {
        FragmentActivity list = openCategoryList();
        openDetail(list);
        // clickMenuItem returns true only if the activity handled the item; this first click
        // bookmarks h1.
        assertTrue(shadowOf(list).clickMenuItem(R.id.action_bookmark));
        TestSupport.waitFor(this::bookmarked);

        FragmentActivity bookmarks = openBookmarks();
        // The detail opened from the bookmarks list toggles the same headline back off.
        openDetail(bookmarks);
        assertTrue(shadowOf(bookmarks).clickMenuItem(R.id.action_bookmark));
        TestSupport.waitFor(() -> !bookmarked());
        // Unbookmarking also has to drop the row from the bookmarks list that is still open.
        TestSupport.waitFor(() -> row(bookmarks.getWindow().getDecorView(), TITLE) == null);
        assertFalse(bookmarked());
    }

    @Test
    public void readMoreStartsViewIntentForLink() {
        FragmentActivity activity = openCategoryList();
        View view = openDetail(activity).requireView();
        view.findViewById(R.id.cv_headline_detail_online).performClick();
        // The started intent is recorded rather than launched, so the test can read its action and
        // data.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(LINK), started.getData());
    }
}
