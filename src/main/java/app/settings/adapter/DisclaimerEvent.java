package app.settings.adapter;

/**
 * The disclaimer card was clicked.
 */
public final class DisclaimerEvent {
}
