package app.news.core.ui.home.main

import androidx.lifecycle.Observer
import app.news.core.data.model.MainMenuItem
import com.valtedor.news.view_layer.home.activities.MainActivity

/** Puts the visible menu entries into the home screen's menu grid. */
class MenuItemsObserver(val activity: MainActivity) : Observer<List<MainMenuItem>> {

    override fun onChanged(value: List<MainMenuItem>) {
        val menuAdapter = activity.homeAdapter.menuAdapter
        // The adapter takes the observed list itself.
        menuAdapter.items = value
        // This is a full refresh, so every cell is redrawn on each change.
        menuAdapter.notifyDataSetChanged()
    }
}
