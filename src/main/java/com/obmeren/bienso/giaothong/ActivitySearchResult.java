package com.obmeren.bienso.giaothong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obmeren.bienso.giaothong.history.History;
import com.obmeren.bienso.giaothong.history.SqLiteQuerys;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivitySearchResult extends AppCompatActivity {
    String version = "";
    /**
     * Static, so shared by every instance: bienSoxe is the whitespace-stripped, URL-encoded plate
     * from the latest read of editSearch, loaixeIn is the vehicle type code ("1", "2" or "3", or
     * whatever the intent held), and biensoIn is the raw plate extra.
     */
    static String bienSoxe, loaixeIn, biensoIn;
    RadioButton radio_oto, radio_xemay, radio_maydien;
    private Button btnKiemTra, btnClear;
    private EditText editSearch;
    ImageView btnHistory;
    /**
     * Local asset page shown in the WebView whenever loading the remote page reports an error.
     */
    private static final String BASE_URL = "file:///android_asset/no_internet.html";
    public WebView webView;
    SharedPreferences pref;
    ScrollView scrollView;
    ProgressBar progressBar;
    private FrameLayout adContainerView;
    private LinearLayout linNangCap, linLoading;
    private AdView mAdView;
    /**
     * The global layout listener fires on every layout pass, so this flag makes the banner load
     * only on the first one.
     */
    private boolean initialLayoutComplete = false;
    ActivityResultLauncher<Intent> sActivityResultLauncher;
    /**
     * Holds a loaded interstitial, or null when none is ready; setEditSearch shows it if non-null
     * and otherwise opens the results directly.
     */
    private InterstitialAd interstitialAd;
    /**
     * Requests an interstitial asynchronously; on success it stores the ad and attaches a
     * callback, so the results screen opens when the ad closes rather than when the search is
     * pressed.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.ad_unit_id_show), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd iAd) {
                        interstitialAd = iAd;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Cleared before launching so the same ad is never shown
                                        // twice; the next search goes straight to results unless
                                        // the result callback loads a new ad first.
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                        Intent intent = new Intent(ActivitySearchResult.this, KetQuaTPN.class);
                                        intent.putExtra("BienSo", bienSoxe);
                                        intent.putExtra("LoaiXe", loaixeIn);
                                        intent.putExtra("showAd", 1);
                                        // Reads bienSoxe and loaixeIn as they are when the ad
                                        // closes, which setEditSearch set just before calling
                                        // show.
                                        sActivityResultLauncher.launch(intent);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // A failed show still opens the results, as without an
                                        // ad; the field is now null for the next search.
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad failed to show.");
                                        Intent intent = new Intent(ActivitySearchResult.this, KetQuaTPN.class);
                                        intent.putExtra("BienSo", bienSoxe);
                                        intent.putExtra("LoaiXe", loaixeIn);
                                        intent.putExtra("showAd", 0);
                                        sActivityResultLauncher.launch(intent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null, so searches skip the ad; nothing
                        // here retries.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Loads only when no ad is held, so a ready ad is not replaced by a repeated call.
     */
    private void startShowAd(){
        if (interstitialAd == null) {
            loadAd();
        }
    }

    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences("MyPref", 0);
    }

    /**
     * Reads the INAPP flag from "MyPref"; it defaults to false, so the banner appears unless the
     * flag was stored as true.
     */
    private boolean getPurchaseValueFromPref() {
        return getPreferenceObject().getBoolean("INAPP", false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_search);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBlack));
        // Preloads an interstitial only when both counters are zero or less.
        if (Constants.coban <= 0 && Constants.caocap <= 0) {
            startShowAd();
        }

        // Registered in onCreate because a launcher must exist before the activity starts; every
        // launch of the results screen goes through it.
        sActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        System.out.println("result.getResultCode(): " + result);
                        int resultCode = result.getResultCode();
                        // Only result code 100 can lead to a reload; any other code loads nothing.
                        // HomePage.showAd is incremented on each valid search, so with a count of
                        // 2 a new ad is loaded and with 3 it is not, giving roughly one preloaded
                        // ad per two searches.
                        if (resultCode == 100) {//KetQuaTPN
                            if (Constants.coban <= 0 && Constants.caocap <= 0) {
                                if(HomePage.showAd % 2 == 0) {
                                    startShowAd();
                                }
                            }
                        }
                    }
                });

        linNangCap = findViewById(R.id.linNangCap);
        // The upgrade row starts hidden; tapping it opens BillingInappActivity.
        linNangCap.setVisibility(View.GONE);
        linNangCap.setOnClickListener(v -> {
            Intent intent = new Intent(ActivitySearchResult.this, BillingInappActivity.class);
            startActivity(intent);
        });
        // When the purchase flag is true, no AdView is created and mAdView stays null, which the
        // lifecycle methods below check for.
        if (!getPurchaseValueFromPref()) {
            adContainerView = findViewById(R.id.fl_banner);
            mAdView = new AdView(ActivitySearchResult.this);
            adContainerView.addView(mAdView);
            ViewTreeObserver viewTreeObserver = adContainerView.getViewTreeObserver();
            // Loading waits for the first layout so that adContainerView.getWidth() in getAdSize
            // is already measured and not 0.
            viewTreeObserver.addOnGlobalLayoutListener(() -> {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true;
                    loadBanner();
                }
            });
        }

        btnHistory = findViewById(R.id.btnHistory);
        editSearch = findViewById(R.id.editSearch);
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressBar); // initiate the progress bar
        // The "SEARCH" preferences hold the last plate that passed validation, saved in
        // setEditSearch and put back into the field here.
        pref = getApplicationContext().getSharedPreferences("SEARCH", MODE_PRIVATE);
        String biensoSave = pref.getString("bienso", null);
        if (biensoSave != null) {
            editSearch.setText(biensoSave);
        }

        Intent intent = getIntent();
        biensoIn = intent.getStringExtra("BienSo");
        loaixeIn = intent.getStringExtra("LoaiXe");
        linLoading = findViewById(R.id.linLoading);
        linLoading.setVisibility(View.VISIBLE);

        // Clears the static text held by OcrGraphic before the plate from the intent is used.
        OcrGraphic.txtValue = "";
        // An incoming plate replaces the restored one only when it is longer than 5 characters;
        // "30A1" (4) keeps the saved text.
        if (biensoIn != null && biensoIn.length() > 5) {
            editSearch.setText(biensoIn);
        }

        btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.setText("");
            }
        });

        // Computed at startup only to decide whether the clear button shows. Encoding keeps
        // letters, digits, '-' and '.', so "51F 123.45" becomes "51F123.45", while non-ASCII
        // letters become percent-escaped bytes.
        bienSoxe = editSearch.getText().toString();
        bienSoxe = bienSoxe.replaceAll("\\s+", "");
        try {
            bienSoxe = URLEncoder.encode(bienSoxe, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bienSoxe.length() > 0) {
            btnClear.setVisibility(View.VISIBLE);
        }

        radio_oto = findViewById(R.id.radio_oto);
        radio_xemay = findViewById(R.id.radio_xemay);
        radio_maydien = findViewById(R.id.radio_maydien);

        if (loaixeIn != null) {
            // A non-null loaixeIn must be numeric, because parseInt throws NumberFormatException
            // otherwise; values other than 1 to 3 leave the radio buttons as the layout set them.
            if (Integer.parseInt(loaixeIn) == 1) {
                radio_oto.setChecked(true);
            }
            if (Integer.parseInt(loaixeIn) == 2) {
                radio_xemay.setChecked(true);
            }
            if (Integer.parseInt(loaixeIn) == 3) {
                radio_maydien.setChecked(true);
            }
        }

        editSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Shows the clear button while the field holds any text and hides it when the
                // field is emptied; exceptions are dropped.
                try {
                    String binso = s.toString();
                    if (binso.length() > 0) {
                        btnClear.setVisibility(View.VISIBLE);
                    } else {
                        btnClear.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });

        btnKiemTra = findViewById(R.id.btnKiemTra);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            version = version.replaceAll("\\s+", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The page address carries the versionName with whitespace removed (or "" if the lookup
        // failed) and both counters as query parameters.
        String uri = "https://traffic-fines.example/tra-phat-nguoi-android-v2/load/?v=" + version + "&coban=" + Constants.coban + "&caocap=" + Constants.caocap;
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setAllowFileAccess(true);
        // Passing true also removes disk-cached files, so the page is fetched fresh every time the
        // activity opens.
        webView.clearCache(true);
        webView.loadUrl(uri);

        // sets a WebChromeClient instance to handle client events
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            // Progress runs from 0 to 100; from 80 upward the page counts as ready, the same way
            // as in onPageFinished, so whichever comes first hides the overlay and enables the
            // search button. This can run several times per load.
            public void onProgressChanged(WebView view, int progress) {
                // update the progress bar with page loading progress
                progressBar.setProgress(progress);
                if (progress >= 80) {
                    linLoading.setVisibility(View.GONE);
                    btnKiemTra.setText("KIỂM TRA PHẠT NGUỘI");
                    btnKiemTra.setEnabled(true);
                    btnHistory.setVisibility(View.VISIBLE);
                    // The first script empties the element with id 'messeger' and the second hides
                    // it; if the page has no such element, the script fails inside the page
                    // without affecting the app.
                    webView.loadUrl("javascript:(function() { document.getElementById('messeger').innerHTML ='';})()");
                    webView.loadUrl("javascript:(function() { document.getElementById('messeger').style.display = \"none\";})()");
                }
            }
        });

        // sets a WebViewClient instance to handle rendering events
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Calls when finish loading all page
                linLoading.setVisibility(View.GONE);
                btnKiemTra.setText("KIỂM TRA PHẠT NGUỘI");
                btnKiemTra.setEnabled(true);
                btnHistory.setVisibility(View.VISIBLE);
                webView.loadUrl("javascript:(function() { document.getElementById('messeger').innerHTML ='';})()");
                webView.loadUrl("javascript:(function() { document.getElementById('messeger').style.display = \"none\";})()");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // shows the offline page
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Scrolls to the top and swaps in the offline asset; the finish callback for that
                // page then enables the button as well.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                webView.loadUrl(BASE_URL);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // Every branch returns true, so the WebView never navigates by itself and each
                // link is handled here.
                if (urlNewString == null) return true;
                if (urlNewString.startsWith("research://")) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    setEditSearch();
                    webView.loadUrl("javascript:(function() { document.getElementById('research').style.display = \"none\";})()");
                } else if (urlNewString.startsWith("share://")) {
                    try {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        String shareBody = "Ứng Dụng Tra Cứu Phạt Nguội Ô Tô - Xe Máy Qua Camera Trên Toàn Quốc\nTrang web: https://traffic-fines.example\nTải về miễn phí:\n- Android (CH Play) link:  https://play.google.com/store/apps/details?id=com.obmeren.bienso.giaothong\n- iPhone, iPad (iOS) link:  https://apps.apple.com/app/idYOUR_APP_ID";
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Ứng Dụng Tra Cứu Phạt Nguội Ô Tô, Xe Máy cho Android, iOS");
                        startActivity(Intent.createChooser(sharingIntent, "Ứng Dụng Tra Cứu Phạt Nguội Ô Tô, Xe Máy Mới Nhất"));
                    } catch (Exception e) {

                    }
                } else if (urlNewString.startsWith("premium://")) {
                    try {
                        Intent intent = new Intent(ActivitySearchResult.this, BillingInappActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                } else if (urlNewString.startsWith("tel:")) {
                    try {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        Intent myWebLink = new Intent(Intent.ACTION_DIAL);
                        myWebLink.setData(Uri.parse(urlNewString));
                        startActivity(myWebLink);
                    } catch (Exception e) {

                    }
                } else {
                    if (urlNewString.contains("dichvucong.gov.vn")) {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        MoneyDialogClass mdc = new MoneyDialogClass(ActivitySearchResult.this);
                        mdc.setCancelable(true);
                        mdc.show();
                    } else if (urlNewString.startsWith("rate://")) {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obmeren.bienso.giaothong"));
                        startActivity(goToMarket);
                    } else {
                        // Any other address is handed to an outside app through ACTION_VIEW.
                        Intent myWebLink = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
                        startActivity(myWebLink);
                    }
                }

                return true;
            }

        });
        btnKiemTra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditSearch();
            }
        });

        ImageView btnBackPage = findViewById(R.id.btnBackPage);
        btnBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySearchResult.this, HistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Called once from the layout listener, using the ad unit id from resources and the size
     * chosen in getAdSize.
     */
    private void loadBanner() {
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Takes the container's measured width in pixels, falls back to the window width when it is 0,
     * and converts it to dp by dividing by the density; for example, 1080 px at density 2.75 gives
     * 392 dp. Any exception falls back to a full-width inline adaptive size.
     */
    private AdSize getAdSize() {
        try {
            // Determine the screen width (less decorations) to use for the ad width.
            int adWidth;
            // WindowMetrics exists from API 30; older versions read the width from the default
            // display's metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                adWidth = bounds.width();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                adWidth = displayMetrics.widthPixels;
            }

            // Get adaptive ad size and return for setting on the ad view.
            float adWidthPixels = adContainerView.getWidth();
            if (adWidthPixels == 0) {
                adWidthPixels = adWidth;
            }
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / getResources().getDisplayMetrics().density));
        } catch (Exception e) {
            return AdSize.getInlineAdaptiveBannerAdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
        }
    }

    /**
     * Reads the field, strips all whitespace and URL-encodes it, then validates it. An empty or
     * invalid plate brings up an alert. A valid plate is written to history and preferences, the
     * ad counter is bumped, and then either the ad is shown or the results open.
     */
    private void setEditSearch() {
        bienSoxe = editSearch.getText().toString();
        bienSoxe = bienSoxe.replaceAll("\\s+", "");
        try {
            bienSoxe = URLEncoder.encode(bienSoxe, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Input made only of spaces becomes "" after stripping, so it reaches the empty-input
        // alert.
        if (bienSoxe.length() > 0) {
            CheckIsLicense2 checkIsLicense2 = new CheckIsLicense2();
            // Validation runs on the encoded form; "51F-123.45" passes through encoding unchanged.
            if (checkIsLicense2.isCarLicense(bienSoxe)) {
                // The checked type is what the search sends, records and the dismiss callback reads.
                String typed = editSearch.getText().toString().trim();
                // Xe máy checked gives "2" and the label "Xe máy", xe máy điện gives "3", and
                // anything else gives "1" and "Ô tô". History stores the trimmed text as typed,
                // not the encoded plate.
                loaixeIn = radio_xemay.isChecked() ? "2" : radio_maydien.isChecked() ? "3" : "1";
                InsertData(typed, loaixeIn.equals("2") ? "Xe máy" : loaixeIn.equals("3") ? "Xe máy điện" : "Ô tô", "");
                // Saved text is only trimmed, so inner spaces come back as typed when the screen
                // reopens.
                pref.edit().putString("bienso", typed).apply();
                // Incremented before the ad decision; the result callback's parity check reads
                // this count.
                HomePage.showAd += 1;
                // When an ad is held, the launch is left to its dismiss or failed-show callback;
                // otherwise the results open now with showAd 0.
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                }else{
                    Intent intent = new Intent(ActivitySearchResult.this, KetQuaTPN.class);
                    intent.putExtra("BienSo", bienSoxe);
                    intent.putExtra("LoaiXe", loaixeIn);
                    intent.putExtra("showAd", 0);
                    sActivityResultLauncher.launch(intent);
                }
            } else {
                // An invalid format and empty input both show the same alert with example plates.
                editSearch.requestFocus();
                AlertDialog alertDialog = new AlertDialog.Builder(ActivitySearchResult.this).create();
                alertDialog.setTitle("THÔNG BÁO");
                alertDialog.setMessage("Biển số xe không đúng định dạng" + "\n" + "Ví dụ: 30A77777, 30a55555, 51F-123.45, 43a77777, 51F12345");
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "ĐÓNG",
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
                alertDialog.show();
            }
        } else {
            editSearch.requestFocus();
            AlertDialog alertDialog = new AlertDialog.Builder(ActivitySearchResult.this).create();
            alertDialog.setTitle("THÔNG BÁO");
            alertDialog.setMessage("Biển số xe không đúng định dạng" + "\n" + "Ví dụ: 30A77777, 30a55555, 51F-123.45, 43a77777, 51F12345");
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "ĐÓNG",
                    (dialog, which) -> {
                        dialog.dismiss();
                    });
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // A Handler built without a looper uses the current thread's looper, so
        // OcrGraphic.isScanOK is reset about 3 seconds later, after this activity has finished and
        // returned result 101.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        OcrGraphic.isScanOK = false;
                    }
                },
                3000);
        Intent myIntent = new Intent();
        setResult(101, myIntent);
        finish();
    }

    /**
     * Builds a History record timed with the pattern dd/MM/yyyy HH:mm:ss, active flag 1 and the
     * given result text (empty from setEditSearch). Any exception is dropped, so a failed write
     * never blocks the search; an exception in the insert also skips CloseBD.
     */
    private void InsertData(String bienso, String loaixe, String kq) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date date = new Date();

            SqLiteQuerys DB = new SqLiteQuerys(getApplicationContext());
            History newRecord = new History();
            newRecord.setBien(bienso);
            newRecord.setLoai(loaixe);
            newRecord.setThoiGian(format.format(date));
            newRecord.setViPham(kq);
            newRecord.setActive(1);
            DB.INSERT_BIEN(newRecord);
            DB.CloseBD();
        } catch (Exception e) {

        }

    }

    // Called when leaving the activity
    @Override
    protected void onPause() {
        super.onPause();
        // mAdView is null when the purchase flag hid the banner.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    // Called when returning to the activity
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    // Called before the activity is destroyed
    @Override
    public void onDestroy() {
        // The ad view is destroyed before super.onDestroy tears down the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
