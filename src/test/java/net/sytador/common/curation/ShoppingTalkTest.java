package net.sytador.common.curation;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.sytador.common.CommApplication;
import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.curation.view.PostItemView;
import net.sytador.standin.CurationApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Shopping Talk feeds (themes, posts, talk items) and the likes of posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShoppingTalkTest {
    /**
     * Passed as the "URI" extra; the first and last tests expect it to open the post tab with
     * TOP_POST in view.
     */
    private static final String POST_TAB = "qoo10://shoppingtalk?tab=post";
    /**
     * The post the tests expect at the top of the post feed, and the one whose heart is tapped and
     * whose likes are read.
     */
    private static final String TOP_POST = "Two weeks with the night cream Softer skin already";

    @Before
    public void setUp() {
        Shopper.start();
    }

    /**
     * Builds and sets up the activity, then waits up to 10000 ms for the text; on timeout it
     * throws with the texts that were on screen, so a failure shows what loaded instead.
     */
    private static ShoppingTalkActivity open(String uri, String shown) {
        ShoppingTalkActivity talk = Robolectric.buildActivity(ShoppingTalkActivity.class, new Intent().putExtra("URI", uri)).setup().get();
        if (!Host.waitFor(() -> Host.visibleTexts(feed(talk)).contains(shown), 10000)) {
            throw new AssertionError(shown + " not in " + Host.visibleTexts(feed(talk)));
        }
        return talk;
    }

    private static View feed(ShoppingTalkActivity talk) {
        return talk.findViewById(R.id.talk_contents);
    }

    /**
     * Climbs from the matching text view to its enclosing PostItemView, so the heart and like
     * views are looked up inside that one cell; the text must be shown under the feed and sit
     * inside a PostItemView.
     */
    private static PostItemView post(ShoppingTalkActivity talk, String text) {
        View view = Shopper.text(feed(talk), text);
        while (!(view instanceof PostItemView)) {
            view = (View) view.getParent();
        }
        return (PostItemView) view;
    }

    /**
     * The count as displayed, which may carry thousands separators; callers strip commas before
     * comparing, e.g. "1,204" becomes 1204.
     */
    private static String likes(ShoppingTalkActivity talk) {
        return ((TextView) post(talk, TOP_POST).findViewById(R.id.like_text)).getText().toString();
    }

    /** The likes shown on the talk item cells, in the feed's order. */
    private static List<String> recommendCounts(View view) {
        // Pre-order walk, so the list follows layout order; only shown recommend_text views count,
        // so hidden or recycled cells add nothing.
        List<String> counts = new ArrayList<>();
        if (view.getId() == R.id.recommend_text && view.isShown()) {
            counts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                counts.addAll(recommendCounts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return counts;
    }

    @Test
    public void talkLinkOpensThePostTabMostLikedFirstAndTheTalkItemTabTheGoodsThePostsNameMostTalkedAboutFirst() {
        ShoppingTalkActivity talk = open(POST_TAB, TOP_POST);
        List<String> texts = Host.visibleTexts(feed(talk));
        // open already waited for TOP_POST, so its index is real; each later title must come after
        // the one before it, and a missing title gives -1, which fails its comparison.
        assertTrue(texts.toString(), texts.indexOf(TOP_POST) < texts.indexOf("Midi dress for a wedding Got many compliments")
                && texts.indexOf("Midi dress for a wedding Got many compliments") < texts.indexOf("Lip tint swatches Coral on warm skin")
                && texts.indexOf("Lip tint swatches Coral on warm skin") < texts.indexOf("Chinos that fit Stretchy and smart"));
        boolean logged = false;
        for (JsonObject log : StandInApp.server().getApi().getAccessLog()) {
            // The |= collects over every logged access, so the assertion only needs one entry with
            // that page number anywhere in the log.
            logged |= log.get("page_no").getAsInt() == 2363;
        }
        assertTrue(logged);

        // the talk items: the goods the posts name, most talked about first, with their posts' likes
        Shopper.tap(talk.findViewById(R.id.curation_menu_view), "Talk Item");
        // At least four talk item cells must show a count before the counts are compared.
        assertTrue(Host.waitFor(() -> recommendCounts(feed(talk)).size() >= 4, 10000));
        JsonObject req = new JsonObject();
        req.addProperty("ctg", 0);
        req.addProperty("sort_by", "P");
        req.addProperty("page_no", 1);
        req.addProperty("page_size", "20");
        // Asks the server directly with these parameters, so the expected order and counts come
        // from the same data the screen was built from.
        JsonArray items = StandInApp.server().getApi().getHandler(CurationApi.class).GetShoppingTalkItemList(req, "")
                .getAsJsonObject().getAsJsonArray("ITEM_LIST");
        assertEquals("502000109", items.get(0).getAsJsonObject().get("GD_NO").getAsString());
        List<String> shown = recommendCounts(feed(talk));
        // Only as many items as are shown get checked, each against the server item at the same
        // position.
        for (int i = 0; i < shown.size(); i++) {
            assertEquals(items.get(i).getAsJsonObject().get("RECOMMEND_CNT").getAsString(), shown.get(i));
        }
    }

    @Test
    public void themeTabShowsACategorysThemesMostLikedFirstAndAnotherCategoryOnTap() {
        // An empty URI; the test expects it to land on the theme tab.
        ShoppingTalkActivity talk = open("", "Shoes for the weekend");
        List<String> texts = Host.visibleTexts(feed(talk));
        // the category's banner theme, its curators, then its themes by likes
        assertTrue(texts.toString(), texts.indexOf("Linen for hot days") < texts.indexOf("Mina's picks"));
        // "Linen for hot days" shows twice: indexOf finds the banner copy and lastIndexOf the copy
        // in the theme list, which must sit between the two themes with more and fewer likes.
        assertTrue(texts.toString(), texts.indexOf("Mina's picks") < texts.indexOf("Shoes for the weekend")
                && texts.indexOf("Shoes for the weekend") < texts.lastIndexOf("Linen for hot days")
                && texts.lastIndexOf("Linen for hot days") < texts.indexOf("Denim basics")
                && texts.indexOf("Denim basics") < texts.indexOf("Office shirts that last"));
        assertFalse(texts.contains("Night skin routine"));

        // Tapping another category must swap the feed: its themes appear and the first category's
        // are gone.
        Shopper.tap(feed(talk), "Beauty");
        assertTrue(Host.waitFor(() -> Host.visibleTexts(feed(talk)).contains("Red lips, every day"), 10000));
        texts = Host.visibleTexts(feed(talk));
        assertTrue(texts.toString(), texts.contains("Night skin routine") && !texts.contains("Shoes for the weekend"));
    }

    @Test
    public void aLikeIsCountedOncePerCustomerAndNeedsALogin() {
        // The baseline count of like calls, so later checks compare against it and not against
        // zero.
        int calls = Shopper.calls("SetShoppingBoardListRecommendCnt");
        ShoppingTalkActivity loggedOut = open(POST_TAB, TOP_POST);
        // Logged out, the heart tap must start the web screen at the login URL and send no like
        // call to the server.
        Host.tap(post(loggedOut, TOP_POST).findViewById(R.id.iconHeart));
        Intent login = shadowOf(loggedOut).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(CommApplication.sApplicationInfo.getLoginUrl(), login.getStringExtra("url"));
        assertEquals(calls, Shopper.calls("SetShoppingBoardListRecommendCnt"));

        // two screens of the same customer, both loaded before the like
        Shopper.login("alice@mail.example", "alice-pass");
        ShoppingTalkActivity first = open(POST_TAB, TOP_POST);
        ShoppingTalkActivity second = open(POST_TAB, TOP_POST);
        // Both screens loaded before any like, so both must show the same starting count.
        int before = Integer.parseInt(likes(first).replace(",", ""));
        assertEquals(String.valueOf(before), likes(second).replace(",", ""));

        // The first tap raises the first screen by one; the second screen still shows the old
        // count until its own tap.
        Host.tap(post(first, TOP_POST).findViewById(R.id.iconHeart));
        assertTrue(Host.waitFor(() -> likes(first).equals(String.valueOf(before + 1)), 10000));
        Host.tap(post(second, TOP_POST).findViewById(R.id.iconHeart));
        // Both taps reached the server (two calls), yet the second screen settles on before + 1,
        // not before + 2.
        assertTrue(Host.waitFor(() -> Shopper.calls("SetShoppingBoardListRecommendCnt") == calls + 2, 10000));
        assertTrue(Host.waitFor(() -> likes(second).equals(String.valueOf(before + 1)), 10000));

        // another customer's like counts; the first customer's second tap takes the like back
        Shopper.login("bob@mail.example", "bob-pass");
        ShoppingTalkActivity bobs = open(POST_TAB, TOP_POST);
        Host.tap(post(bobs, TOP_POST).findViewById(R.id.iconHeart));
        // A different customer's like raises the count to before + 2.
        assertTrue(Host.waitFor(() -> likes(bobs).equals(String.valueOf(before + 2)), 10000));
        Shopper.login("alice@mail.example", "alice-pass");
        Host.tap(post(first, TOP_POST).findViewById(R.id.iconHeart));
        // Tapping again on alice's first screen, whose post she already liked, brings the count
        // back down to before + 1.
        assertTrue(Host.waitFor(() -> likes(first).equals(String.valueOf(before + 1)), 10000));
    }
}
