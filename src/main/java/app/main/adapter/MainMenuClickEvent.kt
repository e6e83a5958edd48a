package app.main.adapter

import app.news.core.data.model.MainMenuItem

/** Posted when a menu entry of the grid is clicked. */
class MainMenuClickEvent(val menuItem: MainMenuItem)
