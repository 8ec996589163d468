/*
 * Home screen that links to search, camera scan, history, help pages, sharing and store rating,
 * and shows a banner ad unless the INAPP flag in MyPref is set. Each onResume builds a Play
 * Billing client and queries in-app purchases; when any are in the PURCHASED state it sets the
 * static Constants flags and writes INAPP as true, which this screen and HistoryActivity read when
 * they are next created to decide whether to add an ad. The ad view is created in onCreate and
 * loaded after the first layout pass. Back presses go to a callback that needs two presses within
 * five seconds to close the app.
 */
package com.obmeren.bienso.giaothong;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomePage extends AppCompatActivity implements PurchasesUpdatedListener {
    LinearLayout linAds, linNangCap;
    TextView intro;

    SharedPreferences pref;
    static int showAd;
    private AdView mAdView;
    private FrameLayout adContainerView;
    private boolean initialLayoutComplete = false;

    private BillingClient billingClient;


    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences("MyPref", 0);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        return getApplicationContext().getSharedPreferences("MyPref", 0).edit();
    }

    private boolean getPurchaseValueFromPref(){//INAPP
        return getPreferenceObject().getBoolean("INAPP", false);
    }

    /**
     * Uses commit, which writes synchronously; every call in this class passes true, so the flag
     * is never reset here.
     */
    private void savePurchaseValueToPref(boolean value){
        getPreferenceEditObject().putBoolean("INAPP", value).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homepage);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBlack));

        linAds = findViewById(R.id.linAds);
        pref = getApplicationContext().getSharedPreferences("SEARCH", MODE_PRIVATE);
        linNangCap = findViewById(R.id.linNangCap);
        linNangCap.setOnClickListener(view -> {
            startActivity(new Intent(HomePage.this, BillingInappActivity.class));
        });

        // The ad view is created only when no purchase flag is stored; a purchase found later in
        // onResume takes effect the next time this screen is created.
        if(!getPurchaseValueFromPref()){
            linAds.setVisibility(View.VISIBLE);
            adContainerView = findViewById(R.id.adsBanner);
            mAdView = new AdView(this);
            adContainerView.addView(mAdView);
            ViewTreeObserver viewTreeObserver = adContainerView.getViewTreeObserver();
            // The listener fires on every layout pass; initialLayoutComplete lets only the first
            // one call loadBanner, once the container has a width.
            viewTreeObserver.addOnGlobalLayoutListener(
                    () -> {
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;
                            loadBanner();
                        }
                    });
        }

        intro = findViewById(R.id.intro);
        Calendar cal = Calendar.getInstance();
        int Nam = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added: March gives 2 + 1 = 3, and the text shows
        // 3 and the year.
        int Thang = cal.get(Calendar.MONTH) + 1;

        intro.setText(
                "Phần mềm tra phạt nguội lỗi vi phạm giao thông trên toàn quốc. Cập nhật dữ liệu mới nhất tháng " + Thang + "/" + Nam + "");

        // Tra cứu
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sets the static MyApplication.isOpenAd to 0 before leaving for the search
                // screen; the camera, history and share actions do the same.
                MyApplication.isOpenAd = 0;
                Intent it = new Intent(HomePage.this, ActivitySearchResult.class);
                // An empty plate with type "1" opens the search screen without a preset plate.
                it.putExtra("BienSo", "");
                it.putExtra("LoaiXe", "1");
                startActivity(it);
            }
        });

        // Quét camera
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyApplication.isOpenAd = 0;
                Intent it = new Intent(HomePage.this, OcrCaptureActivity.class);
                startActivity(it);
            }
        });

        // Lịch sử
        findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyApplication.isOpenAd = 0;
                Intent it = new Intent(HomePage.this, HistoryActivity.class);
                startActivity(it);
            }
        });

        // Hướng dẫn sử dụng
        findViewById(R.id.linHuongDan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Both help actions open the same Help screen and differ only in the url
                    // extra; failures to start it are ignored.
                    Intent it = new Intent(getApplicationContext(), Help.class);
                    it.putExtra("url", "https://app-help.example/help_android/");

                    startActivity(it);
                } catch (Exception e) {
                }
            }
        });

        // Chính Sách
        findViewById(R.id.linChinhSach).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent it = new Intent(getApplicationContext(), Help.class);
                    it.putExtra("url", "https://app-help.example/privacy.html");

                    startActivity(it);
                } catch (Exception e) {
                }
            }
        });

        findViewById(R.id.chiase).setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                try {
                    MyApplication.isOpenAd = 0;
                    // A plain-text share goes through a chooser so the user picks the target app.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");

                    String shareBody = "Ứng Dụng Tra Cứu Phạt Nguội Ô Tô - Xe Máy Qua Camera Trên Toàn Quốc\nTải về miễn phí:\nAndroid (CH Play) link:  https://play.google.com/store/apps/details?id=com.obmeren.bienso.giaothong\niPhone, iPad (iOS) link:  https://apps.apple.com/app/idYOUR_APP_ID";


                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            "Ứng Dụng Tra Cứu Phạt Nguội Ô Tô, Xe Máy cho Android, iOS");
                    startActivity(Intent.createChooser(sharingIntent, "Ứng Dụng Tra Cứu Phạt Nguội Ô Tô, Xe Máy Mới Nhất"));

                } catch (Exception e) {
                }
            }
        });

        findViewById(R.id.danhgia).setOnClickListener(view -> {
            final String appName = "com.obmeren.bienso.giaothong";// your application package name
            try {
                // Opens the store app through the market scheme; when no activity can handle it,
                // ActivityNotFoundException leads to the web store page instead.
                Intent viewIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appName));
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {// Play Store app not available
                Intent playUrl = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + appName));
                startActivity(playUrl);
            }
        });

        // Back app
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                if (exit) {
                    finishAffinity(); // finish activity
                } else {
                    Showtoast();
                    exit = true;
                    // The Handler posts to the looper of the thread that created it, here the main
                    // thread, so the reset runs on the same thread as the callback.
                    new Handler().postDelayed(() -> exit=false, 5 * 1000);
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * Same loading order as in HistoryActivity: unit id and adaptive size are set before loadAd.
     */
    private void loadBanner() {
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest =
                new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        try {
            float screenWidthPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
                screenWidthPixels = windowMetrics.getBounds().width();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                screenWidthPixels = displayMetrics.widthPixels;
            }
            float adWidthPixels = adContainerView.getWidth();
            // Before layout the container width is 0, so the window width is used instead.
            if (adWidthPixels == 0) {
                adWidthPixels = screenWidthPixels;
            }

            // Determine the screen density.
            float density = getResources().getDisplayMetrics().density;

            // For example, a 720 px wide container at density 2.0 gives 360.
            int adWidth = (int) (adWidthPixels / density);

            // Return the value.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        } catch (Exception e) {
            // Any failure while measuring falls back to a full-width inline adaptive size with
            // automatic height.
            return AdSize.getInlineAdaptiveBannerAdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
        }
    }
    /**
     * Shared by the back callback and its delayed reset; true only within five seconds of a first
     * press.
     */
    private Boolean exit = false;

    void Showtoast() {
        Toast.makeText(getApplicationContext(), "Bấm Back 1 lần nữa để thoát", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // A new BillingClient is built and connected on every resume; the purchase query runs only
        // once setup reports OK.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QueryPurchasesParams query_product = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
                    billingClient.queryPurchasesAsync(
                            query_product, (billingResult1, list) -> {
                                System.out.println("PRODUCTS: " + list.size());
                                List<Purchase> purchased = new ArrayList<>();
                                for (Purchase purchase : list) {
                                    // Only purchases in the PURCHASED state count, so pending ones
                                    // are left out.
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        purchased.add(purchase);
                                    }
                                }
                                // With two purchased items both Constants flags are set. With one,
                                // its string form decides: containing "pn_caocap" sets caocap,
                                // otherwise coban. Every branch with at least one purchase saves
                                // INAPP as true; with none, nothing changes.
                                if (purchased.size() > 0) {
                                    if (purchased.size() == 2) {
                                        Constants.coban = 1;
                                        Constants.caocap = 1;
                                        savePurchaseValueToPref(true);
                                    } else {
                                        if (purchased.toString().contains("pn_caocap")) {
                                            Constants.caocap = 1;
                                            savePurchaseValueToPref(true);
                                        } else {
                                            Constants.coban = 1;
                                            savePurchaseValueToPref(true);
                                        }
                                    }
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // On disconnect only a log line is printed; there is no retry until the next
                // onResume builds a new client.
                System.out.println("PRODUCTS: " + "09");
            }
        });

    }

    /**
     * Called when leaving the activity
     */
    @Override
    protected void onPause() {
        // The ad is paused before the superclass pause runs.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // The ad view is destroyed along with the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

    }
}
