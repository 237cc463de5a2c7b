package com.spin.ok.gp;

import android.util.Log;

import com.spin.ok.gp.model.SpinReward;
import com.spin.ok.gp.utils.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the OkSpin SDK and its offer-wall service (not rebuilt here). initSDK with a key
 * initialises it and gives a user id; placements are ready once it is. Opening a placement calls
 * the open callback, closeByUser the close one. Rewards are credited only by creditReward, as the
 * service's server would after an offer; payout pays out all that is available, once.
 */
public class OkSpin {
    public interface SpinListener {
        void onUserInteraction(String placement, String interaction);

        void onInteractiveOpen(String placement);

        void onInteractiveOpenFailed(String placement, Error error);

        void onInteractiveClose(String placement);

        void onOfferWallOpen(String placement);

        void onOfferWallOpenFailed(String placement, Error error);

        void onOfferWallClose(String placement);

        void onIconClick(String placementId);

        void onIconReady(String placementId);

        void onIconLoadFailed(String placementId, Error error);

        void onIconShowFailed(String placementId, Error error);

        void onInitSuccess();

        void onInitFailed(Error error);
    }

    public interface QueryRewardsCallback {
        void onGetRewards(SpinReward rewards);

        void onGetRewardsError(Error error);
    }

    public interface PayoutCallback {
        void onPayout(int amount);

        void onPayoutError(Error error);
    }

    private static final String TAG = "OkSpin";
    private static String key;
    private static String userId;
    private static boolean debug;
    private static boolean foregroundEnabled;
    private static SpinListener listener;
    private static final Map<String, Integer> rewards = new HashMap<>();
    private static final Map<String, Integer> spent = new HashMap<>();
    private static final Set<String> interactive = new HashSet<>();

    public static void debug(boolean enabled) {
        debug = enabled;
    }

    public static void setForegroundEnable(boolean enabled) {
        foregroundEnabled = enabled;
    }

    public static void setListener(SpinListener spinListener) {
        listener = spinListener;
    }

    public static boolean isInit() {
        return key != null;
    }

    public static void initSDK(String sdkKey) {
        if (sdkKey == null || sdkKey.isEmpty()) {
            if (listener != null) listener.onInitFailed(new Error("no key"));
            return;
        }
        key = sdkKey;
        userId = UUID.randomUUID().toString();
        Log.d(TAG, "initSDK " + sdkKey + " user " + userId + " debug " + debug + " foreground " + foregroundEnabled);
        if (listener != null) listener.onInitSuccess();
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean isOfferWallReady(String placement) {
        return isInit();
    }

    public static boolean isInteractiveReady(String placement) {
        return isInit();
    }

    public static void openOfferWall(String placement) {
        if (!isInit()) {
            if (listener != null) listener.onOfferWallOpenFailed(placement, new Error("not initialised"));
            return;
        }
        interactive.remove(placement);
        if (listener != null) listener.onOfferWallOpen(placement);
    }

    public static void openInteractive(String placement) {
        if (!isInit()) {
            if (listener != null) listener.onInteractiveOpenFailed(placement, new Error("not initialised"));
            return;
        }
        interactive.add(placement);
        if (listener != null) listener.onInteractiveOpen(placement);
    }

    /**
     * The user closes the placement's page.
     */
    public static void closeByUser(String placement) {
        if (listener == null) return;
        if (interactive.contains(placement)) {
            listener.onInteractiveClose(placement);
        } else {
            listener.onOfferWallClose(placement);
        }
    }

    /**
     * The service credits the placement, as its server does once the user completed an offer.
     */
    public static void creditReward(String placement, int amount) {
        Integer before = rewards.get(placement);
        rewards.put(placement, (before == null ? 0 : before) + amount);
    }

    public static void queryRewards(QueryRewardsCallback callback) {
        if (!isInit()) {
            callback.onGetRewardsError(new Error("not initialised"));
            return;
        }
        callback.onGetRewards(new SpinReward(rewards, spent, interactive));
    }

    public static void payout(PayoutCallback callback) {
        SpinReward statement = new SpinReward(rewards, spent, interactive);
        if (!isInit() || statement.getTotalAvailable() <= 0) {
            callback.onPayoutError(new Error("nothing to pay out"));
            return;
        }
        int paid = statement.getTotalAvailable();
        for (String placement : rewards.keySet()) {
            spent.put(placement, rewards.get(placement));
        }
        Log.d(TAG, "payout " + paid);
        callback.onPayout(paid);
    }
}
