package app.news.core.ui.base.dialog

import app.news.core.data.model.MainMenuItem

/** Receives the menu entries with their visibility as the menu dialog's OK leaves them. */
interface FeaturesListener {
    /**
     * The list is a new one, but its entries are the dialog's own, already edited.
     */
    fun onFeaturesUpdated(features: MutableList<MainMenuItem>)
}
