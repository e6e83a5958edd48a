package app.news.core.ui.base.dialog.review

import android.view.View
import androidx.appcompat.app.AlertDialog

/** "No" of the review prompt: only closes it. */
class ReviewNoListener(val dialog: AlertDialog) : View.OnClickListener {

    /**
     * Unlike Yes, this stores no app_review_done flag.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
