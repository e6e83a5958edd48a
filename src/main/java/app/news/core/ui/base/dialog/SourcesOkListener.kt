package app.news.core.ui.base.dialog

import android.content.DialogInterface
import app.news.core.data.model.LocalSource

/** OK of the sources dialog: hands the edited sources to the listener, which saves them. */
class SourcesOkListener(val sourcesListener: SourcesListener, val sources: List<LocalSource>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // This passes a new list of the same sources, which the multi-choice listener has already
        // edited in place.
        sourcesListener.onSourcesUpdated(sources.toMutableList())
        dialog?.dismiss()
    }
}
