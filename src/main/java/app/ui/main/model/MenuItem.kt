package app.ui.main.model

import app.news.core.data.model.MainMenuItem

/** A menu entry as the menu grid binds it. */
class MenuItem(val entry: MainMenuItem) {
    /**
     * Read through on every access, so it follows entry's current id.
     */
    val id: String
        get() = entry.id
}
