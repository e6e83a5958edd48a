package app.headlines.list

import androidx.lifecycle.Observer
import app.data.models.Headline

/** Shows a category's stored headlines; the list's own source decides the ad banner. */
class CategoryObserver(val fragment: HeadlinesListFragment) : Observer<List<Headline>> {

    override fun onChanged(value: List<Headline>) {
        // Without a source, an empty list goes to the ad banner check.
        fragment.filterLocalSources(listOfNotNull(fragment.newsSource?.sourceId))
        fragment.setAdapterForType(value)
    }
}
