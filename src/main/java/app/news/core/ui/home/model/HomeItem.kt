package app.news.core.ui.home.model

import app.news.core.data.model.LocalSource
import app.news.core.data.model.MainMenuItem

/** One section of the home screen (menu or sources) with its title. */
data class HomeItem(val title: String, val menuItems: List<MainMenuItem>, val sources: List<LocalSource>)
