/*
 * Shows one list of news headlines in a RecyclerView inside a HeadlinesActivity, and picks where
 * the headlines come from by the HeadlineType of the HeadlinesRequest in its arguments. Bookmarked
 * news and local source category news are observed from view-model LiveData. The other types
 * observe category LiveData and, when a RefreshCallback fires, start a repeating Handler job that
 * fetches through NetworkService. fetchCallback is installed on the view model before each fetch;
 * it hides the progress bar, may finish the activity, or shows error dialogs when the list is
 * empty. An action bar menu opens a positioned dialog whose actions reach HeadlinesDialogListener.
 */
package app.headlines.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.headlines.HeadlinesActivity
import app.news.labels.App
import app.data.models.Headline
import app.news.network.NetworkService
import app.news.core.data.prefs.AppPreferences
import app.news.core.ui.home.main.MainActivityResetSource
import app.share.dialog.ShareDialogs
import app.ui.base.HeadlineType
import app.ui.base.HeadlinesRequest
import app.ui.dialog.DialogActionListener
import app.ui.dialog.LocalSourceChoiceListener
import app.ui.dialog.NamedSelectionListener
import app.ui.dialog.SelectionActionListener
import app.ui.dialog.SelectionCallbackList
import app.ui.dialog.SelectionConfirmListener
import app.ui.about.DialogCallbacks
import app.ui.about.DialogClickHolder
import app.ui.about.DialogHelper
import app.headlines.list2.HeadlineAdapter
import app.headlines.list2.ListMode
import app.tools.view.dialogs.DialogUtils
import nl.sentongo.ireland.R

/**
 * Lifecycle order matters here. onAttach fills hostActivity, newsSource and actionBar,
 * onCreateView creates the views and handler, and onActivityCreated creates viewModel. onStart,
 * onPause and the refresh job all rely on these being set. Every cast of hostActivity to
 * HeadlinesActivity throws if the fragment sits in another activity.
 */
class HeadlinesListFragment() : Fragment() {

    /**
     * Request read from the arguments in onAttach; when it is null, loading, observing and the
     * action bar title are skipped.
     */
    var newsSource: HeadlinesRequest? = null
    /**
     * Scoped to this fragment through ViewModelProvider(this) in onActivityCreated; it also gets a
     * back-reference to the fragment, and gets fetchCallback before each fetch.
     */
    lateinit var viewModel: HeadlinesViewModel
    lateinit var recyclerView: RecyclerView
    lateinit var bookmarkCard: CardView
    var actionBar: ActionBar? = null
    /**
     * Main-looper handler created in onCreateView; it runs refreshRunnable and must exist before
     * onPause removes callbacks from it.
     */
    lateinit var handler: Handler
    /**
     * Looked up in the host activity's layout; the as? cast leaves it null when that view is
     * missing or is not a FrameLayout.
     */
    var detailsContainer: FrameLayout? = null
    /**
     * Passed to every loadHeadlines call made by refresh and retry; nothing in this class assigns
     * it, so it stays empty unless set from outside.
     */
    var selectedSources: List<String> = emptyList()
    /**
     * Activity captured in onAttach; most methods cast it to HeadlinesActivity.
     */
    var hostActivity: Activity? = null

    /**
     * Passed into the OK-button listeners of every edit dialog built in showEditDialog.
     */
    val selectionCallback = SelectionCallback(this)
    /**
     * Receives the actions chosen in the menu dialog opened by OptionsMenuClickListener.
     */
    val dialogListener = HeadlinesDialogListener()

    /**
     * Self-rescheduling refresh job. Each run may load headlines and then posts itself again after
     * AppPreferences.getRefreshFrequency(), so it repeats until onPause removes it. The onRefresh
     * callback built in onStart restarts it by dropping any pending run and posting one at once.
     */
    val refreshRunnable: Runnable = object : Runnable {
        override fun run() {

            // Returning before the postDelayed below ends the loop; bookmarks are read from the
            // database in onStart instead.
            if (newsSource == null || newsSource?.type == HeadlineType.BookmarkedNews) {
                return // Do nothing
            }

            // Only refresh headlines if this is the origin Fragment
            if (this@HeadlinesListFragment.tag == ORIGIN_TAG)
                // A fragment with any other tag keeps rescheduling the job but never makes the
                // network call.
                loadHeadlines(selectedSources)

            // Refresh again after the configured interval
            handler.postDelayed(this, AppPreferences.getRefreshFrequency())
        }
    }

    init {
        // Enables onCreateOptionsMenu for this fragment; it is set in the constructor so it is in
        // place before the fragment is attached.
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        detailsContainer = hostActivity?.findViewById<View>(R.id.fl_headlines_details_container) as? FrameLayout
        detailsContainer?.let {
            if (it.visibility == View.VISIBLE) {
            }
        }
        // Created here, after onCreateView and before onStart, which is the first lifecycle method
        // to use it.
        viewModel = ViewModelProvider(this).get(HeadlinesViewModel::class.java)
        viewModel.fragment = this
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Builds the per-source key used in analytics event names. Local source news joins sourceId
     * and title, so sourceId "12" with title "Times" gives "12-Times". Other types use the
     * request's key, or an empty string when that key is null.
     */
    fun getSourceKey(headlinesRequest: HeadlinesRequest): String {
        return if (headlinesRequest.type == HeadlineType.LocalSourceNews)
            "${headlinesRequest.sourceId}-${headlinesRequest.title}"
        else
            headlinesRequest.key ?: ""
    }

    /**
     * Starts a network fetch for the current request with the given source ids. A null request
     * does nothing. Local source category news returns at once because onStart reads its headlines
     * from the database.
     */
    fun loadHeadlines(selectedSources: List<String>?) {

        newsSource?.let {

            if (it.type == HeadlineType.LocalSourceCategoryNews)
                return

            val headlinesActivity = hostActivity as HeadlinesActivity
            // currentFragment is assigned in onResume, so the progress bar appears only when the
            // most recently resumed fragment has the origin tag; each fetchCallback outcome hides
            // it again.
            val isMainFragmentPresent = headlinesActivity.currentFragment?.tag == ORIGIN_TAG
            if (isMainFragmentPresent) {
                headlinesActivity.progressBar.visibility = View.VISIBLE
            }

            // The listener is stored on the view model before the request starts, while
            // fetchHeadlines itself receives the view model's fetchCallbackHolder rather than this
            // listener.
            viewModel.fetchCallback = fetchCallback
            NetworkService.fetchHeadlines(it, selectedSources, viewModel.fetchCallbackHolder)
        }

    }

    /**
     * Handles the three fetch outcomes, and each one hides the progress bar shown by
     * loadHeadlines. The two error paths show a dialog only while the list is empty, so a failed
     * refresh over headlines already on screen shows nothing.
     */
    val fetchCallback = object : FetchListener {
        override fun onFetchSuccess(resetSource: Boolean) {
            (hostActivity as HeadlinesActivity).hideProgressBar()
            // The activity returns RESULT_OK with MainActivityResetSource.HEADLINES under
            // "MainActivityResetSourceKey" and then finishes, so the activity that started it
            // receives that extra.
            if (resetSource) {
                // Send the user back so the headlines source can be reset
                val headlinesActivity = hostActivity as HeadlinesActivity
                val intent = Intent()
                intent.putExtra("MainActivityResetSourceKey", MainActivityResetSource.HEADLINES)
                headlinesActivity.setResult(Activity.RESULT_OK, intent)
                headlinesActivity.finish()
            }
        }

        override fun onFetchError() {
            newsSource?.let {

                // Analytics, track when the source fails
                val sourceKey = getSourceKey(it)
                // The impression event is logged only from the origin fragment. Its name is
                // "ServerErrorPopup-" plus the source key, for example
                // "ServerErrorPopup-12-Times", before DialogUtils.toEventName converts it.
                if (this@HeadlinesListFragment.tag == ORIGIN_TAG) {
                    val impressionKey = DialogUtils.toEventName("ServerErrorPopup-$sourceKey")
                    (hostActivity as HeadlinesActivity).analytics.logEvent(impressionKey, null)
                }

            }

            // When no adapter is set yet, the ?. call gives null, which is not equal to 0; so the
            // dialog appears only when an adapter exists and holds no items.
            if (recyclerView.adapter?.itemCount == 0) {
                // Three-button dialog: positive reports, neutral retries and negative cancels. For
                // the origin fragment, each button logs the same event name as the impression,
                // with its own "userAction" value.
                val dialogHelper = DialogHelper(App.AppContext,
                        getString(R.string.error_fetching_main_content_title),
                        getString(R.string.error_fetching_main_content_message),
                        getString(R.string.error_fetching_main_content_positive_button),
                        getString(R.string.cancel),
                        getString(R.string.error_fetching_main_content_neutral_button),
                        object : DialogCallbacks {
                            override fun onPositive() {
                                newsSource?.let {
                                    val sourceKey = getSourceKey(it)
                                    if (this@HeadlinesListFragment.tag == ORIGIN_TAG) {
                                        val reportKey = "ServerErrorPopup-$sourceKey"

                                        // Track report
                                        val analyticsBundle = Bundle()
                                        analyticsBundle.putString("userAction", "report")
                                        val event = DialogUtils.toEventName(reportKey)
                                        (hostActivity as HeadlinesActivity).analytics.logEvent(event, analyticsBundle)
                                    }
                                }
                                // The report dialog opens whether or not the analytics event was
                                // logged.
                                ShareDialogs.showReportDialog(App.AppContext, App.AppContext.getString(R.string.error_general))
                            }

                            override fun onNeutral() {
                                newsSource?.let {
                                    val sourceKey = getSourceKey(it)
                                    if (this@HeadlinesListFragment.tag == ORIGIN_TAG) {
                                        val actionKey = "ServerErrorPopup-$sourceKey"

                                        // Track let's try again
                                        val analyticsBundle = Bundle()
                                        analyticsBundle.putString("userAction", "tryAgain")
                                        val event = DialogUtils.toEventName(actionKey)
                                        (hostActivity as HeadlinesActivity).analytics.logEvent(event, analyticsBundle)
                                    }
                                }

                                // The retry goes straight to loadHeadlines for any fragment tag,
                                // unlike onRetryClick in HeadlinesDialogListener, which checks
                                // ORIGIN_TAG first.
                                loadHeadlines(selectedSources)
                            }

                            override fun onNegative() {
                                newsSource?.let {
                                    val sourceKey = getSourceKey(it)
                                    if (this@HeadlinesListFragment.tag == ORIGIN_TAG) {

                                        val actionKey = "ServerErrorPopup-$sourceKey"

                                        // Track cancel
                                        val analyticsBundle = Bundle()
                                        analyticsBundle.putString("userAction", "cancel")
                                        val event = DialogUtils.toEventName(actionKey)
                                        (hostActivity as HeadlinesActivity).analytics.logEvent(event, analyticsBundle)
                                    }
                                }
                            }
                        }
                )
                dialogHelper.show()
            }
            (hostActivity as HeadlinesActivity).hideProgressBar()
        }

        override fun onConnectionError() {

            // Uses the same empty-list rule as onFetchError; this dialog has only an OK button,
            // whose empty listener leaves the default dismissal.
            if (recyclerView.adapter?.itemCount == 0) {
                val title = getString(R.string.error_internet_title)
                val message = getString(R.string.error_internet_message)
                val positiveTitle = getString(R.string.ok)
                // Any non-zero theme preference selects the dark dialog style and zero selects the
                // light one; each edit dialog below uses the same rule.
                val theme = if (AppPreferences.getTheme() != 0) R.style.AppThemeDark_AlertDialogTheme else R.style.AppThemeLight_AlertDialogTheme
                val builder = AlertDialog.Builder(App.AppContext, theme)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(positiveTitle) { _, _ -> }
                val alertDialog = builder.create()
                alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                alertDialog.show()
                ShareDialogs.moveDialogUp(alertDialog)
            }
            (hostActivity as HeadlinesActivity).hideProgressBar()
        }
    }

    /**
     * Called from onAttach once actionBar is known; does nothing when the request or the action
     * bar is null.
     */
    fun updateActionBarTitle() {
        newsSource?.let {
            actionBar?.setTitle(it.title)
        }
    }

    /**
     * Types without their own case, such as local source and category news, fall back to the
     * BY_CATEGORY adapter. Requires the fragment to be attached, because hostActivity is
     * force-unwrapped.
     */
    fun setAdapterForType(headlines: List<Headline>) {
        newsSource?.let {
            // Replaces any previous adapter, so TYPE_SHARE and onShareClick read the headlines
            // from the latest call.
            recyclerView.adapter = when (it.type) {
                HeadlineType.LocalNews -> HeadlineAdapter(ListMode.ALL_LATEST, hostActivity!!, headlines)
                HeadlineType.InterNews -> HeadlineAdapter(ListMode.ALL_LATEST, hostActivity!!, headlines)
                HeadlineType.LocalInterNews -> HeadlineAdapter(ListMode.BY_LOCALE, hostActivity!!, headlines)
                HeadlineType.BookmarkedNews -> HeadlineAdapter(ListMode.SAVED, hostActivity!!, headlines)
                else -> HeadlineAdapter(ListMode.BY_CATEGORY, hostActivity!!, headlines)
            }
        }
    }

    /**
     * Turns ads off when any selected source is in the "non_adsense_local_sources" preference set.
     * Selected ["a", "b"] against {"b"} intersect to {"b"}, so adsEnabled becomes false. loadAd
     * runs in both cases.
     */
    fun filterLocalSources(selectedSources: List<String>) {
        val headlinesActivity = hostActivity as HeadlinesActivity
        val sources = AppPreferences.preferences.getStringSet("non_adsense_local_sources", emptySet())!!
        val bannedSources = sources.toList()
        headlinesActivity.adsEnabled = selectedSources.intersect(bannedSources).isEmpty()
        headlinesActivity.loadAd()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        hostActivity = getActivity()
        // requireArguments throws when the fragment was created without arguments; the request is
        // read from the key VIEW_CONTEXT_KEY.
        newsSource = requireArguments().getParcelable(VIEW_CONTEXT_KEY)
        // The cast requires an AppCompatActivity; actionBar stays null when that activity has no
        // support action bar.
        actionBar = (hostActivity as AppCompatActivity).supportActionBar

        updateActionBarTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // Remove existing MenuItems
        if (menu.findItem(R.id.action_menu) != null) {
            // Items with these ids already in the menu are removed first, so the menu shows only
            // what this fragment's request adds. A bookmark request returns right after the
            // removal and so shows none of them.
            menu.removeItem(R.id.action_menu)
        }
        if (menu.findItem(R.id.action_share) != null) {
            menu.removeItem(R.id.action_share)
        }
        if (menu.findItem(R.id.action_bookmark) != null) {
            menu.removeItem(R.id.action_bookmark)
        }

        when {
            // Local source category news gets only a share item. Every other request, including a
            // null one, gets the item that opens the action dialog.
            newsSource?.type == HeadlineType.LocalSourceCategoryNews -> {
                inflater.inflate(R.menu.actionbar_menu_share, menu)
                menu.findItem(R.id.action_share).setOnMenuItemClickListener(OptionsMenuClickListener(OptionsMenuClickListener.TYPE_SHARE, this))
            }
            newsSource?.type == HeadlineType.BookmarkedNews -> return
            else -> {
                inflater.inflate(R.menu.actionbar_menu, menu)
                menu.findItem(R.id.action_menu).setOnMenuItemClickListener(OptionsMenuClickListener(OptionsMenuClickListener.TYPE_MENU, this))
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_headlines_list, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.rv_headlines)
        bookmarkCard = view.findViewById<CardView>(R.id.cv_bookmark_example)

        // Vertical, non-reversed list.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Created anew with each view and bound to the main looper, so refreshRunnable and the
        // loads it starts run on the UI thread.
        handler = Handler(Looper.getMainLooper())

        // Hide the progress bar for bookmarked news and local source category news
        if (newsSource != null) {
            // These two types read from the database and never start a fetch, and fetchCallback is
            // the only other code here that hides the progress bar.
            if (newsSource!!.type == HeadlineType.BookmarkedNews || newsSource!!.type == HeadlineType.LocalSourceCategoryNews)
                (hostActivity as HeadlinesActivity).hideProgressBar()

            // Show Empty Bookmark view
            val type = newsSource!!.type
            // The bookmark example card is visible only for bookmark requests and hidden for every
            // other type.
            bookmarkCard.visibility = if (type == HeadlineType.BookmarkedNews) View.VISIBLE else View.GONE
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter, which was built with hostActivity, from the destroyed RecyclerView
        // while the fragment object itself may live on.
        recyclerView.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // Removes the pending refresh run and asks the view model to cancel the fetch; the loop
        // restarts only when the refresh callback from onStart fires again.
        handler.removeCallbacks(refreshRunnable)
        viewModel.cancelFetchHeadlines()
    }

    override fun onResume() {
        super.onResume()

        val headlinesActivity = hostActivity as HeadlinesActivity
        // loadHeadlines reads this back to decide whether the progress bar should be shown.
        headlinesActivity.currentFragment = this
        headlinesActivity.refreshAdVisibility()
    }

    override fun onStart() {
        super.onStart()

        // Picks a data source each time the fragment starts; the observers are bound to
        // viewLifecycleOwner, so they stop with the view.
        newsSource?.let {
            when (it.type) {
                // Do not fetch from network, get the headlines of the category from the database
                HeadlineType.LocalSourceCategoryNews -> {
                    val sourceId = it.sourceId
                    val categoryId = it.categoryId

                    // Only categoryId is passed on, but both ids must be non-empty before anything
                    // is observed.
                    if (!sourceId.isNullOrEmpty()) {
                        if (!categoryId.isNullOrEmpty()) {
                            viewModel
                                    .getHeadlines(categoryId)
                                    .observe(viewLifecycleOwner, CategoryObserver(this))
                        }
                    }
                }
                // Fetch bookmarked news from database
                HeadlineType.BookmarkedNews -> {
                    viewModel
                            .getBookmarkedHeadlines()
                            .observe(viewLifecycleOwner, BookmarkObserver(this))
                }
                else -> {
                    // Handed to the headlines observer; calling it cancels any pending refresh and
                    // runs one at once, which then repeats at the preference interval.
                    val refreshCallback: RefreshCallback = object : RefreshCallback {
                        override fun onRefresh() {
                            // Schedule the refresh job
                            handler.removeCallbacks(refreshRunnable)
                            handler.post(refreshRunnable)
                        }
                    }

                    // Observe the data for this headline type
                    val headlineType = it.type
                    val headlinesObserver: HeadlinesObserver
                    // Each network-backed type observes its own category LiveData with a
                    // HeadlinesObserver whose first argument is 0, 1, 2 or 3 by type. Inter news
                    // passes the "inter" country id instead of the request's countryId. Any other
                    // type returns without observing.
                    val liveData = when {
                        headlineType === HeadlineType.LocalNews -> {
                            headlinesObserver = HeadlinesObserver(0, this, refreshCallback)
                            viewModel.getCountryCategories(it.countryId, it.contentType)
                        }
                        headlineType === HeadlineType.InterNews -> {
                            headlinesObserver = HeadlinesObserver(1, this, refreshCallback)
                            viewModel.getCountryCategories("inter", it.contentType)
                        }
                        headlineType === HeadlineType.LocalInterNews -> {
                            headlinesObserver = HeadlinesObserver(2, this, refreshCallback)
                            viewModel.getLocalInterCategories(it.contentType)
                        }
                        headlineType === HeadlineType.LocalSourceNews -> {
                            headlinesObserver = HeadlinesObserver(3, this, refreshCallback)
                            // Local source news needs a sourceId; the !! throws when it is null.
                            viewModel.getLocalSourceCategories(it.sourceId!!)
                        }
                        else -> return
                    }

                    liveData.observe(viewLifecycleOwner, headlinesObserver)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // id 16908332 is the ActionBar back button id
        return when (item.itemId) {
            // Up navigation acts like the back button and consumes the event; other items return
            // false and stay unhandled here.
            android.R.id.home -> {
                hostActivity?.onBackPressed()
                true
            }
            else -> false
        }
    }

    /**
     * Menu-item listener created in onCreateOptionsMenu. type chooses between the action dialog
     * (TYPE_MENU) and sharing the listed headlines (TYPE_SHARE), and the click is consumed in both
     * cases.
     */
    class OptionsMenuClickListener(val type: Int, val fragment: HeadlinesListFragment) : android.view.MenuItem.OnMenuItemClickListener {

        override fun onMenuItemClick(item: android.view.MenuItem?): Boolean {
            when (type) {

                TYPE_MENU -> {

                    // With a null request, TYPE_MENU does nothing.
                    fragment.newsSource?.let {
                        // Analytics, track the menu being opened
                        val menuKey = "OptionsMenu-${fragment.getSourceKey(it)}"
                        if (fragment.tag == ORIGIN_TAG) {
                            val menuImpressionKey = DialogUtils.toEventName(menuKey)
                            (fragment.hostActivity as HeadlinesActivity).analytics.logEvent(menuImpressionKey, null)
                        }

                        // Get the source title to pass into the dialog
                        val sourceTitle = it.title
                        val sourceKey = fragment.getSourceKey(it)
                        val headlineType = it.type

                        val dialogListener = fragment.dialogListener
                        val dialogBuilder = AlertDialog.Builder(App.AppContext)
                        val dialogView = LayoutInflater.from(App.AppContext).inflate(R.layout.dialog_actionbar_menu, null)
                        dialogBuilder.setView(dialogView)

                        // Create the dialog itself
                        val dialog = dialogBuilder.create()

                        // Add click listeners
                        dialogView.findViewById<LinearLayout>(R.id.action_share).setOnClickListener(ActionClickListener(0, sourceKey, dialogListener, dialog))
                        // Each row gets an ActionClickListener with its own index: 0 share, 1
                        // edit, 2 refresh, 3 website and 4 report, plus the dialog itself.
                        dialogView.findViewById<LinearLayout>(R.id.action_edit).setOnClickListener(ActionClickListener(1, sourceKey, dialogListener, dialog))
                        dialogView.findViewById<LinearLayout>(R.id.action_refresh).setOnClickListener(ActionClickListener(2, sourceKey, dialogListener, dialog))

                        // Only local sources can be visited on the web
                        val visitWebsite = dialogView.findViewById<LinearLayout>(R.id.action_web)
                        // Other types hide the website row instead of giving it a listener.
                        if (headlineType === HeadlineType.LocalSourceNews) {
                            visitWebsite.setOnClickListener(ActionClickListener(3, sourceKey, dialogListener, dialog))
                        } else {
                            visitWebsite.visibility = View.GONE
                        }

                        // Put a potential problem with the newsSource title for the user to describe
                        val dialogActionReport = dialogView.findViewById<LinearLayout>(R.id.action_report)
                        // A title of "Times" becomes "Times - ", which fills the format of
                        // R.string.menu_problem; a null title leaves that prefix empty.
                        val reportTitle = if (sourceTitle != null) "$sourceTitle - " else ""
                        val message = App.AppContext.getString(R.string.menu_problem, reportTitle)
                        dialogActionReport.findViewById<TextView>(R.id.tv_report_problem).text = message
                        // The report row uses the other constructor, which carries the finished
                        // message instead of a source key.
                        dialogActionReport.setOnClickListener(ActionClickListener(4, dialogListener, message, dialog))
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        // The positioning below runs after show() and starts from the shown
                        // window's attributes.
                        dialog.show()

                        // Find position where to show the dialog
                        val windowManager = App.AppContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val display = windowManager.defaultDisplay
                        val size = Point()
                        display.getSize(size)
                        val layoutParams = WindowManager.LayoutParams()
                        // With gravity TOP|LEFT and a width of 600, x = screen width - 600 lines
                        // the right edge up with the screen's right edge: a 1080-wide screen gives
                        // x = 480. y is minus a tenth of the screen height, for example -192 on a
                        // 1920-tall screen.
                        val yWindowPos = size.y / 10
                        val xWindowPos = size.x - 600
                        layoutParams.copyFrom(dialog.window?.attributes)
                        layoutParams.gravity = Gravity.TOP or Gravity.LEFT // Fix the dialog to the top left position, change x and y to offset it
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                        layoutParams.width = 600
                        layoutParams.y = -yWindowPos

                        layoutParams.x = xWindowPos
                        (dialog.window as Window).attributes = layoutParams
                    }
                }
                TYPE_SHARE -> {
                    // Share whatever cards is being shown
                    val adapter = fragment.recyclerView.adapter as HeadlineAdapter
                    val headlines = adapter.getHeadlines()
                    if (headlines.isNotEmpty()) {
                        ShareDialogs.showShareHeadlinesDialog(App.AppContext, headlines.toMutableList())
                    }
                }
            }

            return true
        }

        companion object {
            /**
             * Values passed to OptionsMenuClickListener by onCreateOptionsMenu.
             */
            const val TYPE_MENU = 1
            const val TYPE_SHARE = 0
        }
    }

    /**
     * Inner class, so each action can use the fragment's request, view model and list; it receives
     * the actions of the menu dialog's ActionClickListeners.
     */
    inner class HeadlinesDialogListener : DialogActionListener {

        override fun onShareClick() {
            val adapter = recyclerView.adapter as HeadlineAdapter
            val headlines = adapter.getHeadlines()
            if (headlines.isNotEmpty()) {
                ShareDialogs.showShareHeadlinesDialog(App.AppContext, headlines.toMutableList())
            }
        }

        /**
         * Opens the request's url in a Custom Tab; nothing happens when the request or its url is
         * null.
         */
        override fun openInBrowser() {
            newsSource?.let {
                val url = it.url
                if (url != null) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(App.AppContext, Uri.parse(url))
                }
            }
        }

        override fun showMessage(message: String?) {
            ShareDialogs.showReportDialog(App.AppContext, message)
        }

        /**
         * Only the origin fragment fetches again; fragments with other tags ignore the retry.
         */
        override fun onRetryClick() {
            if (tag == ORIGIN_TAG) {
                loadHeadlines(selectedSources)
            }
        }

        /**
         * Opens a multi-choice dialog of the categories for the current request. Local and inter
         * news, local-inter news and local source news each have their own branch. Any other type,
         * or a null request, shows nothing.
         */
        override fun showEditDialog() {

            newsSource?.let {
                if (it.type == HeadlineType.LocalNews || it.type === HeadlineType.InterNews) {

                    // Inter news uses the "inter" country code, the same one onStart passes to
                    // getCountryCategories.
                    val countryCode = if (it.type === HeadlineType.InterNews) "inter" else it.countryId
                    val contentType = it.contentType
                    // names, featuredStates and list run in parallel: entry i of each belongs to
                    // the same category. The same featuredStates list goes to both the checkbox
                    // listener and the OK listener.
                    val list = viewModel.getCategoriesForLocal(countryCode, contentType)
                    val names = ArrayList<String?>()
                    val featuredStates = ArrayList<Boolean>()
                    for (category in list) {
                        names.add(category.sourceName)
                        featuredStates.add(category.featuredInternational)
                    }

                    // Any exception while building or placing the dialog is printed and not
                    // rethrown.
                    try {
                        val theme = if (AppPreferences.getTheme() != 0) R.style.AppThemeDark_AlertDialogTheme else R.style.AppThemeLight_AlertDialogTheme
                        val builder = AlertDialog.Builder(App.AppContext, theme)
                        builder.setTitle(App.AppContext.getString(R.string.edit_title))
                        builder.setMultiChoiceItems(names.toTypedArray(), featuredStates.toBooleanArray(), SelectionCallbackList(featuredStates, list))
                        // For local and inter news, the OK listener also receives the country
                        // code, unlike the other two branches.
                        builder.setPositiveButton(App.AppContext.getString(R.string.ok), NamedSelectionListener(featuredStates, selectionCallback, countryCode, list))
                        builder.setNegativeButton(App.AppContext.getString(R.string.cancel), DialogClickHolder)

                        val dialog = builder.create()
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.show()

                        // Find position where to show the dialog
                        val windowManager = App.AppContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val display = windowManager.defaultDisplay
                        val size = Point()
                        display.getSize(size)
                        val layoutParams = WindowManager.LayoutParams()
                        // Only the height and a vertical offset of minus a tenth of the screen
                        // height change here; gravity and width keep the values copied from the
                        // window.
                        val yWindowPos = size.y / 10
                        layoutParams.copyFrom(dialog.window?.attributes)
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                        layoutParams.y = -yWindowPos

                        (dialog.window as Window).attributes = layoutParams
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                } else if (it.type === HeadlineType.LocalInterNews) {

                    val contentType = it.contentType
                    // Local-inter categories are listed by content type alone and use the same
                    // sourceName and featuredInternational fields.
                    val list = viewModel.getCategoriesForLocalInter(contentType)
                    val names = ArrayList<String?>()
                    val featuredStates = ArrayList<Boolean>()
                    for (category in list) {
                        names.add(category.sourceName)
                        featuredStates.add(category.featuredInternational)
                    }

                    try {
                        val theme = if (AppPreferences.getTheme() != 0) R.style.AppThemeDark_AlertDialogTheme else R.style.AppThemeLight_AlertDialogTheme
                        val builder = AlertDialog.Builder(App.AppContext, theme)
                        builder.setTitle(App.AppContext.getString(R.string.edit_title))
                        builder.setMultiChoiceItems(names.toTypedArray(), featuredStates.toBooleanArray(), SelectionCallbackList(featuredStates, list))
                        // The OK listener here is SelectionConfirmListener and gets no country
                        // code.
                        builder.setPositiveButton(App.AppContext.getString(R.string.ok), SelectionConfirmListener(featuredStates, selectionCallback, list))
                        builder.setNegativeButton(App.AppContext.getString(R.string.cancel), DialogClickHolder)

                        val dialog = builder.create()
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.show()

                        // Find position where to show the dialog
                        val windowManager = App.AppContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val display = windowManager.defaultDisplay
                        val size = Point()
                        display.getSize(size)
                        val layoutParams = WindowManager.LayoutParams()
                        val yWindowPos = size.y / 10
                        layoutParams.copyFrom(dialog.window?.attributes)
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                        layoutParams.y = -yWindowPos

                        (dialog.window as Window).attributes = layoutParams
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                } else if (it.type === HeadlineType.LocalSourceNews) {

                    val sourceId = it.sourceId
                    // Without a sourceId, no dialog is shown.
                    if (sourceId != null) {
                        val list = viewModel.getCategoriesForLocalSource(sourceId)
                        val names = ArrayList<String?>()
                        val featuredStates = ArrayList<Boolean>()
                        for (category in list) {
                            // Local source categories use name and featuredLocal, and
                            // LocalSourceChoiceListener handles the checkboxes.
                            names.add(category.name)
                            featuredStates.add(category.featuredLocal)
                        }

                        try {
                            val theme = if (AppPreferences.getTheme() != 0) R.style.AppThemeDark_AlertDialogTheme else R.style.AppThemeLight_AlertDialogTheme
                            val builder = AlertDialog.Builder(App.AppContext, theme)
                            builder.setTitle(App.AppContext.getString(R.string.edit_title))
                            builder.setMultiChoiceItems(names.toTypedArray(), featuredStates.toBooleanArray(), LocalSourceChoiceListener(featuredStates, list))
                            builder.setPositiveButton(App.AppContext.getString(R.string.ok), SelectionActionListener(featuredStates, selectionCallback, list))
                            builder.setNegativeButton(App.AppContext.getString(R.string.cancel), DialogClickHolder)

                            val dialog = builder.create()
                            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            dialog.show()

                            // Find position where to show the dialog
                            val windowManager = App.AppContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            val display = windowManager.defaultDisplay
                            val size = Point()
                            display.getSize(size)
                            val layoutParams = WindowManager.LayoutParams()
                            // Same vertical placement as the two branches above.
                            val yWindowPos = size.y / 10
                            layoutParams.copyFrom(dialog.window?.attributes)
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                            layoutParams.y = -yWindowPos

                            (dialog.window as Window).attributes = layoutParams
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Argument key under which onAttach reads the HeadlinesRequest parcelable.
         */
        const val VIEW_CONTEXT_KEY = "ViewContextKey"

        /**
         * Fragment tag that allows refresh loads, retries and analytics events; fragments with
         * other tags skip those steps.
         */
        const val ORIGIN_TAG = "Headlines_List_Fragment_Major"
    }
}
