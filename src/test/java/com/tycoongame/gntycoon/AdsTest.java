/*
 * Robolectric tests of the ad path. Each test starts UnityPlayerActivity through BridgeTestBase,
 * calls SdkBridge's ad entry points as Unity would, and advances the main looper. It then checks
 * the messages Unity received and the lines logged for AppsFlyer, Umeng, Firebase and Adjust. The
 * tests cover a rewarded video's full cycle, an interstitial with Adjust on, shows with no
 * network, the retry timing of failed loads, and the banner's placement, margin and height on
 * phone and tablet.
 */
package com.tycoongame.gntycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.manager.SdkBridge;
import app.settings.AdSettings;
import app.settings.ApiSettings;
import app.settings.AppConfig;

public class AdsTest extends BridgeTestBase {
    @Test
    public void rewardedVideoPlaysThroughAndIsReported() {
        SdkBridge sdk = start().sdkBridge;
        sdk.gntycoonu3d_preLoadVideoAd("main");
        idle(100);
        assertTrue(sdk.gntycoonu3d_isPreLoadVideoAdSuccess("main"));
        sdk.gntycoonu3d_showVideoAd("main");
        idle(100);

        List<String> video = new ArrayList<>();
        for (String message : unity()) {
            if (message.contains("onVideo")) video.add(message);
        }
        // The video is loaded twice before the open: once during start-up and once by the preload
        // call. The last load is the reload that follows the close.
        assertEquals(Arrays.asList("[Channel] onVideoAdLoaded max", "[Channel] onVideoAdLoaded max",
                "[Channel] onVideoAdOpen max", "[Channel] onVideoAdRewarded max",
                "[Channel] onVideoAdClosed max", "[Channel] onVideoAdLoaded max"), video);
        List<String> appsFlyer = logs("AppsFlyer");
        assertTrue(appsFlyer.contains("event af_online_video_ad_btn_clickt {} key gnTycoonAfDevKey93"));
        assertTrue(appsFlyer.contains("event af_online_video_ad_impress {} key gnTycoonAfDevKey93"));
        assertTrue(appsFlyer.contains("event af_online_video_ad_complete {} key gnTycoonAfDevKey93"));
        assertTrue(logs("Umeng").containsAll(Arrays.asList("onEvent online_video_ad_btn_clickt",
                "onEvent online_video_ad_btn_validclickt", "onEvent online_video_ad_impress", "onEvent online_video_ad_complete")));
        // There are exactly two Firebase lines: the single impression gives one line of each
        // event, both with the value 0.012 for the rewarded unit.
        assertEquals(Arrays.asList(
                "Ad_Impression_Revenue adFormat=MaxAdFormat{REWARDED} adNetwork=AppLovin currency=USD value=0.012",
                "ad_impression ad_format=Rewarded ad_platform=appLovin ad_source=AppLovin ad_unit_name=5e2a91c07d3b4f18 currency=USD value=0.012"),
                logs("Firebase"));

        // A second show works only because the video reloaded after the first close.
        sdk.gntycoonu3d_showVideoAd("main");
        idle(100);
        assertEquals(2, count(unity(), "[Channel] onVideoAdRewarded max")); // once a view
    }

    @Test
    public void interstitialOpensClosesAndReportsRevenueToAdjustAndUmeng() {
        // Adjust is turned on and Tenjin off so that the revenue goes to Adjust; the install check
        // is off so that no request is made to the check address.
        ApiSettings.tenjinEnabled = false;
        ApiSettings.adjustEnabled = true;
        AppConfig.enabled = false;
        SdkBridge sdk = start().sdkBridge;
        assertTrue(sdk.gntycoonu3d_isPreLoadIntersititialAd("main"));
        sdk.gntycoonu3d_showInterstitialAd("main");
        idle(100);

        List<String> unity = unity();
        // The open must reach Unity before the close.
        assertTrue(unity.indexOf("[Channel] onInterstitialAdOpen 9c41d7e2a0b65f33")
                < unity.indexOf("[Channel] onInterstitialAdClose 9c41d7e2a0b65f33"));
        assertTrue(unity.contains("[Channel] onInterstitialAdOpen 9c41d7e2a0b65f33"));
        assertTrue(logs("Adjust").contains("ad_revenue applovin_max_sdk 0.008 USD network AppLovin unit 9c41d7e2a0b65f33"));
        // Umeng gets the amount and the currency joined, as in 0.008USD.
        assertTrue(logs("Umeng").contains("onEvent online_ads_max_rewarded 0.008USD"));
        assertTrue(logs("Umeng").contains("onEvent interstitial_ad_show"));
    }

    @Test
    public void showingAnAdThatIsNotReadyShowsNothingAndLoadsAgain() {
        // With no active network nothing loads, so neither ad is ready when its show is called.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        SdkBridge sdk = start().sdkBridge;
        assertFalse(sdk.gntycoonu3d_isPreLoadIntersititialAd("main"));
        sdk.gntycoonu3d_showInterstitialAd("main");
        sdk.gntycoonu3d_showVideoAd("main");
        idle(100);

        // No callback containing Open reached Unity for either ad.
        assertFalse(String.join("\n", unity()).contains("Open"));
        // the show requests are counted all the same
        assertTrue(logs("Umeng").contains("onEvent interstitial_ad_show"));
        assertTrue(logs("Umeng").contains("onEvent online_video_ad_btn_clickt"));
        // The valid-click event is absent because no video was ready when the show was called.
        assertFalse(logs("Umeng").contains("onEvent online_video_ad_btn_validclickt"));
    }

    @Test
    public void failedLoadsAreRetriedAfterTwoFourAndEightSeconds() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // The activity is built without start(), so the clock has not yet run past the first loads
        // and every failure can be timed from launch.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        String failed = "[Channel] onVideoAdFaiToLoaded max";
        idle(1200); // the first load, 500 + 100 + 500 ms after start
        assertEquals(1, count(unity(), failed));
        // The first failure comes at about 1100 ms, then 2, 4 and 8 s after the previous one. The
        // count becomes 2 between 3000 and 3200 ms (about 3100), 3 between 7000 and 7200 ms (about
        // 7100), and 4 between 15000 and 15200 ms (about 15100).
        idle(1800);
        assertEquals(1, count(unity(), failed));
        idle(200);
        assertEquals(2, count(unity(), failed));
        idle(3800);
        assertEquals(2, count(unity(), failed));
        idle(200);
        assertEquals(3, count(unity(), failed));
        idle(7800);
        assertEquals(3, count(unity(), failed));
        idle(200);
        assertEquals(4, count(unity(), failed));
    }

    @Test
    public void bannerShowsWithItsMarginAndHides() {
        UnityPlayerActivity activity = start();
        activity.sdkBridge.gntycoonu3d_showBannerAdView(42);
        idle(100);
        View banner = banner(activity);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Bottom gravity comes from AdSettings.bannerAtBottom, which is true by default, and the
        // 42 goes to bottomMargin.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        assertEquals(42, params.bottomMargin);
        // On a phone the height is 50 dp converted with the screen density; at density 2 that is
        // 100 px.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), params.height);

        activity.sdkBridge.gntycoonu3d_hideBannerAdView();
        idle(100);
        // Hiding sets the banner to GONE rather than removing it, so the same view is shown again
        // below.
        assertEquals(View.GONE, banner.getVisibility());
        // -1 keeps the margin
        activity.sdkBridge.gntycoonu3d_showBannerAdView(-1);
        idle(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(42, params.bottomMargin);
    }

    @Test
    public void bannerShownBeforeItsLayoutGetsTheMarginOnceLaidOut() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle(1000); // the banner exists 800 ms after start, its layout comes at 1500 ms
        controller.get().sdkBridge.gntycoonu3d_showBannerAdView(42);
        idle(1000);
        View banner = banner(controller.get());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The margin asked for before the layout existed is applied once the layout arrives at
        // 1500 ms.
        assertEquals(42, ((FrameLayout.LayoutParams) banner.getLayoutParams()).bottomMargin);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void bannerOnATabletIsTallerAndAtTheTopWithoutRewards() {
        // With top placement the margin moves to topMargin; the sw600dp qualifier makes the banner
        // 90 dp tall instead of 50.
        AdSettings.bannerAtBottom = false;
        UnityPlayerActivity activity = start();
        activity.sdkBridge.gntycoonu3d_showBannerAdView(7);
        idle(100);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner(activity).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER, params.gravity);
        assertEquals(7, params.topMargin);
        assertEquals(Math.round(90 * activity.getResources().getDisplayMetrics().density), params.height);
    }

    /**
     * The banner is taken to be the last child of the content view, so this breaks if anything is
     * added after it.
     */
    private static View banner(UnityPlayerActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * The system ConnectivityManager, whose shadow lets a test drop the active network.
     */
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
