/*
 * Draws recognized text blocks over the camera preview and, the first time the joined text of a
 * block passes the car or motorbike plate check, reformats it, beeps, counts the scan and opens
 * the search screen or a buy dialog. The constructor stores the block, builds two paints shared by
 * every instance if they do not exist yet, and requests a redraw; each draw call then walks the
 * block's lines. State is shared through static fields: txtValue holds the text being assembled,
 * and once isScanOK is true no instance handles another plate. The scan total is kept in the
 * SharedPreferences file COUNT, and the boolean INAPP in MyPref decides whether that total
 * matters.
 */
package com.obmeren.bienso.giaothong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.obmeren.bienso.giaothong.ui.camera.GraphicOverlay;

/**
 * Graphic instance for rendering TextBlock position, size, and ID within an associated graphic
 * overlay view.
 */
public class OcrGraphic extends GraphicOverlay.Graphic {
    private static final int TEXT_COLOR = Color.WHITE;
    /**
     * Counts lines across every draw call of this instance, so only the first two lines it ever
     * sees feed txtValue; later lines leave txtValue as it was.
     */
    int textIndex = 1;
    CheckIsLicense license;
    /**
     * Static, so one accepted plate blocks plate handling in every instance; nothing in this class
     * sets it back to false.
     */
    public static boolean isScanOK = false;
    /**
     * Static text shared between instances; an accepted plate is reformatted in place, sent on and
     * then cleared to an empty string.
     */
    public static String txtValue = "";
    SharedPreferences pref;
    /**
     * Fallback counter kept in memory, used only when the stored count is not positive.
     */
    static int countScan;
    OcrCaptureActivity orc;

    /**
     * Both paints are static and shared by all instances: a translucent black fill drawn behind
     * the plate and a bold white shadowed paint for the plate text.
     */
    private static Paint sRectPaint;
    private static Paint sTextPaint;
    public TextBlock mText;
    private Context context;
    private Activity activity;
    BuyDialogClass buyDialog;
    private int mId;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    OcrGraphic(GraphicOverlay overlay, TextBlock text, Context context, Activity activity) {
        super(overlay);

        this.context = context;
        this.activity = activity;
        mText = text;

        // The null checks make this set-up run once per process rather than once per graphic.
        if (sRectPaint == null) {
            sRectPaint = new Paint();
            sRectPaint.setColor(Color.BLACK);
            sRectPaint.setStyle(Paint.Style.FILL);
            sRectPaint.setAlpha(150);
            sRectPaint.setStrokeWidth(10.0f);
        }

        if (sTextPaint == null) {
            sTextPaint = new Paint();
            sTextPaint.setColor(TEXT_COLOR);
            sTextPaint.setFakeBoldText(true);
            sTextPaint.setShadowLayer(10.0f, 0, 0, Color.BLACK);
            sTextPaint.setTextSize(40);

        }
        // Redraw the overlay, as this graphic has been added.
        postInvalidate();
    }

    /**
     * Checks whether a point is within the bounding box of this graphic. The provided point should
     * be relative to this graphic's containing overlay.
     *
     * @param x An x parameter in the relative context of the canvas.
     * @param y A y parameter in the relative context of the canvas.
     * @return True if the provided point is contained within this graphic's bounding box.
     */
    @Override
    public boolean contains(float x, float y) {
        Log.d("Homes", "Text read: left mt: " + mText);
        if (mText == null)
            return false;
        // Maps the block's box from camera-frame coordinates to overlay coordinates before the
        // test; the strict comparisons mean a point exactly on an edge counts as outside.
        RectF rect = new RectF(mText.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        return (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y);
    }

    /**
     * Draws the text block annotations for position, size, and raw value on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mText == null) {
            return;
        }
        Log.d("Homes", "Text read: left mt: " + mText);
        // Bounding box of the TextBlock in view coordinates.
        RectF rect = new RectF(mText.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        license = new CheckIsLicense();
        orc = new OcrCaptureActivity();

        // Each component is one line of the block; the line's left and bottom edges, mapped to
        // view coordinates, are where the plate text is drawn.
        for (Text text : mText.getComponents()) {
            float left = translateX(text.getBoundingBox().left);
            float bottom = translateY(text.getBoundingBox().bottom);

            if (textIndex == 1) {
                txtValue = text.getValue();
            } else if (textIndex == 2) {
                txtValue = txtValue + " " + text.getValue();
            }
            // Commas become dots and each double space becomes one, so these separator variants
            // reach the plate checks in a single form.
            txtValue = txtValue.replace(",", ".");
            txtValue = txtValue.replace("  ", " ");

            // A plate is handled only while no plate has been accepted yet; after that, matching
            // text is ignored.
            if (license.isCarLicense(txtValue)) {
                if (!isScanOK) {
                    // Strips spaces, dots and dashes, then rebuilds the layout from the length: 8
                    // characters like 30A12345 get a dot before the last two and a dash after the
                    // third, giving 30A-123.45, and 7 characters like 30A1234 become 30A-1234.
                    // Other lengths stay bare.
                    txtValue = txtValue.replace(" ", "");
                    txtValue = txtValue.trim();
                    txtValue = txtValue.replace(".", "");
                    txtValue = txtValue.replace("-", "");
                    if (txtValue.length() == 8) {
                        txtValue = new StringBuilder(txtValue).insert(txtValue.length() - 2, ".").toString();
                        txtValue = new StringBuilder(txtValue).insert(txtValue.length() - 6, "-").toString();
                    }
                    if (txtValue.length() == 7) {
                        txtValue = new StringBuilder(txtValue).insert(txtValue.length() - 4, "-").toString();
                    }
                    // Set before drawing, the beep and the intent, so later draw calls skip plate
                    // handling.
                    isScanOK = true;
                    Log.d("OcrGr", "Text currentText Oto: " + (textIndex) + ". " + txtValue);
                    // The box and plate are drawn only on this accepting pass; a block whose text
                    // never passes a check draws nothing.
                    canvas.drawRect(rect, sRectPaint);
                    canvas.drawText(txtValue, left, bottom, sTextPaint);
                    BeepManager beepManager = new BeepManager(activity);
                    beepManager.updatePrefs();
                    beepManager.playBeepSoundAndVibrate();
                    // count scan
                    pref = context.getSharedPreferences("COUNT", 0); // 0 - for private mode
                    // A stored count above zero is incremented and copied into the static counter;
                    // a missing value reads as -1, so the static counter is incremented instead.
                    // E.g. stored 3 saves 4, while a first scan with no stored value saves 1.
                    int count = pref.getInt("countScan", -1);
                    if (count > 0) {
                        count++;
                        countScan = count;
                    } else {
                        countScan++;
                    }
                    Log.d("OcrGr", "Text currentText OT: " + countScan);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("countScan", countScan); // Storing integer
                    // apply writes the count in the background, so draw does not wait on storage.
                    editor.apply();


                    // With INAPP true the search screen always opens; otherwise a count of 5 or
                    // more shows the buy dialog instead, e.g. a stored 4 becomes 5 and triggers
                    // it.
                    if (getPurchaseValueFromPref()) {
                        Intent i = new Intent(context, ActivitySearchResult.class);
                        i.putExtra("BienSo", txtValue);
                        i.putExtra("LoaiXe", "1");
                        context.startActivity(i);
                    } else {
                        if (countScan >= 5) {
                            buyDialog = new BuyDialogClass(activity);
                            buyDialog.setCancelable(true);
                            buyDialog.create();
                            buyDialog.show();
                        } else {
                            Intent i = new Intent(context, ActivitySearchResult.class);
                            i.putExtra("BienSo", txtValue);
                            i.putExtra("LoaiXe", "1");
                            context.startActivity(i);
                        }
                    }
                    // Cleared after handling; since isScanOK is now true, the motorbike branch
                    // below does nothing for this line.
                    txtValue = "";
                }

            }

            // Same flow for motorbike plates, with different layouts and the LoaiXe extra set to 2
            // instead of 1.
            if (license.isMotorLicense(txtValue)) {
                if (!isScanOK) {
                    // 9 characters like 29B112345 get a dot before the last two, a space after the
                    // fourth and a dash after the second, giving 29-B1 123.45; 8 characters like
                    // 29B11234 become 29-B1 1234.
                    txtValue = txtValue.replace(" ", "");
                    txtValue = txtValue.trim();
                    txtValue = txtValue.replace(".", "");
                    txtValue = txtValue.replace("-", "");
                    if (txtValue.length() == 9) {
                        txtValue = new StringBuilder(txtValue).insert(txtValue.length() - 2, ".").toString();
                        txtValue = new StringBuilder(txtValue).insert(txtValue.length() - 6, " ").toString();
                        txtValue = new StringBuilder(txtValue).insert(txtValue.length() - 9, "-").toString();
                    }
                    if (txtValue.length() == 8) {
                        txtValue = new StringBuilder(txtValue).insert(txtValue.length() - 4, " ").toString();
                        txtValue = new StringBuilder(txtValue).insert(txtValue.length() - 7, "-").toString();
                    }
                    isScanOK = true;
                    canvas.drawRect(rect, sRectPaint);
                    canvas.drawText(txtValue, left, bottom, sTextPaint);

                    BeepManager beepManager = new BeepManager(activity);
                    beepManager.updatePrefs();
                    beepManager.playBeepSoundAndVibrate();
                    pref = context.getSharedPreferences("COUNT", 0); // 0 - for private mode
                    int count = pref.getInt("countScan", -1);
                    if (count > 0) {
                        count++;
                        countScan = count;
                    } else {
                        countScan++;
                    }
                    Log.d("OcrGr", "Text currentText Xemay: " + countScan);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("countScan", countScan); // Storing integer
                    editor.apply();
                    if (getPurchaseValueFromPref()) {
                        Intent i = new Intent(context, ActivitySearchResult.class);
                        i.putExtra("BienSo", txtValue);
                        i.putExtra("LoaiXe", "2");
                        context.startActivity(i);
                    } else {
                        if (countScan >= 5) {
                            buyDialog = new BuyDialogClass(activity);
                            buyDialog.setCancelable(true);
                            buyDialog.create();
                            buyDialog.show();
                        } else {
                            Intent i = new Intent(context, ActivitySearchResult.class);
                            i.putExtra("BienSo", txtValue);
                            i.putExtra("LoaiXe", "2");
                            context.startActivity(i);
                        }

                    }
                    txtValue = "";
                }
            }
            // Advances even when nothing matched, so from the third line on txtValue is only
            // re-tested, never extended.
            textIndex++;

        }

    }

    /**
     * Reads INAPP from MyPref in private mode, defaulting to false when it was never written.
     */
    private boolean getPurchaseValueFromPref() {
        SharedPreferences preferences = getPreferenceObject();
        return (preferences.getBoolean("INAPP", false));
    }

    private SharedPreferences getPreferenceObject() {
        return context.getSharedPreferences("MyPref", 0);
    }

}
