/*
 * Tests the image viewer CommDetailImageActivity, reached two ways from a goods page that
 * openGoodsPage opens and loads before each test. Navigating to GoodsAllImages.aspx starts the
 * viewer, which then gets the goods images from the server and fills both the zoomable gallery and
 * the thumbnail pager. The showPremiumReviewImages bridge call instead passes the image URLs in,
 * and the viewer shows them without waiting.
 */
package net.sytador.common.web;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.ZoomInViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods' (or a premium review's) images in the zoomable viewer with its thumbnail strip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class DetailImageTest {
    /**
     * The goods page and its web view, from which both tests start the viewer.
     */
    private ShoppingWebActivity mPage;
    private WebView mWeb;

    @Before
    public void openGoodsPage() {
        WebPage.startApp();
        Intent intent = new Intent().putExtra("url", WebPage.site() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=501000101");
        mPage = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        mWeb = WebPage.web(mPage);
        WebPage.load(mWeb);
    }

    @Test
    public void allImagesLinkShowsTheGoodsImagesFromTheServer() {
        WebPage.navigate(mWeb, WebPage.site() + "/gmkt.inc/Mobile/Goods/GoodsAllImages.aspx?goodscode=501000101");
        Intent intent = shadowOf(mPage).getNextStartedActivity();
        CommDetailImageActivity viewer = Robolectric.buildActivity(CommDetailImageActivity.class, intent).setup().get();
        TextView count = viewer.findViewById(R.id.imagecount_textview);
        // The count text is awaited for up to 10000 ms, since it is filled only once the images
        // are known.
        assertTrue(Host.waitFor(() -> count.getText().length() > 0, 10000));
        assertEquals("4 " + viewer.getString(R.string.detail_images), count.getText().toString());
        ZoomInViewPager gallery = viewer.findViewById(R.id.productviewpager);
        assertEquals(4, gallery.getAdapter().getCount());
        ViewPager thumbnails = viewer.findViewById(R.id.small_image_pager);
        // All four thumbnails sit on a single page of the strip pager.
        assertEquals(1, thumbnails.getAdapter().getCount());

        // a tap on the third thumbnail shows the third image
        ViewGroup strip = (ViewGroup) ((ViewGroup) thumbnails.getChildAt(0)).getChildAt(0);
        // The strip is the first child of the pager's first page, indexed from 0, so child 2 is
        // the third thumbnail and must select gallery item 2.
        strip.getChildAt(2).performClick();
        assertEquals(2, gallery.getCurrentItem());
    }

    @Test
    public void premiumReviewImagesAreShownWithoutAServerCall() {
        // Two small and two large URLs, each list given as one comma-separated string; the viewer
        // must count 2 images.
        WebPage.sytador(mWeb).showPremiumReviewImages("http://img.shop.example/review/r1_s.png,http://img.shop.example/review/r2_s.png",
                "http://img.shop.example/review/r1.png,http://img.shop.example/review/r2.png");
        Host.waitFor(() -> true, 0);
        // The viewer is started from the goods page and is built here with no wait, since the URLs
        // arrive with its intent.
        Intent intent = shadowOf(mPage).getNextStartedActivity();
        assertEquals(CommDetailImageActivity.class.getName(), intent.getComponent().getClassName());
        CommDetailImageActivity viewer = Robolectric.buildActivity(CommDetailImageActivity.class, intent).setup().get();
        assertEquals("2 " + viewer.getString(R.string.detail_images), ((TextView) viewer.findViewById(R.id.imagecount_textview)).getText().toString());
        assertEquals(2, ((ZoomInViewPager) viewer.findViewById(R.id.productviewpager)).getAdapter().getCount());
    }
}
