package app.settings.adapter;

/**
 * A theme was picked in the theme row.
 */
public final class ThemeChangedEvent {
    /**
     * The picked theme; its value is the number app_theme stores.
     */
    public final AppTheme theme;

    public ThemeChangedEvent(AppTheme theme) {
        this.theme = theme;
    }
}
