/*
 * Watches which screen the user is on and drives two jobs from that: a timer that closes the task
 * once a watched screen has left the foreground, and an app open ad shown when the process returns
 * to the foreground. Activity callbacks count pause, stop and save-state events for each watched
 * screen, and when a count reaches 2 a CountUpTimer is started. Any later activity start, resume
 * or process ON_START cancels that timer. ON_START from ProcessLifecycleOwner reaches
 * onMoveToForeground, which asks AppOpenAdManager to show a cached ad on currentActivity or to
 * load one. The counters, the single timer and currentActivity are shared by every callback.
 */
package com.obmeren.bienso.giaothong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class MyApplication extends Application  implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Each counter is bumped once on pause and once more on stop (below API 28) or on save state
     * (API 28+). A value of 2 therefore means one screen has paused and is now leaving the
     * foreground.
     */
    int countPlayer = 0;
    /**
     * Counters by screen: countMain counts HomePage, countSeach counts KetQuaTPN and countOff
     * counts HistoryActivity, while countPlayer above counts OcrCaptureActivity.
     */
    int countMain = 0;
    int countSeach = 0;
    int countOff= 0;
    int countHistory= 0 ;

    /**
     * 3 × 60 × 1000 = 180000, passed as the limit to every CountUpTimer built below.
     */
    int maxMilisecond= 3*60*1000;
    /**
     * Threshold compared with the value each onTick reports; at 60 or more the timer is cancelled
     * and the task is closed.
     */
    int timeOut = 60;
    /**
     * Only one timer exists at a time, because every start site cancels the old one before
     * replacing it.
     */
    CountUpTimer timer;

    public static int isOpenAd = 0 ;

    /**
     * Last activity started while no ad was showing; the ad show and load-failure paths check its
     * class name for SplashScreen.
     */
    private Activity currentActivity;
    @Override
    public void onCreate() {
        super.onCreate();
        // Registering both observers makes the activity callbacks and onMoveToForeground fire for
        // the whole process. appOpenAdManager is created right after because those callbacks
        // dereference it.
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();
        countPlayer = 0;
        countMain = 0 ;
        countSeach= 0 ;
        countOff =0 ;
        countHistory =0 ;
    }


    public AppOpenAdManager appOpenAdManager;

    /**
     * Runs when the process as a whole comes to the foreground, not on every activity start. It
     * tries the app open ad on the last recorded activity, then clears all counters and stops any
     * pending close timer, so returning in time cancels the shutdown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        appOpenAdManager.showAdIfAvailable(currentActivity);
        countMain = 0 ;
        countSeach= 0 ;
        countPlayer= 0;
        countOff= 0;
        countHistory= 0 ;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is on screen the started activity is not recorded, so currentActivity keeps
        // pointing at the screen that was current before the ad.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
        // Any activity start counts as coming back, so counters restart from 0 and a later
        // departure needs two fresh events to reach 2 again.
        countMain = 0 ;
        countSeach= 0 ;
        countPlayer= 0;
        countOff= 0;
        countHistory= 0 ;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Resuming also cancels a pending close, which covers a return to a screen that was paused
        // but not stopped.
        if (timer != null) {
            timer.cancel();
        }

    }


    @Override
    public void onActivityPaused(@NonNull Activity activity) {

        // Class names are matched by substring, so any class whose name contains HomePage is
        // counted too. A pause is always the first of the two counted events.
        if (activity.getComponentName().getClassName().contains("HomePage")) {
            countMain++;
        }
        if (activity.getComponentName().getClassName().contains("OcrCaptureActivity")) {
            countPlayer++;
        }
        if (activity.getComponentName().getClassName().contains("KetQuaTPN")) {
            countSeach++;
        }
        if (activity.getComponentName().getClassName().contains("HistoryActivity")) {
            countOff++;
        }

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Below API 28 the second step is counted here. On API 28+ onSaveInstanceState runs after
        // onStop, so the check moves to onActivitySaveInstanceState.
        if(Build.VERSION.SDK_INT<28) {
            if (activity.getComponentName().getClassName().contains("HomePage")) {
                // Equality, not >=, means only the exact second event starts the timer; further
                // events without a start in between move past 2 and start nothing.
                if (countMain == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The anonymous timer captures this activity, so the close acts on the task of
                    // the screen that left.
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int secondsUntilFinished) {

                            // A tick reporting 59 does nothing. One reporting 60 cancels the timer
                            // and calls finishAffinity, which finishes this activity and the
                            // activities below it in its task that share its affinity.
                            if (secondsUntilFinished >= timeOut) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
            // Same rule for OcrCaptureActivity, using countPlayer.
            if (activity.getComponentName().getClassName().contains("OcrCaptureActivity")) {
                if (countPlayer == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int secondsUntilFinished) {

                            if (secondsUntilFinished >= timeOut) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
            // Same rule for KetQuaTPN, using countSeach.
            if (activity.getComponentName().getClassName().contains("KetQuaTPN")) {
                if (countSeach == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int secondsUntilFinished) {

                            if (secondsUntilFinished >= timeOut) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }


            }
            // Same rule for HistoryActivity, using countOff.
            if (activity.getComponentName().getClassName().contains("HistoryActivity")) {
                if (countOff == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int secondsUntilFinished) {

                            if (secondsUntilFinished >= timeOut) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }

            }
        }else  {
            // On API 28+ the stop is the second counted event. For example, HomePage pauses (0→1)
            // and stops (1→2), and onActivitySaveInstanceState then sees 2 and starts the timer.
            if (activity.getComponentName().getClassName().contains("HomePage")) {
                countMain++;
            }
            if (activity.getComponentName().getClassName().contains("OcrCaptureActivity")) {
                countPlayer++;
            }
            if (activity.getComponentName().getClassName().contains("KetQuaTPN")) {
                countSeach++;
            }
            if (activity.getComponentName().getClassName().contains("HistoryActivity")) {
                countOff++;
            }
        }

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // API 28+ counterpart of the stop check, with the same equals-2 rule.
        if(Build.VERSION.SDK_INT>=28) {
            if (activity.getComponentName().getClassName().contains("HomePage")) {
                // Same start-and-close logic as the pre-28 stop path, applied to each of the four
                // screens in turn.
                if (countMain == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int secondsUntilFinished) {

                            if (secondsUntilFinished >= timeOut) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
            if (activity.getComponentName().getClassName().contains("OcrCaptureActivity")) {
                if (countPlayer == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int secondsUntilFinished) {

                            if (secondsUntilFinished >= timeOut) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
            if (activity.getComponentName().getClassName().contains("KetQuaTPN")) {
                if (countSeach == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int secondsUntilFinished) {

                            if (secondsUntilFinished >= timeOut) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }


            }
            if (activity.getComponentName().getClassName().contains("HistoryActivity")) {
                if (countOff == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int secondsUntilFinished) {

                            if (secondsUntilFinished >= timeOut) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }

            }
        }else  {
            // Below API 28 this event only adds to the count.
            if (activity.getComponentName().getClassName().contains("HomePage")) {
                countMain++;
            }
            if (activity.getComponentName().getClassName().contains("OcrCaptureActivity")) {
                countPlayer++;
            }
            if (activity.getComponentName().getClassName().contains("KetQuaTPN")) {
                countSeach++;
            }
            if (activity.getComponentName().getClassName().contains("HistoryActivity")) {
                countOff++;
            }
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.i("Activitys: ","Logads: onActivityDestroyed: "+ activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }



    /**
     * Holds at most one loaded AppOpenAd, plus flags read by the outer class. isShowingAd blocks
     * overlapping shows and gates currentActivity updates, isLoadingAd blocks parallel loads, and
     * loadTime dates the cached ad for the freshness check.
     */
    public class AppOpenAdManager {
        private static final String LOG_TAG = "AppOpenAdManager";
        private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
        public AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        public boolean isShowingAd = false;
        public boolean isErrorAd = false;
        private long loadTime = 0;
        public AppOpenAdManager() {
        }

        /**
         * Starts an asynchronous portrait ad request unless one is already in flight or a fresh ad
         * is cached. The result arrives only in the callback, so a caller gets nothing back and
         * must call showAdIfAvailable again later to use it.
         */
        public void loadAd(final Context context) {

            if (isLoadingAd || isAdAvailable()) {
                isLoadingAd=false;
                return;
            }
            isErrorAd= false;

            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context, AD_UNIT_ID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd= false;
                            // Timestamp read by wasLoadTimeLessThanNHoursAgo; isAdAvailable treats
                            // a cached ad older than 4 hours as unavailable.
                            loadTime = (new Date()).getTime();
                            isErrorAd= false;
                            Log.d(LOG_TAG, "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                            // When a load fails while the splash screen is current, the app opens
                            // HomePage instead of waiting on the splash screen for an ad.
                            if(currentActivity.getComponentName().getClassName().contains("SplashScreen")) {
                                Intent i = new Intent(context,HomePage.class);
                                context.startActivity(i);
                            }
                            isLoadingAd = true;
                            isErrorAd= true;
                        }
                    });
        }

        /**
         * With numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded 5 hours ago
         * (18,000,000 ms) fails the test and is treated as stale.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /**
         * Default entry used on foreground. When the ad completes, or nothing is shown, and the
         * current screen is the splash screen, it opens HomePage and finishes the given activity.
         */
        private void showAdIfAvailable(final Activity activity) {
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                            if(currentActivity.getComponentName().getClassName().contains("SplashScreen")) {
                                Intent i = new Intent(activity,HomePage .class);
                                activity.startActivity(i);
                                activity.finish();
                            }
                        }
                    });
        }

        private void showAdIfAvailable(
                @NonNull final Activity activity,
                @NonNull final OnShowAdCompleteListener onShowAdCompleteListener) {

            // Prevents a second show while the full-screen callback has not yet cleared
            // isShowingAd.
            if (isShowingAd) {
                return;
            }

            // Without a fresh ad this call only starts a load: nothing is shown and the listener
            // is not called. A loaded ad waits for the next call.
            if (!isAdAvailable()) {
                loadAd(activity);
                return;
            }

            // Ads are shown only from the splash screen; on any other screen the listener fires at
            // once and the method returns. If reading currentActivity throws, the exception is
            // swallowed and the code goes on to show the ad.
            try {
                if (!(currentActivity.getComponentName().getClassName().contains("SplashScreen"))) {
                    onShowAdCompleteListener.onShowAdComplete();
                    return;
                }
            }
            catch (Exception ex)
            {
            }
            Log.d(LOG_TAG, "Will show ad.");

            // The callback is attached before show(). Both dismissal and failure drop the used ad,
            // clear the flag, notify the listener and preload the next ad.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(LOG_TAG, "loadAd onAdDismissedFullScreenContent.");
                            onShowAdCompleteListener.onShowAdComplete();
                            AppOpenAdManager.this.loadAd(activity);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            onShowAdCompleteListener.onShowAdComplete();
                            AppOpenAdManager.this.loadAd(activity);

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                            isShowingAd = true;
                        }
                    });

            // Set before show() so that calls arriving before onAdShowedFullScreenContent still
            // hit the guard at the top.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }


    /**
     * Public entry point that lets an activity, such as a splash screen, pass its own completion
     * listener instead of the default HomePage redirect.
     */
    public void showAdIfAvailable(@NonNull final Activity activity, @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. getPurchaseValueFromPref reads the INAPP flag from this file
     * and returns false when the flag was never stored.
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences("MyPref", 0);
    }
    private boolean getPurchaseValueFromPref(){
        return getPreferenceObject().getBoolean("INAPP",false);
    }

    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
}
