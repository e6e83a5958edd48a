/*
 * When a source key is given, it tracks an event built from the key and the action's name before
 * calling the listener; for example key "abc" with action 2 gives "OptionsMenu-abc-Refresh",
 * passed through DialogUtils.toEventName.
 */
package app.headlines.list

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.tools.view.dialogs.DialogUtils
import app.ui.dialog.DialogActionListener
import common.helpers.Helpers

/**
 * One entry of the options menu dialog: 0 share, 1 edit, 2 refresh, 3 visit website, 4 report a
 * problem (with its message). Closes the dialog and runs the action.
 */
class ActionClickListener(
    val action: Int,
    val sourceKey: String?,
    val listener: DialogActionListener,
    val message: String?,
    val dialog: AlertDialog
) : View.OnClickListener {

    /**
     * For actions tied to a source: no message.
     */
    constructor(action: Int, sourceKey: String, listener: DialogActionListener, dialog: AlertDialog) :
            this(action, sourceKey, listener, null, dialog)

    /**
     * For the report action: no source key, so no event is tracked.
     */
    constructor(action: Int, listener: DialogActionListener, message: String, dialog: AlertDialog) :
            this(action, null, listener, message, dialog)

    override fun onClick(view: View?) {
        dialog.dismiss()
        val names = arrayOf("Share", "Edit", "Refresh", "Web", "Report")
        if (sourceKey != null && action in names.indices) {
            Helpers.trackEvent(DialogUtils.toEventName("OptionsMenu-$sourceKey-${names[action]}"))
        }
        when (action) {
            0 -> listener.onShareClick()
            1 -> listener.showEditDialog()
            2 -> listener.onRetryClick()
            3 -> listener.openInBrowser()
            // Other action values do nothing beyond closing the dialog.
            4 -> listener.showMessage(message)
        }
    }
}
