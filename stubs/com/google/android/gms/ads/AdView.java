// Stand-in for Google Mobile Ads' banner view (ad services are not rebuilt): an empty view that counts
// the requests it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public int loadedRequests;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only counts the request, unlike Google's AdView, which fetches an ad.
     */
    public void loadAd(AdRequest request) {
        loadedRequests++;
    }
}
