// Stand-in for the ad SDK's Main (the SDK is not served here): it has no ads to show, so each
// request is answered with noAdListener.
package com.gwgzkbuiy.skpmdppwx231401;

import android.app.Activity;

public final class Main {
    public Main(Activity activity) {
    }

    public void start360BannerAd(Activity activity) {
        if (AdConfig.adListener != null) {
            AdConfig.adListener.noAdListener();
        }
    }

    public void showCachedAd(AdConfig.AdType adType) {
        if (AdConfig.adListener != null) {
            AdConfig.adListener.noAdListener();
        }
    }
}
