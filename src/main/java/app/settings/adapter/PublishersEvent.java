package app.settings.adapter;

/**
 * The publishers card was clicked.
 */
public final class PublishersEvent {
}
