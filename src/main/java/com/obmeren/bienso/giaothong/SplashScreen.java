/*
 * Shows the intro screen, prepares the local database, the ads library and Firebase, then moves on
 * to HomePage. When the INAPP flag in MyPref is true it goes straight there; otherwise a
 * six-second countdown runs, and when it ends the screen either leaves a next button for the user,
 * goes home when no app-open ad is loaded, or shows the ad through MyApplication with going home
 * as the callback. Ad state is read from the appOpenAdManager held by the application object.
 * onDestroy stops the countdown and detaches the layout's drawables.
 */
package com.obmeren.bienso.giaothong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.obmeren.bienso.giaothong.history.MySQLiteHelper;

/**
 * Displays loading splash screen and shows an app open ad before the home page is shown.
 */
public class SplashScreen extends Activity {

    private static final String LOG_TAG = "SplashActivity";
    /**
     * Kept so the timer callbacks can reach appOpenAdManager through it.
     */
    Application application;

    CountDownTimer countDownTimer;
    /**
     * Whole seconds left, shown in loadTime and set to zero when the countdown stops early or
     * ends.
     */
    private long secondsRemaining;

    /**
     * The private-mode MyPref file, the same one OcrGraphic reads INAPP from.
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences("MyPref", 0);
    }

    private boolean getPurchaseValueFromPref() {
        SharedPreferences preferences = getPreferenceObject();
        return (preferences.getBoolean("INAPP", false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the navigation controls while the splash screen is shown.
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);

        setContentView(R.layout.activity_intro);

        // A failure while setting the bar colours or creating the database is only logged, and the
        // splash carries on.
        try {
            Window window = this.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.navi_menu));
            window.setNavigationBarColor(getResources().getColor(R.color.navi_menu));

            MySQLiteHelper sqloHelper = new MySQLiteHelper(getApplicationContext());
            sqloHelper.createDataBase();
        } catch (Exception e) {
            Log.i("Database Err", "Not Create Database SQL");
        }

        application = getApplication();
        // Clears isErrorAd so that onFinish acts only on an ad error reported during this run.
        if (((MyApplication) application).appOpenAdManager != null) {
            ((MyApplication) application).appOpenAdManager.isErrorAd = false;
        }
        // Initialization is started without waiting; the empty listener means nothing here depends
        // on it finishing.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    }
                });
        FirebaseApp.initializeApp(SplashScreen.this);
        // INAPP true skips both the countdown and any ad.
        if (getPurchaseValueFromPref()) {
            startMainActivity();
        } else
            createTimer();

    }


    private void createTimer() {
        // The loading row shows until the countdown ends or an ad is on screen; the next row stays
        // hidden until then, and tapping it opens HomePage and closes the splash.
        final LinearLayout loadDing = findViewById(R.id.linLoading);
        loadDing.setVisibility(View.VISIBLE);
        final LinearLayout linNext = findViewById(R.id.linNext);
        linNext.setOnClickListener(view ->{
                startActivity(new Intent(getApplicationContext(), HomePage.class));
                finish();
        });
        linNext.setVisibility(View.GONE);
        final TextView loadTime = findViewById(R.id.loadTime);
        // 6000 ms with a tick every 1000 ms; each tick shows whole seconds left, e.g. 4999 ms left
        // shows 4s.
        long COUNTDOWN_IN_MILLIS = 6000;
        countDownTimer =
                new CountDownTimer(COUNTDOWN_IN_MILLIS, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        secondsRemaining = (millisUntilFinished / 1000);
                        System.out.println("App is done loading in: " + secondsRemaining);
                        loadTime.setText(secondsRemaining + "s");
                        try {
                            // A null appOpenAdManager throws here, and the catch stops the countdown
                            // and falls back to the home page once.
                            if (((MyApplication) application).appOpenAdManager.appOpenAd != null){
                                // Once the ad is showing, the countdown is cancelled, so onFinish
                                // never runs and the next button becomes the way forward.
                                boolean isShowAd = ((MyApplication) application).appOpenAdManager.isShowingAd;
                                System.out.println("App is done loading ins: " + isShowAd);
                                if(isShowAd) {
                                    linNext.setVisibility(View.VISIBLE);
                                    loadDing.setVisibility(View.GONE);
                                    secondsRemaining = 0;
                                    countDownTimer.cancel();
                                }
                            }
                        } catch (Exception e) {
                            countDownTimer.cancel();
                            startMainActivity();
                        }
                    }

                    @Override
                    public void onFinish() {
                        linNext.setVisibility(View.VISIBLE);
                        loadDing.setVisibility(View.GONE);
                        secondsRemaining = 0;
                        if (((MyApplication) application).appOpenAdManager != null) {
                            // After an ad error the splash stays on the next button and nothing
                            // opens on its own.
                            if (((MyApplication) application).appOpenAdManager.isErrorAd) {
                                return;
                            }
                            if (((MyApplication) application).appOpenAdManager.appOpenAd == null) {
                                startMainActivity();
                                return;
                            }
                        }
                        ((MyApplication) getApplication())
                                .showAdIfAvailable(
                                        SplashScreen.this, () -> startMainActivity());
                    }
                };
        countDownTimer.start();
    }

    /**
     * Shows the app's home page and closes the splash, so back does not return to it.
     */
    public void startMainActivity() {
        startActivity(new Intent(this, HomePage.class));
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown left running would open the home page after the splash is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs after the timer is cancelled; the gc calls that follow only request a collection.
        unbindDrawables(findViewById(R.id.ReIntro));
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Walks the view tree: drops background callbacks, clears ImageView bitmaps, recurses into
     * children and then removes them, except from an AdapterView, which does not support
     * removeAllViews. An exception, such as a null view when the id is absent, is printed and ends
     * only that branch of the walk.
     */
    public void unbindDrawables(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AdapterView))
                    ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
