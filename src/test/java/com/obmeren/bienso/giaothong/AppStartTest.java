/*
 * Drives app start under Robolectric, whose main looper clock only moves when a test idles it.
 * launch() opens SplashScreen with the package's launch intent and returns whatever it started at
 * once, so null means the splash is counting down. The tests then advance the clock to see the
 * countdown start HomePage, or see a purchaser skip it. A second group puts HomePage in the
 * background and advances time to check that it finishes after 60 s unless it comes back first.
 * Each controller made through open() goes into `opened`, so closeAll can tear it down after every
 * test.
 */
package com.obmeren.bienso.giaothong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.android.billingclient.api.TestStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Launcher start through the splash, and the close of HomePage after 60 s in the background. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Controllers in opening order. Tests read index 0 as the splash, so the first open() call of
     * a test must be the splash.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        // Clears TestStore so a purchase or flow setting from an earlier test can't change the
        // splash or HomePage behaviour.
        TestStore.reset();
        app = RuntimeEnvironment.getApplication();
        // Runs the androidx lifecycle initializer provider by hand, so process-wide lifecycle
        // events are available during the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    @After
    public void closeAll() {
        opened.forEach(ActivityController::close);
        // One second of idling after the closes lets callbacks posted during teardown run before
        // the next test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so it is in the foreground
        // when returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    private Intent launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(SplashScreen.class, launch);
        // Reads the first activity the splash started synchronously; it is null when the splash
        // only started its countdown.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void countdownLeadsToHomePageWithCurrentMonth() {
        assertNull(launch());
        // Seven seconds of looper time is enough for the countdown. The exact length is not
        // asserted, only that it ends within 7 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        // The splash has to finish itself when it hands over to HomePage, so Back can't return to
        // it.
        assertTrue(opened.get(0).get().isFinishing());
        HomePage home = open(HomePage.class, next).get();
        Calendar cal = Calendar.getInstance();
        String text = ((TextView) home.findViewById(R.id.intro)).getText().toString();
        // Calendar.MONTH is zero-based, so the +1 gives the shown month: in March get(MONTH) is 2
        // and the text must end with "tháng 3/" plus the year.
        assertTrue(text, text.endsWith("tháng " + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR)));
    }

    @Test
    public void purchaserSkipsCountdown() {
        // commit() writes synchronously, so the purchase flag is on disk before the splash reads
        // it.
        app.getSharedPreferences("MyPref", 0).edit().putBoolean("INAPP", true).commit();
        // For a purchaser the splash starts HomePage immediately, so launch() returns it instead
        // of null.
        assertEquals(HomePage.class.getName(), launch().getComponent().getClassName());
        assertTrue(opened.get(0).get().isFinishing());
    }

    @Test
    public void missingAdManagerOpensHomePageOnce() {
        MyApplication my = (MyApplication) app;
        MyApplication.AppOpenAdManager manager = my.appOpenAdManager;
        assertNull(launch());
        // The ad manager is removed only while the countdown fires. It is put back afterwards
        // because the application object outlives this test.
        my.appOpenAdManager = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        my.appOpenAdManager = manager;
        assertEquals(HomePage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second null read proves HomePage was started exactly once, not once per path.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backingOutOfTheSplashStopsTheCountdown() {
        assertNull(launch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Removed from `opened` so closeAll doesn't try to close an activity this test has already
        // destroyed.
        ActivityController<?> splash = opened.remove(0);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Seven seconds after the splash is gone, nothing may start, so the countdown dies with
        // the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ActivityController<HomePage> homeToBackground() {
        ActivityController<HomePage> home = open(HomePage.class, new Intent(app, HomePage.class));
        // Pause, stop, then save state is the order used from API 28 on, where onSaveInstanceState
        // follows onStop.
        home.pause().stop().saveInstanceState(new Bundle());
        return home;
    }

    @Test
    public void backgroundHomePageClosesAfter60s() {
        HomePage home = homeToBackground().get();
        // 59 s is just short of the limit and 2 s more is just past it, which brackets the close
        // at 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backgroundHomePageClosesOnApi27Too() {
        ActivityController<HomePage> home = open(HomePage.class, new Intent(app, HomePage.class));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked as 27 only around the lifecycle calls, and restored in finally so later
        // tests see the real level even if a call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            // Before API 28 the state is saved before the stop.
            home.pause().saveInstanceState(new Bundle()).stop();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void comingBackCancelsTheClose() {
        ActivityController<HomePage> home = homeToBackground();
        // Returning after 30 s and then idling 90 s goes well past the point where the 60 s close
        // would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertFalse(home.get().isFinishing());
    }
}
