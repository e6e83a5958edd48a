package app.headlines.list2

import app.data.models.Headline

/** Posted by [HeadlineAdapter] when a headline row is tapped; the headlines activities open its detail. */
class HeadlineClickedEvent(@JvmField val headline: Headline)
