/*
 * Sends a click on a consent-dialog button to that dialog, accepting for choice 0 and cancelling
 * otherwise.
 */
package listeners;

import android.content.DialogInterface;

import app.news.core.ui.base.widgets.dialogs.ConsentDialog;

/**
 * The consent dialog's buttons: choice is 0 for accept, 1 for cancel.
 */
public final class ConsentDialogClickListener implements DialogInterface.OnClickListener {

    public final int choice;
    public final ConsentDialog consentDialog;

    public ConsentDialogClickListener(int choice, ConsentDialog consentDialog) {
        this.choice = choice;
        this.consentDialog = consentDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The framework's which argument is ignored; any choice other than 0, not just 1, cancels.
        if (choice == 0) {
            consentDialog.accept();
        } else {
            consentDialog.cancel();
        }
    }
}
