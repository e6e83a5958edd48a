package app.headlines.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.data.AppDatabase
import app.data.models.Category
import app.data.models.Headline
import app.news.core.data.prefs.AppPreferences
import app.news.labels.App
import app.news.network.NetworkService
import app.news.network.NetworkServiceHeadlinesListener
import app.news.network.NewsResponse
import app.ui.base.HeadlineType

/**
 * Data of one headlines list: the categories that pick its sources, the stored headlines, and the
 * fetch answers, which it stores and hands to the list.
 */
class HeadlinesViewModel : ViewModel() {

    /**
     * Both DAOs are taken once, when the model is built, from the running App's database.
     */
    private val headlineDao = AppDatabase.get(App.get()).headlineDao()
    private val categoryDao = AppDatabase.get(App.get()).categoryDao()

    /** The list that shows fetched headlines; set by the fragment that owns this model. */
    var fragment: HeadlinesListFragment? = null

    /** Set by the fragment before each fetch. */
    var fetchCallback: FetchListener? = null

    /**
     * Stores a fetch's headlines (keeping the bookmarks already stored), shows them in the list and
     * tells the fragment whether the backend asks for a reset.
     */
    val fetchCallbackHolder = object : NetworkServiceHeadlinesListener {
        override fun onFetchSuccess(response: NewsResponse) {
            val headlines = response.headlines.orEmpty()
            // Read before inserting, because REPLACE rewrites whole rows; without this, refetching
            // a bookmarked headline would clear its flag.
            val bookmarked = headlineDao.getBookmarkedIds().toSet()
            // Replaces whatever flag the backend sent, null included, with true or false.
            headlines.forEach { it.bookmarked = bookmarked.contains(it.id) }
            headlineDao.insertAll(headlines)

            // A stored version that differs from the answer's means the sources changed
            val storedVersion = (AppPreferences.preferences.all["server_db_version"] as? Number)?.toInt()
            val resetSource = storedVersion != null && storedVersion != response.serverDbVersion

            fragment?.let {
                // The answer can arrive after the fragment's view is gone; the headlines are
                // stored either way.
                if (it.view != null) {
                    it.setAdapterForType(shownHeadlines(it, headlines))
                }
            }
            // Called even without a view, so the fragment still learns of a reset.
            fetchCallback?.onFetchSuccess(resetSource)
        }

        override fun onFetchError() {
            fetchCallback?.onFetchError()
        }

        override fun onConnectionError() {
            fetchCallback?.onConnectionError()
        }
    }

    /**
     * A source's list shows the categories ticked for it; the other lists show what was fetched.
     */
    private fun shownHeadlines(fragment: HeadlinesListFragment, headlines: List<Headline>): List<Headline> {
        val request = fragment.newsSource
        val sourceId = request?.sourceId
        if (request?.type != HeadlineType.LocalSourceNews || sourceId == null) {
            return headlines
        }
        // For example, stored categories world (featuredLocal) and sport (not featured) keep only
        // world's headlines.
        val featured = getCategoriesForLocalSource(sourceId).filter { it.featuredLocal }.map { it.categoryId }.toSet()
        // Without stored categories there is no choice to apply
        return if (featured.isEmpty()) headlines else headlines.filter { featured.contains(it.categoryId) }
    }

    fun cancelFetchHeadlines() {
        NetworkService.cancelFetchHeadlines()
    }

    /** Categories of one country and content type (local or international news). */
    fun getCountryCategories(countryId: String, contentType: String): LiveData<List<Category>> =
        categoryDao.getByCountryLive(countryId, contentType)

    /** Stored headlines of one category of the list's source. */
    fun getHeadlines(categoryId: String): LiveData<List<Headline>> =
        headlineDao.getByCategoryLive(fragment?.newsSource?.sourceId, categoryId)

    fun getBookmarkedHeadlines(): LiveData<List<Headline>> = headlineDao.getBookmarkedLive()

    /** Categories of one content type from local and international sources. */
    fun getLocalInterCategories(contentType: String): LiveData<List<Category>> =
        categoryDao.getByContentTypeLive(contentType)

    fun getLocalSourceCategories(sourceId: String): LiveData<List<Category>> = categoryDao.getBySourceLive(sourceId)

    fun getCategoriesForLocal(countryId: String, contentType: String): List<Category> =
        categoryDao.getByCountry(countryId, contentType)

    fun getCategoriesForLocalInter(contentType: String): List<Category> = categoryDao.getByContentType(contentType)

    fun getCategoriesForLocalSource(sourceId: String): List<Category> = categoryDao.getBySource(sourceId)

    /** Saves the edit dialog's featured flags; the observed categories then reload the list. */
    fun saveCategories(categories: List<Category>) {
        categoryDao.updateAll(categories)
    }
}
