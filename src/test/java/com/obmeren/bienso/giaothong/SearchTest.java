/*
 * Covers ActivitySearchResult. A valid plate starts KetQuaTPN for a result, records the lookup in
 * the history table and remembers it in the SEARCH preferences; an invalid one shows a notice
 * dialog. The tests also cover the ad flag for non-purchasers, how links in its WebView are
 * routed, its result codes, and CheckIsLicense2. reset sets coban to 1, so tests run as a
 * basic-tier purchaser unless they change it. It also clears HomePage.showAd and the static plate
 * fields of ActivitySearchResult, and creates the database.
 */
package com.obmeren.bienso.giaothong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obmeren.bienso.giaothong.history.MySQLiteHelper;
import com.obmeren.bienso.giaothong.history.SqLiteQuerys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Tests the search screen ActivitySearchResult and the plate rules of CheckIsLicense2. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        Constants.coban = 1;
        Constants.caocap = 0;
        HomePage.showAd = 0;
        // These statics persist across activity instances, so a plate left from one test would
        // prefill the next.
        ActivitySearchResult.bienSoxe = ActivitySearchResult.loaixeIn = ActivitySearchResult.biensoIn = null;
        new MySQLiteHelper(app).createDataBase();
    }

    private ActivitySearchResult open(String plate, String type) {
        Intent it = new Intent(app, ActivitySearchResult.class).putExtra("BienSo", plate).putExtra("LoaiXe", type);
        return Robolectric.buildActivity(ActivitySearchResult.class, it).setup().get();
    }

    private Intent started(ActivitySearchResult a) {
        // The search starts KetQuaTPN with startActivityForResult, so it is read from the
        // for-result queue.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void validSearchOpensResultsRecordsAndRemembersPlate() {
        ActivitySearchResult a = open("", "1");
        ((EditText) a.findViewById(R.id.editSearch)).setText("59-X1 123.45");
        ((RadioButton) a.findViewById(R.id.radio_xemay)).setChecked(true);
        a.findViewById(R.id.btnKiemTra).performClick();
        Intent it = started(a);
        assertEquals(KetQuaTPN.class.getName(), it.getComponent().getClassName());
        // The results screen gets the plate without its space ("59-X1 123.45" becomes
        // "59-X1123.45"), while the history row keeps the typed form.
        assertEquals("59-X1123.45", it.getStringExtra("BienSo"));
        assertEquals("2", it.getStringExtra("LoaiXe"));
        // With coban set to 1, showAd is 0.
        assertEquals(0, it.getIntExtra("showAd", -1));
        try (Cursor c = new SqLiteQuerys(app).SELECTSQL("SELECT Bien, Loai FROM BienSo")) {
            assertTrue(c.moveToLast());
            assertEquals("59-X1 123.45", c.getString(0));
            assertEquals("Xe máy", c.getString(1));
        }
        // The typed plate is kept under "bienso", and a new screen opened with an empty plate
        // extra shows it again.
        assertEquals("59-X1 123.45", app.getSharedPreferences("SEARCH", 0).getString("bienso", null));
        assertEquals("59-X1 123.45", ((EditText) open("", "1").findViewById(R.id.editSearch)).getText().toString());

        // Extras prefill the field, type 3 checks radio_maydien, and the clear button shows only
        // while there is text.
        ActivitySearchResult b = open("51F-123.45", "3");
        EditText edit = b.findViewById(R.id.editSearch);
        View clear = b.findViewById(R.id.btn_clear);
        assertEquals("51F-123.45", edit.getText().toString());
        assertTrue(((RadioButton) b.findViewById(R.id.radio_maydien)).isChecked());
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void invalidOrEmptyPlateShowsNoticeAndStartsNothing() {
        Dialog previous = null;
        // One plate has a letter O where a digit is expected, and one is empty; both must be
        // rejected.
        for (String plate : new String[]{"3OA77777", ""}) {
            ActivitySearchResult a = open("", "1");
            ((EditText) a.findViewById(R.id.editSearch)).setText(plate);
            a.findViewById(R.id.btnKiemTra).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            // assertNotSame proves each click showed its own new dialog, not the one left from the
            // previous pass.
            assertNotSame(previous, d);
            assertTrue(d.isShowing());
            assertEquals("THÔNG BÁO", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
            assertNull(shadowOf(a).getNextStartedActivityForResult());
            previous = d;
        }
    }

    @Test
    public void nonPurchaserSeesInterstitialAndReloadsOnEvenCount() {
        Constants.coban = 0;
        ActivitySearchResult a = open("", "1");
        ((EditText) a.findViewById(R.id.editSearch)).setText("30A77777");
        // For a non-purchaser, showAd alternates 1, 0, 1 over repeated searches. receiveResult
        // returns code 100 as KetQuaTPN's back does, and idling lets the screen react before the
        // next click.
        int[] expected = {1, 0, 1};
        for (int want : expected) {
            a.findViewById(R.id.btnKiemTra).performClick();
            Intent it = started(a);
            assertEquals("30A77777", it.getStringExtra("BienSo"));
            assertEquals(want, it.getIntExtra("showAd", -1));
            shadowOf(a).receiveResult(it, 100, new Intent());
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void pageLinksAreHandledByTheApp() {
        ActivitySearchResult a = open("", "1");
        WebView web = a.webView;
        String page = shadowOf(web).getLastLoadedUrl();
        // The loaded page address carries the v, coban and caocap query parameters.
        assertTrue(page.contains("v=") && page.contains("coban=") && page.contains("caocap="));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The WebView client handles link schemes itself: share opens a chooser, premium opens
        // billing, and tel opens the dialer with the same URI.
        client.shouldOverrideUrlLoading(web, "share://x");
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        client.shouldOverrideUrlLoading(web, "premium://x");
        assertEquals(BillingInappActivity.class.getName(), next().getComponent().getClassName());
        client.shouldOverrideUrlLoading(web, "tel:0240000000");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0240000000"), dial.getData());
        // A link to that public-service host shows MoneyDialogClass and starts no activity.
        client.shouldOverrideUrlLoading(web, "https://dichvucong.gov.vn/p/home");
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoneyDialogClass);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // rate opens the store page, and any other https link opens an ACTION_VIEW with the same
        // address.
        client.shouldOverrideUrlLoading(web, "rate://x");
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obmeren.bienso.giaothong", rate.getDataString());
        client.shouldOverrideUrlLoading(web, "https://example.org/a");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());
        ((EditText) a.findViewById(R.id.editSearch)).setText("30A77777");
        client.shouldOverrideUrlLoading(web, "research://x");
        assertEquals(KetQuaTPN.class.getName(), started(a).getComponent().getClassName());
        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP. On an error the view loads the bundled
        // no_internet page.
        client.onReceivedError(web, -2, "offline", page);
        assertEquals("file:///android_asset/no_internet.html", shadowOf(web).getLastLoadedUrl());
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void backReturns101AndHistoryButtonOpensHistory() {
        ActivitySearchResult a = open("", "1");
        a.findViewById(R.id.btnHistory).performClick();
        assertEquals(HistoryActivity.class.getName(), next().getComponent().getClassName());
        a.findViewById(R.id.btnBackPage).performClick();
        // Back finishes with result code 101, which is distinct from KetQuaTPN's 100.
        assertEquals(101, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void plateRules() {
        CheckIsLicense2 check = new CheckIsLicense2();
        // Accepts lowercase series letters, plates with or without dash and dot, and motorbike
        // plates with the space already removed, as passed to KetQuaTPN.
        for (String ok : new String[]{"30A77777", "30a55555", "51F-123.45", "43a77777", "51F12345",
                "51A-1234", "59-X1123.45", "59X112345", "59-X11234"}) {
            assertTrue(ok, check.isCarLicense(ok));
        }
        // Rejects plain text, digits only, a series with no number, and a letter O in the digits.
        for (String bad : new String[]{"abc", "12345", "30A", "3OA77777"}) {
            assertFalse(bad, check.isCarLicense(bad));
        }
    }
}
