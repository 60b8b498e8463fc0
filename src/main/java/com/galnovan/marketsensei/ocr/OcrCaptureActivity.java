/*
 * Shows the rear camera with the text blocks it recognises outlined on an overlay, and opens the
 * summary screen from a button. onCreate wires the views, then either builds the camera source
 * right away or asks for the camera permission; on a grant the source is built and started, and
 * onResume starts any existing source. Frames go to a TextRecognizer whose OcrDetectorProcessor is
 * given the overlay. onPause stops the source and onDestroy releases it. The stock name and news
 * text views are public static fields, reachable without a reference to the activity.
 */
package com.galnovan.marketsensei.ocr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.text.TextRecognizer;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.camera.GraphicOverlay;
import com.galnovan.marketsensei.ocr.summary.SummaryContainerActivity;

import java.io.IOException;

/**
 * Activity for the Ocr Detecting app. This app detects text and displays the value with the
 * rear facing camera. During detection overlay graphics are drawn to indicate the position,
 * size, and contents of each TextBlock.
 */
public final class OcrCaptureActivity extends AppCompatActivity {
    private static final String TAG = "OcrCaptureActivity";

    // Permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Being static, these hold the views of the most recently created instance until another
     * onCreate replaces them.
     */
    public static TextView stockName;
    public static TextView newsInfo;

    private CameraSource mCameraSource;
    private GraphicOverlay<OcrGraphic> mGraphicOverlay;

    public static void launch(Context context) {
        Intent intent = new Intent(context, OcrCaptureActivity.class);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_capture);

        // The unchecked cast relies on the layout declaring this view as a GraphicOverlay.
        mGraphicOverlay = (GraphicOverlay<OcrGraphic>) findViewById(R.id.graphicOverlay);
        stockName = (TextView) findViewById(R.id.ocr_stock_name);
        newsInfo = (TextView) findViewById(R.id.ocr_news_info);
        findViewById(R.id.ocr_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SummaryContainerActivity.launch(OcrCaptureActivity.this);
            }
        });

        // Check for the camera permission before accessing the camera.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            // Until the permission is granted mCameraSource stays null, so the start, stop and
            // release calls in the lifecycle methods do nothing.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    /**
     * Creates the text recognizer, with the processor that reads the article, and the camera feeding it.
     */
    private void createCameraSource() {
        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        textRecognizer.setProcessor(new OcrDetectorProcessor(mGraphicOverlay));

        // The source is built here but not started; startCameraSource runs it, from onResume or
        // after the permission grant.
        mCameraSource = new CameraSource.Builder(getApplicationContext(), textRecognizer)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(true)
                .build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for this request code starts the camera; a denial, or an empty result when
        // the request is interrupted, falls through to the default handling and leaves the camera
        // off.
        if (requestCode == RC_HANDLE_CAMERA_PERM && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
            startCameraSource();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraSource != null) {
            mCameraSource.release();
        }
    }

    /**
     * If start fails, the source is released and set to null, so later resumes, pauses and
     * onDestroy skip it instead of touching a released source.
     */
    private void startCameraSource() {
        if (mCameraSource != null) {
            try {
                mCameraSource.start();
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }
}
