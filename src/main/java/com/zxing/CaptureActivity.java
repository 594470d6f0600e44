package com.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.model2.StringWrapper;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Scan screen: shows the camera preview and decodes its frames with zxing until a code is read.
 * Started for a result (com.zxing.MainActivity, request code 1) it returns RESULT_OK with the
 * text as "result" in the "bundle" extra. Started without one (the red packet and shop dialogs,
 * the shop menu, the web page's gotoScan) a scanned web address opens in NongysWebViewActivity,
 * and the web page that started the scan (BUNDLE_BASEACTIVITY_TAG) is closed; other text is
 * shown in a toast. Without a camera, or without permission, the screen stays open with a hint.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 1;

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private SurfaceHolder surfaceHolder;
    private TextView hintText;
    private Camera camera;
    private boolean decoding;
    private boolean done;
    private boolean permissionDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_layout);
        hintText = (TextView) findViewById(R.id.capture_hint);
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionDenied) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        decodeThread.quit();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (requestCode == REQUEST_CAMERA) {
            permissionDenied = true;
            hintText.setText(R.string.scan_no_camera);
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            hintText.setText(R.string.scan_no_camera);
            return;
        }
        camera.setDisplayOrientation(90);
        startPreview();
    }

    /** Starts once both the camera and the preview surface are there. */
    private void startPreview() {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            hintText.setText(R.string.scan_no_camera);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    /** One preview frame (NV21); it is decoded off the main thread, then the next one is asked for. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (done || decoding || data == null || cam == null) {
            return;
        }
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (text != null) {
                            onScanned(text);
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onScanned(String text) {
        if (done) {
            return;
        }
        done = true;
        if (getCallingActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("result", text);
            Intent data = new Intent();
            data.putExtra("bundle", bundle);
            setResult(RESULT_OK, data);
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, NongysWebViewActivity.class);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", text);
            startActivity(intent);
            String starterTag = getIntent().getStringExtra("BUNDLE_BASEACTIVITY_TAG");
            if (!TextUtils.isEmpty(starterTag)) {
                EventBus.getDefault().post(new StringWrapper(starterTag));
            }
        } else {
            Toast.makeText(this, getString(R.string.scan_result, text), Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
