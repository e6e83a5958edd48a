/*
 * Shows the home screen as a vertical list with one section per tab title, and feeds it from
 * MainViewModel's menu and source LiveData through observers bound to this activity. onCreate also
 * acts once on notification extras in the launching Intent. onCreate then starts two
 * self-repeating tasks on main-looper handlers, which onDestroy stops. onStart loads content
 * through refreshContent: it shows the progress bar, and fetchCallback hides it, reports errors or
 * starts a partial reset. Click events arrive over EventBus only between onStart and onStop, and
 * they open the edit dialogs or navigate through DialogUtils. Results from the reset request are
 * turned into a partial or complete ResetActivity launch.
 */
package com.valtedor.news.view_layer.home.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.news.labels.App
import app.news.labels.NewsLabels
import app.news.core.data.keys.SourceKey
import app.news.core.data.model.LocalSource
import app.news.core.data.model.MainMenuItem
import app.news.network.NetworkService
import app.news.core.data.prefs.AppPreferences
import app.ui.base.BaseActivity
import app.ui.base.HeadlinesResponse
import app.news.core.ui.base.LinkType
import app.news.core.ui.base.dialog.FeaturesListener
import app.news.core.ui.base.dialog.MenuMultiChoiceListener
import app.news.core.ui.base.dialog.MenuOkListener
import app.news.core.ui.base.dialog.SourcesListener
import app.news.core.ui.base.dialog.SourcesMultiChoiceListener
import app.news.core.ui.base.dialog.SourcesOkListener
import app.ui.about.DialogCallbacks
import app.ui.about.DialogClickHolder
import app.ui.about.DialogHelper
import app.news.core.ui.base.dialog.alert.UpdateDialog
import app.news.core.ui.base.dialog.review.ReviewNoListener
import app.news.core.ui.base.dialog.review.ReviewYesListener
import app.share.dialog.ShareDialogs
import app.main.adapter.HomeItemClickEvent
import app.main.adapter.HomeSection
import app.main.adapter.MainMenuClickEvent
import app.main.adapter.SectionAdapter
import app.main.adapter.SourceClickEvent
import app.news.core.ui.home.main.MainActivityResetSource
import app.news.core.ui.home.main.MainFetchCallback
import app.news.core.ui.home.main.MainViewModel
import app.news.core.ui.home.main.MenuItemsObserver
import app.news.core.ui.home.main.SourceObserver
import app.news.core.ui.home.main.SourcesObserver
import app.news.core.ui.home.model.HomeItem
import app.news.core.ui.home.model.MenuDestination
import app.tabs.model.TabTitles
import com.valtedor.news.view_layer.reset.ResetType
import app.tools.view.dialogs.DialogUtils
import com.valtedor.news.view_layer.reset.ResetActivity
import common.helpers.Helpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nl.sentongo.ireland.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Both reset routes, from onActivityResult and from fetchCallback.onResetRequired, start
 * ResetActivity and finish this activity. ResetTypeKey is later read and consumed by
 * isPartialResetIntent.
 */
class MainActivity : BaseActivity() {

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private val resetRequestCode                = 2020
    /**
     * 1000 * 60 * 10 = 600,000 ms, ten minutes. Both periodic runnables repost themselves with
     * this delay.
     */
    private val checkIntervalMs                 = 1000 * 60 * 10L
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day. This is the minimum age of the stored
     * local-source timestamp before localSourcesUpdater launches another update.
     */
    private val updateIntervalMs                = 1000 * 60 * 60 * 24L
    /**
     * The comparison in onStart is strict, so a stored count of 30 shows no prompt and a count of
     * 31 does.
     */
    private val reviewDelayThreshold            = 30

    /**
     * Both handlers are built on the main looper in onCreate. Because of that,
     * headlinesCleanupTask also runs on the main thread despite its handler's name.
     */
    private lateinit var uiHandler              : Handler
    private lateinit var backgroundHandler      : Handler

    private lateinit var mainViewModel          : MainViewModel
    private lateinit var recyclerView           : RecyclerView
    /**
     * Assigned in onCreate with one empty placeholder section per tab title, before any LiveData
     * is observed.
     */
    lateinit var homeAdapter                    : SectionAdapter
    /**
     * refreshContent makes this visible. Each fetchCallback outcome except onResetRequired hides
     * it again, and onResetRequired finishes the activity instead.
     */
    private lateinit var progressBar            : LinearLayout

    /**
     * Handed to SourcesOkListener by the sources dialog. Each received source becomes one
     * launchFeaturedUpdate call with its id and featured flag, and an empty list makes no calls.
     */
    private val sourcesListener             = object : SourcesListener {
        override fun onSourcesUpdated(sources: MutableList<LocalSource>) {

            sources.forEach {
                mainViewModel.launchFeaturedUpdate(it.id, it.featured)
            }
        }
    }

    /**
     * Handed to MenuOkListener by the menu dialog. Each received item becomes one
     * launchVisibilityUpdate call with its id and visibility.
     */
    private val featuresListener            = object : FeaturesListener {
        override fun onFeaturesUpdated(features: MutableList<MainMenuItem>) {

            features.forEach {
                mainViewModel.launchVisibilityUpdate(it.id, it.isVisible)
            }
        }
    }

    /**
     * The steps run in order: layout, adapter with placeholders, view model with observers,
     * progress bar, notification handling, then the periodic tasks. The progress bar must be bound
     * here before onStart calls refreshContent.
     */
    override fun onCreate(savedInstance: Bundle?) {

        super.onCreate(savedInstance)

        setContentView(R.layout.activity_main)
        hideActionBar()

        recyclerView = findViewById(R.id.rv_main)

        val tabTitles = TabTitles(this)

        val homeSections = mutableListOf<HomeItem>()
        // Each title yields a HomeItem with two empty lists; for example, three titles give three
        // empty sections until the observers deliver data.
        for (index in 0 until tabTitles.titles.size) {

            val title = tabTitles.titles[index]
            homeSections.add(HomeItem(title, listOf(), listOf()))
        }

        homeAdapter = SectionAdapter(homeSections, this)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, false)
            adapter = homeAdapter
        }

        // ViewModelProvider scoped to the activity keeps the same MainViewModel across
        // configuration changes, so its LiveData is observed again rather than rebuilt.
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        mainViewModel.mainMenuLiveData.observe(this,
            MenuItemsObserver(
                this
            )
        )
        mainViewModel.sourcesLiveData.observe(this,
            SourcesObserver(
                this
            )
        )

        progressBar = findViewById(R.id.sa_progressBar_initialization)

        // Intent from a notification
        val incomingIntent = intent
        // The block is entered when no source fetch is needed or a notification type is present.
        // On a first run without a notification, the extras are not read here at all.
        if ( !mainViewModel.shouldFetchSources() || !incomingIntent.getStringExtra("NotificationIntentKey").isNullOrEmpty() ) {

            val incomingTypeStr = incomingIntent.getStringExtra("NotificationIntentKey")
            val incomingDestinationStr = incomingIntent.getStringExtra("NotificationIntentDestinationKey")

            // Both the type and the destination must be non-empty. Otherwise nothing is opened and
            // the extras stay on the Intent.
            if (!incomingTypeStr.isNullOrEmpty() && !incomingDestinationStr.isNullOrEmpty()) {

                // Both sides are lowercased with Locale.ENGLISH, so the match ignores case and
                // does not depend on the device locale's casing rules.
                when (incomingTypeStr.toLowerCase(Locale.ENGLISH)) {

                    SourceKey.MENU.key.toLowerCase(Locale.ENGLISH) -> {

                        val menuItemId = incomingDestinationStr.toLowerCase(Locale.ENGLISH)

                        // A destination equal to one of the listed category keys (ignoring case)
                        // passes through lowercased. Any other value falls back to
                        // HeadlinesResponse.LOCAL.link.
                        val finalId : String = when(menuItemId) {

                            SourceKey.LOCAL.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.SPORTS.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.ENTERTAINMENT.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.LIFE_FASH.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.INTERNATIONAL.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.BUSINESS.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.CRAZY.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.TECHNOLOGY.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.HEALTH.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.SCIENCE.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.NATURE_ENVI.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.DIVERSE.key.toLowerCase(Locale.ENGLISH),
                            SourceKey.POLITICS.key.toLowerCase(Locale.ENGLISH) -> menuItemId

                            else -> HeadlinesResponse.LOCAL.link
                        }

                        // The item uses the resolved id as both its first and last argument and
                        // has the internal link type. It then goes through the same
                        // DialogUtils.openMenuItem path that menu clicks use.
                        val finalMenuItem   = MainMenuItem(finalId, 0,LinkType.Internal.key,finalId)
                        val menuDestination = MenuDestination(finalMenuItem)
                        DialogUtils.openMenuItem(this, menuDestination)
                    }

                    SourceKey.SOURCE.key.toLowerCase(Locale.ENGLISH) -> {

                        val sourceDao = mainViewModel.sourcesDao
                        // Unlike the menu case, the source is looked up by the destination string
                        // exactly as received, not lowercased. SourceObserver then reacts to the
                        // lookup for as long as this activity's lifecycle allows.
                        val sourceLiveData = sourceDao.buildSourceLiveDataById(incomingDestinationStr)
                        sourceLiveData.observe(this,
                            SourceObserver(
                                this
                            )
                        )
                    }

                    SourceKey.UPDATE.key.toLowerCase(Locale.ENGLISH) -> {

                        val title   = getString(R.string.update_title)
                        val message = getString(R.string.update_message)
                        val positive= getString(R.string.ok)

                        val updateDialog = UpdateDialog(this, title, message, positive)
                        updateDialog.show()
                    }

                }

                // Removing both extras means later reads of this Intent, including the check at
                // the top of this block, no longer see the notification. A type that matched no
                // branch is removed as well.
                incomingIntent.removeExtra("NotificationIntentKey")
                incomingIntent.removeExtra("NotificationIntentDestinationKey")
            }
        }

        // Periodic LocalSources check
        uiHandler = Handler(Looper.getMainLooper())
        // Posted without delay, so the first local-source check runs as soon as the main looper is
        // free. After that it runs every ten minutes.
        uiHandler.post(localSourcesUpdater)

        backgroundHandler = Handler(Looper.getMainLooper())
        // Runs once immediately and then every ten minutes, on the main thread.
        backgroundHandler.post(headlinesCleanupTask)
    }

    override fun onStart() {

        super.onStart()
        // Registration here and unregistration in onStop bound the window in which the @Subscribe
        // methods receive click events.
        EventBus.getDefault().register(this)

        // isPartialResetIntent removes ResetTypeKey, so only the first onStart after a partial
        // reset passes true. Later starts pass false.
        val isPartialReset = isPartialResetIntent(intent)
        refreshContent(isPartialReset)

        val prefs       = AppPreferences.preferences
        val isReviewed  = prefs.getBoolean("app_review_done", false)

        // Nothing here changes either preference, so the prompt appears on every onStart for as
        // long as the review is not done and the count exceeds the threshold.
        if (!isReviewed) {
            val reviewDelay  = AppPreferences.preferences.getInt("review_delay_count", 0)

            if (reviewDelay > reviewDelayThreshold) {
                val reviewAlert = AlertDialog.Builder(this)
                val reviewView  = LayoutInflater.from(App.AppContext).inflate(R.layout.dialog_review_options, null)
                reviewAlert.setView(reviewView)

                val reviewDialog: AlertDialog = reviewAlert.create()
                reviewView.findViewById<CardView>(R.id.cv_review_yes).setOnClickListener(ReviewYesListener(this, reviewDialog))
                reviewView.findViewById<CardView>(R.id.cv_review_no).setOnClickListener(ReviewNoListener(reviewDialog))
                reviewDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                reviewDialog.show()

                // The offset is a tenth of the screen height, using integer division. For example,
                // a height of 2400 px gives 240, and y = -240 lifts the dialog. The attributes are
                // applied after show(), on the dialog's existing window.
                val wm: WindowManager = App.AppContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display: Display = wm.defaultDisplay
                val size = Point()
                display.getSize(size)
                val layoutParams = WindowManager.LayoutParams()
                val y_offset = (size.y / 10)
                layoutParams.copyFrom(reviewDialog.window?.attributes)
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.y = -y_offset
                (reviewDialog.window as Window).attributes = layoutParams
            }
        }
    }

    override fun onPause() {

        super.onPause()
        // Both source requests are cancelled whenever the activity loses the foreground.
        // refreshContent starts a fetch again on the next onStart if one is needed.
        NetworkService.cancelFetchSources()
        NetworkService.cancelFetchSourcesNonAdSense()
    }

    override fun onStop() {

        // Unregistering before super.onStop mirrors the registration in onStart, so no click
        // events are delivered while the activity is stopped.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == resetRequestCode) {
            // A cancelled result, another request code or a null Intent leaves the activity
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {

                if (data == null) {
                    return
                }

                // The result must carry a MainActivityResetSource under this key; an absent extra
                // or a different type makes the cast throw.
                val resetSource = data.getSerializableExtra("MainActivityResetSourceKey") as MainActivityResetSource
                data.removeExtra("MainActivityResetSourceKey")
                val intent  = Intent(this, ResetActivity::class.java)

                // HEADLINES and TAB_COUNT lead to a partial reset, SETTINGS and RESET to a complete one.
                // ResetActivity is started and this activity finishes.
                when (resetSource) {
                    MainActivityResetSource.HEADLINES,
                    MainActivityResetSource.TAB_COUNT -> {
                        intent.putExtra("ResetTypeKey", ResetType.PARTIAL)
                    }
                    MainActivityResetSource.SETTINGS,
                    MainActivityResetSource.RESET -> {
                        intent.putExtra("ResetTypeKey", ResetType.COMPLETE)
                    }
                }

                // The type is read back from the new Intent, so ResetActivity starts and this
                // activity finishes only when one of the four branches above stored a type.
                val resetType = intent.getSerializableExtra("ResetTypeKey")
                if (resetType != null) {
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * Called from onStart and from the retry button of the fetch-error dialog. A network fetch
     * runs when sources are due or a partial reset was requested. Otherwise the stored default
     * menu item count, 0 if absent, is compared with the current one. For example, saved 5 and
     * current 6 calls onResetRequired, while equal counts call onFetchSuccess at once and hide the
     * progress bar.
     */
    fun refreshContent(partialReset: Boolean) {

        progressBar.visibility = View.VISIBLE
        // The callback must be registered before fetchSources so that the fetch outcome reaches
        // fetchCallback.
        mainViewModel.setupMainFetchCallback(fetchCallback)

        if (partialReset) {
            // Existing sources are cached only on a partial reset, before the fetch starts.
            mainViewModel.cacheExistingSources()
        }

        val shouldFetchSources = mainViewModel.shouldFetchSources()
        if (shouldFetchSources || partialReset) {
            mainViewModel.fetchSources()
        } else {

            val savedDefaultItemCount   = AppPreferences.preferences.getInt("main_menu_default_item_count", 0)
            val newDefaultItemCount     = mainViewModel.getDefaultMenuItemCount()

            if (savedDefaultItemCount != newDefaultItemCount) {
                fetchCallback.onResetRequired()
            } else {
                fetchCallback.onFetchSuccess()
            }
        }
    }

    /**
     * ThreadMode.POSTING runs this on the thread that posted the event, so creating the dialogs
     * here depends on events being posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onHomeItemClicked(homeItemClicked: HomeItemClickEvent) {

        when (homeItemClicked.homeSection) {

            HomeSection.MENU -> {

                Helpers.trackEvent(HomeSection.MENU.name)
                // items and states are filled in menu order, so index i of each list describes
                // menu[i]. MenuMultiChoiceListener receives states and menu together and relies on
                // those positions matching.
                val menu    = mainViewModel.buildMenuList()
                val items   = mutableListOf<String>()
                val states  = mutableListOf<Boolean>()

                menu.forEach {
                    items.add(NewsLabels.getLabel(this, it.id))
                    states.add(it.isVisible)
                }

                try {

                    val themeRes: Int

                    // Any non-zero theme value selects the dark dialog style, and only 0 selects
                    // the light one.
                    themeRes = if (AppPreferences.getTheme() != 0)
                        R.style.AppThemeDark_AlertDialogTheme
                    else
                        R.style.AppThemeLight_AlertDialogTheme

                    val menuAlert = AlertDialog.Builder(this, themeRes)
                    menuAlert.setTitle(App.AppContext.getString(R.string.edit_title))
                    val itemArray = items.toTypedArray()
                    // toBooleanArray copies the flags, so the dialog's checked array and the
                    // states list given to the listener are separate objects.
                    val checkedItems = states.toBooleanArray()
                    val menuMultiChoiceListener = MenuMultiChoiceListener(states, menu)
                    menuAlert.setMultiChoiceItems(itemArray, checkedItems, menuMultiChoiceListener)
                    menuAlert.setPositiveButton(App.AppContext.getString(R.string.ok), MenuOkListener(featuresListener, menu))
                    menuAlert.setNegativeButton(App.AppContext.getString(R.string.cancel), DialogClickHolder)

                    val dialog: AlertDialog = menuAlert.create()
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.show()

                    // Shift the dialog up by a tenth of the screen height
                    val wm: WindowManager = App.AppContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display: Display = wm.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    val layoutParams = WindowManager.LayoutParams()
                    val y_offset = (size.y / 10)
                    layoutParams.copyFrom(dialog.window?.attributes)
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                    layoutParams.y = -y_offset
                    (dialog.window as Window).attributes = layoutParams

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            HomeSection.SOURCES -> {

                Helpers.trackEvent(HomeSection.SOURCES.name)
                // Source names and featured flags are collected in the same order as sources, the
                // same index pairing that the menu dialog uses.
                val sources = mainViewModel.getSources()
                val sourceTitles= mutableListOf<String>()
                val sourceStates= mutableListOf<Boolean>()

                sources.forEach {
                    sourceTitles.add(it.name)
                    sourceStates.add(it.featured)
                }

                try {

                    val themeRes: Int

                    themeRes = if (AppPreferences.getTheme() != 0)
                        R.style.AppThemeDark_AlertDialogTheme
                    else
                        R.style.AppThemeLight_AlertDialogTheme

                    val sourceAlert = AlertDialog.Builder(this, themeRes)
                    sourceAlert.setTitle(App.AppContext.getString(R.string.edit_title))
                    val titleArray = sourceTitles.toTypedArray()
                    val checkedItems = sourceStates.toBooleanArray()
                    val sourcesMultiChoiceListener = SourcesMultiChoiceListener(sourceStates, sources)
                    sourceAlert.setMultiChoiceItems(titleArray, checkedItems, sourcesMultiChoiceListener)
                    sourceAlert.setPositiveButton(App.AppContext.getString(R.string.ok), SourcesOkListener(sourcesListener, sources))
                    sourceAlert.setNegativeButton(App.AppContext.getString(R.string.cancel), DialogClickHolder)

                    val dialog: AlertDialog = sourceAlert.create()
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.show()

                    val wm: WindowManager = App.AppContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display: Display = wm.defaultDisplay
                    val size = android.graphics.Point()
                    display.getSize(size)
                    val layoutParams = WindowManager.LayoutParams()
                    val y_offset = (size.y / 10)
                    layoutParams.copyFrom(dialog.window?.attributes)
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                    layoutParams.y = -y_offset
                    (dialog.window as Window).attributes = layoutParams

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMainMenuItemClicked(menuItemClick: MainMenuClickEvent) {

        // Menu clicks open their destination the same way a MENU notification does in onCreate.
        val menuDestination = MenuDestination(menuItemClick.menuItem)
        DialogUtils.openMenuItem(this, menuDestination)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onSourceClicked(sourceClicked: SourceClickEvent) {
        DialogUtils.openSource(this, sourceClicked.source)
    }

    /**
     * Registered with the view model by refreshContent. Hiding the progress bar is posted through
     * runOnUiThread in each outcome that hides it.
     */
    private val fetchCallback = object : MainFetchCallback {

        override fun onResetRequired() {

            // A partial reset is requested without hiding the progress bar, because the activity
            // finishes immediately afterwards.
            val intent = Intent(App.AppContext, ResetActivity::class.java)
            intent.putExtra("ResetTypeKey", ResetType.PARTIAL)
            startActivity(intent)
            finish()
        }

        override fun onConnectionError() {

            val title   = getString(R.string.error_internet_title)
            val message = getString(R.string.error_internet_message)
            val positive= getString(R.string.ok)

            val themeRes: Int

            themeRes = if (AppPreferences.getTheme() != 0)
                R.style.AppThemeDark_AlertDialogTheme
            else
                R.style.AppThemeLight_AlertDialogTheme

            val builder = AlertDialog.Builder(App.AppContext, themeRes)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(positive, DialogClickHolder)

            val dialog   = builder.create()
            dialog.window?.let {
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            dialog.show()

            ShareDialogs.moveDialogUp(dialog)

            runOnUiThread {
                progressBar.visibility = View.GONE
            }
        }

        // The error dialog has three buttons. Positive opens a report dialog, neutral retries
        // through refreshContent, and negative only logs the cancellation; each button logs its
        // own analytics event.
        override fun onFetchError() {

            analytics.logEvent("ServerErrorPopup_MainActivity", null)

            val title   = getString(R.string.error_fetching_main_content_title)
            val message = getString(R.string.error_fetching_main_content_message)
            val positive= getString(R.string.error_fetching_main_content_positive_button)
            val negative= getString(R.string.cancel)
            val neutral= getString(R.string.error_fetching_main_content_neutral_button)

            val dialog  = DialogHelper(App.AppContext,
                                        title,
                                        message,
                                        positive,
                                        negative,
                                        neutral,
                                        object : DialogCallbacks {
                                            override fun onPositive() {

                                                analytics.logEvent("ServerErrorPopup_MainActivity_Report", null)

                                                ShareDialogs.showReportDialog(App.AppContext, App.AppContext.getString(R.string.error_general))
                                            }

                                            override fun onNeutral() {

                                                analytics.logEvent("ServerErrorPopup_MainActivity_TryAgain", null)

                                                // onStart has already removed ResetTypeKey from this
                                                // Intent, so this yields false and the retry does
                                                // not cache the existing sources again.
                                                val partialReset = isPartialResetIntent(intent)
                                                refreshContent(partialReset)
                                            }

                                            override fun onNegative() {

                                                analytics.logEvent("ServerErrorPopup_MainActivity_Cancel", null)
                                            }
                                        })
            dialog.show()

            runOnUiThread {
                progressBar.visibility = View.GONE
            }
        }

        // Success and cancellation change nothing except hiding the progress bar.
        override fun onFetchSuccess() {

            runOnUiThread {
                progressBar.visibility = View.GONE
            }
        }

        override fun onFetchCancelled() {
            runOnUiThread {
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Reposts itself every ten minutes whether or not an update ran. An absent timestamp defaults
     * to 0, so the first check always launches an update. For example, a timestamp 23 hours old is
     * skipped, while one 25 hours old triggers an update.
     */
    private val localSourcesUpdater : Runnable = object : Runnable {
        override fun run() {

            val currentTime = System.currentTimeMillis()
            val lastCheckTime = AppPreferences.preferences.getLong("non_adsense_local_sources_updated", 0)
            val timeDiff = currentTime - lastCheckTime

            if (timeDiff >= updateIntervalMs) {
                // The scope has no dispatcher, so launch runs the update on Dispatchers.Default.
                // The scope is not tied to the activity, so removing this runnable in onDestroy
                // does not stop an update that has already started.
                val coroutineScope = CoroutineScope(EmptyCoroutineContext)
                coroutineScope.launch {
                    DialogUtils.updateLocalSources(this@MainActivity)
                }
            }

            // Nothing in this runnable writes the timestamp it reads, so the next check sees
            // whatever value the update itself stored.
            uiHandler.postDelayed(this, checkIntervalMs)
        }
    }

    private val headlinesCleanupTask : Runnable = object : Runnable {
        override fun run() {

            // Headline cleanup is delegated to the view model each time and repeats every ten
            // minutes while the activity exists.
            mainViewModel.cleanupHeadlines()

            backgroundHandler.postDelayed(this, checkIntervalMs)
        }
    }

    /**
     * Removing both pending reposts ends the two self-scheduling loops. Otherwise they would keep
     * running on the main looper and holding this activity after it is destroyed.
     */
    override fun onDestroy() {
        uiHandler.removeCallbacks(localSourcesUpdater)
        backgroundHandler.removeCallbacks(headlinesCleanupTask)
        super.onDestroy()
    }

    private fun isPartialResetIntent(intent: Intent) : Boolean {

        // An absent extra means no reset was requested, so the answer is false. A present extra
        // that is not a ResetType throws ClassCastException on the cast.
        val resetType = (intent.getSerializableExtra("ResetTypeKey") ?: return false) as ResetType

        // The extra is removed before returning, for COMPLETE as well as PARTIAL, so a second call
        // on the same Intent returns false.
        intent.removeExtra("ResetTypeKey")
        return resetType == ResetType.PARTIAL
    }
}
