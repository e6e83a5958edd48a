package app.main.adapter

import app.news.core.data.model.LocalSource

/** Posted when a source of the grid is clicked. */
class SourceClickEvent(val source: LocalSource)
