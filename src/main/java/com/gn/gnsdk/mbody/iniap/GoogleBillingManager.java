/*
 * Wraps the Play Billing client for a Unity game. init reads in-app and subscription product ids
 * from a JSON config or from GameSettings defaults, and initBilling connects with retries. A
 * successful setup fetches SkuDetails for both types and replays purchases the store still
 * reports. Purchases started by purchaseInApp or purchaseSubs come back through the client's
 * PurchasesUpdatedListener: a purchase whose SKU has in-app details is consumed and shipped, and
 * any other is acknowledged and kept in the shared purchases list. Results, shipped items, catalog
 * readiness and the subscription list go to the IapBridge callback, mostly as Gson JSON, so init
 * and setCallback must run before initBilling.
 */
package com.gn.gnsdk.mbody.iniap;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.tycoongame.gntycoon.UnityPlayerActivity;

import app.ads.manager.IapBridge;
import app.settings.GameSettings;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingManager {

    /**
     * Logcat tag passed by the log calls in this class.
     */
    private String logTag = "[IapSDK_zj]";

    /**
     * Gates log(); nothing in this class sets it to false.
     */
    private boolean loggingEnabled = true;

    /**
     * Created in init and used both to parse the config and to serialize everything sent to the
     * callback, so init has to run before any billing work.
     */
    private Gson gson;

    /**
     * Bridge to the game side, assigned only by setCallback; the async billing listeners call it
     * directly, so it must be set before connecting.
     */
    private IapBridge callback;

    /**
     * Built lazily by createBillingClient and set back to null by endBillingConnection, so the
     * next initBilling or connectBilling builds a fresh client.
     */
    private BillingClient billingClient;

    /**
     * Product ids requested from the store for one-time items; stays null when the config or
     * defaults give an empty list.
     */
    private List<String> inAppSkus;  // IAP产品ID列表
    /**
     * Filled by the first successful in-app details query; once non-empty it stops
     * queryInAppDetails from querying again.
     */
    private List<SkuDetails> inAppDetails;  // IAP产品详情列表

    /**
     * Subscription ids and their details follow the same rules as the in-app pair above, filled by
     * querySubsDetails.
     */
    private List<String> subsSkus;  // 订阅产品ID列表
    private List<SkuDetails> subsDetails;  // 订阅产品详情列表

    /**
     * Each flag turns true when the matching details query returns a non-empty list.
     */
    private boolean inAppReady;
    private boolean subsReady;
    /**
     * True only after onBillingSetupFinished reports OK; isBillingReady needs it, so every query
     * and purchase waits on it.
     */
    private boolean connected;
    /**
     * Set while startConnection is outstanding so repeated connectBilling calls do not start
     * overlapping connections.
     */
    private boolean connecting;
    /**
     * Consecutive disconnects since the last successful setup; it decides between an immediate and
     * a delayed reconnect.
     */
    private int retryCount;  // 重连次数
    
    /**
     * Catalog built from both details queries together; isIapReady needs it non-empty, so
     * purchases are blocked until at least one query has succeeded.
     */
    private List<IapItem> iapItems;  // 商品列表

    /**
     * Acknowledged subscription purchases, deduplicated with List.contains; entries are only ever
     * added in this class, and the whole list is what refreshValidSubscriptions reports.
     */
    private final List<Purchase> purchases = new ArrayList<>();  // 有效订阅列表

    /**
     * Product id of the billing flow in progress, used only in log lines and cleared once the
     * purchase update arrives.
     */
    private String pendingSku;

    /**
     * Main-looper handler for delayed reconnects; initConfig also uses it as its run-once flag.
     */
    private Handler handler;

    /// <summary>
    ///  处理内购的结果 - 排除订阅
    /// </summary>
    private void onItemConsumed(BillingResult billingResult, String purchaseToken, Purchase capturedPurchase) {
        // Consume callback from onPurchasesUpdated2 and onInAppPurchasesQueried; the captured
        // Purchase, not the token, supplies the SKUs and receipt data.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && capturedPurchase != null) {
            // The quantity is only logged: a purchase of quantity 3 for one SKU still produces a
            // single shipping item with count 1.
            int consumedItemQuantity = capturedPurchase.getQuantity();
            List<String> productList = capturedPurchase.getSkus();
            for (String productId : productList) {
               
                String orderId = capturedPurchase.getOrderId();
                log(logTag,"ConsumeIapItem: Consume IapItem: " + productId + " " + orderId + " " + consumedItemQuantity);

                IapShippingItem shippingItem = new IapShippingItem();
                shippingItem.itemId = productId;
                shippingItem.count = 1;
                String jsonItem = gson.toJson(shippingItem);
                // Shipping happens for every SKU in the purchase before the details lookup, so the
                // item is delivered even when no price data is loaded.
                callback.sendShippingItem(jsonItem);
                //判断商品类型
                SkuDetails skuDetails = findSkuDetails(SkuType.INAPP, productId);
                // Tracking needs the in-app SkuDetails for currency and price; without them the
                // purchase is shipped but not reported.
                if (skuDetails!=null){
                    String productJson= capturedPurchase.getOriginalJson();
                    String signature = capturedPurchase.getSignature();
                    String purchaseCurrency = skuDetails.getPriceCurrencyCode();
                    long purchaseAmountMicros = skuDetails.getPriceAmountMicros();
                    
                    // The price is passed in micros, where 1,000,000 equals one currency unit, so
                    // 0.99 becomes 990000.
                    UnityPlayerActivity.SUPActivity.noAdjustSDK.trackTransaction(productId,purchaseCurrency,purchaseAmountMicros,productJson,signature);
                }
                
            }
        }
        else {
            // A failed consume is only logged and the game is not told; the purchase stays
            // unconsumed, so a later queryPurchases picks it up and consumes it again.
            log(logTag, "UserInAppPayment ConsumeIapItem: fail to ConsumeIapItem with " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + " " + pendingSku);
        }
    }

    /**
     * Handles every PurchasesUpdatedListener result for the client. Success sends 1 to both the
     * in-app and the subscription result callbacks, whichever flow ran. A non-OK code or an empty
     * list sends -1 to both.
     */
    private void onPurchasesUpdated2(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && purchases.size() > 0) {
            log(logTag,"OnHandleAllPurchase: success to startPayment please wait for the listener to send items " + pendingSku + " " + billingResult.getDebugMessage());
            callback.sendInAppPaymentResult(1);
            callback.sendPaySubscriptionResult(1);

            log(logTag,"OnHandleAllPurchase: find UnconsumedItem: " + purchases.size() + " item");

            for (Purchase purchase : purchases) {
                log(logTag,"OnHandleAllPurchase: find UnconsumedItem: " + purchase.getOrderId() + " and consumeIt");
                // Purchases in a state other than PURCHASED, such as pending ones, are skipped
                // here and handled when the store reports them again.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Marks whether the purchase is treated as consumable. A SKU with in-app
                    // details sets it to 1. A SKU without details that comes after a consumable
                    // one resets it to 0 and ends the scan. For example, [iap_a, subs_b] ends at 0
                    // and is acknowledged, while [subs_b, iap_a] ends at 1 and is consumed.
                    int iscontain = 0;
                    //判断这里面是不是iap
                    for (String sku : purchase.getSkus()) {
                        //判断现在订阅是应该消耗还是订阅
                        SkuDetails skuDetails = findSkuDetails(SkuType.INAPP, sku);
                        if (skuDetails != null) {
                            iscontain = 1;
                            // 处理内购
                        } else {
                            if (iscontain !=0) {
                                log(logTag,"OnHandleAllPurchase: " + "Purchase cannot contain a mixture of consumable" +
                                        " and non-consumable items: " + purchase.getSkus().toString());
                                // 混合商品按订阅处理
                                iscontain = 0;
                                break;
                            }
                        }
                    }

                    // Consuming lets the same one-time item be bought again; shipping and tracking
                    // happen only after the consume succeeds, in onItemConsumed.
                    if (iscontain != 0) {
                        ConsumeParams consumeParams = ConsumeParams
                                .newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                        // The lambda captures this loop's purchase so the consume callback can
                        // read its SKUs, receipt and signature.
                        ConsumeResponseListener listener = (billingResult1, purchaseToken) ->
                                onItemConsumed(billingResult1, purchaseToken, purchase);

                        billingClient.consumeAsync(consumeParams, listener);
                    } else {
                        // 处理订阅

                        if (!purchase.isAcknowledged()) {
                            //这里就证明产品到了，但是没有消耗，处理购买订阅请求
                            log(logTag,"OnHandleAllPurchase: Subs AcknowledgePurchase Start");
                            // Play Billing refunds purchases left unacknowledged for three days,
                            // so a new subscription is acknowledged here; onSubsAcknowledged then
                            // records and reports it.
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams
                                            .newBuilder().setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> 
                                onSubsAcknowledged(purchase, billingResult1));
                        } else {
                            // 过滤重复数据
                            if(!this.purchases.contains(purchase)){
                                // Already acknowledged subscriptions are recorded directly, with
                                // no acknowledge call.
                                this.purchases.add(purchase);
                            }

                        }
                    }
                }
            }

            // Reports the list as it stands after the loop; acknowledgements still in flight add
            // their purchase later and trigger their own refresh.
            refreshValidSubscriptions(this.purchases);

        } else {
            // 支付失败
            log(logTag,"UserInAppPayment OnHandleAllPurchase: fail to startPayment with " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + " " + pendingSku);
            // Failure covers user cancellation and every other non-OK code, because only the
            // response code and list size are checked.
            callback.sendInAppPaymentResult(-1);
            callback.sendPaySubscriptionResult(-1);
        }

        // Cleared on both branches, so a later flow never logs a stale id.
        pendingSku = null;
    }

    /// <summary>
    ///  刷新有效订阅
    /// </summary>
    private void refreshValidSubscriptions(List<Purchase> purchaseList) {
        // Builds one IapSubscriptionItem per SKU of each purchase, with itemId and productId both
        // set to the SKU. For example, two purchases holding one SKU each produce a two-element
        // JSON array.
        if (purchaseList!=null || purchaseList.size() > 0) {
            // 提取有效的订阅产品ID
            List<IapSubscriptionItem> subscriptionList = new ArrayList<IapSubscriptionItem>();
            // Stays null when no SKUs were found; then nothing is sent and the log line shows
            // null.
            String jsonSub = null;
            // 使用 for-each 循环遍历每个购买项
            for (Purchase purchase : purchaseList) {
                // 提取订阅ID并添加到订阅列表中
                for (String sku : purchase.getSkus()) {
                    IapSubscriptionItem subItem = new IapSubscriptionItem();
                    subItem.itemId = sku;
                    subItem.productId = sku;
                    subscriptionList.add(subItem);
                }
            }
            // 输出有效订阅的SKU列表
            if (subscriptionList.size() > 0)
            {
                jsonSub = gson.toJson(subscriptionList);
                callback.sendRefreshSubscription(jsonSub);
            }

            log(logTag, "RefreshValidUserSubscription: " + jsonSub);
        }
    }

    /**
     * Callers here pass the SkuType constants themselves; any value other than INAPP goes to the
     * subscription path.
     */
    private void startPurchase(String skuType, String productId) {
        if (skuType == SkuType.INAPP) {
            //游戏内物品
            startInAppPurchase(productId);
        } else {
            //订阅产品
            startSubsPurchase(productId);
        }
    }

    /// <summary>
    ///  启动订阅支付
    /// </summary>
    private void startSubsPurchase(String productId) {
        // Stays null unless an exact SKU match is found in the loaded subscription details.
        SkuDetails productDetails = null;

        // The id must also start with "subs_", so a loaded id such as "vip_month" is never matched
        // and ends in the not-found branch.
        if (subsDetails != null && subsDetails.size() > 0 && productId.startsWith("subs_")) {
            for (SkuDetails product : subsDetails) {
                String skuId = product.getSku();
                if (skuId != null && skuId.equals(productId)) {
                    productDetails = product;
                    break;
                }
            }
        }

        // debug tools
        if (productDetails == null) {
            // When there is no match, the loaded ids are logged to help compare them with the
            // requested one.
            if (subsDetails != null && subsDetails.size() > 0) {
                for (SkuDetails product : subsDetails) {
                    String skuId = product.getSku();
                    log(logTag,"StartPurchase_Subs: debug data googleSubs_SkuDetailsList: " + skuId);
                }
            }
            else {
                // 遍历失败的时候，提示
                log(logTag,"StartPurchase_Subs: debug data googleSubs_SkuDetailsList is null");
            }
        }

        if (productDetails != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(productDetails).build();
            try {
                log(logTag,"StartPurchase_Subs: launchBillingFlow1:  " + productId);
                // Set before launching so that onPurchasesUpdated2 can name the product in its
                // logs.
                pendingSku = productId;
                // launchBillingFlow returns once the purchase screen has started or failed to
                // start; the purchase outcome arrives later in onPurchasesUpdated2.
                BillingResult responseCode =  billingClient
                        .launchBillingFlow(UnityPlayerActivity.SUPActivity, billingFlowParams);
                log(logTag,"StartPurchase_Subs: launchBillingFlow2:  " + productId + " " + responseCode.getResponseCode() + " " + responseCode.getDebugMessage());
                // An OK launch sends nothing yet; the result callback fires from the purchase
                // listener.
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                } else {
                    log(logTag,"StartPurchase_Subs: fail to startPayment:  " + responseCode.getResponseCode() + " " + responseCode.getDebugMessage());
                    // Launch failures on this subscription path are reported through the in-app
                    // result callback.
                    callback.sendInAppPaymentResult(-1);
                }
            } catch (Exception e) {
                // An exception is only logged, and no result is sent to the callback.
                log(logTag,"StartPurchase_Subs: Exception to startPayment");
                e.printStackTrace();
            }
        } else {
            log(logTag,"StartPurchase_Subs: fail to startPayment with This item cannot be found:  " + productId);
            // An unknown or wrongly prefixed subscription id sends -1 through the in-app result
            // callback.
            callback.sendInAppPaymentResult(-1);
        }
    }

    /// <summary>
    ///  启动游戏内物品支付
    /// </summary>
    private void startInAppPurchase(String productId) {
        SkuDetails productDetails = null;

        // Matching mirrors startSubsPurchase, except the id must start with "iap_" and is looked
        // up in inAppDetails.
        if (inAppDetails != null && inAppDetails.size() > 0 && productId.startsWith("iap_")) {
            for (SkuDetails product : inAppDetails) {
                String skuId = product.getSku();
                if (skuId != null && skuId.equals(productId)) {
                    productDetails = product;
                    break;
                }
            }
        }

        // debug tools
        if (productDetails == null) {
            if (inAppDetails != null && inAppDetails.size() > 0) {
                for (SkuDetails product : inAppDetails) {
                    String skuId = product.getSku();
                    log(logTag,"StartPurchase_Iap: debug data googleIap_SkuDetailsList: " + skuId);
                }
            }
            else {
                // 遍历失败的时候，提示
                log(logTag,"StartPurchase_Iap: debug data googleIap_SkuDetailsList is null");
            }
        }

        if (productDetails != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(productDetails).build();
            try {
                log(logTag,"StartPurchase_Iap: launchBillingFlow1:  " + productId);
                // Recorded before the launch so the purchase listener logs can name it.
                pendingSku = productId;
                BillingResult responseCode =  billingClient
                        .launchBillingFlow(UnityPlayerActivity.SUPActivity, billingFlowParams);
                log(logTag,"StartPurchase_Iap: launchBillingFlow2:  " + productId + " " + responseCode.getResponseCode() + " " + responseCode.getDebugMessage());
                // As on the subscription path, an OK launch waits for onPurchasesUpdated2 to
                // report the outcome.
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                } else {
                    log(logTag,"StartPurchase_Iap: fail to startPayment:  " + responseCode.getResponseCode() + " " + responseCode.getDebugMessage());
                    // Launch failure, such as an item already owned, is reported to the game as
                    // -1.
                    callback.sendInAppPaymentResult(-1);
                }
            } catch (Exception e) {
                // Exceptions during launch are logged without a callback.
                log(logTag,"StartPurchase_Iap: Exception to startPayment");
                e.printStackTrace();
            }

        } else {
            log(logTag,"StartPurchase_Iap: fail to startPayment with This item cannot be found: " + productId);
            // Not found covers a missing "iap_" prefix, details not loaded yet, or an id the store
            // did not return.
            callback.sendInAppPaymentResult(-1);
        }
    }

    /// <summary>
    ///  查询订阅详情
    /// </summary>
    private void querySubsDetails() {
        // Guards on the connection state; connectBilling calls this right after setting connected
        // to true.
        if (!isBillingReady()) return;

        // 已经拉取过了
        if (subsDetails != null && subsDetails.size() > 0) return;

        // Runs only when details are not loaded yet and subscription ids are configured; with no
        // ids there is no request and subsReady stays false.
        if (subsSkus != null && subsSkus.size() > 0) {
            SkuDetailsParams.Builder params = SkuDetailsParams
                    .newBuilder();

            params.setSkusList(subsSkus).setType(SkuType.SUBS);

            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null && skuDetailsList.size() > 0) {

                                // Replaces the field with the store's list, which holds only the
                                // requested ids the store actually knows.
                                subsDetails = skuDetailsList;

                                // iapItems is shared with the in-app query; both responses append,
                                // so the order depends on which response arrives first.
                                if (iapItems == null) iapItems = new ArrayList<>();

                                for (SkuDetails skuItem : subsDetails) {
                                    IapItem shopItem = new IapItem();
                                    shopItem.itemId = skuItem.getSku();
                                    shopItem.itemType = skuItem.getType();
                                    // The raw price in micros goes to price, and the store's
                                    // localized strings go to the two formatted fields.
                                    shopItem.price = skuItem.getPriceAmountMicros();
                                    shopItem.currency = skuItem.getPriceCurrencyCode();
                                    shopItem.formattedPrice = skuItem.getPrice();
                                    shopItem.formattedOriginalPrice = skuItem.getOriginalPrice();

                                    shopItem.methodItemMap = null;

                                    iapItems.add(shopItem);
                                }

                                log(logTag,"AsyncQueryGoogleSubs_SkuDetails: Async Query ShopItems1: " + gson.toJson(subsSkus) + " " + billingResult.getResponseCode() + " "
                                        + billingResult.getDebugMessage());
                                log(logTag,"AsyncQueryGoogleSubs_SkuDetails: Async Query ShopItems2: " + gson.toJson(subsDetails) + " " + billingResult.getResponseCode() + " "
                                        + billingResult.getDebugMessage());
                                log(logTag,"AsyncQueryGoogleSubs_SkuDetails: Async Query ShopItems3: " + gson.toJson(iapItems) + " " + billingResult.getResponseCode() + " "
                                        + billingResult.getDebugMessage());

                                // Set only on a non-empty OK response; a failed query leaves
                                // subsDetails empty, so loadSkuDetails can request it again.
                                subsReady = true;

                                // Tells the game that subscription entries are now in iapItems.
                                callback.sendShowQueryToSubscriptions();
                            }
                            else {
                                // 可能还有其他的状况，打印回执值
                                log(logTag,"AsyncQueryGoogleSubs_SkuDetails: Async Query ShopItems: null:" + gson.toJson(subsSkus) + " " + billingResult.getResponseCode() + " "
                                        + billingResult.getDebugMessage());
                            }
                        }
                    }
            );
        }
    }

    /// <summary>
    ///  查询游戏内产品详情
    /// </summary>
    private void queryInAppDetails() {
        // Same flow as querySubsDetails for one-time products: it skips when details are already
        // loaded or no ids are configured.
        if (!isBillingReady()) return;

        // 已经拉取过了
        if (inAppDetails != null && inAppDetails.size() > 0) return;

        if (inAppSkus != null && inAppSkus.size() > 0) {
            // IAP
            SkuDetailsParams.Builder params = SkuDetailsParams
                    .newBuilder();

            params.setSkusList(inAppSkus).setType(SkuType.INAPP);

            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null && skuDetailsList.size() > 0) {

                        // After this, findSkuDetails can classify in-app SKUs, which
                        // onPurchasesUpdated2 needs to choose between consuming and acknowledging.
                        inAppDetails = skuDetailsList;

                        // Either query may run first, so whichever one finds the list null creates
                        // it.
                        if (iapItems == null) iapItems = new ArrayList<>();

                        for (SkuDetails skuItem : inAppDetails) {
                            IapItem shopItem = new IapItem();
                            shopItem.itemId = skuItem.getSku();
                            shopItem.itemType = skuItem.getType();
                            shopItem.price = skuItem.getPriceAmountMicros();
                            shopItem.currency = skuItem.getPriceCurrencyCode();
                            shopItem.formattedPrice = skuItem.getPrice();
                            shopItem.formattedOriginalPrice = skuItem.getOriginalPrice();

                            shopItem.methodItemMap = null;

                            iapItems.add(shopItem);
                        }


                        log(logTag,"AsyncQueryGoogleIap_SkuDetails: Async Query ShopItems1: " + gson.toJson(inAppSkus) + " " + billingResult.getResponseCode() + " "
                                + billingResult.getDebugMessage());
                        log(logTag,"AsyncQueryGoogleIap_SkuDetails: Async Query ShopItems2: " + gson.toJson(inAppDetails) + " " + billingResult.getResponseCode() + " "
                                + billingResult.getDebugMessage());
                        log(logTag,"AsyncQueryGoogleIap_SkuDetails: Async Query ShopItems3: " + gson.toJson(iapItems) + " " + billingResult.getResponseCode() + " "
                                + billingResult.getDebugMessage());

                        // Set only after a non-empty OK response, like subsReady.
                        inAppReady = true;

                        // Tells the game that in-app entries are now in iapItems.
                        callback.sendShowQueryToIapItems();
                    }
                    else {
                        // 可能还有其他的状况，打印回执值
                        log(logTag,"AsyncQueryGoogleIap_SkuDetails: Async Query ShopItems: null:" + gson.toJson(inAppSkus) + " " + billingResult.getResponseCode() + " "
                                + billingResult.getDebugMessage());
                    }
                }
            });
        }
    }

    /**
     * Starts two independent async queries: owned one-time purchases are consumed and shipped, and
     * owned subscriptions are acknowledged or recorded. Empty or failed results are only logged.
     */
    private void queryPurchases() {
        if (!isBillingReady()) return;

        // Checks the client's own isReady as well as the connected flag set by this class.
        if (billingClient != null && billingClient.isReady()) {
            // IAP
            // query all purchases.
            billingClient.queryPurchasesAsync(SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null && purchases.size() > 0) {
                        // Passes only non-empty OK results, so the same check in
                        // onInAppPurchasesQueried always holds on this path.
                        onInAppPurchasesQueried(billingResult, purchases);
                    }
                    else {
                        log(logTag,"Internal_AsyncQueryMiss_GooglePurchases SkuType.INAPP: " + billingResult.getResponseCode() + " "
                                + billingResult.getDebugMessage());
                    }
                }
            });

            // Subs
            billingClient.queryPurchasesAsync(SkuType.SUBS, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null && purchases.size() > 0) {
                        // Subscription purchases go through the same handler as
                        // queryActiveSubscriptions.
                        onSubsPurchasesQueried(billingResult, purchases);
                    }
                    else {
                        log(logTag,"Internal_AsyncQueryMiss_GooglePurchases SkuType.SUBS: " + billingResult.getResponseCode() + " "
                                + billingResult.getDebugMessage());
                    }
                }
            });
        }
    }

    /**
     * Handles one-time purchases the store still reports as owned, for example from an earlier
     * session or a failed consume. Every PURCHASED one is consumed without checking inAppDetails.
     * No payment result is sent; shipping happens in onItemConsumed.
     */
    private void onInAppPurchasesQueried(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && purchases.size() > 0) {
            log(logTag,"OnQueryGooglePurchases_Iap: success to startPayment please wait for the listener to send items " + billingResult.getDebugMessage());

            log(logTag,"OnQueryGooglePurchases_Iap: find UnconsumedItem: " + purchases.size() + " item");

            for (Purchase purchase : purchases) {
                log(logTag,"OnQueryGooglePurchases_Iap: find UnconsumedItem: " + purchase.getOrderId() + " and consumeIt");
                // Pending purchases are left alone until the store reports them as PURCHASED.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    ConsumeParams consumeParams = ConsumeParams
                            .newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                    ConsumeResponseListener listener = (billingResult1, purchaseToken) ->
                            onItemConsumed(billingResult1, purchaseToken, purchase);

                    billingClient.consumeAsync(consumeParams, listener);
                }
            }

        } else {
            log(logTag,"UserInAppPayment OnQueryGooglePurchases_Iap: fail to startPayment with " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        }
    }

    /**
     * Shared by queryPurchases and queryActiveSubscriptions. Unacknowledged purchases are
     * acknowledged with onSubsAcknowledgedRetry as the callback. Already acknowledged ones go
     * straight into the shared list, which is then reported once.
     */
    private void onSubsPurchasesQueried(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && purchases.size() > 0) {
            log(logTag,"OnQueryGooglePurchases_Subs: success to startPayment please wait for the listener to send items " + billingResult.getDebugMessage());

            log(logTag,"OnQueryGooglePurchases_Subs: find UnconsumedItem: " + purchases.size() + " item");

            for (Purchase purchase : purchases) {
                log(logTag,"OnQueryGooglePurchases_Subs: find UnconsumedItem: " + purchase.getOrderId() + " and consumeIt");
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Owned subscriptions found unacknowledged are acknowledged here, following
                    // the same rule as in onPurchasesUpdated2.
                    if (!purchase.isAcknowledged()) {
                        //这里就证明产品到了，但是没有消耗，处理购买订阅请求
                        log(logTag,"OnHandleAllPurchase: Subs AcknowledgePurchase Start");
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams
                                        .newBuilder().setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> 
                            onSubsAcknowledgedRetry(purchase, billingResult1));
                    } else {
                        // 过滤重复数据
                        if(!this.purchases.contains(purchase)){
                            // Deduplication matters here because each query call returns the same
                            // owned subscriptions again.
                            this.purchases.add(purchase);
                        }
                    }
                }
            }

            // 刷新订阅
            refreshValidSubscriptions(this.purchases);
        } else {
            log(logTag,"UserInAppPayment OnQueryGooglePurchases_Subs: fail to startPayment with " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        }
    }

    /**
     * Picks the details list by comparing the type with the SkuType constants, then returns the
     * first entry whose SKU equals productId. It returns null for any other type, for a list not
     * loaded yet, or when nothing matches.
     */
    private SkuDetails findSkuDetails(String skuType, String productId) {
        List<SkuDetails> skuDetails = null;

        if (skuType == SkuType.INAPP) {
            skuDetails = inAppDetails;
        } else if (skuType == SkuType.SUBS) {
            skuDetails = subsDetails;
        }

        SkuDetails productDetails = null;
        if (skuDetails != null && skuDetails.size() > 0) {
            for (SkuDetails product : skuDetails) {
                String skuId = product.getSku();
                if (skuId != null && skuId.equals(productId)) {
                    productDetails = product;
                    break;
                }
            }
        }

        return productDetails;
    }

    /**
     * Does nothing without a client; after it runs, isBillingReady is false because the client is
     * null, and the next connect builds a new one.
     */
    private void endBillingConnection() {
        if (billingClient == null) return;
        billingClient.endConnection();
        billingClient = null;
    }
    
    /**
     * 处理订阅确认（购买更新时）
     */
    private void onSubsAcknowledged(Purchase purchase, BillingResult billingResult) {
        // Runs after a purchase-flow acknowledgement succeeds; a failed acknowledgement does
        // nothing, and the purchase is not recorded.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchase != null) {
            log(logTag,"OnHandleAllPurchase: Subs AcknowledgePurchase Complete");
            
            // 过滤重复数据
            if(!this.purchases.contains(purchase)){
                // Adds the purchase and reports it only when it is new; a purchase already in the
                // list causes no refresh.
                this.purchases.add(purchase);
                // 刷新订阅
                refreshValidSubscriptions(this.purchases);
            }

            // 上报购买数据
            for (String sku :  purchase.getSkus()) {
                // Tracking runs for each SKU that has subscription details, even when the purchase
                // was already in the list.
                SkuDetails skuDetails = findSkuDetails(SkuType.SUBS, sku);
                if (skuDetails != null) {
                    String productJson = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    String purchaseCurrency = skuDetails.getPriceCurrencyCode();
                    long purchaseAmountMicros = skuDetails.getPriceAmountMicros();

                    // Reports the price in micros together with the receipt and signature for each
                    // matched subscription SKU.
                    UnityPlayerActivity.SUPActivity.noAdjustSDK.trackTransactionRounded(sku, purchaseCurrency, purchaseAmountMicros, productJson, signature);
                }
            }
        }
    }
    
    /**
     * 处理订阅确认（查询已有购买时）
     */
    private void onSubsAcknowledgedRetry(Purchase purchase, BillingResult billingResult) {
        // Acknowledge callback for purchases found by the query path; it does the same steps as
        // onSubsAcknowledged, so both need to change together.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchase != null) {
            log(logTag,"OnHandleAllPurchase: Subs AcknowledgePurchase Complete");
            
            // 过滤重复数据
            if(!this.purchases.contains(purchase)){
                this.purchases.add(purchase);
                // 刷新订阅
                refreshValidSubscriptions(this.purchases);
            }

            // 上报购买数据
            for (String sku :  purchase.getSkus()) {
                // SKUs without loaded subscription details are skipped, so querying purchases
                // before querySubsDetails succeeds sends no tracking.
                SkuDetails skuDetails = findSkuDetails(SkuType.SUBS, sku);
                if (skuDetails != null) {
                    String productJson = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    String purchaseCurrency = skuDetails.getPriceCurrencyCode();
                    long purchaseAmountMicros = skuDetails.getPriceAmountMicros();

                    UnityPlayerActivity.SUPActivity.noAdjustSDK.trackTransactionRounded(sku, purchaseCurrency, purchaseAmountMicros, productJson, signature);
                }
            }
        }
    }

    /**
     * Builds the client only once; it routes every purchase update to onPurchasesUpdated2, and the
     * library requires enablePendingPurchases before build.
     */
    private void createBillingClient() {
        if (billingClient != null) return;

        billingClient = BillingClient.newBuilder(UnityPlayerActivity.SUPActivity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                        // Purchase results from both launch paths arrive here.
                        onPurchasesUpdated2(billingResult, list);
                    }
                }).enablePendingPurchases().build();
    }

    /**
     * 连接谷歌内购服务器
     *  集成失败重连机制
     */
    private void connectBilling() {
        // Ensures a client exists before checking the connection state, since isBillingReady needs
        // one.
        if (billingClient == null) {
            createBillingClient();
        }

        // Already connected: nothing to do.
        if (isBillingReady()) return;

        // A connection attempt is already in flight; its listener will finish it.
        if (connecting)  return;

        // Cleared before startConnection so isBillingReady stays false until setup reports OK.
        connected = false;

        connecting = true;

        // connect to Google Play
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Clears the in-flight flag first, so the connectBilling retry below is not
                // blocked by the connecting guard.
                connecting = false;
                log(logTag,"Init_ClientBillingConnection: onBillingServiceDisconnected");
                connected = false;
                retryCount++;
                // The first three disconnects in a row retry at once, with retryCount 1, 2 and 3.
                // The fourth and later ones wait. Only a successful setup resets the count.
                if(retryCount<=3) {
                    // 立即重试3次
                    connectBilling();
                }
                else {
                    // 25s后再重连
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectBilling();
                        }
                    }, 5 * 5000);
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                // A non-OK setup only logs; connected stays false and no retry is scheduled from
                // this branch.
                connecting = false;
                if (responseCode.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // query in app products
                    log(logTag,"Init_ClientBillingConnection: onBillingSetupFinished " + responseCode.getResponseCode() + " " + responseCode.getDebugMessage());
                    // connected is set before the queries because each of them returns early
                    // unless isBillingReady is true.
                    connected = true;
                    // A successful setup resets the retry budget, so a later disconnect again gets
                    // three immediate retries.
                    retryCount = 0;
                    queryInAppDetails();
                    querySubsDetails();
                    queryPurchases();
                }
                else {
                    log(logTag,"Init_ClientBillingConnection: onBillingSetupFinished " + responseCode.getResponseCode() + " " + responseCode.getDebugMessage());
                }
            }
        });
    }

    /// <summary>
    ///  初始化产品ID配置
    /// </summary>
    private void initConfig(String jsonConfig) {  
        // 这边只处理一次初始化即可
        if (handler == null)
        {
            // The handler doubles as the run-once flag, so later init calls keep the first
            // configuration and ignore new JSON.
            handler = new Handler(Looper.getMainLooper());
            // 解析传入的配置
            IapConfig config = null;

            // A null or empty string leaves config null, which selects the GameSettings defaults.
            if (jsonConfig != null && !jsonConfig.equals(""))
            {
                config = gson.fromJson(jsonConfig, IapConfig.class);
            }

            //获取IAP产品，如果不存在使用默认值
            List<String> inAppList = null;

            // Defaults apply only when there is no config at all. A config without SubsItemList
            // leaves subsSkus null, so no subscription query is made and the default ids are not
            // used.
            if (config == null) {
                inAppList = GameSettings.iapProductIds;
            } else inAppList = config.IAPItemList;

            // An empty list is ignored, so the id field stays null and the matching details query
            // is skipped.
            if (inAppList != null && inAppList.size() > 0) {
                inAppSkus = inAppList;
            }

            // 获取的是订阅产品，如果不存在使用默认值
            List<String> subsList = null;

            if (config == null) {
                subsList = GameSettings.subscriptionIds;
            } else subsList = config.SubsItemList;

            if (subsList != null && subsList.size() > 0) {
                subsSkus = subsList;
            }

            connected = false;
        }
    }

    /**
     * Does nothing when IAP is disabled, so gson stays unset in that case.
     */
    public void init(String jsonConfig) {
        if (!GameSettings.iapEnabled) return;

        // A new Gson is created on each call, but initConfig applies the configuration only on the
        // first.
        gson = new Gson();

        // 初始化配置
        initConfig(jsonConfig);
    }

    /// <summary>
    ///  初始化内购
    /// </summary>
    public void initBilling() {  // 通知启动谷歌内购

        // connectBilling repeats both of these steps, so this matches calling it directly.
        if (billingClient == null) {
            createBillingClient();
        }

        if (isBillingReady()) return;

        connectBilling();
    }

    /**
     * 发起购买请求 - 游戏内物品
     */
    public void purchaseInApp(String productID) {
        // Returns without any callback when not connected or when no catalog items are loaded.
        if (!isBillingReady()) return;
        if (!isIapReady()) return;

        log(logTag,"UserInAppPayment: " + productID);
        // Failures past this point are reported through sendInAppPaymentResult(-1).
        startPurchase(SkuType.INAPP, productID);
    }

    /**
     * 发起购买请求 ---- 订阅
     */
    public void purchaseSubs(String productID) {
        // Same guards as purchaseInApp; an early return sends nothing to the game.
        if (!isBillingReady()) return; 
        if (!isIapReady()) return; 

        log(logTag,"UserPaySubscription: " + productID);
        // Routed by the SUBS constant; the id still needs the "subs_" prefix to match.
        startPurchase(SkuType.SUBS, productID);
    }

    /// <summary>
    ///  获取全部类型的商品
    /// </summary>
    public void loadSkuDetails() {
        // Returns as soon as either query has produced items, so a failed subscription query is
        // not retried here while in-app items exist.
        if (!isBillingReady()) return;
        if (isIapReady()) return;

        // Each query skips itself if its details are already loaded.
        queryInAppDetails();
        querySubsDetails();
    }

    /**
     * Returns the live shared list, which is null until a details query succeeds.
     */
    public List<IapItem> getIapItems() {
        return iapItems;
    }

    public Boolean isIapReady() {
        // A disabled IAP setting reports not ready, whatever has been loaded.
        if (!GameSettings.iapEnabled) return false;
        // True after either details query has added at least one item.
        return iapItems!=null && iapItems.size() > 0;
    }

    public boolean isBillingReady() {
        if (!GameSettings.iapEnabled) return false;
        // A disconnect callback clears connected, and endBillingConnection nulls the client;
        // either one makes this false.
        return connected && billingClient != null;
    }
    
    /**
     * Both a connection and a non-empty catalog are needed, matching the guards in purchaseInApp
     * and purchaseSubs.
     */
    public boolean isReadyForPurchase() {
        if (!isBillingReady()) return false;
        if (!isIapReady()) return false;
        return true;
    }

    /**
     * 查询活跃订阅
     * 获取所有的活跃订阅
     */
    public void queryActiveSubscriptions() {
        // Queries subscriptions only; results reach the shared list and the callback through
        // onSubsPurchasesQueried.
        if (!isBillingReady()) return;

        // Checks the client's own readiness in addition to this class's connected flag.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(SkuType.SUBS, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse (@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null && purchases.size() > 0) {
                        onSubsPurchasesQueried(billingResult, purchases);
                    }
                    else {
                        log(logTag,"AsyncQueryValidUserSubscription: SkuType.SUBS:" + billingResult.getResponseCode() + " "
                                + billingResult.getDebugMessage());
                    }
                }
            });
        }
    }

    /**
     * Besides the connection, it requires a loaded catalog before replaying owned purchases
     * through queryPurchases.
     */
    public void refreshPurchases() {
        if (!isBillingReady()) return;
        if (!isIapReady()) return;

        queryPurchases();
    }

    /**
     * Replaces the bridge used by every later callback, including listeners already in flight.
     */
    public void setCallback(IapBridge callback) {
        this.callback = callback; 
    }

    /**
     * Ends the connection only when IAP is enabled; a later initBilling builds a new client.
     */
    public void disconnect() {
        if (!GameSettings.iapEnabled) return;

        endBillingConnection(); 
    }

    /**
     * Writes to Logcat at debug level when loggingEnabled is true.
     */
    public void log(String tag, String message) {
        if (loggingEnabled) {
            Log.d(tag, message);
        }
    }
}
