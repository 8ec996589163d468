/*
 * Drives BillingInappActivity against TestStore. setUp zeroes the static tier counters in
 * Constants and resets the store. buyCaocap opens the screen, lets the store replies run, checks
 * both tier labels and taps the caocap buy button. By default TestStore's purchase flow ends
 * cancelled. Calling TestStore.completeFlows before buyCaocap makes the flow complete, which must
 * set INAPP and count one caocap.
 */
package com.obmeren.bienso.giaothong;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.TestStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

/** BillingInappActivity: the tiers from the store and buying one. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The counters are static and survive between tests in the same process, so each test
        // starts them at zero.
        Constants.coban = 0;
        Constants.caocap = 0;
        TestStore.reset();
    }

    private BillingInappActivity buyCaocap() {
        BillingInappActivity a = Robolectric.buildActivity(BillingInappActivity.class,
                new Intent(app, BillingInappActivity.class)).setup().get();
        // Idling runs the store's posted product replies, so the tier labels are filled before
        // they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("pn_coban", text(a, R.id.tvCoban));
        assertEquals("pn_caocap", text(a, R.id.tvCaocap));
        // The purchase flow starts on this click, so any TestStore setup has to happen before
        // buyCaocap is called.
        a.findViewById(R.id.btnCaocap).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static String text(BillingInappActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean inapp() {
        // Reads the same purchase flag that the splash and HomePage tests set, with false when it
        // is absent.
        return app.getSharedPreferences("MyPref", 0).getBoolean("INAPP", false);
    }

    @Test
    public void showsTiersAndCancelledPurchaseLeavesUnpaid() {
        BillingInappActivity a = buyCaocap();
        assertFalse(inapp());
        // A cancelled flow must leave both tier counters unchanged, so their sum stays 0.
        assertEquals(0, Constants.coban + Constants.caocap);
        assertEquals("Giao dịch đã bị hủy.", text(a, R.id.tvStatus));
    }

    @Test
    public void completedPurchaseUnlocksPremium() {
        TestStore.completeFlows();
        BillingInappActivity a = buyCaocap();
        assertTrue(inapp());
        // Only the bought tier is counted: caocap goes to 1 while coban stays 0.
        assertEquals(1, Constants.caocap);
        assertEquals(0, Constants.coban);
        assertEquals("Cảm ơn quý vị đã nâng cấp!", text(a, R.id.tvStatus));
    }
}
