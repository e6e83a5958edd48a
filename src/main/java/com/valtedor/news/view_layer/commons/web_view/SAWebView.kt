package com.valtedor.news.view_layer.commons.web_view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view showing a headline's HTML content in the detail layout.
 */
class SAWebView : WebView {

    constructor(context: Context) : super(context)

    /**
     * Layout inflation calls this two-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
