package app.ads.manager;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import app.ads.OkSpinManager;
import app.flags.FeatureFlags;
import app.settings.DebugFlags;
import app.settings.GameSettings;

import java.util.Locale;

public class SdkBridge {
    private boolean logEnabled = DebugFlags.sdkLogEnabled;
    private String logTag = "NSDK_U3D_Unity_LOG_TAG";
    private Activity activity;
    private Context context;
    private Activity hostActivity;
    private AnalyticsBridge analytics;
    private MaxAdManager adManager;
    private AttributionBridge attribution;
    private AppsFlyerTracker eventTracker;
    private ReviewHelper rateHelper;
    private volatile String advertisingId;
    private String deviceId;

    public SdkBridge() {
    }

    //=== Call unity method ===
    public static void UnitySendMessage(final String target, final String value) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", target, value);
            }
        });
    }

    private void fetchAdvertisingId() {
        new Thread() {
            @Override
            public void run() {
                advertisingId = "";
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertisingId = idInfo.getId();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    public void init(Activity activity, AnalyticsBridge analytics, UnityMessenger unityMessenger, AttributionBridge attribution, AppsFlyerTracker tracker, MaxAdManager adManager, ReviewHelper rateHelper) {
        this.activity = activity;
        this.context = activity;
        this.hostActivity = activity;
        this.analytics = analytics;
        this.attribution = attribution;
        this.eventTracker = tracker;
        this.adManager = adManager;
        this.rateHelper = rateHelper;

        fetchAdvertisingId();//idfa GAID on android
        initDeviceId(context);
        FeatureFlags.adReady = false;
        OkSpinManager.getInstance().init();

    }

    public void log(String logTag, String log) {
        if (logEnabled) {
            Log.d(logTag, log);
        }
    }

    public void gntycoonu3d_AdjustEventStat(String eventToken) {
        log(logTag, "AdjustEventStat: " + eventToken);
        if (attribution != null) {
            attribution.trackAdEvent(eventToken);
        }
    }

    public void gntycoonu3d_GameMain() {
        Log.d(logTag, "GameMain");
        FeatureFlags.adReady = true;
        eventTracker.notifyNonOrganic();
        attribution.notifyNonOrganic();
    }

    public boolean gntycoonu3d_OKInSpinIsOfferWallReady(String adTypeKey) {
        log(logTag, "OKInSpinOpenOfferWall");
        return OkSpinManager.getInstance().isOfferWallReady(adTypeKey);
    }

    public boolean gntycoonu3d_OKInSpinOpenInteractive(String adTypeKey) {
        log(logTag, "OKInSpinOpenInteractive");
        return OkSpinManager.getInstance().showInteractive(adTypeKey);
    }

    public boolean gntycoonu3d_OKInSpinOpenOfferWall(String adTypeKey) {
        log(logTag, "OKInSpinOpenOfferWall");
        return OkSpinManager.getInstance().showOfferWall(adTypeKey);
    }

    public boolean gntycoonu3d_OKSpinIsInteractiveReady(String adTypeKey) {
        log(logTag, "OKSpinIsInteractiveReady");
        return OkSpinManager.getInstance().isInteractiveReady(adTypeKey);
    }

    public String gntycoonu3d_aid() {
        return deviceId;
    }

    public String gntycoonu3d_channel() {
        String msg = "";
        log(logTag, "channel: " + msg);
        return msg;
    }

    public void gntycoonu3d_copy(final String value, final String tip) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", value);
                if (cmb != null) {
                    cmb.setPrimaryClip(clip);
                    if (!TextUtils.isEmpty(tip)) {
                        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                    }
                }
                log(logTag, "copy: value:" + value + ",tip:" + tip);
            }
        });
    }

    public String gntycoonu3d_dev_fac() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) return "";
        // replace non-ASCII characters
        String msg = manufacturer.replaceAll("[^\\u0000-\\u007F]", " ");
        log(logTag, "dev_fac: " + msg);
        return msg.trim();
    }

    public String gntycoonu3d_dev_model() {
        eventTracker.trackEventWithPassTime("af_online_login");
        Log.d("pen_", "pen_");//adb log
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) return "";
        String msg = model.replaceAll("[^\\u0000-\\u007F]", " ");
        log(logTag, "dev_model: " + msg);
        return msg.trim();
    }

    public String gntycoonu3d_getBillingProductOriginalPrice(String productNameId) {
        log(logTag, "getBillingProductOriginalPrice: " + productNameId);
        return "$2";
    }

    public String gntycoonu3d_getBillingProductPrice(String productNameId) {
        log(logTag, "getBillingProductPrice: " + productNameId);
        return "$1";
    }

    public String gntycoonu3d_getCountry() {
        String msg = Locale.getDefault().getCountry();
        log(logTag, "getCountry:" + msg);
        return msg;
    }

    public String gntycoonu3d_getSimCountry() {
        String simCountryIso = "wxm";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                simCountryIso = telephonyManager.getSimCountryIso();
            } catch (Exception e) {
                return "wxm";
            }
        }
        return simCountryIso;
    }


    public void gntycoonu3d_hideBannerAdView() {
        log(logTag, "gntycoonu3d_hideBannerAdView");
        adManager.hideBanner();
    }


    public String gntycoonu3d_idfa() {
        return advertisingId;
    }

    public String gntycoonu3d_imsi() {
        String msg = "";
        log(logTag, "imsi: " + msg);
        return msg;
    }

    public boolean gntycoonu3d_isBillingInitSuccess() {
        boolean result = false;
        log(logTag, "isBillingInitSuccess: ");
        return result;
    }

    public boolean gntycoonu3d_isPreLoadIntersititialAd(String placementKey) {
        log(logTag, "isPreLoadIntersititialAd placementKey : " + placementKey);
        return adManager.isInterstitialReady();
    }

    public boolean gntycoonu3d_isPreLoadVideoAdSuccess(String placementKey) {
        log(logTag, "isPreLoadVideoAdSuccess:" + placementKey);
        return adManager.isRewardedReady();
    }

    public boolean gntycoonu3d_isProxy() {
        boolean result = false;
        log(logTag, "isProxy: " + result);
        return result;
    }

    public boolean gntycoonu3d_isRoot() {
        boolean result = false;
        log(logTag, "isRoot: " + result);
        return result;
    }

    public boolean gntycoonu3d_isVPN() {
        boolean result = false;
        log(logTag, "isVPN: " + result);
        return result;
    }

    public void gntycoonu3d_launchBillingFlow(String productNameId) {
    }

    public String gntycoonu3d_lang() {
        String msg = activity.getResources().getConfiguration().locale.toString();
        log(logTag, "lang:" + msg);
        return msg;
    }

    public void gntycoonu3d_onEvent(String event) {
        analytics.trackEvent(event);
    }

    public void gntycoonu3d_onEventParam(String event, String param) {
        analytics.trackEventParam(event, param);
    }

    public void gntycoonu3d_onEventValue(String event, int value) {
        analytics.trackEventValue(event, value);
    }

    public void gntycoonu3d_onProfileSignIn(String ID) {
        analytics.onProfileSignIn(ID);
    }

    public void gntycoonu3d_openAppInGooglePlayByPg(final String pg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://play.google.com/store/apps/details?id=" + pg;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
            });
    }

    public void gntycoonu3d_openAppInGooglePlayByWeb(final String pg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://play.google.com/store/apps/details?id=" + pg;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    public String gntycoonu3d_os_ver() {
        String msg = "";
        log(logTag, "os_ver: " + msg);
        return msg;
    }

    public String gntycoonu3d_pg() {
        String msg = GameSettings.packageName;
        log(logTag, "getPackage: " + msg);
        return msg;
    }

    public void gntycoonu3d_preLoadInterstitialAd(String placementKey) {
        log(logTag, "preLoadInterstitialAd placementKey : " + placementKey);
        adManager.loadInterstitial();
    }

    public void gntycoonu3d_preLoadVideoAd(String placementKey) {
        log(logTag, "preLoadVideoAd: placementKey" + placementKey);
        adManager.loadRewarded();

    }

    public void gntycoonu3d_queryBillingProductDetails(String productNameId) {
        log(logTag, "queryBillingProductDetails: " + productNameId);
    }

    public void gntycoonu3d_queryBillingPurchaseHistory() {
        log(logTag, "queryBillingPurchaseHistory: ");
    }

    public void gntycoonu3d_rate() {
        log(logTag, "rate");
        rateHelper.requestReview();
    }

    public void gntycoonu3d_reportError(String error) {
        analytics.reportError(error);
    }

    public int gntycoonu3d_sdk_int() {
        int msg = Build.VERSION.SDK_INT;
        log(logTag, "sdk_int: " + msg);
        return msg;
    }

    public void gntycoonu3d_setIntstitlAdInterval(int interval) {
        log(logTag, "setIntstitlAdInterval： " + interval);
    }

    public void gntycoonu3d_showBannerAdView(int align) {
        log(logTag, "gntycoonu3d_showBannerAdView");
        adManager.showBanner(align);
    }

    public void gntycoonu3d_showInterstitialAd(String placementKey) {
        log(logTag, "showInterstitialAd placementKey : " + placementKey);
        adManager.showInterstitial();

    }

    public void gntycoonu3d_showVideoAd(String placementKey) {
        log(logTag, "showVideoAd placementKey : " + placementKey);
        adManager.showRewardedVideo();
    }

    public void gntycoonu3d_toast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String gntycoonu3d_umid() {
        String msg = "";
        log(logTag, "umid: " + msg);
        return msg;
    }

    public String gntycoonu3d_ver() {
        String msg = "1.0.0";
        log(logTag, "ver: " + msg);
        return msg;
    }

    public int gntycoonu3d_ver_code() {
        int code = 1;
        log(logTag, "ver_code: " + code);
        return code;
    }

    public void initDeviceId(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                return;
            }
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                return;
            }
            if (tm.getDeviceId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = tm.getImei();
                    return;
                }
                deviceId = tm.getDeviceId();
                return;
            }
            deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
    }

    public boolean gntycoonu3d_debug() {
        return false;
    }

}
