package app.headlines.list

import app.data.models.Category

/**
 * Accepted edit dialogs of a headlines list: the categories carry the ticked featured flags; they
 * are saved, and the list's observed categories then reload it.
 */
class SelectionCallback(val fragment: HeadlinesListFragment) : app.ui.dialog.SelectionCallback {

    /**
     * The title is unused; named, action and plain confirms all save the same way.
     */
    override fun onNamedConfirm(title: String?, items: List<Category>) {
        onConfirm(items)
    }

    override fun onAction(items: List<Category>) {
        onConfirm(items)
    }

    override fun onConfirm(items: List<Category>) {
        fragment.viewModel.saveCategories(items)
    }
}
