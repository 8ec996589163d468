/*
 * Sells two one-time products through the Play Billing library. onCreate wires the buttons and
 * connects the client. Once setup succeeds, queryProducts loads both products' details into the
 * products map and shows their names, and buy can start a flow only for a product already in that
 * map. Purchase results come back to onPurchasesUpdated, which marks a tier as bought and records
 * it in preferences; onDestroy ends the connection.
 */
package com.obmeren.bienso.giaothong;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Upgrade: shows the basic (pn_coban) and premium (pn_caocap) tiers from the store and buys one
 * through the billing flow. A purchase sets its tier in Constants and MyPref INAPP, as HomePage
 * does.
 */
public class BillingInappActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Store product IDs: queryProducts asks for both, and onPurchasesUpdated looks for the premium
     * one.
     */
    static final String COBAN = "pn_coban";
    static final String CAOCAP = "pn_caocap";

    private BillingClient billingClient;
    /**
     * Filled by queryProducts in a callback run on the UI thread, and read by buy on the same
     * thread. An absent entry means the query has not returned yet, or setup did not succeed.
     */
    private final Map<String, ProductDetails> products = new HashMap<>();
    TextView tvCoban, tvCaocap, tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing);
        tvCoban = findViewById(R.id.tvCoban);
        tvCaocap = findViewById(R.id.tvCaocap);
        tvStatus = findViewById(R.id.tvStatus);
        Button btnCoban = findViewById(R.id.btnCoban);
        Button btnCaocap = findViewById(R.id.btnCaocap);
        btnCoban.setOnClickListener(v -> buy(COBAN));
        btnCaocap.setOnClickListener(v -> buy(CAOCAP));
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // This activity is the listener, so every purchase update lands in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products are queried only on a successful setup; any other code leaves the map
                // empty, and buy then shows the not-ready message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The text view is set through runOnUiThread because this callback is not tied to
                // the UI thread.
                runOnUiThread(() -> tvStatus.setText("Không kết nối được cửa hàng."));
            }
        });
    }

    private void queryProducts() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String id : new String[]{COBAN, CAOCAP}) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        // The loop is moved to the UI thread before it touches views and the map. A product
        // missing from the returned list keeps its default label. Any ID other than pn_coban is
        // written to the premium view.
        billingClient.queryProductDetailsAsync(params, (billingResult, list) -> runOnUiThread(() -> {
            for (ProductDetails details : list) {
                products.put(details.getProductId(), details);
                TextView tier = COBAN.equals(details.getProductId()) ? tvCoban : tvCaocap;
                tier.setText(details.getName());
            }
        }));
    }

    private void buy(String productId) {
        ProductDetails details = products.get(productId);
        if (details == null) {
            tvStatus.setText("Gói này chưa sẵn sàng, vui lòng thử lại sau.");
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details)
                                .build()))
                .build();
        // This only opens the store's purchase screen; the outcome arrives later in
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(this, params);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        runOnUiThread(() -> {
            // Tiers are set only for an OK response with a list; purchases in any state other than
            // PURCHASED, such as pending, are passed over without a message.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // The tier is chosen by searching the purchase's string form for
                        // pn_caocap; any purchased item without it counts as the basic tier.
                        if (purchase.toString().contains(CAOCAP)) {
                            Constants.caocap = 1;
                        } else {
                            Constants.coban = 1;
                        }
                        // commit writes synchronously, so the INAPP flag is stored before the
                        // thank-you text appears.
                        getSharedPreferences("MyPref", 0).edit().putBoolean("INAPP", true).commit();
                        tvStatus.setText("Cảm ơn quý vị đã nâng cấp!");
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                tvStatus.setText("Giao dịch đã bị hủy.");
            } else {
                tvStatus.setText("Giao dịch không thành công.");
            }
        });
    }

    @Override
    protected void onDestroy() {
        billingClient.endConnection();
        super.onDestroy();
    }
}
