package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing client (a billing service, not rebuilt here), working against
 * PlayStore. Every answer comes on the main looper; a client that is not connected answers
 * SERVICE_DISCONNECTED.
 */
public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here; Play Billing's build throws IllegalArgumentException without a
         * listener or without enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final BillingResult DISCONNECTED = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, unlike Play Billing, which needs it to reach the store app's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup always succeeds here, and onBillingServiceDisconnected is never called; Play Billing
     * can report an unavailable service or lose the connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                stateListener.onBillingSetupFinished(ok());
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public boolean isReady() {
        return connected;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    responseListener.onSkuDetailsResponse(DISCONNECTED, null);
                    return;
                }
                responseListener.onSkuDetailsResponse(ok(), PlayStore.find(params.skus, params.type));
            }
        });
    }

    /**
     * Opens the purchase of the product; its outcome reaches the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        // An unconnected client answers at once with SERVICE_DISCONNECTED and posts nothing, so
        // the listener hears nothing.
        if (!connected) {
            return DISCONNECTED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = PlayStore.buy(params.skuDetails);
                if (purchase == null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "the purchase was not paid"), null);
                    return;
                }
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(ok(), purchases);
            }
        });
        return ok();
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = PlayStore.owned(params.purchaseToken);
                if (!connected) {
                    responseListener.onConsumeResponse(DISCONNECTED, params.purchaseToken);
                } else if (purchase == null || !SkuType.INAPP.equals(purchase.type)
                        || purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    responseListener.onConsumeResponse(notOwned(), params.purchaseToken);
                } else {
                    PlayStore.owned.remove(purchase);
                    responseListener.onConsumeResponse(ok(), params.purchaseToken);
                }
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = PlayStore.owned(params.purchaseToken);
                if (!connected) {
                    responseListener.onAcknowledgePurchaseResponse(DISCONNECTED);
                } else if (purchase == null || purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    responseListener.onAcknowledgePurchaseResponse(notOwned());
                } else {
                    purchase.acknowledged = true;
                    responseListener.onAcknowledgePurchaseResponse(ok());
                }
            }
        });
    }

    /**
     * Lists the account's purchases of the type: in-app items not yet consumed, subscriptions.
     */
    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = new ArrayList<>();
                if (!connected) {
                    responseListener.onQueryPurchasesResponse(DISCONNECTED, purchases);
                    return;
                }
                for (Purchase purchase : PlayStore.owned) {
                    if (purchase.type.equals(skuType)) {
                        purchases.add(purchase);
                    }
                }
                responseListener.onQueryPurchasesResponse(ok(), purchases);
            }
        });
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "the account holds no such purchase");
    }
}
