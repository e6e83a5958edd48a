package app.news.core.ui.home.model

import app.news.core.data.model.MainMenuItem

/** The menu entry a click or a notification opens. */
class MenuDestination(val menuItem: MainMenuItem)
