package app.settings.adapter;

/**
 * The reset was confirmed.
 */
public final class ResetEvent {
}
