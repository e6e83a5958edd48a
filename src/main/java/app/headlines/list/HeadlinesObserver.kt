package app.headlines.list

import androidx.lifecycle.Observer
import app.data.models.Category

/**
 * Watches the categories that decide what a list fetches. type: 0 local, 1 international,
 * 2 local and international, 3 one local source. The ticked categories' sources become the
 * fragment's selected sources (a source's own list fetches that source), which also decide the
 * ad banner; then the refresh loop (re)starts.
 */
class HeadlinesObserver(val type: Int, val fragment: HeadlinesListFragment, val callback: RefreshCallback) :
    Observer<List<Category>> {

    override fun onChanged(value: List<Category>) {
        // Without a request, nothing changes, and the refresh loop does not start.
        val request = fragment.newsSource ?: return

        fragment.selectedSources = if (type == 3) {
            listOfNotNull(request.sourceId)
        } else {
            // Distinct, so several ticked categories of one source still fetch that source once.
            value.filter { it.featuredInternational }.mapNotNull { it.sourceId }.distinct()
        }
        fragment.filterLocalSources(fragment.selectedSources)

        // An empty list until the first answer, so a failed first fetch shows its dialog
        if (fragment.recyclerView.adapter == null) {
            fragment.setAdapterForType(emptyList())
        }
        // Runs on every category change, so saving an edit restarts the loop.
        callback.onRefresh()
    }
}
