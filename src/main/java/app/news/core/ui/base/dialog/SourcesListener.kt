package app.news.core.ui.base.dialog

import app.news.core.data.model.LocalSource

/** Receives the sources with their featured flags as the sources dialog's OK leaves them. */
interface SourcesListener {
    /**
     * The list is a new one, but its sources are the dialog's own, already edited.
     */
    fun onSourcesUpdated(sources: MutableList<LocalSource>)
}
