package net.sytador.common.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * QR 코드 스캔 화면. 카메라 프리뷰 프레임을 zxing 으로 디코딩하고, 웹 URL 을 읽으면 웹페이지로 연다.
 * (호출하는 곳은 결과를 받지 않는다: startActivity) 웹 URL 이 아니면 다음 프레임을 계속 읽는다.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";

    private SurfaceHolder mSurfaceHolder;
    /**
     * True from surfaceCreated until surfaceDestroyed. onResume opens the camera only then,
     * because setPreviewDisplay needs a live surface.
     */
    private boolean mHasSurface = false;
    private Camera mCamera;
    /**
     * Read in startCamera; onPreviewFrame uses it to tell the decoder the frame's dimensions.
     */
    private Camera.Size mPreviewSize;

    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * Created on the main thread, so decode results posted here run there, alongside mCamera and
     * the activity calls.
     */
    private Handler mHandler = new Handler();
    /**
     * Only the decode thread uses the reader, and that thread runs one frame at a time.
     */
    private MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_capture);

        SurfaceView previewView = (SurfaceView) findViewById(R.id.qr_capture_preview);
        mSurfaceHolder = previewView.getHolder();
        mSurfaceHolder.addCallback(this);

        mDecodeThread = new HandlerThread("QRDecode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHasSurface) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper also drops any frames still queued for decoding.
        mDecodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        // If onResume has already opened the camera, this check stops a second open.
        if (mCamera == null) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        stopCamera();
    }

    private void startCamera() {
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                // Camera.open() returns null when the device has no back-facing camera; the catch
                // below handles it like any other open failure.
                throw new IOException("no back-facing camera");
            }
            // This only rotates the displayed preview. The frame bytes given to onPreviewFrame
            // keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);

            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // The frames are decoded at this size, which is the current preview size after the
            // focus change.
            mPreviewSize = parameters.getPreviewSize();

            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            // A one-shot callback delivers a single frame and then clears itself; onPreviewFrame's
            // result handler sets it again.
            mCamera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            // Open, parameter and preview failures all land here: the partly opened camera is
            // released, a message is shown and the screen closes.
            Log.e(TAG, "camera open failed", e);
            stopCamera();
            Toast.makeText(this, R.string.qr_capture_camera_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            // Clearing the callback first means no new frame is delivered while the camera shuts
            // down.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 프리뷰 한 프레임을 디코딩 스레드에서 읽는다. 실패하면 다음 프레임을 요청한다.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Copied into finals so the background runnable has the size that belongs to this frame.
        final int width = mPreviewSize.width;
        final int height = mPreviewSize.height;

        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Texts that are not web URLs are ignored and scanning goes on.
                        if (text != null && (text.startsWith("http://") || text.startsWith("https://"))) {
                            handleDecode(text);
                        } else if (mCamera != null) {
                            mCamera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        // Treats the first width × height bytes as luminance (the Y plane of the preview's YUV
        // data) and reads the whole frame, not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reset runs after every decode, whether it succeeded or failed, so the next frame
            // starts fresh.
            mReader.reset();
        }
    }

    /**
     * 읽은 웹 URL 을 웹페이지로 열고 스캔 화면을 닫는다.
     */
    private void handleDecode(String text) {
        Log.i(TAG, "scan result : " + text);

        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        // The URL is passed under the extra key "url".
        webIntent.putExtra("url", text);
        startActivity(webIntent);
        finish();
    }
}
