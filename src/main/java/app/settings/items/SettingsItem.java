package app.settings.items;

/**
 * A row of the settings list; its view type picks the row's layout in SettingsAdapter.
 */
public abstract class SettingsItem {
    /**
     * Each subclass returns its own constant; two rows sharing one would get one layout.
     */
    public abstract int getItemViewType();
}
