package app.settings.adapter;

import android.widget.TextView;

/**
 * The content age card was clicked; textView shows the stored value and is updated after the choice.
 */
public final class ContentAgeEvent {
    /**
     * The card's own view, so setting its text changes the row.
     */
    public final TextView textView;

    public ContentAgeEvent(TextView textView) {
        this.textView = textView;
    }
}
