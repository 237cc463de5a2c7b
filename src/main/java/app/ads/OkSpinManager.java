/*
 * Singleton wrapper around the OkSpin SDK that turns spin and offer-wall activity into reward
 * messages for Unity. init registers one listener and then starts the SDK. Each open, open-failure
 * or close of an interactive or offer-wall placement calls queryRewards. When that placement has a
 * positive available balance, queryRewards calls payoutReward, and the payout amount is sent to
 * Unity as "placement+amount". Every public entry point calls initSdk first, so a query or show
 * call can start the SDK lazily.
 */
package app.ads;

import android.util.Log;

import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.model.SpinReward;
import com.spin.ok.gp.utils.Error;
import com.unity3d.player.UnityPlayer;

import app.settings.SessionSettings;

public class OkSpinManager {
    //单例
    private static OkSpinManager instance = null;
    /**
     * log prints only when this is true, and nothing in this class sets it.
     */
    private boolean debugEnabled = false;
    private OkSpinManager() {

    }

    public static OkSpinManager getInstance() {
        if(instance == null) {
            instance = new OkSpinManager();
        }
        return instance;
    }

    private void log(String tag, String msg) {
        if(debugEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * Posts to the UI thread of UnityPlayer.currentActivity and calls method func_name with param
     * on the Unity object named by the literal.
     */
    public static void UnitySendMessage(final String func_name, final String param) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", func_name, param);
            }
        });
    }

    /**
     * Does nothing when there is no SDK key or the SDK already reports itself initialized.
     * Every public entry point calls it first.
     */
    private void initSdk() {
        if(SessionSettings.okSpinKey==null || SessionSettings.okSpinKey.length()<=0) return;
        if(OkSpin.isInit()) return;
        OkSpin.initSDK(SessionSettings.okSpinKey);
        log("[OkSpinMgr]", "InitSDK "+OkSpin.getUserId());
    }

    /**
     * Turns off SDK debug output and enables foreground mode before registering the listener. Icon
     * and init callbacks only log. The six open, fail and close callbacks for interactive and
     * offer-wall placements all re-query rewards, so any balance earned on that placement is
     * checked after each of them.
     */
    private void setupListeners() {

        OkSpin.debug(false);
        OkSpin.setForegroundEnable(true);
        OkSpin.setListener(new OkSpin.SpinListener() {
            @Override
            public void onUserInteraction(String placement, String interaction) {
                log("[OkSpinMgr]", "onUserInteraction, placementId: " + placement + ",interaction: " + interaction);
            }

            @Override
            public void onInteractiveOpen(String placement) {
                log("[OkSpinMgr]", "onInteractiveOpen: " + placement);
                queryRewards(placement);
            }

            @Override
            public void onInteractiveOpenFailed(String placement, Error error) {
                log("[OkSpinMgr]", "onInteractiveOpenFailed: " + placement + " " + error);
                queryRewards(placement);
            }

            @Override
            public void onInteractiveClose(String placement) {
                log("[OkSpinMgr]", "onInteractiveClose: " + placement);
                queryRewards(placement);
            }

            @Override
            public void onOfferWallOpen(String placement) {
                log("[OkSpinMgr]", "onOfferWallOpen: " + placement);
                queryRewards(placement);
            }

            @Override
            public void onOfferWallOpenFailed(String placement, Error error) {
                log("[OkSpinMgr]", "onOfferWallOpenFailed: " + placement + " " + error);
                queryRewards(placement);
            }

            @Override
            public void onOfferWallClose(String placement) {
                log("[OkSpinMgr]", "onOfferWallClose: " + placement);
                queryRewards(placement);
            }

            @Override
            public void onIconClick(String placementId) {
                log("[OkSpinMgr]", "onIconClick: " + placementId);
            }

            @Override
            public void onIconReady(String placementId) {
                log("[OkSpinMgr]", "onIconReady: " + placementId);
            }

            @Override
            public void onIconLoadFailed(String placementId, Error error) {
                log("[OkSpinMgr]", "onIconLoadFailed: " + placementId + " " + error);
            }

            @Override
            public void onIconShowFailed(String placementId, Error error) {
                log("[OkSpinMgr]", "onIconShowFailed:" + placementId + " " + error);
            }
            @Override
            public void onInitSuccess() {
                log("[OkSpinMgr]", "onInitSuccess");
            }

            @Override
            public void onInitFailed(Error error) {
                log("[OkSpinMgr]", "onInitFailed: " + error);
            }
        });

    }

    /**
     * Needs both okSpinEnabled and a non-empty SDK key. The show and ready methods check only the
     * key, so they can start the SDK without listeners when okSpinEnabled is false.
     */
    public void init() {
        if(!SessionSettings.okSpinEnabled) return;
        if(SessionSettings.okSpinKey==null || SessionSettings.okSpinKey.length()<=0) return;
        setupListeners();
        initSdk();
    }

    public boolean isOfferWallReady(String placementId) {
        initSdk();
        return OkSpin.isOfferWallReady(placementId);
    }

    /**
     * Opens the wall only when it reports ready and returns that readiness, so false means nothing
     * was shown.
     */
    public boolean showOfferWall(String placementId) {
        initSdk();
        boolean ready = OkSpin.isOfferWallReady(placementId);
        if(ready) {
            OkSpin.openOfferWall(placementId);
        }
        return ready;
    }

    public boolean isInteractiveReady(String placementId) {
        initSdk();
        return OkSpin.isInteractiveReady(placementId);
    }

    public boolean showInteractive(String placementId) {
        initSdk();
        boolean ready = OkSpin.isInteractiveReady(placementId);
        if(ready) {
            OkSpin.openInteractive(placementId);
        }
        return ready;
    }

    private void queryRewards(String placementId) {
        initSdk();
        OkSpin.queryRewards(new OkSpin.QueryRewardsCallback() {
            @Override
            public void onGetRewards(SpinReward rewards) {
                // These totals and per-placement figures are read and then dropped; only the
                // available count below decides what happens.
                rewards.getTotalRewards();
                rewards.getTotalAvailable();
                rewards.getTotalSpent();

                rewards.getInteractiveTotalRewards();
                rewards.getInteractiveAvailable();
                rewards.getInteractiveTotalSpent();

                rewards.getOfferWallTotalRewards();
                rewards.getOfferWallAvailable();
                rewards.getOfferWallTotalSpent();

                rewards.getRewardsByPlacement(placementId);
                int placementAvailable = rewards.getAvailableByPlacement(placementId);
                rewards.getSpentByPlacement(placementId);

                // A count of zero or less ends here with no payout and no Unity message; 3
                // available, for example, leads to payoutReward.
                if(placementAvailable>0) {
                    payoutReward(placementId);
                }
            }

            // A query error stops the chain quietly: no payout is requested and Unity is not told.
            @Override
            public void onGetRewardsError(Error error) {

            }
        });
    }

    /**
     * OkSpin.payout takes no placement, so the placementId captured here is only used to label the
     * result. For placement "p1" and amount 5, Unity receives "p1+5".
     */
    private void payoutReward(String placementId) {
        initSdk();
        OkSpin.payout(new OkSpin.PayoutCallback() {
            @Override
            public void onPayout(int amount) {
                log("[OkSpinMgr]", "m_CX_RewardPayout-onPayout: " + placementId + "+" + amount);
                UnitySendMessage("OnOKInSpinGetReward", placementId + "+" + amount);
            }
            @Override
            public void onPayoutError(Error error) {

            }
        });
    }
}
