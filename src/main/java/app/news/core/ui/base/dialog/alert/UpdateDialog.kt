/*
 * Builds a one-button alert whose style follows the stored theme setting, then shows it.
 */
package app.news.core.ui.base.dialog.alert

import android.content.Context
import android.graphics.Color
import androidx.appcompat.app.AlertDialog
import app.news.core.data.prefs.AppPreferences
import app.share.dialog.ShareDialogs
import app.ui.about.DialogClickHolder
import common.view.ViewUtils
import nl.sentongo.ireland.R

/** The "update available" notice a notification of type update opens; its button closes it. */
class UpdateDialog(val context: Context, val title: String, val message: String, val positive: String) {

    fun show() {
        // Any theme value other than 0 picks the dark dialog style, so values beyond 1 also count
        // as dark.
        val themeRes = if (AppPreferences.getTheme() != 0) R.style.AppThemeDark_AlertDialogTheme else R.style.AppThemeLight_AlertDialogTheme
        val builder = AlertDialog.Builder(context, themeRes)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positive, DialogClickHolder)

        val dialog = builder.create()
        // The window background is cleared before showing; if the dialog has no window yet, this
        // step is skipped.
        dialog.window?.let { ViewUtils.setWindowBackground(Color.TRANSPARENT, it) }
        dialog.show()
        ShareDialogs.moveDialogUp(dialog)
    }
}
