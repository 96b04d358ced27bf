/*
 * Scans a QR code from the camera preview and hands its text back to the caller. onResume opens
 * the default camera and onPause releases it, while the surface callbacks supply and drop the
 * SurfaceHolder. startPreview is called from both openCamera and surfaceCreated and runs only once
 * both the camera and the holder exist, so it does not matter which arrives first. Every preview
 * frame goes to decode. The first frame that yields a QR code sets RESULT_OK with the text under
 * the "result" extra and finishes the activity.
 */
package com.sytanix.wujiang.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minovio.base.BaseActivity;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;

import java.io.IOException;

/**
 * 扫描二维码：识别相机预览帧中的二维码，把文本作为 result 返回
 */
public class ScsnnerQrActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    RelativeLayout backRat;
    SurfaceView scanner_surface;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Preview frame size, read once when the camera opens; decode needs it because the raw frame
     * bytes carry no dimensions.
     */
    private int previewWidth;
    private int previewHeight;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_qr);
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        scanner_surface = (SurfaceView) findViewById(R.id.scanner_surface);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // surfaceCreated may fire before or after onResume, which is why both paths end in
        // startPreview.
        scanner_surface.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        try {
            // Camera.open throws a RuntimeException when the camera is busy or cannot be accessed;
            // mapping that to null lets the single check below handle every failure.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {//打不开，或没有后置相机时 open 返回 null
            showToast("无法打开相机");
            finish();
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // Rotates only the on-screen preview for portrait display; the frame bytes given to
        // onPreviewFrame keep the sensor orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Detaching the callback before stopping keeps frames from reaching decode after the
            // camera is released.
            camera.setPreviewCallback(null);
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
        // With the holder gone, a camera reopened in onResume waits for the next surfaceCreated
        // before its preview starts.
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview callbacks run on the thread that opened the camera, here the main thread via
        // onResume, so each decode attempt runs there.
        decode(data, previewWidth, previewHeight);
    }

    /**
     * 从一帧 NV21 预览数据中识别二维码，识别成功返回结果并关闭界面
     */
    public void decode(byte[] data, int width, int height) {
        // After finish() frames can still arrive until onPause releases the camera; this check
        // keeps a later frame from setting a second result.
        if (isFinishing()) {
            return;
        }
        // The first width*height bytes of an NV21 frame are the luminance plane, which is all the
        // reader needs; for a 640x480 preview that is 307200 bytes, taken here as the full frame
        // with no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // The reader throws a ReaderException subclass when the frame holds no readable code,
            // so reaching the next line means a code was decoded.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            //本帧没有识别到二维码，等下一帧
        } finally {
            reader.reset();
        }
    }
}
