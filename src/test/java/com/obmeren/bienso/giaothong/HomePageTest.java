/*
 * Checks HomePage from the outside. click() taps a view and returns the intent it started, so each
 * button's target and extras can be checked. The tests also cover back pressed twice within a time
 * window, and the purchase check run on each resume. That check reads TestStore and updates the
 * INAPP flag and the static tier counters in Constants. setUp zeroes those counters and the store,
 * because they are static and persist between tests.
 */
package com.obmeren.bienso.giaothong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;
import com.google.android.gms.ads.AdView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** HomePage navigation, double back to exit, and the purchase check on resume. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Store page address, expected inside the share text and as the rate button's fallback.
     */
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.obmeren.bienso.giaothong";
    private Application app;

    @Before
    public void setUp() {
        Constants.coban = 0;
        Constants.caocap = 0;
        TestStore.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent click(HomePage home, int id) {
        // performClick returns true only when a click listener is attached, so an unwired view
        // fails here instead of giving a stale intent.
        assertTrue(home.findViewById(id).performClick());
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent it) {
        return it.getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        Intent search = click(home, R.id.btnSearch);
        assertEquals(ActivitySearchResult.class.getName(), target(search));
        // Search from HomePage starts with an empty plate and type 1.
        assertEquals("", search.getStringExtra("BienSo"));
        assertEquals("1", search.getStringExtra("LoaiXe"));
        assertEquals(OcrCaptureActivity.class.getName(), target(click(home, R.id.btnCamera)));
        assertEquals(HistoryActivity.class.getName(), target(click(home, R.id.btnHistory)));
        Intent help = click(home, R.id.linHuongDan);
        assertEquals(Help.class.getName(), target(help));
        assertEquals("https://app-help.example/help_android/", help.getStringExtra("url"));
        assertEquals("https://app-help.example/privacy.html", click(home, R.id.linChinhSach).getStringExtra("url"));
        Intent chooser = click(home, R.id.chiase);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The two-argument getParcelableExtra is the typed form from API 33.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(WEB));
        assertEquals(BillingInappActivity.class.getName(), target(click(home, R.id.linNangCap)));
        // Robolectric doesn't check by default whether an intent can be resolved, so the first
        // rate click records the market link as started.
        assertEquals("market://details?id=com.obmeren.bienso.giaothong", click(home, R.id.danhgia).getDataString());
        ResolveInfo web = new ResolveInfo();
        web.activityInfo = new ActivityInfo();
        web.activityInfo.packageName = "w";
        web.activityInfo.name = "W";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), web);
        // With activity checks on, starting an unresolvable intent fails. Only the web intent is
        // registered, so the second rate click must return the web address instead of the market
        // link.
        shadowOf(app).checkActivities(true);
        assertEquals(WEB, click(home, R.id.danhgia).getDataString());
    }

    @Test
    public void secondBackWithin5sExits() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Bấm Back 1 lần nữa để thoát", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Exactly 5 s after the first press, the next press counts as a new first press: it shows
        // a second toast and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        home.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes within the window of the previous one, so HomePage finishes.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(home.isFinishing());
    }

    private void assertState(boolean inapp, int coban, int caocap) {
        assertEquals(inapp, app.getSharedPreferences("MyPref", 0).getBoolean("INAPP", false));
        assertEquals(coban, Constants.coban);
        assertEquals(caocap, Constants.caocap);
    }

    @Test
    public void resumeRecordsOnlyPurchasedProducts() throws Exception {
        ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class).setup();
        assertState(false, 0, 0);
        ViewGroup banner = home.get().findViewById(R.id.adsBanner);
        // A non-purchaser gets an AdView as the first child of the banner container.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        TestStore.own("pn_caocap", Purchase.PurchaseState.PENDING);
        // pause then resume triggers the purchase check. A PENDING purchase changes neither the
        // flag nor the counters.
        home.pause().resume();
        assertState(false, 0, 0);
        TestStore.own("pn_caocap", Purchase.PurchaseState.PURCHASED);
        home.pause().resume();
        // A PURCHASED caocap sets INAPP and counts caocap only.
        assertState(true, 0, 1);
        TestStore.own("pn_coban", Purchase.PurchaseState.PURCHASED);
        home.pause().resume();
        assertState(true, 1, 1);
        // A HomePage built after the purchase leaves the banner container empty.
        banner = Robolectric.buildActivity(HomePage.class).setup().get().findViewById(R.id.adsBanner);
        assertEquals(0, banner.getChildCount());
    }
}
