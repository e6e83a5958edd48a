package app.ui.about

import android.content.DialogInterface

/** Click listener that only closes its dialog. */
object DialogClickHolder : DialogInterface.OnClickListener {
    /**
     * Keeps no state, so any dialog can share this one object.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
