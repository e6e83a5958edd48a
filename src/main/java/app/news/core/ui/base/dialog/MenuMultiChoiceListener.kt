package app.news.core.ui.base.dialog

import android.content.DialogInterface
import app.news.core.data.model.MainMenuItem

/** Ticking entry i of the menu dialog sets states[i] and menu[i]'s visibility. */
class MenuMultiChoiceListener(val states: MutableList<Boolean>, val menu: List<MainMenuItem>) : DialogInterface.OnMultiChoiceClickListener {
    /**
     * The index which addresses states and menu alike, so both must list the entries in the
     * dialog's order.
     */
    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        states[which] = isChecked
        menu[which].isVisible = isChecked
    }
}
