// Stand-in for the ad SDK's AdListener (the SDK is not served here): the callbacks the app
// implements.
package com.gwgzkbuiy.skpmdppwx231401;

public interface AdListener {
    void onAdCached(AdConfig.AdType adType);

    void onAdShowing();

    void onIntegrationError(String s);

    void onAdError(String s);

    void onAdClosed();

    void onAdLoadingListener();

    void onAdLoadedListener();

    void onCloseListener();

    void onAdExpandedListner();

    void onAdClickedListener();

    void noAdListener();
}
