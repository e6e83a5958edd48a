package app.settings.adapter;

import android.widget.TextView;

/**
 * The refresh frequency card was clicked; textView shows the stored value and is updated after the choice.
 */
public final class RefreshFrequencyEvent {
    /**
     * The card's own view, so setting its text changes the row.
     */
    public final TextView textView;

    public RefreshFrequencyEvent(TextView textView) {
        this.textView = textView;
    }
}
