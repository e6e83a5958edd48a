package app.news.core.ui.home.main

import androidx.lifecycle.Observer
import app.news.core.data.model.LocalSource
import app.tools.view.dialogs.DialogUtils
import com.valtedor.news.view_layer.home.activities.MainActivity

/**
 * Opens the source a notification names, once it is in the database (it may arrive with the first
 * fetch); later changes of the same row open nothing again.
 */
class SourceObserver(val activity: MainActivity) : Observer<LocalSource?> {

    /**
     * This flag is per observer, so a new observer opens the source again.
     */
    private var opened = false

    override fun onChanged(value: LocalSource?) {
        // The value is null until the row is stored, and the observer waits instead of giving up.
        if (value != null && !opened) {
            opened = true
            DialogUtils.openSource(activity, value)
        }
    }
}
