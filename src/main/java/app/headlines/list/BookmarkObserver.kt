package app.headlines.list

import android.view.View
import androidx.lifecycle.Observer
import app.data.models.Headline

/** Shows the bookmarked headlines, or the empty-bookmarks card when there are none. */
class BookmarkObserver(val fragment: HeadlinesListFragment) : Observer<List<Headline>> {

    override fun onChanged(value: List<Headline>) {
        fragment.setAdapterForType(value)
        // Set on every change, so removing the last bookmark brings the empty card back.
        fragment.bookmarkCard.visibility = if (value.isEmpty()) View.VISIBLE else View.GONE
    }
}
