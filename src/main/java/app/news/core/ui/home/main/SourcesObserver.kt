package app.news.core.ui.home.main

import androidx.lifecycle.Observer
import app.news.core.data.model.LocalSource
import com.valtedor.news.view_layer.home.activities.MainActivity

/** Puts the featured local sources into the home screen's sources grid. */
class SourcesObserver(val activity: MainActivity) : Observer<List<LocalSource>> {

    override fun onChanged(value: List<LocalSource>) {
        val sourceAdapter = activity.homeAdapter.sourceAdapter
        sourceAdapter.sources = value
        sourceAdapter.notifyDataSetChanged()
    }
}
