/*
 * Runs the camera text scan. The camera source is built only once camera permission is held,
 * either in onCreate or after the permission dialog. It starts only when both the source and the
 * preview surface exist, so each path calls startCameraSource and whichever comes second starts
 * the camera. Each frame's text blocks reach processor, which replaces the overlay's graphics.
 * Losing the surface stops the camera, and onDestroy releases it.
 */
package com.obmeren.bienso.giaothong;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.obmeren.bienso.giaothong.ui.camera.GraphicOverlay;

import java.io.IOException;

/**
 * Camera scan: the preview with the viewfinder over it; every text block the recognizer reads is
 * drawn as an OcrGraphic, which checks it for a plate.
 */
public class OcrCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String TAG = "OcrCaptureActivity";
    /**
     * Request code that onRequestPermissionsResult checks to recognise the camera permission
     * answer.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private SurfaceView preview;
    private GraphicOverlay graphicOverlay;
    private CameraSource cameraSource;
    private boolean surfaceAvailable;

    /**
     * Receives the recognizer's results: the overlay shows one OcrGraphic for each block.
     */
    final Detector.Processor<TextBlock> processor = new Detector.Processor<TextBlock>() {
        @Override
        public void receiveDetections(Detector.Detections<TextBlock> detections) {
            // Each detection replaces the previous set: the overlay is cleared and then gets one
            // graphic per block, so the last frame's graphics disappear. This runs on the
            // detector's thread, which GraphicOverlay's lock allows.
            graphicOverlay.clear();
            SparseArray<TextBlock> items = detections.getDetectedItems();
            for (int i = 0; i < items.size(); ++i) {
                TextBlock item = items.valueAt(i);
                if (item != null && item.getValue() != null) {
                    graphicOverlay.add(new OcrGraphic(graphicOverlay, item,
                            OcrCaptureActivity.this, OcrCaptureActivity.this));
                }
            }
        }

        @Override
        public void release() {
            graphicOverlay.clear();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_capture);
        preview = findViewById(R.id.preview);
        graphicOverlay = findViewById(R.id.graphicOverlay);
        preview.getHolder().addCallback(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    private void createCameraSource() {
        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        textRecognizer.setProcessor(processor);
        if (!textRecognizer.isOperational()) {
            // The OCR engine comes with Google Play services and may still be downloading.
            Log.w(TAG, "Detector dependencies are not yet available.");
        }
        // The back camera is used, and the requested size is matched to the nearest one the camera
        // supports. At 2 frames per second the recognizer runs, and OcrGraphic objects are
        // created, at most about twice a second.
        cameraSource = new CameraSource.Builder(getApplicationContext(), textRecognizer)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 1024)
                .setRequestedFps(2.0f)
                .setAutoFocusEnabled(true)
                .build();
        // Returns at once if the surface does not exist yet; surfaceCreated then starts the
        // camera.
        startCameraSource();
    }

    private void startCameraSource() {
        if (cameraSource == null || !surfaceAvailable) {
            return;
        }
        try {
            cameraSource.start(preview.getHolder());
            // The chosen preview size can differ from the requested 1280x1024, so the overlay
            // scales by the size the camera actually uses.
            Size size = cameraSource.getPreviewSize();
            if (size != null) {
                graphicOverlay.setCameraInfo(size.getWidth(), size.getHeight());
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Unable to start camera source.", e);
            cameraSource.release();
            cameraSource = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result when the dialog is interrupted, leaves no camera source,
        // and the preview stays blank.
        if (requestCode == RC_HANDLE_CAMERA_PERM && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceAvailable = true;
        startCameraSource();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The flag is cleared so that no start targets the destroyed surface. stop keeps the
        // source, so surfaceCreated can restart it.
        surfaceAvailable = false;
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the camera once the activity goes away.
        if (cameraSource != null) {
            cameraSource.release();
        }
    }
}
