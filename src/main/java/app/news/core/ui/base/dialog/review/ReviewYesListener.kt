/*
 * Handles the positive answer in three steps: store the flag, dismiss the prompt, then launch the
 * listing.
 */
package app.news.core.ui.base.dialog.review

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.news.core.data.prefs.AppPreferences

/** "Yes" of the review prompt: opens the app's store page and stores that the review was done. */
class ReviewYesListener(val activity: Activity, val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Applied first, so the flag is kept even if both launches below fail.
        AppPreferences.preferences.edit().putBoolean("app_review_done", true).apply()
        dialog.dismiss()
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            // Reached when nothing handles the market scheme; opens the same package's listing
            // through a web URL instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }
}
