/*
 * Draws a scanning viewfinder over its area: a darkened mask outside a window centred
 * horizontally, green corner brackets and a line that sweeps up and down inside the window. The
 * two- and three-argument constructors read sizes and colours from XML attributes with resource
 * defaults, onSizeChanged turns them into pixel edges, and onDraw paints one frame and then
 * invalidates itself, so frames keep coming while the view is shown. Children are given no layout.
 */
package com.obmeren.bienso.giaothong;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class ScannerOverlay extends ViewGroup {

    private final int mDefaultBorderColor = Color.GREEN;
    private final int mDefaultBorderStrokeWidth = 10;
    private final int mDefaultBorderLineLength = 60;
    private boolean revAnimation;

    private int rectWidth;
    private int rectHeight;
    private int lineColor;
    private int lineWidth;
    /**
     * Pixels the scan line moves on each frame.
     */
    private int frames;
    private float top;
    private float right;
    private float bottom;
    private float left;
    /**
     * Current y of the scan line; it starts at the window's top edge.
     */
    private float endY;
    private float fullwidth;
    private float fullheight;
    private int maskColor;
    protected Paint mBorderPaint;
    protected int mBorderLineLength;
    /**
     * Static, so every instance shares it and each constructor replaces it.
     */
    private static Paint paint;

    public ScannerOverlay(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ScannerOverlay(Context context) {
        super(context);
    }

    public ScannerOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view group skips onDraw unless told otherwise; the mask and brackets are drawn there.
        setWillNotDraw(false);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ScannerOverlay,
                0, 0);

        // Styleable attributes are read by index with integer resources as fallbacks; width and
        // height are in dp and are converted to pixels in onSizeChanged.
        rectWidth = a.getInteger(4, getResources().getInteger(R.integer.scanner_rect_width));
        rectHeight = a.getInteger(3, getResources().getInteger(R.integer.scanner_rect_height));
        lineColor = a.getColor(0, ContextCompat.getColor(context, R.color.scanner_line));
        lineWidth = a.getInteger(2, getResources().getInteger(R.integer.line_width));
        frames = a.getInteger(1, getResources().getInteger(R.integer.line_width));

        mBorderPaint = new Paint();
        mBorderPaint.setColor(mDefaultBorderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mDefaultBorderStrokeWidth);
        mBorderPaint.setAntiAlias(true);
        mBorderLineLength = mDefaultBorderLineLength;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskColor = getResources().getColor(R.color.viewfinder_mask);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centres the window horizontally and places it one fifteenth of the spare height down,
        // dividing as integers before the result becomes a float. E.g. w 1080, h 1920 and a 900 by
        // 600 px window give left 90, right 990, top 88, bottom 688.
        left = (w - dpToPx(rectWidth)) / 2;
        right = left + dpToPx(rectWidth);
        top = (h - dpToPx(rectHeight)) / 15;
        bottom = top + dpToPx(rectHeight);

        fullwidth = w;
        fullheight = h;

        // Restarts the sweep at the top whenever the size changes.
        this.endY = top;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Scales by the display density, e.g. density 2 turns 100dp into 200px.
        return Math.round(dp * displayMetrics.density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Must call super method!
        super.dispatchDraw(canvas);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint clearRectPaint = new Paint();
        clearRectPaint.setAntiAlias(true);
        clearRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        RectF holeRect = new RectF(left, top, left + dpToPx(rectWidth), top + dpToPx(rectHeight));

        Paint linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        // Draw "scanning line"

        if (this.endY >= (top + dpToPx(rectHeight)) + frames)
            this.revAnimation = true;
        else if (this.endY == (top + frames))
            this.revAnimation = false;

        // The direction flips only at exact values, so the line steps by frames from the top: with
        // top 88, bottom 688 and frames 10 it moves 98, 108 … 698, reverses there, returns to 98
        // and turns again, passing slightly below the window.
        if (this.revAnimation)
            this.endY -= frames;
        else this.endY += frames;

        // Drawn before the mask, so any part of the line outside the window is painted over.
        canvas.drawLine(left, endY, left + dpToPx(rectWidth), endY, linePaint);

        // Draw mask
        paint.setColor(maskColor);
        // Four rectangles cover the band above, the sides left and right of the window and the
        // band below, leaving the window itself uncovered.
        canvas.drawRect(0.0f, 0.0f, fullwidth, top, paint);
        canvas.drawRect(0.0f, top, left, bottom, paint);
        canvas.drawRect(right, top, fullwidth, bottom, paint);
        canvas.drawRect(0.0f, bottom, fullwidth, fullheight, paint);

        // Top-Left
        Path path = new Path();
        // The one Path keeps its earlier segments, so each drawPath also redraws the corners added
        // before it; mBorderLineLength is in pixels, not dp.
        path.moveTo(left, top + mBorderLineLength);
        path.lineTo(left, top);
        path.lineTo(left + mBorderLineLength, top);
        canvas.drawPath(path, mBorderPaint);

        // Top-Right
        path.moveTo(right, top + mBorderLineLength);
        path.lineTo(right, top);
        path.lineTo(right - mBorderLineLength, top);
        canvas.drawPath(path, mBorderPaint);

        // Bottom-Right
        path.moveTo(right, bottom - mBorderLineLength);
        path.lineTo(right, bottom);
        path.lineTo(right - mBorderLineLength, bottom);
        canvas.drawPath(path, mBorderPaint);

        // Bottom-Left
        path.moveTo(left, bottom - mBorderLineLength);
        path.lineTo(left, bottom);
        path.lineTo(left + mBorderLineLength, bottom);
        canvas.drawPath(path, mBorderPaint);

        // Requesting a redraw from inside onDraw keeps the animation going for as long as the view
        // is drawn.
        invalidate();

    }
}
