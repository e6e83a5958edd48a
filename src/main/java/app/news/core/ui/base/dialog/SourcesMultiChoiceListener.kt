package app.news.core.ui.base.dialog

import android.content.DialogInterface
import app.news.core.data.model.LocalSource

/** Ticking entry i of the sources dialog sets states[i] and sources[i]'s featured flag. */
class SourcesMultiChoiceListener(val states: MutableList<Boolean>, val sources: List<LocalSource>) : DialogInterface.OnMultiChoiceClickListener {
    /**
     * The index which addresses states and sources alike, so both must list the sources in the
     * dialog's order.
     */
    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        states[which] = isChecked
        sources[which].featured = isChecked
    }
}
