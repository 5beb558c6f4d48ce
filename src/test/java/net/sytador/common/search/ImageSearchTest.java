package net.sytador.common.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.crop.SelectCategoryDialog;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.ImageSearchResultActivity;
import net.sytador.standin.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static net.sytador.common.search.Screens.open;
import static net.sytador.common.search.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture picked from the album is cropped, uploaded to the image host and searched in a group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ImageSearchTest {

    @Before
    public void setUp() {
        // Every test starts from the installed contents, which supply the groups and goods checked
        // below.
        Screens.pauseFrames();
        Host.installContents();
    }

    @Test
    public void pickedImageIsUploadedAndTheChosenGroupSearched() throws IOException {
        SearchActivity search = open(SearchActivity.class, new Intent());
        search.findViewById(R.id.image_search_btn).performClick();
        // The image search is started for a result, so the search screen later receives the
        // picture through the same request.
        ShadowActivity.IntentForResult toImageSearch = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(12, toImageSearch.requestCode);

        // the image search screen asks the album for a picture
        ImageSearchActivity imageSearch = open(ImageSearchActivity.class, new Intent(toImageSearch.intent));
        // The album is asked with ACTION_PICK, and its answer is supplied below as a file URI.
        imageSearch.findViewById(R.id.upload_image_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(imageSearch).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The file is a real JPEG written by photo, so the crop and the upload have bytes to work
        // on.
        shadowOf(imageSearch).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(search))));
        // After the pick, the image search screen finishes with a result; the next line hands that
        // code and intent to the search screen as the system would.
        assertTrue(imageSearch.isFinishing());
        shadowOf(search).receiveResult(toImageSearch.intent, shadowOf(imageSearch).getResultCode(), shadowOf(imageSearch).getResultIntent());

        // cropped and uploaded; then the user picks the group to search in
        ImageCropActivity crop = Screens.next(search, ImageCropActivity.class);
        // The search button uploads the crop before the group dialog appears, hence the long wait
        // for a showing SelectCategoryDialog.
        crop.findViewById(R.id.search_btn).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectCategoryDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog groups = ShadowDialog.getLatestDialog();
        ListView list = groups.findViewById(R.id.category_list_view);
        // Row 1 is Beauty; picking it should give group code "2" in the search history checked
        // below.
        assertEquals("Beauty", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);

        // peek leaves the recorded start in place, so the result screen can still be opened from
        // it later.
        Intent toResult = shadowOf(crop).peekNextStartedActivity();
        Searches.SearchHistory history = toResult.getParcelableExtra("searchHistory");
        assertEquals("2", history.getGroupCode());
        // The image URL must start with the image host and the temp folder; the part after the
        // host is the key the upload was stored under.
        String prefix = "http://dp.images.example";
        assertTrue(history.getImageUrl(), history.getImageUrl().startsWith(prefix + "/image_search_temp/"));
        byte[] uploaded = StandInApp.server().getApi().getHandler(AccountApi.class).getUpload(history.getImageUrl().substring(prefix.length()));
        assertNotNull("the upload host kept no such picture", uploaded);
        // a JPEG
        assertEquals((byte) 0xff, uploaded[0]);
        assertEquals((byte) 0xd8, uploaded[1]);

        ImageSearchResultActivity result = Screens.next(crop, ImageSearchResultActivity.class);
        // the group's 12 goods, counted by large category
        List<String> texts = waitForText(result, "(12)");
        assertTrue(texts.toString(), texts.contains("Skin Care (6)") && texts.contains("Makeup (6)"));
        assertFalse(texts.toString(), texts.contains("Women's Clothing (5)"));
    }

    @Test
    public void withoutAnUploadedPictureNothingIsFoundAndTheBestSellersShow() {
        // what the crop screen hands over when the upload answered no path
        Searches.SearchHistory history = new Searches.SearchHistory("2", "Beauty");
        // The history carries only the group, with no image URL, as when the upload returned no
        // path.
        Intent intent = new Intent().putExtra("searchHistory", history).putExtra("noHistory", true);
        ImageSearchResultActivity result = open(ImageSearchResultActivity.class, intent);
        // The empty notice and the fallback best sellers must both be shown.
        waitForText(result, "No items in this category.");
        waitForText(result, "20W USB-C Wall Charger");
    }

    /**
     * Writes a blank 400x300 bitmap as a JPEG at quality 90 into the app's cache directory and
     * returns the file for the album's answer.
     */
    private static File photo(Activity activity) throws IOException {
        File file = new File(activity.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
