package app.headlines.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.data.AppDatabase

/**
 * ViewModel of the headline detail: stores the headline's bookmark in the database.
 */
class HeadlineDetailViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Writes the bookmark flag of the headline with the given id (the database allows main thread
     * queries, so the single update runs directly).
     */
    fun saveHeadlineBookmark(bookmarked: Boolean, id: String) {
        // AppDatabase.get uses the running App whatever context it is given.
        AppDatabase.get(getApplication()).headlineDao().updateBookmark(id, bookmarked)
    }
}
