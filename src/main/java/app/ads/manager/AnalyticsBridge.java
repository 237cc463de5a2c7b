/*
 * Forwards game analytics calls to the Umeng SDK through MobclickAgent. init must run first: it
 * stores the activity as the context that every tracking call passes to the SDK, and it performs
 * the SDK setup.
 */
package app.ads.manager;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import app.settings.DebugFlags;
import app.settings.ExtraSettings;
import app.settings.GameSettings;

public class AnalyticsBridge {
    private boolean logEnabled = DebugFlags.analyticsLogEnabled;
    private Activity activity;
    private Context context;
    private Activity hostActivity;

    public AnalyticsBridge() {
    }

    public static void UnitySendMessage(final String target, final String value) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", target, value);
            }
        });
    }

    /**
     * Runs preInit before init with the same app key and channel, switches page collection to
     * automatic, then records an online_init event right after setup.
     */
    private void initUmeng() {
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(context, ExtraSettings.umengAppKey, GameSettings.channel);
        UMConfigure.setProcessEvent(false);
        UMConfigure.init(context, ExtraSettings.umengAppKey, GameSettings.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//AUTO/MANUAL

        MobclickAgent.onEvent(context,"online_init");
    }

    public void init(Activity activity) {
        this.activity = activity;
        this.context = activity;
        this.hostActivity = activity;
        initUmeng();
    }

    public void trackEvent(String event) {
        MobclickAgent.onEvent(context, event);
    }

    public void trackEventParam(String event, String param) {
        MobclickAgent.onEvent(context, event, param);
    }

    public void trackEventValue(String event, int value) {
        // The null argument sends the numeric value with no extra attribute map.
        MobclickAgent.onEventValue(context, event, null, value);
    }

    /**
     * Uses the configured channel as the sign-in provider, so every sign-in from one build carries
     * the same provider.
     */
    public void onProfileSignIn(String ID) {
        String provider = GameSettings.channel;
        MobclickAgent.onProfileSignIn(provider, ID);
    }

    private String lastReportedError = null;

    /**
     * Suppresses only back-to-back repeats, because lastReportedError holds just the most recent
     * error: A, A, B, A are sent as A, B, A.
     */
    public void reportError(String error) {
        if (!error.equals(lastReportedError)) {
            MobclickAgent.reportError(context, error);
            lastReportedError = error;
        }
    }
}
