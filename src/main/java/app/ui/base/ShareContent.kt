package app.ui.base

/**
 * Title and link of a headline to share.
 */
class ShareContent(val title: String, val link: String)
