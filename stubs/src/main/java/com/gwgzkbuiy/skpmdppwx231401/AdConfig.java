// Stand-in for the ad SDK's AdConfig (the SDK is not served here): keeps the settings the app
// makes; it serves no ads.
package com.gwgzkbuiy.skpmdppwx231401;

public final class AdConfig {
    public enum AdType { smartwall, inappad }

    static int appId, placementId;
    static String apiKey;
    static AdListener adListener;
    static boolean cachingEnabled;

    private AdConfig() {
    }

    public static void setAppId(int id) {
        appId = id;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setCachingEnabled(boolean enabled) {
        cachingEnabled = enabled;
    }

    public static void setPlacementId(int id) {
        placementId = id;
    }
}
