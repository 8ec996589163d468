package com.android.billingclient.api;

import org.json.JSONException;

/**
 * Tests alone change what the billing stand-in's store holds: owned purchases and whether a
 * purchase flow completes.
 */
public class TestStore {

    public static void reset() {
        BillingClient.owned.clear();
        BillingClient.completeFlows = false;
    }

    public static void own(String productId, int purchaseState) throws JSONException {
        BillingClient.owned.add(new Purchase(
                "{\"productId\":\"" + productId + "\",\"purchaseState\":" + purchaseState + "}", ""));
    }

    public static void completeFlows() {
        BillingClient.completeFlows = true;
    }
}
