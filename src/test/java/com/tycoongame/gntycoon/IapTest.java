/*
 * Tests of in-app billing through IapBridge: login and product queries, product choice through
 * Unity's config, purchases that fail, and paid items and subscriptions going through consume or
 * acknowledge, shipping and the Tenjin transaction. PlayStore decides how the next purchase ends.
 * loggedIn starts the activity, logs in and runs the looper, so the products are loaded before a
 * test buys.
 */
package com.tycoongame.gntycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;

import org.junit.Test;

import app.ads.manager.IapBridge;
import app.settings.GameSettings;

public class IapTest extends BridgeTestBase {
    /**
     * The text after this prefix is the result: 1 for paid, -1 for failed.
     */
    private static final String PAYMENT = "[IapSDK] OnUserInAppPaymentResult ";

    @Test
    public void loginAndQueryListTheProductsWithTheirPrices() {
        IapBridge iap = loggedIn();
        iap.gntycoonu3d_AsyncQueryIapItems();
        idle(100);

        assertTrue(unity().contains("[IapSDK] OnReceiveShowQueryToIapItems "));
        assertTrue(unity().contains("[IapSDK] OnReceiveShowQueryToSubscriptions "));
        assertTrue(iap.gntycoonu3d_IsUserLogin());
        assertTrue(iap.gntycoonu3d_HasIapItems());
        assertTrue(iap.gntycoonu3d_IsCanIAP());
        String items = iap.gntycoonu3d_GetIapItems_Json();
        // Prices are in micros: 4990000 is $4.99.
        assertTrue(items, items.contains("{\"itemId\":\"iap_coins_big\",\"itemType\":\"inapp\",\"price\":4990000,"
                + "\"currency\":\"USD\",\"formattedPrice\":\"$4.99\",\"formattedOriginalPrice\":\"$6.99\"}"));
        assertTrue(items.contains("\"itemId\":\"subs_vip_weekly\",\"itemType\":\"subs\",\"price\":1990000"));
        assertFalse(items.contains("iap_starter_pack")); // in the store, but not asked for
    }

    @Test
    public void unityConfigChoosesTheProducts() {
        // With iapInitByUnity true, IapBridge waits for InitIAP, and the list passed to it
        // replaces the GameSettings ids.
        GameSettings.iapInitByUnity = true;
        IapBridge iap = start().iapBridge;
        iap.gntycoonu3d_InitIAP("{\"IAPItemList\":[\"iap_starter_pack\"],\"SubsItemList\":[\"subs_vip_monthly\"]}");
        iap.gntycoonu3d_UserLogin();
        idle(100);

        String items = iap.gntycoonu3d_GetIapItems_Json();
        assertTrue(items.contains("iap_starter_pack") && items.contains("subs_vip_monthly"));
        assertFalse(items.contains("iap_coins_big"));
    }

    @Test
    public void unpaidAndUnknownPurchasesFail() {
        IapBridge iap = loggedIn();
        iap.gntycoonu3d_UserInAppPayment("iap_coins_big");
        idle(100);
        // No payment was prepared with PlayStore, so the purchase fails with -1.
        assertEquals(1, count(unity(), PAYMENT + "-1"));
        iap.gntycoonu3d_UserInAppPayment("iap_gems_huge");
        // An id that is not among the products fails at once, without any idling.
        assertEquals(2, count(unity(), PAYMENT + "-1"));
        assertFalse(unity().contains(PAYMENT + "1"));
    }

    @Test
    public void paidItemIsConsumedShippedAndReportedToTenjin() {
        IapBridge iap = loggedIn();
        PlayStore.payNextPurchase(Purchase.PurchaseState.PURCHASED);
        iap.gntycoonu3d_UserInAppPayment("iap_coins_big");
        idle(100);

        assertTrue(unity().indexOf(PAYMENT + "1")
                < unity().indexOf("[IapSDK] OnGameShippingItem {\"itemId\":\"iap_coins_big\",\"count\":1}"));
        assertTrue(unity().contains("[IapSDK] OnGameShippingItem {\"itemId\":\"iap_coins_big\",\"count\":1}"));
        // Tenjin gets one unit at 4.99 USD, which is 4990000 micros divided by a million.
        assertTrue(logs("Tenjin").contains("transaction iap_coins_big 1 x 4.99 USD signed true"));
        // consumed: nothing is left to ship
        iap.gntycoonu3d_QueryAllMissPurchasesAsync();
        idle(100);
        assertEquals(1, count(unity(), "[IapSDK] OnGameShippingItem {\"itemId\":\"iap_coins_big\",\"count\":1}"));
    }

    @Test
    public void paidSubscriptionIsAcknowledgedAndSentAsValid() {
        IapBridge iap = loggedIn();
        PlayStore.payNextPurchase(Purchase.PurchaseState.PURCHASED);
        iap.gntycoonu3d_UserPaySubscription("subs_vip_weekly");
        idle(100);
        String valid = "[IapSDK] OnRefreshValidUserSubscription [{\"itemId\":\"subs_vip_weekly\",\"productId\":\"subs_vip_weekly\"}]";
        // The subscription is acknowledged and sent as valid exactly once.
        assertEquals(1, count(unity(), valid));
        assertTrue(unity().contains("[IapSDK] OnUserPaySubscriptionResult 1"));
        assertTrue(logs("Tenjin").contains("transaction subs_vip_weekly 1 x 1.0 USD signed true"));

        iap.gntycoonu3d_AsyncQueryValidUserSubscription();
        idle(100);
        // Querying again sends the same valid list a second time.
        assertEquals(2, count(unity(), valid));
    }

    @Test
    public void purchaseLeftUnconsumedIsShippedByTheMissedPurchaseQuery() {
        IapBridge iap = loggedIn();
        PlayStore.payNextPurchase(Purchase.PurchaseState.PENDING);
        iap.gntycoonu3d_UserInAppPayment("iap_remove_ads");
        idle(100);
        String shipped = "[IapSDK] OnGameShippingItem {\"itemId\":\"iap_remove_ads\",\"count\":1}";
        // A pending purchase is neither consumed nor shipped.
        assertFalse(unity().contains(shipped));

        PlayStore.completePendingPurchases();
        iap.gntycoonu3d_QueryAllMissPurchasesAsync();
        idle(100);
        // Once the store completes the purchase, the missed-purchase query ships it exactly once.
        assertEquals(1, count(unity(), shipped));
    }

    /**
     * Logs in and idles 100 ms so that the login and the product query have finished.
     */
    private IapBridge loggedIn() {
        IapBridge iap = start().iapBridge;
        iap.gntycoonu3d_UserLogin();
        idle(100);
        return iap;
    }
}
