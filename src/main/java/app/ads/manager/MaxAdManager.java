/*
 * Connects a Unity game to the AppLovin MAX SDK for rewarded video, interstitial and banner ads.
 * All timed work runs on the main-thread handler that init creates, so init must be called first.
 * init stores the activity and, after 500 ms, initializes the SDK. The SDK callback then staggers
 * setup of each ad type whose AdSettings unit id is non-empty, and each setup schedules its own
 * first load. Listener callbacks report to Unity through UnitySendMessage, fire analytics events
 * through UnityPlayerActivity.SUPActivity, and reload ads after they close or fail, with the
 * rewarded flow sharing rewardSent so one view yields one reward message.
 */
package app.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.tycoongame.gntycoon.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import app.ads.AdCallbacks;
import app.flags.FeatureFlags;
import app.settings.AdSettings;
import app.settings.DebugFlags;
import app.settings.GameSettings;

import java.util.concurrent.TimeUnit;

public class MaxAdManager {
    private Context context;
    /**
     * init sets context, contentActivity and activity to the same Activity; contentActivity is the
     * one whose content root receives the banner view.
     */
    private Activity contentActivity;
    /**
     * Read once from DebugFlags when the manager is constructed, so later changes to the flag do
     * not affect logDebug.
     */
    private boolean debugLogEnabled = DebugFlags.adLogEnabled;
    private String videoLogTag = "NSDK_ADSVideo_LOG_TAG";
    private String interstitialLogTag = "NSDK_ADSInterstitia_LOG_TAG";
    private String bannerLogTag = "NSDK_ADSBanner_LOG_TAG";
    private Activity activity;
    /**
     * Bound to the main looper and null until init runs; hideBanner, showBanner, showInterstitial
     * and showRewardedVideo post through it, so calling them before init fails on a null handler.
     */
    private Handler handler;
    private MaxRewardedAd rewardedAd = null;
    private boolean rewardedRetryEnabled = true;
    /**
     * Counts consecutive rewarded load failures to size the retry delay; a successful load puts it
     * back to 0.
     */
    private int rewardedRetryCount = 0;
    /**
     * Set when the reward message goes to Unity for the current view and cleared when the next
     * rewarded ad is displayed.
     */
    private boolean rewardSent = false;
    private MaxInterstitialAd interstitialAd = null;
    private boolean interstitialRetryEnabled = true;
    private int interstitialRetryCount = 0;
    private MaxAdView bannerAdView = null;
    private FrameLayout.LayoutParams bannerLayoutParams = null;
    /**
     * -1 means no margin has been chosen yet; setupBannerAd then falls back to
     * AdSettings.bannerMargin.
     */
    private int bannerMargin = -1;

    /**
     * Static so the anonymous listener classes can call it directly; it hops to the UI thread of
     * UnityPlayer.currentActivity, so a current Unity activity must exist, and delivers the method
     * name and message to the Unity object named by the fixed first argument.
     */
    public static void UnitySendMessage(final String method, final String message) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", method, message);
            }
        });
    }

    /**
     * Called from init's delayed runnable, so it runs on the main thread with activity already
     * set; the user segment name is set before initialization starts.
     */
    public void initSdk() {
        AppLovinSdk.getInstance(this.activity).setMediationProvider("max");
        AppLovinSdk.getInstance(this.activity).getUserSegment().setName(GameSettings.packageName);
        AppLovinSdk.initializeSdk(this.activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // The 100, 200 and 300 ms delays run the setups in the order rewarded,
                // interstitial, banner. A null or empty unit id skips that type entirely, leaving
                // its field null, so its ready check returns false and its show call does nothing.
                if (AdSettings.rewardedUnitId != null && AdSettings.rewardedUnitId.length() > 0) {
                    MaxAdManager.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MaxAdManager.this.setupRewardedAd();
                        }
                    }, 100L);
                }

                if (AdSettings.interstitialUnitId != null && AdSettings.interstitialUnitId.length() > 0) {
                    MaxAdManager.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MaxAdManager.this.setupInterstitialAd();
                        }
                    }, 200L);
                }

                if (AdSettings.bannerUnitId != null && AdSettings.bannerUnitId.length() > 0) {
                    MaxAdManager.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MaxAdManager.this.setupBannerAd();
                        }
                    }, 300L);
                }

                // Runs at once inside the init callback, before any of the delayed setups above
                // has executed.
                MaxAdManager.this.onInitComplete();
            }
        });
    }

    private void onInitComplete() {
    }

    /**
     * Posted to the handler so it runs after any earlier queued show; stopping auto refresh keeps
     * the hidden banner from loading new ads until showBanner restarts it.
     */
    public void hideBanner() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (MaxAdManager.this.bannerAdView == null) {
                    return;
                }
                MaxAdManager.this.bannerAdView.setVisibility(View.GONE);
                MaxAdManager.this.bannerAdView.stopAutoRefresh();
            }
        });
    }

    /**
     * The 500 ms delay before initSdk gives the activity time to finish starting; every later step
     * is scheduled from inside initSdk's callback.
     */
    public void init(Activity activity) {
        this.activity = activity;
        this.context = activity;
        this.contentActivity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MaxAdManager.this.initSdk();
            }
        }, 500);
    }

    /**
     * Returns true only for an existing, loaded ad. Otherwise it asks for a load as a side effect,
     * so polling this method also drives loading; before setup, or with no unit id, it returns
     * false without loading.
     */
    public boolean isInterstitialReady() {
        if (this.interstitialAd != null && this.interstitialAd.isReady()) {
            return true;
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd();
        }
        return false;
    }

    /**
     * Same contract as isInterstitialReady: true only when loaded, otherwise triggers a load and
     * returns false.
     */
    public boolean isRewardedReady() {
        if (this.rewardedAd != null && this.rewardedAd.isReady()) {
            return true;
        }
        if (this.rewardedAd != null) {
            this.rewardedAd.loadAd();
        }
        return false;
    }

    /**
     * Does nothing before setupInterstitialAd has created the ad.
     */
    public void loadInterstitial() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd();
        }
    }

    public void loadRewarded() {
        if (this.rewardedAd != null) {
            this.rewardedAd.loadAd();
        }
    }

    /**
     * A margin of -1 keeps the current margin. Other values are pixels and go to the bottom margin
     * when bannerAtBottom is set, or the top margin otherwise, matching the gravity chosen in
     * setupBannerAd. A margin given before setupBannerAd lays the banner out is kept until then.
     */
    public void showBanner(final int margin) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Until setupBannerAd has created the view, the whole call is dropped, margin
                // included, and the banner stays hidden.
                if (MaxAdManager.this.bannerAdView == null) {
                    return;
                }
                // A repeated margin skips the relayout: showBanner(20) followed by showBanner(20)
                // changes the params only on the first call.
                if (margin != -1 && margin != MaxAdManager.this.bannerMargin) {
                    MaxAdManager.this.bannerMargin = margin;
                    // Params are null until the delayed layout step in setupBannerAd runs; the
                    // margin is still stored and that step applies it.
                    if (MaxAdManager.this.bannerLayoutParams != null) {
                        if (AdSettings.bannerAtBottom) {
                            MaxAdManager.this.bannerLayoutParams.bottomMargin = MaxAdManager.this.bannerMargin;
                        } else {
                            MaxAdManager.this.bannerLayoutParams.topMargin = MaxAdManager.this.bannerMargin;
                        }
                        // The params object is changed in place, so the view must be told to lay
                        // out again for the new margin to take effect.
                        MaxAdManager.this.bannerAdView.requestLayout();
                    }
                }
                MaxAdManager.this.bannerAdView.setVisibility(View.VISIBLE);
                // Pairs with stopAutoRefresh in hideBanner and setupBannerAd.
                MaxAdManager.this.bannerAdView.startAutoRefresh();
            }
        });
    }

    public void showInterstitial() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The show events fire on every call, even when no ad is ready and nothing is
                // shown.
                if (FeatureFlags.adjustReady) {
                    UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEvent("new_user_interstitial_ad_show");
                }
                UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEvent("interstitial_ad_show");
                // When not ready, a load is requested and the call ends silently; Unity receives
                // no message, so it learns of the result only through later ad callbacks.
                if (MaxAdManager.this.interstitialAd == null || !MaxAdManager.this.interstitialAd.isReady()) {
                    if (MaxAdManager.this.interstitialAd != null) {
                        MaxAdManager.this.interstitialAd.loadAd();
                    }
                } else {
                    MaxAdManager.this.interstitialAd.showAd();
                }
            }
        });
    }

    public void showRewardedVideo() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The click events fire before the readiness check, so they count attempts whether
                // or not a video plays.
                UnityPlayerActivity.SUPActivity.noAfSDK.trackEvent("af_online_video_ad_btn_clickt");
                if (FeatureFlags.adjustReady) {
                    UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEvent("online_new_user_video_ad_btn_clickt");
                }
                UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEvent("online_video_ad_btn_clickt");
                if (MaxAdManager.this.rewardedAd == null || !MaxAdManager.this.rewardedAd.isReady()) {
                    if (MaxAdManager.this.rewardedAd != null) {
                        MaxAdManager.this.rewardedAd.loadAd();
                    }
                } else {
                    MaxAdManager.this.rewardedAd.showAd();
                    // The valid-click events fire only when showAd was actually called.
                    if (FeatureFlags.adjustReady) {
                        UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEvent("online_new_user_video_ad_btn_validclickt");
                    }
                    UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEvent("online_video_ad_btn_validclickt");
                }
            }
        });
    }

    private void logRewardedEvent(String message) {
    }

    /**
     * onRewardedVideoCompleted and onUserRewarded both call this: whichever comes first sends the
     * reward to Unity, once a view (onAdDisplayed clears rewardSent).
     */
    private void sendRewardOnce() {
        // onRewardedVideoCompleted and onUserRewarded can both fire for one view; the first call
        // sends the message and sets the flag, so the second does nothing until onAdDisplayed
        // clears it.
        if (!this.rewardSent) {
            this.rewardSent = true;
            UnitySendMessage("onVideoAdRewarded", AdSettings.mediationPlacement);
        }
    }

    private void setupRewardedAd() {
        // The SDK hands back its rewarded ad instance for this unit id and activity; listeners are
        // attached before the first load is scheduled below.
        this.rewardedAd = MaxRewardedAd.getInstance(AdSettings.rewardedUnitId, this.activity);
        this.rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Builds an ad_impression event from the paid ad's revenue, network, format
                // display name and unit id, always tagged in USD.
                double adRevenue = ad.getRevenue();
                Bundle params = new Bundle();
                params.putString("ad_platform", "appLovin");
                params.putString("ad_source", ad.getNetworkName());
                params.putString("ad_format", ad.getFormat().getDisplayName());
                params.putString("ad_unit_name", ad.getAdUnitId());
                params.putDouble("value", adRevenue);
                params.putString("currency", "USD");
                UnityPlayerActivity.SUPActivity.noAdjustSDK.logFirebaseEvent("ad_impression", params);
            }
        });
        this.rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                MaxAdManager.this.logDebug(MaxAdManager.this.videoLogTag, "onAdLoaded");
                UnitySendMessage("onVideoAdLoaded", AdSettings.mediationPlacement);

                // Resetting on success makes the next failure start the backoff again from 2
                // seconds.
                if (MaxAdManager.this.rewardedRetryEnabled) {
                    MaxAdManager.this.rewardedRetryCount = 0;
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, final MaxError error) {
                MaxAdManager.this.logDebug(MaxAdManager.this.videoLogTag, "onAdLoadFailed");
                UnitySendMessage("onVideoAdFaiToLoaded", AdSettings.mediationPlacement);
                if (MaxAdManager.this.rewardedRetryEnabled) {
                    // The count is raised before the delay is computed, so the first failure waits
                    // 2^1 = 2 s (2000 ms), the third 8 s, and the sixth and later 64 s.
                    MaxAdManager.this.rewardedRetryCount++;
                    // Exponential backoff, capped at 64 seconds
                    final long delayDuration = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardedRetryCount)));
                    MaxAdManager.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each retry reloads the same shared rewardedAd; another failure comes
                            // back here and schedules the next retry.
                            MaxAdManager.this.rewardedAd.loadAd();
                        }
                    }, delayDuration);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                MaxAdManager.this.logRewardedEvent(" RewardedAd: onAdDisplayed " + ad.getNetworkName());

                UnityPlayerActivity.SUPActivity.noAfSDK.trackEvent("af_online_video_ad_impress");

                MaxAdManager.this.logDebug(MaxAdManager.this.videoLogTag, "onAdDisplayed");
                // Clearing here, at the start of each view, lets sendRewardOnce deliver exactly
                // one reward for this view.
                MaxAdManager.this.rewardSent = false;
                UnitySendMessage("onVideoAdOpen", AdSettings.mediationPlacement);
                if (FeatureFlags.adjustReady) {
                    UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEvent("online_new_user_video_ad_impress");
                }
                UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEvent("online_video_ad_impress");
                AdCallbacks.onAdRevenue(ad, 32000L);

                // A second impression event, Ad_Impression_Revenue, is logged here with the
                // format's toString and different key names from the revenue listener's bundle.
                double adRevenue = ad.getRevenue();
                String adNetwork = ad.getNetworkName();
                String adFormat = ad.getFormat().toString();
                Bundle params = new Bundle();
                params.putDouble("value", adRevenue);
                params.putString("currency", "USD");
                params.putString("adNetwork", adNetwork);
                params.putString("adFormat", adFormat);
                UnityPlayerActivity.SUPActivity.noAdjustSDK.logFirebaseEvent("Ad_Impression_Revenue", params);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                MaxAdManager.this.logDebug(MaxAdManager.this.videoLogTag, "onAdHidden");
                // Reloading as soon as the ad closes lets the next video load while Unity handles
                // the close message.
                MaxAdManager.this.rewardedAd.loadAd();
                AdCallbacks.onAdLoaded();
                UnitySendMessage("onVideoAdClosed", AdSettings.mediationPlacement);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, final MaxError error) {
                MaxAdManager.this.logRewardedEvent(" RewardedAd: onAdDisplayFailed " + ad.getNetworkName());
                MaxAdManager.this.logDebug(MaxAdManager.this.videoLogTag, "onAdDisplayFailed");
                // A display failure is reported to Unity as a close, so the game leaves its ad
                // state; no reward is sent because neither reward callback runs.
                UnitySendMessage("onVideoAdClosed", AdSettings.mediationPlacement);
                MaxAdManager.this.rewardedAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                MaxAdManager.this.logRewardedEvent(" RewardedAd: onAdClicked " + ad.getNetworkName());
                MaxAdManager.this.logDebug(MaxAdManager.this.videoLogTag, "onAdClicked");
                UnitySendMessage("onVideoAdClick", AdSettings.mediationPlacement);
                AdCallbacks.onAdLoaded();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                MaxAdManager.this.logDebug(MaxAdManager.this.videoLogTag, "onRewardedVideoStarted");
                AdCallbacks.onAdRevenue(ad, 30000L);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                MaxAdManager.this.logRewardedEvent(" RewardedAd: onRewardedVideoCompleted " + ad.getNetworkName());
                MaxAdManager.this.logDebug(MaxAdManager.this.videoLogTag, "onRewardedVideoCompleted");
                AdCallbacks.onAdLoaded();
                // Whichever of this and onUserRewarded comes first delivers the reward.
                MaxAdManager.this.sendRewardOnce();
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                MaxAdManager.this.logRewardedEvent(" RewardedAd: onUserRewarded " + ad.getNetworkName());
                MaxAdManager.this.logDebug(MaxAdManager.this.videoLogTag, "onUserRewarded");
                // The reward goes to Unity before the completion analytics events are tracked.
                MaxAdManager.this.sendRewardOnce();

                UnityPlayerActivity.SUPActivity.noAfSDK.trackEvent("af_online_video_ad_complete");

                if (FeatureFlags.adjustReady) {
                    UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEvent("online_new_user_video_ad_complete");
                }
                UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEvent("online_video_ad_complete");
                AdCallbacks.onAdLoaded();
            }
        });
        // The first load waits 500 ms after setup, which itself ran 100 ms after SDK init.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MaxAdManager.this.rewardedAd.loadAd();
            }
        }, 500);
    }

    private void setupInterstitialAd() {
        // Unlike the rewarded ad, a new interstitial object is constructed on each call of this
        // method.
        this.interstitialAd = new MaxInterstitialAd(AdSettings.interstitialUnitId, this.activity);
        this.interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue goes to the ad-revenue tracker, and its amount is also sent as a text
                // parameter such as "0.01USD".
                UnityPlayerActivity.SUPActivity.noAdjustSDK.sendAdRevenue(ad);
                double adRevenue = ad.getRevenue();
                UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEventParam("online_ads_max_rewarded", adRevenue + "USD");
            }
        });
        this.interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd applovinAd) {
                MaxAdManager.this.logDebug(MaxAdManager.this.interstitialLogTag, "onAdLoaded");
                // Resetting on success makes the next failure's retry wait 2 seconds again.
                if (MaxAdManager.this.interstitialRetryEnabled) {
                    MaxAdManager.this.interstitialRetryCount = 0;
                }
            }
            @Override
            public void onAdDisplayed(MaxAd applovinAd) {
                MaxAdManager.this.logDebug(MaxAdManager.this.interstitialLogTag, "onAdDisplayed");
                UnitySendMessage("onInterstitialAdOpen", AdSettings.interstitialUnitId);
            }
            @Override
            public void onAdHidden(MaxAd applovinAd) {
                MaxAdManager.this.logDebug(MaxAdManager.this.interstitialLogTag, "onAdHidden");
                // Reloads before telling Unity the ad closed, so the next interstitial loads while
                // the game resumes.
                MaxAdManager.this.interstitialAd.loadAd();
                UnitySendMessage("onInterstitialAdClose", AdSettings.interstitialUnitId);
            }
            @Override
            public void onAdClicked(MaxAd applovinAd) {
                MaxAdManager.this.logDebug(MaxAdManager.this.interstitialLogTag, "onAdClicked");
                UnitySendMessage("onInterstitialAdClick", AdSettings.interstitialUnitId);
            }
            @Override
            public void onAdLoadFailed(String adUnitIdentifier, final MaxError error) {
                MaxAdManager.this.logDebug(MaxAdManager.this.interstitialLogTag, "onAdLoadFailed");
                if (MaxAdManager.this.interstitialRetryEnabled) {
                    // Same backoff as the rewarded ad: the third consecutive failure waits 2^3 s =
                    // 8000 ms, and every failure from the sixth on waits 64 s.
                    MaxAdManager.this.interstitialRetryCount++;
                    // Exponential backoff, capped at 64 seconds
                    long delayDuration = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitialRetryCount)));
                    MaxAdManager.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MaxAdManager.this.interstitialAd.loadAd();
                        }
                    }, delayDuration);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd applovinAd, MaxError error) {
                MaxAdManager.this.logDebug(MaxAdManager.this.interstitialLogTag, "onAdLoadFailed");
                // Only a reload is requested; Unity gets neither an open nor a close message for a
                // failed display.
                MaxAdManager.this.interstitialAd.loadAd();
            }
        });
        // The first load waits 600 ms, after the rewarded ad's first load is already queued.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MaxAdManager.this.interstitialAd.loadAd();
            }
        }, 600);
    }

    private void setupBannerAd() {
        // The banner gets its own revenue reporting, but its listener only logs, so no banner
        // events reach Unity.
        this.bannerAdView = new MaxAdView(AdSettings.bannerUnitId, this.activity);
        this.bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                UnityPlayerActivity.SUPActivity.noAdjustSDK.sendAdRevenue(ad);
                double adRevenue = ad.getRevenue();
                UnityPlayerActivity.SUPActivity.noStatUMengSDK.trackEventParam("online_ads_max_rewarded", adRevenue + "USD");
            }
        });
        this.bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                MaxAdManager.this.logDebug(MaxAdManager.this.bannerLogTag, "onAdLoaded");
            }
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                MaxAdManager.this.logDebug(MaxAdManager.this.bannerLogTag, "onAdLoadFailed");
            }
            @Override
            public void onAdDisplayed(MaxAd ad) {
                MaxAdManager.this.logDebug(MaxAdManager.this.bannerLogTag, "onAdDisplayed");
            }
            @Override
            public void onAdClicked(MaxAd ad) {
                MaxAdManager.this.logDebug(MaxAdManager.this.bannerLogTag, "onAdClicked");
            }
            @Override
            public void onAdHidden(MaxAd ad) {
                MaxAdManager.this.logDebug(MaxAdManager.this.bannerLogTag, "onAdHidden");
            }
            @Override
            public void onAdExpanded(MaxAd ad) {
                MaxAdManager.this.logDebug(MaxAdManager.this.bannerLogTag, "onAdExpanded");
            }
            @Override
            public void onAdCollapsed(MaxAd ad) {
                MaxAdManager.this.logDebug(MaxAdManager.this.bannerLogTag, "onAdCollapsed");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                MaxAdManager.this.logDebug(MaxAdManager.this.bannerLogTag, "onAdDisplayFailed");
            }
        });
        // The view starts hidden with refresh stopped, so it appears only after showBanner makes
        // it visible and restarts refresh.
        this.bannerAdView.setVisibility(View.GONE);
        this.bannerAdView.stopAutoRefresh();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Height is 50 dp on phones and 90 dp on tablets, converted to pixels: at a
                // density of 2.0, 50 dp becomes 100 px.
                boolean isTablet = AppLovinSdkUtils.isTablet(MaxAdManager.this.activity);
                int heightDp = isTablet ? 90 : 50;
                int heightPx = AppLovinSdkUtils.dpToPx(MaxAdManager.this.activity, heightDp);
                MaxAdManager.this.bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
                // Margins are raw pixels, unlike the height, which is converted from dp. A margin
                // that showBanner was given before this point stays.
                if (MaxAdManager.this.bannerMargin == -1) {
                    MaxAdManager.this.bannerMargin = AdSettings.bannerMargin;
                }
                // Gravity and the margin side are chosen from the same flag that showBanner reads,
                // so later margin changes move the banner away from the edge it is anchored to.
                if (AdSettings.bannerAtBottom) {
                    MaxAdManager.this.bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    MaxAdManager.this.bannerLayoutParams.bottomMargin = MaxAdManager.this.bannerMargin;
                } else {
                    MaxAdManager.this.bannerLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
                    MaxAdManager.this.bannerLayoutParams.topMargin = MaxAdManager.this.bannerMargin;
                }
                MaxAdManager.this.bannerAdView.setLayoutParams(MaxAdManager.this.bannerLayoutParams);
                // The banner overlays the activity's content frame, so the FrameLayout params set
                // above apply to it.
                ViewGroup rootView = MaxAdManager.this.contentActivity.findViewById(android.R.id.content);
                // Removing first keeps addView from throwing if the view already has this parent;
                // removeView does nothing when the view is not a child.
                rootView.removeView(MaxAdManager.this.bannerAdView);
                rootView.addView(MaxAdManager.this.bannerAdView);
                // Loading starts only after the view is attached, though it stays invisible until
                // showBanner is called.
                MaxAdManager.this.bannerAdView.loadAd();
            }
        }, 700);
    }

    /**
     * Output goes to logcat under the tag of each ad type and only when debugLogEnabled was set at
     * construction.
     */
    private void logDebug(String tag, String message) {
        if (this.debugLogEnabled) {
            Log.d(tag, message);
        }
    }
}
