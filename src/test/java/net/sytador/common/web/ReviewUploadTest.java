/*
 * Simulates the review page's requests for a photo, first from the camera and then from the album.
 * It answers each request through the activity's result mechanism and checks that the page is told
 * where the upload was stored. For the camera, the app names the output file in its capture
 * intent, and the test writes a JPEG there itself. For the album, the test returns a file URI it
 * wrote into the cache directory. In both cases, assertUploaded compares the path and size the
 * page received with the bytes the server holds for that path.
 */
package net.sytador.common.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import net.sytador.common.Host;
import net.sytador.common.StandInApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.standin.AccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The review page asks for a photo (camera or album); the app resizes it, uploads it and gives the page the upload's result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class ReviewUploadTest {

    @Test
    public void photoFromTheCameraOrTheAlbumIsUploadedAndItsPathHandedToThePage() throws Exception {
        WebPage.startApp();
        Intent intent = new Intent().putExtra("url", WebPage.site() + "/gmkt.inc/Mobile/Review/ReviewWrite.aspx?gd_no=501000101");
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        WebView web = WebPage.web(page);
        WebPage.load(web);

        // the page asks for the camera: it saves its photo where the app asks, and the app uploads it
        WebPage.sytador(web).uploadReviewImage("folder=review&size=4194304&ext=image&date=daily", "Review.onImageUploaded", "photo1", 1, "C");
        Host.waitFor(() -> true, 0);
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // The output URI's path is used as a file path, so this needs a file URI. The camera
        // returns an empty result intent; the photo is read from that file, not from the result
        // data.
        ImageIO.write(new BufferedImage(900, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertUploaded(web, "photo1");

        WebPage.sytador(web).uploadReviewImage("folder=review&size=4194304&ext=image&date=daily", "Review.onImageUploaded", "photo2", 1, "G");
        // The album request is not queued at once, so the test waits up to 5000 ms for it to
        // appear.
        WebPage.waitWhileAnimating(() -> shadowOf(page).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        // the user picks a 1200x900 photo in the album
        File photo = new File(page.getCacheDir(), "IMG_0042.jpg");
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Unlike the camera, the album answer carries the picked photo's URI as the result data.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertUploaded(web, "photo2");
    }

    /** The page's callback got the upload's path and size, and the server keeps that many bytes there. */
    private static void assertUploaded(WebView web, String id) {
        // Waits up to 20000 ms for a script that carries this id. Only the first such script is
        // then parsed.
        assertTrue(WebPage.waitWhileAnimating(() -> WebPage.ranScript(web, "', '" + id + "', "), 20000));
        String callback = WebPage.scripts(web).stream().filter(s -> s.contains("', '" + id + "', ")).findFirst().get();
        // The expected form is onImageUploaded('0', '/review/<8 digits>/<digits>.jpg', id,
        // '<size>', ...). Group 1 is the stored path and group 2 the size.
        Matcher m = Pattern.compile("Review\\.onImageUploaded\\('0', '(/review/\\d{8}/\\d+\\.jpg)', '" + id + "', '(\\d+)', ").matcher(callback);
        assertTrue(callback, m.find());
        byte[] stored = StandInApp.server().getApi().getHandler(AccountApi.class).getUpload(m.group(1));
        assertNotNull(stored);
        // The size the page was given must equal the stored byte count exactly.
        assertEquals(Integer.parseInt(m.group(2)), stored.length);
    }
}
