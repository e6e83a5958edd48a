package com.valtedor.news.view_layer.settings.activities;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

/**
 * Keeps the ticked row of the content age dialog in selectedIndex, which its OK button reads.
 */
public final class AgeSelectionListener implements DialogInterface.OnClickListener {
    public final Ref.IntRef selectedIndex;

    public AgeSelectionListener(Ref.IntRef selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        selectedIndex.element = which;
    }
}
