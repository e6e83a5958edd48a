package app.ui.main.model

import app.news.core.data.model.LocalSource

/** A source as the sources grid binds it. */
class SourceItem(val source: LocalSource) {
    /**
     * Read from the source on every access, and it may be null.
     */
    val title: String?
        get() = source.name
}
