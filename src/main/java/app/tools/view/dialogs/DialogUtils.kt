package app.tools.view.dialogs

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.news.core.data.keys.SourceKey
import app.news.core.data.model.LocalSource
import app.news.core.ui.home.model.MenuDestination
import app.news.labels.NewsLabels
import app.news.network.NetworkService
import app.news.network.NonAdSenseSourcesListener
import app.share.dialog.ShareDialogs
import app.ui.base.Country
import app.ui.base.HeadlineType
import app.ui.base.HeadlinesRequest
import app.ui.base.NewsCategory
import com.valtedor.news.view_layer.headlines.activities.HeadlinesMajorActivity
import com.valtedor.news.view_layer.home.activities.MainActivity
import com.valtedor.news.view_layer.settings.activities.SettingsActivity
import common.helpers.Helpers

/**
 * Navigation of the home screen (menu entries and sources), the launch intent of notifications and
 * of the start screen, the daily non-AdSense sources update, and analytics event names.
 */
object DialogUtils {

    /** Request code of the screens whose result may ask MainActivity for a reset. */
    const val RESET_REQUEST_CODE = 2020

    /** The topics that open a category list of local and international news. */
    private val topics = listOf(NewsCategory.SPORTS, NewsCategory.BUSINESS, NewsCategory.ENTERTAINMENT,
            NewsCategory.LIFE_FASH, NewsCategory.SCIENCE, NewsCategory.NATURE_ENVI, NewsCategory.HEALTH,
            NewsCategory.POLITICS, NewsCategory.CRAZY, NewsCategory.TECHNOLOGY, NewsCategory.DIVERSE).map { it.id }

    /**
     * Opens the screen of a menu entry. News entries open the headlines screen, bookmarks the
     * bookmarked list, settings the settings screen for a result, social the social dialog; the app
     * has no screen for weather and events, so they open nothing.
     */
    @JvmStatic
    fun openMenuItem(activity: Activity, menuDestination: MenuDestination) {
        // The entry's id both picks the branch below and names the analytics event.
        val id = menuDestination.menuItem.id
        val label = NewsLabels.getLabel(activity, id)
        // Tracked before navigating, so entries that open nothing, such as weather and events, are
        // still counted.
        Helpers.trackEvent(toEventName(NewsLabels.getButtonName(id)))

        // Exact ids are checked before the topics list; an id matching no branch does nothing.
        when (id) {
            // Local, international and bookmarks pass "default" as content type; topics pass their
            // own id instead.
            NewsCategory.LOCAL.id -> openHeadlines(activity,
                    HeadlinesRequest(HeadlineType.LocalNews, label, Country.LOCAL.id, "default", id, null, null, null))
            NewsCategory.INTERNATIONAL.id -> openHeadlines(activity,
                    HeadlinesRequest(HeadlineType.InterNews, label, Country.INTERNATIONAL.id, "default", id, null, null, null))
            // Bookmarks are listed under the local country id.
            NewsCategory.BOOKMARKS.id -> openHeadlines(activity,
                    HeadlinesRequest(HeadlineType.BookmarkedNews, label, Country.LOCAL.id, "default", id, null, null, null))
            // Started for a result with RESET_REQUEST_CODE, so a reset chosen in settings can
            // reach MainActivity.
            NewsCategory.SETTINGS.id ->
                activity.startActivityForResult(Intent(activity, SettingsActivity::class.java), RESET_REQUEST_CODE)
            NewsCategory.SOCIAL.id -> ShareDialogs.showSocialDialog(activity)
            in topics -> openHeadlines(activity,
                    HeadlinesRequest(HeadlineType.LocalInterNews, label, Country.LOCAL.id, id, id, null, null, null))
        }
    }

    /** Opens the headlines of one local source. */
    @JvmStatic
    fun openSource(activity: Activity, source: LocalSource) {
        // Source ids may hold characters events reject: "Source-12" becomes "Source_12".
        Helpers.trackEvent(toEventName("Source-" + source.id))
        // The menu key is SourceKey.SOURCE and categoryId stays null, so the whole source is
        // listed.
        openHeadlines(activity, HeadlinesRequest(HeadlineType.LocalSourceNews, source.name, Country.LOCAL.id, "default",
                SourceKey.SOURCE.key, source.id, null, source.website))
    }

    private fun openHeadlines(activity: Activity, request: HeadlinesRequest) {
        val intent = Intent(activity, HeadlinesMajorActivity::class.java)
        intent.putExtra("ViewContextKey", request)
        // Every headlines screen is started for a result with the reset code as well.
        activity.startActivityForResult(intent, RESET_REQUEST_CODE)
    }

    /** Refreshes the ids of the sources without AdSense ads (the success consumer stores them). */
    @JvmStatic
    fun updateLocalSources(context: Context) {
        // Only a successful fetch reports an analytics event.
        NetworkService.fetchSourcesNonAdSense(object : NonAdSenseSourcesListener {
            override fun onFetchSuccess() {
                Helpers.trackEvent("NonAdSenseSourcesUpdated")
            }
        })
    }

    /**
     * The intent that opens MainActivity for a launch or notification: the first of the keys menu,
     * source and update found in the data goes in "NotificationIntentKey", its value in
     * "NotificationIntentDestinationKey"; without one MainActivity opens plainly.
     */
    @JvmStatic
    fun createLaunchIntent(context: Context, data: Map<String, String>): Intent {
        val intent = Intent(context, MainActivity::class.java)
        // The list order sets priority: when both menu and source keys are present, menu wins.
        val key = listOf(SourceKey.MENU.key, SourceKey.SOURCE.key, SourceKey.UPDATE.key).firstOrNull { data.containsKey(it) }
        if (key != null) {
            intent.putExtra("NotificationIntentKey", key)
            // Never null here, because the key was found in a map whose values are non-null
            // strings.
            intent.putExtra("NotificationIntentDestinationKey", data[key])
        }
        return intent
    }

    /**
     * A valid analytics event name: letters, digits and underscores only, starting with a letter,
     * at most 40 characters ("ServerErrorPopup-12-Sport" becomes "ServerErrorPopup_12_Sport").
     */
    @JvmStatic
    fun toEventName(name: String): String {
        // Each character outside A-Z, a-z, 0-9 and underscore becomes one underscore, so the
        // length is kept.
        var event = name.replace(Regex("[^A-Za-z0-9_]"), "_")
        // An empty name, or one starting with a digit or underscore, gets "e_": "12-Sport" becomes
        // "e_12_Sport".
        if (event.isEmpty() || !event[0].isLetter()) {
            event = "e_$event"
        }
        // Cut after the prefix is added, so a 45-character name keeps only its first 40.
        return event.take(40)
    }
}
