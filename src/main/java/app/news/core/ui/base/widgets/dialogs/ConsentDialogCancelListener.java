package app.news.core.ui.base.widgets.dialogs;

import android.content.DialogInterface;

/**
 * Back press or outside touch on the consent dialog: the same as its cancel button.
 */
public final class ConsentDialogCancelListener implements DialogInterface.OnCancelListener {

    public final ConsentDialog consentDialog;

    public ConsentDialogCancelListener(ConsentDialog consentDialog) {
        this.consentDialog = consentDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This goes through ConsentDialog.cancel, so any change there applies to the button, the
        // back press and the outside touch alike.
        consentDialog.cancel();
    }
}
