package app.news.core.ui.home.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.data.AppDatabase
import app.data.dao.MainMenuDao
import app.data.dao.SourceDao
import app.news.core.data.model.LocalSource
import app.news.core.data.model.MainMenuItem
import app.news.core.data.prefs.AppPreferences
import app.news.network.NetworkService
import app.news.network.SourcesListener
import app.news.network.SourcesResponse
import app.ui.base.Country
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * The home screen's data: the visible menu entries and the featured local sources, both from the
 * database, and the sources fetch that fills them.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val database = AppDatabase.get(application)
    val sourcesDao: SourceDao = database.sourceDao()
    private val mainMenuDao: MainMenuDao = database.mainMenuDao()

    /** Visible menu entries by rank. */
    val mainMenuLiveData: LiveData<List<MainMenuItem>> = mainMenuDao.getVisibleLive()
    /** Featured local sources by rank. */
    val sourcesLiveData: LiveData<List<LocalSource>> = sourcesDao.getFeaturedLive(Country.LOCAL.id)

    /**
     * This scope is not cancelled with the ViewModel, so a started featured or visibility write
     * still completes after the screen closes.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private var fetchCallback: MainFetchCallback? = null

    /** The user's choices kept across a partial reset's refetch (null when none is running). */
    private var cachedFeatured: Map<String, Boolean>? = null
    private var cachedVisible: Map<String, Boolean>? = null

    /**
     * Sources are fetched until a fetch has been stored ("database_has_headlines", which settings'
     * reset removes), when none are stored, or when their categories are missing (a partial reset
     * whose refetch failed).
     */
    fun shouldFetchSources(): Boolean = !AppPreferences.preferences.getBoolean("database_has_headlines", false)
            || sourcesDao.count() == 0 || database.categoryDao().getAll().isEmpty()

    fun setupMainFetchCallback(callback: MainFetchCallback) {
        fetchCallback = callback
    }

    /** Keeps the featured sources and the menu visibility, so the refetch after a partial reset restores them. */
    fun cacheExistingSources() {
        // Call this before fetchSources. Its success then counts as a partial reset and skips the
        // reset check.
        cachedFeatured = sourcesDao.getAll().associate { it.id to it.featured }
        cachedVisible = mainMenuDao.getAll().associate { it.id to it.isVisible }
    }

    fun fetchSources() {
        NetworkService.fetchSources(object : SourcesListener {

            override fun onFetchSuccess(response: SourcesResponse) {
                val partialReset = cachedFeatured != null
                // Without a cache, the rows still stored supply the choices, so a plain refetch
                // keeps them too.
                val featured = cachedFeatured ?: sourcesDao.getAll().associate { it.id to it.featured }
                val visible = cachedVisible ?: mainMenuDao.getAll().associate { it.id to it.isVisible }
                // The caches are cleared at once so the next fetch is not taken for a partial
                // reset.
                cachedFeatured = null
                cachedVisible = null

                // The user's choices win over the backend's defaults for entries they already had
                response.sources.forEach { source -> featured[source.id]?.let { source.featured = it } }
                // Ids without a stored choice keep the backend's value. New sources keep its
                // featured flag, and new menu entries stay visible.
                response.mainMenu.forEach { item -> visible[item.id]?.let { item.isVisible = it } }

                // All of this runs as one transaction: if any insert fails, the deletes are undone
                // and the old rows stay.
                database.runInTransaction(Runnable {
                    sourcesDao.deleteAll()
                    sourcesDao.insertAll(response.sources)
                    // Categories and publishers are inserted without a delete first, unlike
                    // sources and the menu.
                    database.categoryDao().insertAll(response.categories)
                    database.publisherDao().insertAll(response.publishers)
                    mainMenuDao.deleteAll()
                    mainMenuDao.insertAll(response.mainMenu)
                })

                // The preferences are written only after the transaction. A failed store leaves
                // database_has_headlines unset, so the next start fetches again.
                val prefs = AppPreferences.preferences
                // The value -1 means never stored, so a first fetch never asks for a reset.
                val oldVersion = prefs.getInt("server_db_version", -1)
                val oldCount = prefs.getInt("main_menu_default_item_count", -1)
                val newCount = response.mainMenu.size
                prefs.edit()
                    .putInt("server_db_version", response.serverDbVersion)
                    .putInt("main_menu_default_item_count", newCount)
                    .putBoolean("database_has_headlines", true)
                    .apply()

                // A refetch that is itself part of a partial reset never asks for another one
                val versionChanged = oldVersion != -1 && oldVersion != response.serverDbVersion
                // For example, a stored version of 7 and a response of 8 asks for a reset. A
                // stored menu count of 12 and 12 new entries asks for none.
                val countChanged = oldCount != -1 && oldCount != newCount
                if (!partialReset && (versionChanged || countChanged)) {
                    fetchCallback?.onResetRequired()
                } else {
                    fetchCallback?.onFetchSuccess()
                }
            }

            override fun onConnectionError() {
                // Clearing the caches keeps a later fetch from being taken for a partial reset.
                cachedFeatured = null
                cachedVisible = null
                fetchCallback?.onConnectionError()
            }

            override fun onFetchError() {
                cachedFeatured = null
                cachedVisible = null
                fetchCallback?.onFetchError()
            }
        })
    }

    /** The number of menu entries stored from the backend's default menu. */
    fun getDefaultMenuItemCount(): Int = mainMenuDao.count()

    /** All menu entries by rank, visible or not, for the menu dialog. */
    fun buildMenuList(): List<MainMenuItem> = mainMenuDao.getAll()

    /** All local sources by rank, featured or not, for the sources dialog. */
    fun getSources(): List<LocalSource> = sourcesDao.getByCountry(Country.LOCAL.id)

    fun launchFeaturedUpdate(id: String, featured: Boolean) {
        // The caller is not told when the row is written. The Room LiveData shows the change once
        // it is stored.
        ioScope.launch { sourcesDao.updateFeatured(id, featured) }
    }

    fun launchVisibilityUpdate(id: String, visible: Boolean) {
        ioScope.launch { mainMenuDao.updateVisibility(id, visible) }
    }

    /** Deletes the headlines older than the content age; bookmarked ones stay. */
    fun cleanupHeadlines() {
        // For example, a content age of 3 days gives a cutoff of now minus 259,200,000 ms.
        val cutoffMs = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(AppPreferences.getContentAge())
        database.headlineDao().deleteOlderThan(cutoffMs)
    }
}
