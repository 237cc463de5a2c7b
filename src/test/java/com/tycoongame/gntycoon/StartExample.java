package com.tycoongame.gntycoon;

import org.junit.Test;

import app.ads.manager.IapBridge;
import app.ads.manager.SdkBridge;

/**
 * The README's start command: Robolectric starts UnityPlayerActivity, the main looper runs its
 * start-up delays, then the bridges are called as the game's C# calls them and each message Unity
 * received is printed. Not one of the tests (see the README).
 */
public class StartExample extends BridgeTestBase {
    @Test
    public void run() {
        UnityPlayerActivity activity = start();
        SdkBridge sdk = activity.sdkBridge;
        IapBridge iap = activity.iapBridge;
        sdk.gntycoonu3d_GameMain();
        sdk.gntycoonu3d_showVideoAd("main");
        sdk.gntycoonu3d_showInterstitialAd("main");
        sdk.gntycoonu3d_showBannerAdView(0);
        sdk.gntycoonu3d_OKInSpinOpenOfferWall("p1");
        sdk.gntycoonu3d_rate();
        iap.gntycoonu3d_UserLogin();
        idle(1000);
        iap.gntycoonu3d_UserInAppPayment("iap_coins_small");
        idle(1000);
        System.out.println("device " + sdk.gntycoonu3d_dev_model() + ", sdk " + sdk.gntycoonu3d_sdk_int()
                + ", IAP items " + iap.gntycoonu3d_GetIapItems_Json());
        for (String message : unity()) {
            System.out.println("Unity received: " + message);
        }
    }
}
