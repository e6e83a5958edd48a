package com.valtedor.news.view_layer.settings.activities;

import app.settings.adapter.ResetEvent;
import app.ui.about.DialogCallbacks;

import org.greenrobot.eventbus.EventBus;

/**
 * Buttons of the reset confirmation: the one labelled with the reset title (DialogHelper's negative
 * button) posts ResetEvent; cancel (the positive one) only closes the dialog.
 */
public final class ResetCallbacks implements DialogCallbacks {

    @Override
    public void onPositive() {
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onNegative() {
        // Nothing is reset here; whatever subscribes to ResetEvent on the default EventBus does
        // the work.
        EventBus.getDefault().post(new ResetEvent());
    }
}
