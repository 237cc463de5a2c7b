package com.android.billingclient.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * The store behind the Play Billing stand-in (not rebuilt here): its catalogue, read from
 * store-catalogue.tsv beside this file, and the purchases of the signed-in account. A purchase
 * is unpaid unless a test's own call to payNextPurchase paid for the next one.
 */
public class PlayStore {
    private static final List<SkuDetails> catalogue = readCatalogue();
    static final List<Purchase> owned = new ArrayList<>();
    private static int nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    /**
     * Pays for the next purchase: PURCHASED, or PENDING for a payment that clears later.
     */
    public static void payNextPurchase(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    /**
     * The pending payments clear.
     */
    public static void completePendingPurchases() {
        for (Purchase purchase : owned) {
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                purchase.purchaseState = Purchase.PurchaseState.PURCHASED;
            }
        }
    }

    static List<SkuDetails> find(List<String> skus, String type) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : catalogue) {
            if (product.getType().equals(type) && skus.contains(product.getSku())) {
                found.add(product);
            }
        }
        return found;
    }

    /**
     * Returns the purchase of the product, held by the account, or null when it is unpaid.
     */
    static Purchase buy(SkuDetails product) {
        int state = nextPurchaseState;
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            return null;
        }
        Random random = new Random();
        String orderId = String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000),
                random.nextInt(10000), random.nextInt(100000));
        Purchase purchase = new Purchase(product.getSku(), product.getType(), orderId, UUID.randomUUID().toString(), state);
        owned.add(purchase);
        return purchase;
    }

    static Purchase owned(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static List<SkuDetails> readCatalogue() {
        List<SkuDetails> products = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PlayStore.class.getResourceAsStream("store-catalogue.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t");
                if (f.length == 6) {
                    products.add(new SkuDetails(f[0], f[1], Long.parseLong(f[2]), f[3], f[4], f[5]));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("store catalogue unreadable", e);
        }
        return products;
    }
}
