package app.settings.adapter;

/**
 * The privacy and terms card was clicked.
 */
public final class PrivacyEvent {
}
