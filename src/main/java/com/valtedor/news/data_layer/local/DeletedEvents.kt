package com.valtedor.news.data_layer.local

// The reset chain's events: each is posted by one step and starts the next (see ResetActivity).

class PublishersDeletedEvent

/**
 * These events carry no data; only the type picks the next step.
 */
class EventsDeletedEvent

class MainMenuItemsDeletedEvent

class SourcesDeletedEvent

class CategoriesDeletedEvent

class WeatherDeletedEvent

class HeadlinesDeletedEvent
