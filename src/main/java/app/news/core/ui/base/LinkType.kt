package app.news.core.ui.base

/** How a menu entry's link is opened (MainMenuItem.type); the menu entries open screens of the app. */
enum class LinkType(val key: String) {
    /**
     * MainMenuItem.type holds the key string, not the enum name.
     */
    Internal("internal")
}
