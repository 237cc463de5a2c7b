/*
 * Static ad-load and ad-revenue hooks for AppLovin ads; both method bodies are empty.
 */
package app.ads;

import com.applovin.mediation.MaxAd;

public class AdCallbacks {
    public static void onAdLoaded() {

    }

    public static void onAdRevenue(MaxAd ad, long countTotalImps) {
    }
}
