package app.settings.adapter;

import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts ContentAgeEvent with the card's text view, which SettingsActivity updates after the choice.
 */
public final class ContentAgeClickListener implements View.OnClickListener {
    public final TextView textView;

    public ContentAgeClickListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        // A new event per click, carrying this card's text view so the chosen value lands on this
        // card.
        EventBus.getDefault().post(new ContentAgeEvent(textView));
    }
}
