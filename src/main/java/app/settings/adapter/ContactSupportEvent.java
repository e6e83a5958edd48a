package app.settings.adapter;

/**
 * The contact support card was clicked.
 */
public final class ContactSupportEvent {
}
