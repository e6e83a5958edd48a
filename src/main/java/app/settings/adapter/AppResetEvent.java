package app.settings.adapter;

/**
 * The reset card was clicked; the confirmation is asked next.
 */
public final class AppResetEvent {
}
