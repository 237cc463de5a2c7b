package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * What the MAX stand-in's interstitial and rewarded ads share: a load answers on the main looper,
 * and a ready ad, once shown, plays through and is used up.
 */
abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = AdNetwork.fill(context, adUnitId, format);
                if (ad == null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError("no network connection"));
                    return;
                }
                loadedAd = ad;
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /**
     * Displays the ready ad and plays it to its end: displayed, revenue paid, what the format
     * adds, then hidden. Without a ready ad nothing happens.
     */
    public void showAd() {
        final MaxAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                revenueListener.onAdRevenuePaid(ad);
                play(ad);
                listener.onAdHidden(ad);
            }
        });
    }

    void play(MaxAd ad) {
    }
}
