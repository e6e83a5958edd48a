package app.headlines.list

import androidx.lifecycle.Observer
import app.data.models.Headline

/** Shows a category's stored headlines. */
class CategoryObserver(val fragment: HeadlinesListFragment) : Observer<List<Headline>> {

    override fun onChanged(value: List<Headline>) {
        fragment.setAdapterForType(value)
    }
}
