package app.tracking;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.settings.AppConfig;
import app.util.HttpHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Wraps Adjust: start-up with the app token, events, MAX ad revenue, and the install check
 * against the server at AppConfig.checkUrl.
 */
public class AdjustTracker {
    private static final String logTag = "NSDK_AdjustTracker";
    private static AdjustTracker instance = null;
    private String appToken;
    private boolean logEnabled;

    public static AdjustTracker getInstance() {
        if (instance == null) {
            instance = new AdjustTracker();
        }
        return instance;
    }

    /**
     * sandbox picks Adjust's sandbox environment; logEnabled logs what this class does.
     */
    public void init(Activity activity, Context context, String appToken, boolean sandbox, boolean logEnabled,
                     final AdjustAttributionListener listener) {
        this.appToken = appToken;
        this.logEnabled = logEnabled;
        AdjustConfig config = new AdjustConfig(context, appToken,
                sandbox ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setOnAttributionChangedListener(listener::onAttributionChanged);
        Adjust.onCreate(config);
        log("init " + activity.getLocalClassName() + " " + appToken);
    }

    public void trackEvent(String eventToken) {
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    public void trackAdRevenue(MaxAd ad) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX);
        adRevenue.setRevenue(ad.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * Asks the check server whether this install is non-organic. The address is AppConfig.checkUrl
     * with its placeholders filled by the app id and the app token, plus this install's Adjust id.
     * The server answers {"non_organic": true|false}; the answer reaches the callback on the main
     * thread, onFail also for any error.
     */
    public void startCheck(String appIdPlaceholder, String appId, String appSecretPlaceholder, final ResultCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        String url = AppConfig.checkUrl.replace(appIdPlaceholder, appId).replace(appSecretPlaceholder, appToken);
        url = Uri.parse(url).buildUpon().appendQueryParameter("adid", Adjust.getAdid()).build().toString();
        log("startCheck " + url);
        HttpHelper.enqueueGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log("startCheck failed: " + e);
                handler.post(callback::onFail);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean nonOrganic = false;
                try {
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    nonOrganic = response.isSuccessful() && answer.get("non_organic").getAsBoolean();
                } catch (Exception e) {
                    log("startCheck answer unreadable: " + e);
                } finally {
                    response.close();
                }
                Log.d(logTag, "startCheck non_organic: " + nonOrganic);
                handler.post(nonOrganic ? callback::onSuccess : callback::onFail);
            }
        });
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.d(logTag, msg);
        }
    }
}
