/* Stand-in for the ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A banner's place in the layout: a loaded banner shows as a plain grey strip. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike this, the real AdView fetches and displays an ad.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
