package app.ui.base

import android.app.Activity
import app.news.labels.App

/**
 * Leaves the app: finishes the current activity and every activity below it in the task.
 */
object AppExit {

    /**
     * Does nothing when AppContext is not an Activity, such as the application itself.
     */
    @JvmStatic
    fun exit() {
        (App.AppContext as? Activity)?.finishAffinity()
    }
}
