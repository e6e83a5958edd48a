package app.settings.adapter;

/**
 * The copyright card was clicked.
 */
public final class CopyRightEvent {
}
