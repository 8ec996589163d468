/*
 * Feeds made-up OCR detections into OcrCaptureActivity's processor and then draws the graphic
 * overlay. Drawing is where a recognised plate opens the search or, past the free scan limit, the
 * buy dialog. text() builds Mockito mocks of Text or TextBlock, and scan() wraps the given lines
 * as components of one block whose value joins them with newlines. setUp grants the camera
 * permission and resets OcrGraphic's static scan state, which would otherwise carry over between
 * tests. The CheckIsLicense rules are checked on their own at the end.
 */
package com.obmeren.bienso.giaothong;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.google.android.gms.vision.*;
import com.google.android.gms.vision.text.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

/** Camera scan: OCR blocks drawn on the overlay open the search, or the buy dialog. */
@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // These statics outlive the activity, so each test resets them.
        OcrGraphic.isScanOK = false;
        OcrGraphic.countScan = 0;
        OcrGraphic.txtValue = "";
    }

    private static <T extends Text> T text(Class<T> type, String value, List<? extends Text> lines) {
        T t = mock(type);
        when(t.getValue()).thenReturn(value);
        // A fixed box inside the 100×100 canvas, so every mocked block falls within the drawn
        // area.
        when(t.getBoundingBox()).thenReturn(new Rect(10, 10, 90, 30));
        // doReturn is needed because getComponents returns a wildcard list, which
        // when(...).thenReturn can't type-check.
        doReturn(lines).when(t).getComponents();
        return t;
    }

    private static Canvas canvas() {
        return new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
    }

    private Intent scan(String... lines) {
        OcrCaptureActivity a = Robolectric.buildActivity(OcrCaptureActivity.class).setup().get();
        List<Text> parts = new ArrayList<>();
        for (String line : lines) {
            parts.add(text(Text.class, line, new ArrayList<Text>()));
        }
        SparseArray<TextBlock> blocks = new SparseArray<>();
        blocks.put(0, text(TextBlock.class, String.join("\n", lines), parts));
        a.processor.receiveDetections(
                new Detector.Detections<>(blocks, new Frame.Metadata(), true));
        // Drawing the overlay is what triggers the action, so the next started activity is read
        // only after this.
        a.findViewById(R.id.graphicOverlay).draw(canvas());
        // null when the drawn text opened nothing, as for a non-plate or when the buy dialog is
        // shown.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertSearch(Intent i, String bien, String loai) {
        assertEquals(ActivitySearchResult.class.getName(), i.getComponent().getClassName());
        assertEquals(bien, i.getStringExtra("BienSo"));
        assertEquals(loai, i.getStringExtra("LoaiXe"));
    }

    @Test
    public void carPlateOpensSearchAndBuzzes() {
        assertSearch(scan("51A-123.45"), "51A-123.45", "1");
        Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(v).isVibrating());
        // A successful scan buzzes and raises countScan in the COUNT preferences from 0 to 1.
        assertEquals(1, app.getSharedPreferences("COUNT", 0).getInt("countScan", 0));
    }

    @Test
    public void motorbikePlateOnTwoLinesOpensSearch() {
        // Two OCR lines are joined with one space into a motorbike plate of type 2.
        assertSearch(scan("59-X1", "123.45"), "59-X1 123.45", "2");
    }

    @Test
    public void fifthScanAsksNonPurchaserToBuy() {
        // Starting from 4 stored scans, the next scan by a non-purchaser shows BuyDialogClass and
        // starts no search.
        app.getSharedPreferences("COUNT", 0).edit().putInt("countScan", 4).commit();
        assertNull(scan("51A-123.45"));
        BuyDialogClass dialog = (BuyDialogClass) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnBuy).performClick();
        assertEquals(BillingInappActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaserIsNeverStopped() {
        app.getSharedPreferences("COUNT", 0).edit().putInt("countScan", 4).commit();
        // A purchaser with the same count of 4 still gets the search and no dialog.
        app.getSharedPreferences("MyPref", 0).edit().putBoolean("INAPP", true).commit();
        assertSearch(scan("59-X1", "123.45"), "59-X1 123.45", "2");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherTextOpensNothing() {
        assertNull(scan("HELLO WORLD"));
    }

    @Test
    public void viewfinderDraws() {
        OcrCaptureActivity a = Robolectric.buildActivity(OcrCaptureActivity.class).setup().get();
        ViewGroup frame = (ViewGroup) a.findViewById(R.id.preview).getParent();
        // Child 2 of the preview's parent is the viewfinder. willNotDraw must be false or its
        // drawing would be skipped, and draw must complete without throwing.
        ScannerOverlay finder = (ScannerOverlay) frame.getChildAt(2);
        assertFalse(finder.willNotDraw());
        finder.draw(canvas());
    }

    @Test
    public void licenseRules() {
        CheckIsLicense c = new CheckIsLicense();
        // Car plates pass with a dash and dot, a space, no separators, or a four-digit tail, but
        // never as motorbike plates.
        for (String car : new String[]{"51A-123.45", "51A 123.45", "51A12345", "51A-1234"}) {
            assertTrue(car, c.isCarLicense(car));
            assertFalse(car, c.isMotorLicense(car));
        }
        // Motorbike plates have a letter-digit series such as X1 before the number, and are never
        // car plates.
        for (String moto : new String[]{"59-X1 123.45", "59X1 12345", "59-X1 1234"}) {
            assertTrue(moto, c.isMotorLicense(moto));
            assertFalse(moto, c.isCarLicense(moto));
        }
        // A series with no number, or plain words, matches neither rule.
        for (String none : new String[]{"59-X1", "51A", "HELLO"}) {
            assertFalse(none, c.isCarLicense(none) || c.isMotorLicense(none));
        }
    }
}
