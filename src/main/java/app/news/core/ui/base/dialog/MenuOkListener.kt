package app.news.core.ui.base.dialog

import android.content.DialogInterface
import app.news.core.data.model.MainMenuItem

/** OK of the menu dialog: hands the edited entries to the listener, which saves them. */
class MenuOkListener(val featuresListener: FeaturesListener, val menu: List<MainMenuItem>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // This passes a new list of the same entries, which the multi-choice listener has already
        // edited in place.
        featuresListener.onFeaturesUpdated(menu.toMutableList())
        dialog?.dismiss()
    }
}
