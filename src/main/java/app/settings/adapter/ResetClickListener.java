package app.settings.adapter;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

/**
 * The reset card's listener: posts AppResetEvent, which asks for confirmation.
 */
public enum ResetClickListener implements View.OnClickListener {
    /**
     * Keeps no state, so the one instance serves every reset card.
     */
    INSTANCE;

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new AppResetEvent());
    }
}
