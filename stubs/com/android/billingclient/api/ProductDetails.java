// Stand-in for Google Play Billing (no store here: it answers unpaid): a product's id, type and name.
package com.android.billingclient.api;

public final class ProductDetails {

    final String productId;
    final String productType;
    final String name;

    ProductDetails(String productId, String productType, String name) {
        this.productId = productId;
        this.productType = productType;
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }
}
