/*
 * Launches SplashScreen from the app's launch intent and advances the main looper a second at a
 * time until the splash starts another activity. It then builds HomePage from that intent. After
 * each step, the visible texts of the current screen are printed depth-first from the window's
 * decor view.
 */
package com.obmeren.bienso.giaothong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command: starts the app as the launcher would, lets the splash countdown
 * run and prints the visible texts of each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates no manifest provider, so the host starts lifecycle-process here.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() also makes the window visible, which the isShown checks in collect need.
        Activity screen = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        print(screen);
        Intent next;
        // Pops the next intent the app started; null means the splash has not moved on yet.
        while ((next = shadowOf(app).getNextStartedActivity()) == null) {
            // Runs the delayed posts that fall due in the next second of the paused main looper's
            // clock.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            print(screen);
        }
        print(Robolectric.buildActivity(HomePage.class, next).setup().get());
    }

    static void print(Activity activity) {
        StringBuilder texts = new StringBuilder("== " + activity.getClass().getSimpleName() + ":");
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // This is false if this view or any ancestor is not VISIBLE, so hidden branches are pruned
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields pass this check too, being TextViews; an empty text, such as a
        // field showing only its hint, is skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
