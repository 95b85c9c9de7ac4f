// Stand-in for the ad SDK's banner AdView (the SDK is not served here): an empty banner strip
// that loads no ad and says so to its listener.
package com.gwgzkbuiy.skpmdppwx231401;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerType(String type) {
    }

    public void setBannerAnimation(String animation) {
    }

    public void showMRinInApp(boolean show) {
    }

    public void setNewAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.noAdListener();
        }
    }
}
