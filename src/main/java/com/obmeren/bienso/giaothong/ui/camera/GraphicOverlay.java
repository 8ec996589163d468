/*
 * Holds the graphics drawn over the camera preview and scales them from frame to view coordinates.
 * Writers on any thread change state under lock and then call postInvalidate. onDraw takes the
 * same lock, recomputes the scale factors from the view and preview sizes, and draws every
 * graphic.
 */
package com.obmeren.bienso.giaothong.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws graphics over the camera preview. The detector thread adds and clears them; the preview
 * size given by setCameraInfo scales frame coordinates to the view.
 */
public class GraphicOverlay extends View {
    /**
     * Guards graphics and the preview size, since the detector thread changes them while the UI
     * thread draws.
     */
    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();
    private int previewWidth;
    private int previewHeight;
    /**
     * Both start at 1, so until setCameraInfo gives a nonzero size, frame coordinates are drawn
     * unscaled.
     */
    private float widthScaleFactor = 1.0f;
    private float heightScaleFactor = 1.0f;

    /**
     * One item drawn over the preview, in frame coordinates turned to view ones by translateX and
     * translateY.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public abstract boolean contains(float x, float y);

        /**
         * Uses the factor from the latest onDraw. A 1280-wide frame on a 640-pixel view gives 0.5,
         * so x 400 maps to 200.
         */
        public float translateX(float x) {
            return x * overlay.widthScaleFactor;
        }

        public float translateY(float y) {
            return y * overlay.heightScaleFactor;
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // Zero sizes would give infinite factors, so the previous factors stay until both
            // sizes are set.
            if (previewWidth != 0 && previewHeight != 0) {
                widthScaleFactor = (float) getWidth() / previewWidth;
                heightScaleFactor = (float) getHeight() / previewHeight;
            }
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
