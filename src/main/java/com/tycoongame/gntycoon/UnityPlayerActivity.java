/*
 * Sets up the game's activity: it stores itself as the static SUPActivity and as Unity's current
 * activity, prepares the shared Gson, then creates each bridge in a fixed order and calls its init
 * with this activity. SdkBridge comes after the analytics, attribution, AppsFlyer, ad, review and
 * messenger objects because its init receives all of them; IapBridge is created last. On destroy
 * only the IAP bridge is released.
 */
package com.tycoongame.gntycoon;

import android.app.Activity;
import android.os.Bundle;

import com.tenjin.android.TenjinSDK;
import com.unity3d.player.UnityPlayer;

import app.ads.FacebookActivator;
import app.ads.manager.AnalyticsBridge;
import app.ads.manager.AppsFlyerTracker;
import app.ads.manager.AttributionBridge;
import app.ads.manager.IapBridge;
import app.ads.manager.MaxAdManager;
import app.ads.manager.ReviewHelper;
import app.ads.manager.SdkBridge;
import app.ads.manager.UnityMessenger;
import app.util.GsonHolder;

/**
 * The activity Unity starts. It creates the bridges that the game's C# calls and sets them going;
 * the parts reach each other through SUPActivity.
 */
public class UnityPlayerActivity extends Activity {
    public static UnityPlayerActivity SUPActivity;

    public AnalyticsBridge noStatUMengSDK;
    public AppsFlyerTracker noAfSDK;
    public AttributionBridge noAdjustSDK;
    public TenjinSDK tenJinSDKInstance;
    public MaxAdManager adManager;
    public ReviewHelper reviewHelper;
    public UnityMessenger unityMessenger;
    public SdkBridge sdkBridge;
    public IapBridge iapBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, before any bridge's init runs, so the bridges started below can already reach
        // this activity through it.
        SUPActivity = this;
        UnityPlayer.currentActivity = this;
        GsonHolder.initGson();

        noStatUMengSDK = new AnalyticsBridge();
        noStatUMengSDK.init(this);
        // Adjust starts here, before AppsFlyer's init hands it the resumed activity.
        noAdjustSDK = new AttributionBridge();
        // Adjust's init must come before AppsFlyer's, which is handed the resumed activity.
        noAdjustSDK.init(this);
        noAfSDK = new AppsFlyerTracker();
        noAfSDK.init(this);
        adManager = new MaxAdManager();
        adManager.init(this);
        reviewHelper = new ReviewHelper();
        reviewHelper.setContext(this, getApplicationContext());
        unityMessenger = new UnityMessenger();
        unityMessenger.onActivity(this);
        sdkBridge = new SdkBridge();
        sdkBridge.init(this, noStatUMengSDK, unityMessenger, noAdjustSDK, noAfSDK, adManager, reviewHelper);
        iapBridge = new IapBridge();
        iapBridge.init(this);
        FacebookActivator.getInstance().activateApp(getApplication());
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still alive; the other bridges
        // are not released here.
        iapBridge.release();
        super.onDestroy();
    }
}
