package app.ui.base.video

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Chrome client of the detail's web view: a video going fullscreen is shown in videoContainer in
 * place of mainLayout, and the listener is told when fullscreen starts and ends.
 */
class FullScreenChromeClient(
    private val mainLayout: View,
    private val videoContainer: ViewGroup,
    private val webView: WebView
) : WebChromeClient() {

    interface FullScreenListener {
        fun onFullScreenChanged(fullScreen: Boolean)
    }

    var fullScreenListener: FullScreenListener? = null

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    /** True while a video is shown fullscreen. */
    val isShowingCustomView: Boolean
        get() = customView != null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // Only one custom view at a time: refuse a second one
        if (customView != null) {
            // Telling the second caller its view is hidden ends its fullscreen request while the
            // first stays.
            callback.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback

        // The main layout is hidden before the video is added, so only the fullscreen view shows.
        mainLayout.visibility = View.GONE
        videoContainer.addView(view, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        videoContainer.visibility = View.VISIBLE

        fullScreenListener?.onFullScreenChanged(true)
    }

    override fun onHideCustomView() {
        // If no video is shown there is nothing to undo, and the callback is not called twice.
        val view = customView ?: return

        videoContainer.removeView(view)
        videoContainer.visibility = View.GONE
        mainLayout.visibility = View.VISIBLE
        // Focus goes back to the web view so key input reaches the page again.
        webView.requestFocus()

        // Cleared before the callback, so a call that comes back here returns early.
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null

        fullScreenListener?.onFullScreenChanged(false)
    }
}
