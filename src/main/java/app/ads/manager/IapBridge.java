/*
 * Connects Unity's in-app purchase calls to a Google Play billing manager and sends results back
 * to the Unity object "[IapSDK]". Every public entry point except the send methods returns early
 * when GameSettings.iapEnabled is false. The billing client is created lazily by
 * gntycoonu3d_InitIAP, either from init or later from Unity when iapInitByUnity is set. The query,
 * purchase and status methods dereference iapClient, so that call must come first. release
 * disconnects and drops the client, so a later InitIAP builds a new one.
 */
package app.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gn.gnsdk.mbody.iniap.GoogleBillingManager;
import com.gn.gnsdk.mbody.iniap.IapItem;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import app.settings.GameSettings;

import java.util.List;

public class IapBridge {

    private Activity activity;
    private Context context;
    private Activity hostActivity;
    private Gson gson = null;
    /**
     * iapClient is null before gntycoonu3d_InitIAP and after release; gson is created at the same
     * time as the client.
     */
    private GoogleBillingManager iapClient = null;

    public static void UnitySendMessage(final String target, final String value) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("[IapSDK]", target, value);
            }
        });
    }

    public void release() {
        if (!GameSettings.iapEnabled) return;
        if (iapClient != null) {
            iapClient.disconnect();
            iapClient = null;
        }
    }

    public void init(Activity activity) {

        if (!GameSettings.iapEnabled) return;

        this.activity = activity;
        this.context = activity;
        this.hostActivity = activity;
        // When Unity owns initialization, init only stores the activity and waits for Unity to
        // call gntycoonu3d_InitIAP with its key. Otherwise it initializes at once with a null key.
        if (!GameSettings.iapInitByUnity) {
            gntycoonu3d_InitIAP(null);
        }
    }

    public void sendShippingItem(String itemInfo) {
        // A null value becomes an empty string, so Unity always receives a string.
        itemInfo = (itemInfo == null ? "" : itemInfo);
        UnitySendMessage("OnGameShippingItem", itemInfo);
    }

    public void sendShowQueryToIapItems() {
        UnitySendMessage("OnReceiveShowQueryToIapItems", "");
    }

    public void sendShowQueryToSubscriptions() {
        UnitySendMessage("OnReceiveShowQueryToSubscriptions", "");
    }

    public void sendRefreshSubscription(String validSubscriptionGoodsJson) {
        validSubscriptionGoodsJson = (validSubscriptionGoodsJson == null ? "" : validSubscriptionGoodsJson);
        UnitySendMessage("OnRefreshValidUserSubscription", validSubscriptionGoodsJson);
    }

    public void sendInAppPaymentResult(int result) {
        UnitySendMessage("OnUserInAppPaymentResult", Integer.toString(result));
    }

    public void gntycoonu3d_AsyncQueryIapItems() {
        if (!GameSettings.iapEnabled) return;
        iapClient.loadSkuDetails();
    }

    public void gntycoonu3d_AsyncQueryValidUserSubscription() {
        if (!GameSettings.iapEnabled) return;
        iapClient.queryActiveSubscriptions();
    }

    /**
     * Returns null when IAP is disabled and also when the item list is null or empty. Otherwise it
     * returns the IapItem list serialized by Gson.
     */
    public String gntycoonu3d_GetIapItems_Json() {
        String result = null;
        if (!GameSettings.iapEnabled) return result;
        List<IapItem> skuDetailsList = iapClient.getIapItems();
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            result = null;
        } else {
            result = gson.toJson(skuDetailsList);
        }
        return result;
    }

    public Boolean gntycoonu3d_HasIapItems() {
        if (!GameSettings.iapEnabled) return false;
        return iapClient.isIapReady();
    }

    public void gntycoonu3d_InitIAP(final String pubKey) {
        if (!GameSettings.iapEnabled) return;
        // Repeat calls are ignored while a client exists, so the first key passed stays in use
        // until release. The bridge itself is set as the billing callback before init runs.
        if (iapClient == null) {
            gson = new Gson();
            iapClient = new GoogleBillingManager();
            iapClient.setCallback(this);
            Log.d("IAP", "InitIAP");
            iapClient.init(pubKey);
        }
    }

    public boolean gntycoonu3d_IsCanIAP() {
        if (!GameSettings.iapEnabled) return false;
        return iapClient.isReadyForPurchase();
    }

    public boolean gntycoonu3d_IsUserLogin() {
        if (!GameSettings.iapEnabled) return false;
        return iapClient.isBillingReady();
    }

    public void gntycoonu3d_QueryAllMissPurchasesAsync() {
        if (!GameSettings.iapEnabled) return;
        iapClient.refreshPurchases();
    }


    public void gntycoonu3d_UserInAppPayment(final String skuDetailsId) {
        if (!GameSettings.iapEnabled) return;
        // The purchase flow is posted to the UI thread of Unity's current activity instead of
        // running on the calling thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iapClient.purchaseInApp(skuDetailsId);
            }
        });
    }

    public void gntycoonu3d_UserLogin() {
        if (!GameSettings.iapEnabled) return;
        iapClient.initBilling();
    }

    public void gntycoonu3d_UserPaySubscription(final String skuDetailsId) {
        if (!GameSettings.iapEnabled) return;
        // Subscription purchases are posted to the UI thread in the same way as in-app purchases.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iapClient.purchaseSubs(skuDetailsId);
            }
        });
    }

    public void sendPaySubscriptionResult(int result) {
        UnitySendMessage("OnUserPaySubscriptionResult", Integer.toString(result));
    }
}
