/*
 * Hosts the headlines screens and decides in onCreate whether the layout has a visible details
 * pane; only without that pane does it set up the banner ad. Back presses first stay inside a
 * fullscreen details fragment. Otherwise they pop the fragment back stack, refresh both list
 * titles and the ad, or exit the app when the stack is empty. EventBus registration lasts from
 * onStart to onStop, so link events open in a Custom Tab only while the activity is started.
 * showVideoFullView lays a black full-screen container over the content for video.
 */
package app.headlines

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import app.headlines.list.HeadlineDetailFragment
import app.headlines.list.HeadlinesListFragment
import app.headlines.list.OpenLinkEvent
import app.ui.base.AppExit
import app.ui.base.BaseActivity
import app.ui.base.HeadlinesRequest
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import nl.sentongo.ireland.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class HeadlinesActivity : BaseActivity() {

    lateinit var progressBar: LinearLayout

    var fullscreenView: View? = null
    var mainContent: View? = null
    var fullscreenContainer: FrameLayout? = null

    /**
     * Assigned only in onCreate when detailsVisible is false, so loadAd and refreshAdVisibility
     * both return early on detailsVisible before touching it.
     */
    private lateinit var adView: AdView
    /**
     * Read by loadAd, which onCreate calls; while this is false the banner is set to GONE instead
     * of requesting an ad.
     */
    var adsEnabled: Boolean = false

    @JvmField
    var openedExternally = false
    @JvmField
    var actionBar: ActionBar? = null
    @JvmField
    var viewContext: HeadlinesRequest? = null
    @JvmField
    var detailsVisible: Boolean = false
    private var detailsContainer: FrameLayout? = null
    var currentFragment: Fragment? = null

    override fun onBackPressed() {

        val detailsFragment = currentFragment

        if (detailsFragment?.tag == "Headlines_Details_Fragment") {
            // While the details fragment is fullscreen, back is consumed here even when no custom
            // view is showing, so the back stack is never popped in that state.
            if ((detailsFragment as HeadlineDetailFragment).isFullScreen) {
                // Leave the fullscreen video instead of navigating back
                val chromeClient = detailsFragment.chromeClient
                if (chromeClient != null && chromeClient.isShowingCustomView) {
                    chromeClient.onHideCustomView()
                }
                return
            }
        }

        with(supportFragmentManager) {
            if (backStackEntryCount > 0) {
                popBackStack()
                // Both list tags are looked up; a fragment that is absent or of another type
                // becomes null through the safe cast and is skipped.
                val listFragment = findFragmentByTag("Headlines_List_Fragment_Major")
                (listFragment as? HeadlinesListFragment)?.updateActionBarTitle()
                val listFragmentMinor =
                    findFragmentByTag("Headlines_List_Fragment_Minor")
                (listFragmentMinor as? HeadlinesListFragment)?.updateActionBarTitle()

                refreshAdVisibility()

            } else {
                // Reached only when the back stack is empty, so back on the first screen leaves
                // the app instead of finishing just this activity.
                AppExit.exit()
            }
        }
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(R.layout.activity_headlines)
        mainContent = findViewById(R.id.main_content)
        actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        viewContext = intent.getParcelableExtra("ViewContextKey")

        detailsContainer = findViewById<View>(R.id.fl_headlines_details_container) as? FrameLayout
        // Computed once from the inflated layout; a layout without the container gives null, which
        // counts as not visible.
        detailsVisible = (detailsContainer?.visibility == View.VISIBLE)

        progressBar = findViewById(R.id.sa_progressBar_headlines)

        if (!detailsVisible) {
            adView = findViewById(R.id.adView)
            loadAd()
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onReadMoreClicked(event: OpenLinkEvent) {
        openedExternally = true

        with(CustomTabsIntent.Builder().build()) {
            launchUrl(this@HeadlinesActivity, Uri.parse(event.url))
        }
    }

    fun loadAd() {
        if (detailsVisible)
            return
        if (!adsEnabled) {
            adView.visibility = View.GONE
        } else {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }

    /**
     * Hides the ad while the details fragment is shown and shows it again otherwise.
     */
    fun refreshAdVisibility() {

        val detailsFragment = currentFragment

        // With the details pane visible, adView was never initialized, so returning here avoids
        // touching it.
        if (detailsFragment == null || detailsVisible) {
            return
        }

        if (detailsFragment.tag == "Headlines_Details_Fragment") {
            adView.visibility = View.GONE
        } else if (adView.visibility == View.GONE) {
            adView.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistering before super.onStop mirrors the registration that follows super.onStart.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    fun showVideoFullView(view: View) {
        actionBar?.hide()
        mainContent?.visibility = View.GONE

        // The action bar and main content are hidden before this check, so a repeated call hides
        // them again but never adds a second container.
        if (fullscreenView != null) {
            return
        }
        fullscreenView = view

        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        fullscreenContainer = FrameLayout(this).apply {
            layoutParams = params
            setBackgroundResource(android.R.color.black)
        }
        view.layoutParams = params
        fullscreenContainer?.addView(fullscreenView)
        fullscreenContainer?.visibility = View.VISIBLE
        addContentView(fullscreenContainer, fullscreenContainer?.layoutParams)
        // addContentView adds the container on top of the existing layout, and bringToFront keeps
        // it above its siblings.
        fullscreenContainer?.bringToFront()
    }

    fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }
}
