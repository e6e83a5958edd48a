/*
 * Each constant is a stateless click listener for one about card. A click posts a new event with
 * no fields on EventBus's default bus, and the registered subscriber reacts to it, so the cards
 * share no state.
 */
package app.settings.adapter;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

/**
 * Click listeners of the about row's cards; each posts its event for SettingsActivity.
 */
public enum AboutClickListeners implements View.OnClickListener {
    /**
     * Each constant overrides onClick in its own body, so one constant serves every click of its
     * card.
     */
    PUBLISHERS {
        @Override public void onClick(View view) {
            EventBus.getDefault().post(new PublishersEvent());
        }
    },
    CONTACT_SUPPORT {
        @Override public void onClick(View view) {
            EventBus.getDefault().post(new ContactSupportEvent());
        }
    },
    COPYRIGHT {
        @Override public void onClick(View view) {
            EventBus.getDefault().post(new CopyRightEvent());
        }
    },
    DISCLAIMER {
        @Override public void onClick(View view) {
            EventBus.getDefault().post(new DisclaimerEvent());
        }
    },
    PRIVACY_TERMS {
        @Override public void onClick(View view) {
            EventBus.getDefault().post(new PrivacyEvent());
        }
    }
}
