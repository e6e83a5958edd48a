package app.ui.about;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.appcompat.app.AlertController;

import app.news.core.data.prefs.AppPreferences;

import b.d.d.r.h_2;

import nl.sentongo.ireland.R;

/**
 * Builds and shows a themed dialog with positive, negative and optional neutral buttons, sending
 * clicks to DialogCallbacks.
 */
public final class DialogHelper {

    public final Context context;
    public final DialogCallbacks callbacks;
    public final String message;
    public final String negativeText;
    public final String neutralText;
    public final String positiveText;
    public final String title;

    public DialogHelper(Context context, String title, String message, String positiveText, String negativeText, String neutralText, DialogCallbacks callbacks) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        this.callbacks = callbacks;
    }

    public final void show() {
        Context context = this.context;
        int themeResId = AppPreferences.INSTANCE.getTheme() != 0 ?
                R.style.AppThemeDark_AlertDialogTheme : R.style.AppThemeLight_AlertDialogTheme;
        j.b.k.i_2.a builder = new j.b.k.i_2.a(context, themeResId);

        // Whatever either branch sets is overwritten by the unconditional block below, so the
        // neutral button is set up even when neutralText is null.
        if(neutralText != null){
            AlertController.AlertParams params = builder.a;
            params.f = title;
            params.h = message;
            builder.c(positiveText, (dialogInterface, which) -> callbacks.onPositive());
            builder.b(negativeText, (dialogInterface, which) -> callbacks.onNegative());
            AlertController.AlertParams neutralParams = builder.a;
            neutralParams.m = neutralText;
            neutralParams.n = (dialogInterface, which) -> callbacks.onNeutral();
        } else {
            AlertController.AlertParams params = builder.a;
            params.f = title;
            params.h = message;
            builder.c(positiveText, (dialogInterface, which) -> callbacks.onPositive());
            builder.b(negativeText, (dialogInterface, which) -> callbacks.onNegative());
        }

        // All buttons are set again here, whichever branch ran above
        AlertController.AlertParams params = builder.a;
        params.f = title;
        params.h = message;
        builder.c(positiveText, (dialogInterface, which) -> callbacks.onPositive());
        builder.b(negativeText, (dialogInterface, which) -> callbacks.onNegative());
        AlertController.AlertParams neutralParams = builder.a;
        // neutralText may be null here; the neutral click listener is set in every case.
        neutralParams.m = neutralText;
        neutralParams.n = (dialogInterface, which) -> callbacks.onNeutral();

        j.b.k.i_2 dialog = builder.a();
        Window window = dialog.getWindow();
        if (window != null) {
            // Clearing the window background lets the dialog theme's own shape show.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.show();
        h_2.g(dialog);
    }
}
