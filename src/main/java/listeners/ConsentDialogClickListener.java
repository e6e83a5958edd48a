package listeners;

import android.content.DialogInterface;

import app.news.core.ui.base.widgets.dialogs.ConsentDialog;

/**
 * The consent dialog's buttons: which is 0 for accept, 1 for cancel.
 */
public final class ConsentDialogClickListener implements DialogInterface.OnClickListener {

    public final int which;
    public final ConsentDialog consentDialog;

    public ConsentDialogClickListener(int which, ConsentDialog consentDialog) {
        this.which = which;
        this.consentDialog = consentDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (which == 0) {
            consentDialog.accept();
        } else {
            consentDialog.cancel();
        }
    }
}
