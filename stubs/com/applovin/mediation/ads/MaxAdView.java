package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for a MAX banner view. A load answers on the main looper; a filled banner shows a
 * plain coloured placeholder and is paid for while visible. With auto-refresh on, it loads again
 * every REFRESH_MILLIS.
 */
public class MaxAdView extends FrameLayout {
    static final long REFRESH_MILLIS = 30000L;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        handler.removeCallbacks(refresh);
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = AdNetwork.fill(getContext(), adUnitId, MaxAdFormat.BANNER);
                if (ad == null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError("no network connection"));
                } else {
                    // A flat amber background stands in for the creative, where MAX renders a real
                    // ad view.
                    setBackgroundColor(Color.rgb(255, 193, 7));
                    listener.onAdLoaded(ad);
                    if (getVisibility() == VISIBLE) {
                        // Display and revenue are reported on load while visible, whereas real MAX
                        // never calls onAdDisplayed for banners.
                        listener.onAdDisplayed(ad);
                        revenueListener.onAdRevenuePaid(ad);
                    }
                }
                if (autoRefresh) {
                    handler.removeCallbacks(refresh);
                    handler.postDelayed(refresh, REFRESH_MILLIS);
                }
            }
        });
    }
}
