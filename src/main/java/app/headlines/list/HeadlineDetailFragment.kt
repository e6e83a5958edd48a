/*
 * Shows one headline in full: its title, its HTML body in a WebView inside a ScrollView, share and
 * read-more buttons, and a bookmark toggle in the action bar. The headline is read from the
 * fragment arguments in onAttach, and onViewCreated then fills the views from it. When the theme
 * preference is 1, extra CSS is spliced into the HTML before loading. A FullScreenChromeClient
 * reports fullscreen video changes, and the fragment responds by moving its video container into
 * the host activity and switching window flags. The host must be a HeadlinesActivity, because
 * several callbacks cast to it.
 */
package app.headlines.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.news.core.data.prefs.AppPreferences
import app.headlines.HeadlinesActivity
import app.headlines.model.Headline
import app.news.labels.App
import app.ui.base.ShareContent
import app.ui.base.video.FullScreenChromeClient
import com.valtedor.news.view_layer.commons.web_view.SAWebView
import nl.sentongo.ireland.R
import org.greenrobot.eventbus.EventBus

/**
 * A Fragment class containing the details of the chosen news article
 */
class HeadlineDetailFragment : androidx.fragment.app.Fragment() {

    //Current activity
    private var activity: Activity? = null

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: HeadlineDetailViewModel

    //ActionBar of the current activity
    private var actionBar: ActionBar? = null

    /**
     * Stays null until onViewCreated finds it in the inflated layout.
     */
    private var scrollView: ScrollView? = null

    private var webView: SAWebView? = null

    /**
     * Built in onViewCreated and installed as the WebView's chrome client, so it is null before
     * the view exists.
     */
    var chromeClient: FullScreenChromeClient? = null

    private var mainLayout: View? = null

    /**
     * On entering fullscreen this container is detached from its parent and handed to the
     * activity.
     */
    private var videoContainer: ViewGroup? = null

    /**
     * Null when the arguments carry no parcelable under the key, and every use below is null-safe.
     */
    private var headline: Headline? = null

    /**
     * Mirrors the last fullscreen state reported by the chrome client.
     */
    var isFullScreen  = false

    /**
     * The headline body, or empty if it has none. The CSS may be spliced in before it is loaded.
     */
    private var contentHtml = ""

    private val cssStyles = "body{background-color:#444444; color:#FFFFFF;} a:link{color:#3875E9;}"

    /**
     * indexOf matches this literally and case-sensitively, so a tag written as "<STYLE>" or
     * "<style type=...>" is not found and the content is left as it is.
     */
    private val styleTag = "<style>"

    init {
        // Without this, onCreateOptionsMenu is never called for this fragment.
        this.setHasOptionsMenu(true)
    }

    override fun onCreate(state: Bundle?) {
        // The ViewModel is scoped to this fragment, so it survives configuration changes.
        viewModel = ViewModelProvider(this).get(HeadlineDetailViewModel::class.java)
        super.onCreate(state)

    }

    /**
     * Update the bookmark icon
     */
    private fun updateBookmarkIcon(item: MenuItem?, bookmarked: Boolean) {
        // A missing menu item makes this a no-op.
        if (item == null) return


        val icon = if (bookmarked)  {
            AppCompatResources.getDrawable(App.AppContext, R.drawable.sa_bookmark_36)
        } else {
            AppCompatResources.getDrawable(App.AppContext, R.drawable.sa_bookmark_border_36)
        }


        item.setIcon(icon)
    }

    override fun onAttach(context: Context) {

        super.onAttach(context)

        // Cached for the later casts to AppCompatActivity and HeadlinesActivity.
        activity = getActivity()

        // requireArguments throws IllegalStateException when no arguments bundle was set.
        headline = requireArguments().getParcelable("DetailHeadlineKey")

        // Throws ClassCastException if the host is not an AppCompatActivity.
        actionBar = (activity as AppCompatActivity).supportActionBar


        // A null isDualPaneView counts as not dual-pane, because only a true value skips setting
        // the title.
        if (headline?.isDualPaneView != true) {
            actionBar?.title = headline?.headlineSourceName
        }

    }


    /**
     * Items with these ids are removed first, so inflating the bookmark menu cannot leave two
     * bookmark entries.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // remove the "three dots" menu option
        if (menu.findItem(R.id.action_menu) != null) {
            menu.removeItem(R.id.action_menu)
        }

        if (menu.findItem(R.id.action_share) != null) {
            menu.removeItem(R.id.action_share)
        }

        if (menu.findItem(R.id.action_bookmark) != null) {
            menu.removeItem(R.id.action_bookmark)
        }


        inflater.inflate(R.menu.actionbar_menu_bookmark, menu)
        val bookmarkItem = menu.findItem(R.id.action_bookmark)

        // A null headline shows the border icon.
        updateBookmarkIcon(bookmarkItem, headline?.isHeadlineBookmarked ?: false)

    }

    override fun onPrepareOptionsMenu(menu: Menu) {


    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false

        when (item.itemId) {
            R.id.action_bookmark -> {

                // The click is still reported as consumed when there is no headline, so no other
                // handler sees it.
                if (headline == null) return true


                headline?.let {

                    // The in-memory flag is flipped first, then the new value is persisted by
                    // headline id.
                    it.isHeadlineBookmarked = !it.isHeadlineBookmarked

                    viewModel.saveHeadlineBookmark(it.isHeadlineBookmarked, it.headlineId)

                }


                updateBookmarkIcon(item, headline?.isHeadlineBookmarked ?: false)

                handled = true
            }

        }
        // Stays false for every other item, so the activity can handle those.
        return handled
    }

    override fun onStart() {
        super.onStart()
        (activity as HeadlinesActivity).let {
            // The activity is told which fragment is current before it recomputes ad visibility.
            it.currentFragment = this
            it.refreshAdVisibility()
        }

    }

    override fun onPause() {
        // Logs a HeadlineDetails event on every pause, not only the first.
        super.onPause()
        (activity as HeadlinesActivity).analytics.logEvent("HeadlineDetails", null)
        // Give back the audio focus taken in onResume, so other apps' audio goes on
        (activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(AudioFocusListener)
    }

    override fun onResume() {
        // onViewCreated runs before onResume, so this is normally set. It is null only when the
        // view was never created.
        if (webView != null) {
            // Request audio focus for playback
            val am = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            am.requestAudioFocus(
                AudioFocusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }
        super.onResume()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_headlines_details, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        scrollView = view.findViewById(R.id.scroll_view_headline_detail)
        webView = view.findViewById<View>(R.id.webView_detail_headline) as SAWebView

        val textView = view.findViewById<View>(R.id.tv_headline_detail_title) as TextView

        textView.text = headline?.headlineTitle
        contentHtml = headline?.headlineContent ?: ""

        // The listener shares "title\n\nlink". For example, a title "T" and a link "L" give "T", a
        // blank line, then "L".
        class ShareClickListener(private val shareContent: ShareContent, val fragment: HeadlineDetailFragment, val card: CardView) : View.OnClickListener {
            override fun onClick(v: View?) {
                (fragment.activity as HeadlinesActivity).analytics.logEvent("HeadlineDetails_Share", null)

                val ctx: Context = App.AppContext
                val content = "${shareContent.title}\n\n${shareContent.link}"
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, content)
                    type = "text/plain"
                }

                val shareIntent = Intent.createChooser(sendIntent, ctx.getString(R.string.share_via))

                // The chooser is started only if some activity can handle ACTION_SEND with
                // text/plain.
                if (sendIntent.resolveActivity(ctx.packageManager) != null) {
                    ctx.startActivity(shareIntent)
                }
            }
        }


        mainLayout = view.findViewById(R.id.rl_main)
        videoContainer = view.findViewById(R.id.rl_video)
        val shareButton = view.findViewById<androidx.cardview.widget.CardView>(R.id.cv_headline_detail_share)

        // The share listener is attached only when the headline has a link. A missing title
        // becomes an empty string.
        headline?.headlineLink?.let {
            shareButton.setOnClickListener(ShareClickListener(ShareContent(headline?.headlineTitle ?: "", it), this, shareButton))
        }



        val readMoreButton = view.findViewById<androidx.cardview.widget.CardView>(R.id.cv_headline_detail_online)

        readMoreButton.setOnClickListener {
            (activity as HeadlinesActivity).analytics.logEvent("HeadlineDetails_ReadMore", null)


            // The link is opened by whoever subscribes to OpenLinkEvent on the default EventBus.
            // Nothing is posted when the link is null.
            headline?.headlineLink?.let {link -> EventBus.getDefault().post(OpenLinkEvent(link)) }
        }



        scrollView?.isVerticalFadingEdgeEnabled = true

        // Initialise the WebView
        webView?.settings?.apply {
            // JavaScript is needed for embedded players that go fullscreen through the chrome
            // client.
            javaScriptEnabled = true

            layoutAlgorithm = android.webkit.WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

            // The HTML is loaded from memory, and the cache is bypassed for any resources it
            // references.
            cacheMode = WebSettings.LOAD_NO_CACHE
            defaultTextEncodingName = "UTF-8"
        }


        // Consume move events so the surrounding ScrollView does the scrolling
        webView?.setOnTouchListener { _, event -> event.action == MotionEvent.ACTION_MOVE }

        // These casts throw if the layout lacks the main or video views.
        chromeClient = FullScreenChromeClient(mainLayout as View, videoContainer as ViewGroup, webView as SAWebView).also {
            it.fullScreenListener = object : FullScreenChromeClient.FullScreenListener {
                override fun onFullScreenChanged(fullScreen: Boolean) {
                    if (fullScreen)
                    {
                        isFullScreen = fullScreen

                        // Share the video with the activity, so it can display fullscreen
                        if (videoContainer?.parent != null) {
                            (videoContainer?.parent as ViewGroup).removeView(videoContainer)
                        }

                        // The activity takes over displaying the detached video container
                        // fullscreen.
                        if (videoContainer != null) {
                            (activity as HeadlinesActivity).showVideoFullView(videoContainer!!)
                        }

                        // Bits are OR-ed into the existing flags, so other flags already set stay
                        // as they were.
                        activity?.window?.attributes?.apply {
                            flags = flags or WindowManager.LayoutParams.FLAG_FULLSCREEN or
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

                            // The modified attributes are assigned back, because the window
                            // applies them only on that assignment.
                            activity?.window?.attributes = this
                            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        }
                    }
                    else
                    {
                        isFullScreen = fullScreen

                        activity?.window?.attributes?.apply {
                            // Each bit is cleared with and-inv, so every other flag is left
                            // untouched.
                            flags = flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv() and
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()

                            activity?.window?.attributes = this
                            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                        }

                        (activity as HeadlinesActivity).apply {

                            // show the ActionBar again, hidden while the video was fullscreen
                            actionBar?.show()

                            // remove video info
                            fullscreenView?.visibility = View.GONE
                            // The activity's fullscreen view is detached and then nulled, so the
                            // next fullscreen session starts clean.
                            fullscreenContainer?.removeView(fullscreenView)

                            if (fullscreenView != null) fullscreenView = null

                            // hide the container
                            fullscreenContainer?.visibility = View.GONE

                            // The activity's main content is shown again once the fullscreen
                            // container is hidden.
                            mainContent?.visibility = View.VISIBLE

                            (fullscreenContainer?.parent as ViewGroup).removeView(fullscreenContainer)

                            // The container is dropped from its parent and nulled, so the activity
                            // must rebuild it for the next fullscreen video.
                            if (fullscreenContainer != null) fullscreenContainer = null
                        }


                    }
                }
            }
        }


        // The client must be installed before loading, or fullscreen requests from the page are
        // not routed to it.
        webView?.webChromeClient = chromeClient


        // The extra CSS is applied only for theme value 1.
        if (AppPreferences.getTheme() == 1) { // insert the extra CSS rules right after the <style> tag
            // For example, with "<html><style>p{}</style>", index is 6 and the tag is 7 characters
            // long, so the CSS is inserted at position 13, just after "<style>".
            val index = contentHtml.indexOf(styleTag)
            if (index >= 0) {
                val beforeStyles = contentHtml.substring(0, index + styleTag.length)
                val afterStyles = contentHtml.substring(index + styleTag.length)

                // Only the first style tag receives the rules. HTML without one is loaded
                // unchanged.
                contentHtml = beforeStyles + cssStyles + afterStyles
            }
        }


        // Load the webview
        webView?.loadDataWithBaseURL(null, contentHtml, "text/html",
                "UTF-8", null)

    }
}
