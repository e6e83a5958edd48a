package app.news.network

import app.data.entities.Publisher
import app.data.models.Category
import app.data.models.Headline
import app.news.core.data.model.LocalSource
import app.news.core.data.model.MainMenuItem

/**
 * A new user's id and auth code, as the backend issues them (plain text; the app stores them
 * encrypted).
 */
data class UserInitiateResponse(val userId: String, val authCode: String)

/**
 * These fields are stored together. A changed serverDbVersion or menu size makes MainViewModel ask
 * for a reset.
 */
data class SourcesResponse(val serverDbVersion: Int,
                           val sources: List<LocalSource>,
                           val categories: List<Category>,
                           val publishers: List<Publisher>,
                           val mainMenu: List<MainMenuItem>)

/**
 * Ids of the local sources whose pages carry no AdSense ads.
 */
data class NonAdSenseSourcesResponse(val sourceIds: List<String>)

data class NewsResponse(val serverDbVersion: Int, val headlines: List<Headline>)
