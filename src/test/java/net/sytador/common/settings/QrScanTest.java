package net.sytador.common.settings;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR scan a web page asks for (executeScan): CaptureActivity decodes the camera's preview frames with
 * zxing and opens the link it reads. Robolectric's camera gives no frames: the test hands it frames it makes.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Before
    public void setUp() {
        Phone.start();
        Host.installContents();
    }

    /** A preview frame (NV21) of the camera looking at a QR code of the text; blank for null. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 is a full luminance plane followed by a half-size chroma plane. For 640x480 that is
        // 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // One uniform fill everywhere, so with no code drawn the frame holds nothing to decode.
        Arrays.fill(nv21, (byte) 0xc8);
        if (text != null) {
            // A margin of 10 pixels on each side of the shorter edge: a 640x480 preview gives a
            // 460-pixel code.
            int size = Math.min(width, height) - 20;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            // Centred by the matrix's own width and height.
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // Only the luminance plane, the first width*height bytes, is drawn. The chroma
                    // bytes keep the fill.
                    nv21[(top + y) * width + left + x] = code.get(x, y) ? (byte) 0x10 : (byte) 0xe8;
                }
            }
        }
        return nv21;
    }

    @Test
    public void aScannedLinkOpensItsPageAndOtherCodesKeepTheScanGoing() throws Exception {
        // a printed code links the shop's own site (the stand-in's URL carries a random port, and a few such texts
        // draw codes that zxing's plain reader cannot read)
        String page = "http://www.shop.example/G/503000107";
        Intent webIntent = new Intent(Phone.app(), ShoppingWebActivity.class)
                .putExtra("url", StandInApp.server().getWebUrl() + "/gmkt.inc/Mobile/Event/Scan.aspx");
        ShoppingWebActivity web = Robolectric.buildActivity(ShoppingWebActivity.class, webIntent).setup().get();
        // Drops what building the web screen started, so the next lookup finds the scan screen.
        Phone.nextStartedOf(null);
        WebView webView = web.findViewById(R.id.webview);
        ((QooJsBridge) shadowOf(webView).getJavascriptInterface("sytador")).executeScan();
        Phone.settle();

        Intent scanIntent = Phone.nextStartedOf(CaptureActivity.class);
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        // the phone's display gives the preview its surface
        SurfaceView preview = scan.findViewById(R.id.qr_capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric creates no surface by itself. The callbacks must be told the surface exists
        // before the camera previews.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Frames are made at the preview size the camera reports.
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        // A blank frame or a code of plain text raises no event to wait for, so fixed waits are
        // used.
        Host.waitFor(() -> false, 300);
        shadowOf(camera).invokePreviewCallback(frame("SYTADOR-COUPON-2024", size.width, size.height));
        Host.waitFor(() -> false, 300);
        // Neither the blank frame nor a code of non-link text ends the scan.
        assertFalse(scan.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame(page, size.width, size.height));
        Phone.await("the decoded link", scan::isFinishing);
        Intent opened = Phone.nextStartedOf(ShoppingWebActivity.class);
        assertEquals(page, opened.getStringExtra("url"));
    }
}
