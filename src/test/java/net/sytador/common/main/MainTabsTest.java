/*
 * Robolectric tests that launch to ShoppingMainActivity and check the home, Time Sale, Daily Deal,
 * Group Buy and web tabs against what the HomeApi handler returns for the same request. The file
 * also holds the static helpers that MainDealListTest imports. clickTab taps the top menu and then
 * runs ViewPager.computeScroll in a polling loop; tabList asserts the pager reached that page and
 * returns the page fragment's RecyclerView. texts, views and holderTexts read back only views that
 * are shown, and tests poll them with Host.waitFor because rows are bound some time after a tab
 * opens.
 */
package net.sytador.common.main;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.MainFragmentAdapter;
import net.sytador.common.shopping.main.ScrollMenuView;
import net.sytador.common.shopping.main.TimeSale.TimeSaleItemViewHolder;
import net.sytador.common.shopping.main.TimeSale.TimeSaleRecyclerAdapter;
import net.sytador.common.shopping.main.TimeSale.UpComingItemHolder;
import net.sytador.common.shopping.main.dailydeal.CTGBottomHolder;
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder;
import net.sytador.common.shopping.main.dailydeal.DailyDealAdapter;
import net.sytador.common.shopping.main.fragment.WebFragment;
import net.sytador.common.shopping.main.groupbuy.GroupBuyAdapter;
import net.sytador.common.shopping.main.holders.AllCategoryViewHolder;
import net.sytador.common.shopping.main.holders.DealsViewHoler;
import net.sytador.common.shopping.main.holders.QspecialViewHolder;
import net.sytador.common.shopping.main.holders.RankingViewHolder;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.standin.HomeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher to each tab of the main screen, which shows the items the stand-in
 * computed for it. (A tall screen, so that a tab's list is laid out whole.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MainTabsTest {

    /** On a phone-sized screen: the home's lower rows are bound as the user scrolls down to them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void homeShowsTheRunningTimeSalesAndTheShowroomsOnDisplay() throws Exception {
        // Goes from the launcher to the main screen, unlike startMain in MainDealListTest, which
        // builds the activity directly.
        ShoppingMainActivity main = Host.launchToMain();
        RecyclerView list = tabList(main, 0);
        // home() returns the same handler as deals(), here asked with an empty request.
        JsonObject d = home().GetShoppingAppMainItem(new JsonObject(), null).getAsJsonObject();

        List<String> timeSalePrices = new ArrayList<>();
        // Each expected price is "S$" followed by FINAL_PRICE, the form the row shows.
        for (JsonElement e : d.getAsJsonArray("TimeSale")) {
            timeSalePrices.add("S$" + e.getAsJsonObject().get("FINAL_PRICE").getAsString());
        }
        // The holder's VIEW_TYPE constant is passed as the adapter position, so this relies on
        // that row sitting at the position equal to its view type.
        list.scrollToPosition(DealsViewHoler.VIEW_TYPE);
        assertTrue(Host.waitFor(() -> !texts(list, R.id.time_sale_price).isEmpty(), 5000));
        List<String> shown = texts(list, R.id.time_sale_price);
        // Only the prices on screen are read, so the check is that they are a subset of the
        // expected ones.
        assertTrue(shown + " " + timeSalePrices, timeSalePrices.containsAll(shown));

        List<String> showrooms = strings(d.getAsJsonArray("QSpecialPlus"), "Title");
        assertEquals(List.of("Beauty Week", "Summer Fashion Showroom", "Smart Home Days"), showrooms);
        list.scrollToPosition(QspecialViewHolder.VIEW_TYPE);
        assertTrue(Host.waitFor(() -> holderTexts(list, QspecialViewHolder.class).containsAll(showrooms), 5000));

        // a time sale on the home's deal cards leads to the Time Sale tab
        list.scrollToPosition(DealsViewHoler.VIEW_TYPE);
        assertTrue(Host.waitFor(() -> !views(list, R.id.time_sale_img).isEmpty(), 5000));
        views(list, R.id.time_sale_img).get(0).performClick();
        Host.waitFor(() -> false, 500);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());

        // the home's headings take a finger: a deal card's title leads to its tab, All categories to the categories
        clickTab(main, 0);
        // One row above the deal cards, so the title is on screen. onScreen picks the copy on the
        // current pager page.
        list.scrollToPosition(DealsViewHoler.VIEW_TYPE - 1);
        Host.waitFor(() -> false, 300);
        Host.tap(views(list, R.id.daily_title_text).stream().filter(v -> onScreen(v)).findFirst().get());
        Host.waitFor(() -> false, 500);
        // Tapping the deal card title moved the pager to page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        clickTab(main, 0);
        list.scrollToPosition(AllCategoryViewHolder.VIEW_TYPE);
        assertTrue(Host.waitFor(() -> !views(list, R.id.btn_category).isEmpty(), 5000));
        // The list is scrolled by a third of its height before the category button is tapped.
        list.scrollBy(0, list.getHeight() / 3);
        Host.waitFor(() -> false, 300);
        Host.tap(views(list, R.id.btn_category).get(0));
        assertEquals(CategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a phone-sized screen: the third room and the third seller of a ranking page take a finger and open their pages. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void rankingRowOpensTheThirdRoomAndTheThirdSellerOfAPage() throws Exception {
        ShoppingMainActivity main = Host.launchToMain();
        RecyclerView list = tabList(main, 0);
        // The ranking data is read from the shipped contents file rather than from the handler.
        JsonObject d = JsonParser.parseReader(new FileReader("src/main/contents/MainIntegrationContents2/Contents.json")).getAsJsonObject();
        list.scrollToPosition(RankingViewHolder.VIEW_TYPE);
        assertTrue(Host.waitFor(() -> !views(list, R.id.tabForum).isEmpty(), 5000));
        int[] at = new int[2];
        views(list, R.id.tabForum).get(0).getLocationInWindow(at);
        // Scrolls so the ranking tab row sits about a third of the way down the list.
        list.scrollBy(0, at[1] - list.getHeight() / 3);
        Host.waitFor(() -> false, 300);

        // For each tab: the JSON array key, the field holding the shown name, and the field
        // holding its link. tabIds lists the matching tab views in the same order.
        String[][] tabs = {{"LiveSquareRanking", "RoomName", "LiveForumConnectURL"}, {"AffiliateSalesRanking", "PenName", "ConnectURL"}};
        int[] tabIds = {R.id.tabForum, R.id.tabAffiliate};
        for (int i = 0; i < tabs.length; i++) {
            Host.tap(views(list, tabIds[i]).get(0));
            View item = views(list, R.id.item3).stream().filter(v -> onScreen(v)).findFirst().get();
            String name = texts(item, R.id.titleTextView).get(0);
            JsonArray ranked = d.getAsJsonArray(tabs[i][0]);
            // The link is found at the shown name's index in the name list. A name missing from
            // the data gives index -1 and makes get throw.
            String url = strings(ranked, tabs[i][2]).get(strings(ranked, tabs[i][1]).indexOf(name));
            Host.tap(item);
            // The started activity is taken from the application's shadow.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ShoppingWebActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(url, next.getStringExtra("url"));
        }
    }

    @Test
    public void timeSaleTabShowsTheRunningSlotAndTheNextTwo() throws Exception {
        ShoppingMainActivity main = Host.launchToMain();
        RecyclerView list = openTab(main, 1);
        JsonObject d = deals().GetShoppingAppTimeSaleByCtg(ctg("0"), null).getAsJsonObject();

        List<String> ongoing = strings(d.getAsJsonArray("Ongoing"), "GD_NM");
        assertEquals(List.of("Cotton Crew-Neck T-Shirt", "Matte Lipstick Rose", "20W USB-C Wall Charger"), ongoing);
        assertTrue(Host.waitFor(() -> ongoing.equals(texts(list, TimeSaleItemViewHolder.class, R.id.item_title)), 5000));
        // The first item's stock line reads "60 left".
        assertEquals("60 left", texts(list, TimeSaleItemViewHolder.class, R.id.left_count).get(0));

        List<String> upcoming = new ArrayList<>(strings(d.getAsJsonArray("Upcoming1"), "GD_NM"));
        upcoming.addAll(strings(d.getAsJsonArray("Upcoming2"), "GD_NM"));
        assertEquals(upcoming, texts(list, UpComingItemHolder.class, R.id.item_title));
        // Each upcoming heading is "Upcoming " followed by its slot time from the response.
        assertEquals(List.of("Upcoming " + d.get("Upcoming1Time").getAsString(), "Upcoming " + d.get("Upcoming2Time").getAsString()),
                texts(list, R.id.upcoming_text));

        // new category contents reach both category bars of the loaded list
        List<String> three = List.of("All", "Fashion", "Beauty");
        TimeSaleRecyclerAdapter adapter = (TimeSaleRecyclerAdapter) list.getAdapter();
        // The first three categories of the shipped file must reach both the top and the bottom
        // category bar.
        adapter.setCTGContents("0", null, dealCategories().subList(0, 3));
        assertTrue(Host.waitFor(() -> three.equals(holderTexts(list, CTGViewHolder.class)), 5000));
        assertTrue(Host.waitFor(() -> three.equals(holderTexts(list, CTGBottomHolder.class)), 5000));

        // a refresh with a new top banner shows the new one
        for (String page : new String[]{"/sale/a", "/sale/b"}) {
            d.addProperty("BannerImage", page + ".png");
            d.addProperty("BannerImageLinkURL", page);
            // Gson maps the edited JsonObject to ResultTimeSale, the type setData takes.
            adapter.setData(new Gson().fromJson(d, TimeSaleInfo.ResultTimeSale.class));
            Host.waitFor(() -> false, 300);
        }
        views(list, R.id.bannerImage).get(0).performClick();
        assertEquals("/sale/b", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void dailyDealTabShowsTheRunningDealsByPriority() throws Exception {
        ShoppingMainActivity main = Host.launchToMain();
        RecyclerView list = openTab(main, 2);
        JsonObject d = deals().GetShoppingAppDailyDeal(ctg("0"), null).getAsJsonObject();

        List<String> names = strings(d.getAsJsonArray("DailyDealItemList"), "GD_NM");
        // Eight running deals, with the first by priority being "Floral Midi Dress".
        assertEquals(8, names.size());
        assertEquals("Floral Midi Dress", names.get(0));
        // texts over the whole list, not limited to one holder type.
        assertTrue(Host.waitFor(() -> names.equals(texts(list, R.id.item_title)), 5000));

        // new category contents reach both category bars of the loaded list, which has no top banner
        List<String> three = List.of("All", "Fashion", "Beauty");
        ((DailyDealAdapter) list.getAdapter()).setCTGContents("0", null, dealCategories().subList(0, 3));
        assertTrue(Host.waitFor(() -> three.equals(holderTexts(list, CTGViewHolder.class)), 5000));
        assertTrue(Host.waitFor(() -> three.equals(holderTexts(list, CTGBottomHolder.class)), 5000));
    }

    @Test
    public void groupBuyTabShowsTheGroupDealsAndHowManyBought() throws Exception {
        ShoppingMainActivity main = Host.launchToMain();
        RecyclerView list = openTab(main, 3);
        JsonObject d = deals().GetShoppingAppGroupBuy(ctg("0"), null).getAsJsonObject();

        List<String> names = strings(d.getAsJsonArray("GroupBuyItemList"), "GD_NM");
        // Six group deals, the first showing five bought out of ten.
        assertEquals(6, names.size());
        assertTrue(Host.waitFor(() -> names.equals(texts(list, R.id.group_buy_gdname_textview)), 5000));
        assertEquals("5 purchased/10", texts(list, R.id.group_buy_gdcount_textview).get(0));

        // new category contents reach the top category bar of the loaded list, which has no top banner
        List<String> three = List.of("All", "Fashion", "Beauty");
        ((GroupBuyAdapter) list.getAdapter()).setCTGContents("0", null, dealCategories().subList(0, 3));
        assertTrue(Host.waitFor(() -> three.equals(holderTexts(list, CTGViewHolder.class)), 5000));
    }

    @Test
    public void webTabLoadsItsPageAndAnswersThePagesBridge() {
        ShoppingMainActivity main = Host.launchToMain();
        MainFragmentAdapter adapter = (MainFragmentAdapter) ((ViewPager) main.findViewById(R.id.main_view_pager)).getAdapter();
        // Page 4 is the web tab. getItemAt(4) is cast to WebFragment for its WebView.
        clickTab(main, 4);
        WebFragment tab = (WebFragment) adapter.getItemAt(4);
        WebView web = tab.getView().findViewById(R.id.scroll_view);

        String url = shadowOf(web).getLastLoadedUrl();
        // The first load goes to the brand zone page under the server's web URL and carries
        // __initpage=Y.
        assertTrue(url, url.startsWith(StandInApp.server().getWebUrl() + "/gmkt.inc/Mobile/Brand/BrandZone.aspx?"));
        assertTrue(url, url.contains("__initpage=Y"));
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // The three named headers must all be among the extra headers of that load.
        assertTrue(headers.toString(), headers.keySet().containsAll(List.of("Sytador-Network-State", "Sytador-Gender", "Referrer")));

        // On a phone, constructing a WebView lets CookieSyncManager.getInstance() answer; Robolectric's does not.
        CookieSyncManager.createInstance(main.getApplicationContext());
        // The JavaScript interface is read only after loading finishes.
        Host.finishLoading(web);
        Object bridge = shadowOf(web).getJavascriptInterface("sytador");
        ((net.sytador.qlibrary.web.QooJsBridge) bridge).pushPage("/gmkt.inc/Mobile/Brand/BrandShop.aspx?brand_no=7");
        Host.waitFor(() -> false, 300);
        // pushPage opens ShoppingWebActivity with the pushed path unchanged as its url extra.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/gmkt.inc/Mobile/Brand/BrandShop.aspx?brand_no=7", next.getStringExtra("url"));

        // a site link for the phone's browser takes the member's login along
        PreferenceLoginManager.getInstance(main).setLoginKeyValue("KEY-7", false);
        String promotion = StandInApp.server().getWebUrl() + "/gmkt.inc/Mobile/Event/Promotion.aspx?__target=browser";
        // A link marked __target=browser is sent out as a MobilePass URI. It carries the stored
        // login key as key_value and the original link as next_url.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, promotion);
        Uri pass = shadowOf(main).getNextStartedActivity().getData();
        assertEquals("/gmkt.inc/Mobile/MobilePass.aspx", pass.getPath());
        assertEquals("KEY-7", pass.getQueryParameter("key_value"));
        assertEquals(promotion, pass.getQueryParameter("next_url"));
    }

    // --- helpers shared by the main screen's tests ---

    static HomeApi deals() {
        // The HomeApi handler registered on the server's API. Every test shares it through this
        // call.
        return StandInApp.server().getApi().getHandler(HomeApi.class);
    }

    static HomeApi home() {
        // Same handler as deals(), named for the home tab's tests.
        return deals();
    }

    /** The deal categories of the shipped contents. */
    static DataList dealCategories() throws Exception {
        // Deserialises the shipped deal category file into a DataList.
        return new Gson().fromJson(new FileReader("src/main/contents/ContentsDealCTG/Contents.json"), DataList.class);
    }

    /**
     * Builds the {"ctg": value} request the tests pass to the handler, with "0" for all
     * categories.
     */
    static JsonObject ctg(String ctg) {
        JsonObject req = new JsonObject();
        req.addProperty("ctg", ctg);
        return req;
    }

    static List<String> strings(JsonArray array, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            // Throws when an element lacks the key, because JsonObject.get then returns null.
            list.add(e.getAsJsonObject().get(key).getAsString());
        }
        return list;
    }

    /** The user taps the tab in the top menu. */
    static void clickTab(ShoppingMainActivity main, int position) {
        ScrollMenuView menu = main.findViewById(R.id.main_scroll_menu);
        // The tap goes to the menu tab, not to the pager, as a user would do it.
        menu.getTabList().get(position).performClick();
        // the pager slides to the tab as the display's frames would (Robolectric draws no frames)
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // The condition always returns false, so computeScroll runs over and over for the whole
        // 500 ms.
        Host.waitFor(() -> {
            pager.computeScroll();
            return false;
        }, 500);
    }

    static RecyclerView openTab(ShoppingMainActivity main, int position) {
        clickTab(main, position);
        return tabList(main, position);
    }

    static RecyclerView tabList(ShoppingMainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // Fails here if the pager did not reach the page, rather than later with the wrong list.
        assertEquals(position, pager.getCurrentItem());
        MainFragmentAdapter adapter = (MainFragmentAdapter) pager.getAdapter();
        // The fragment at that page must already have its view, and scroll_view is that view's
        // RecyclerView.
        return adapter.getItemAt(position).getView().findViewById(R.id.scroll_view);
    }

    /** The texts of the shown views with this id in the list, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // A hidden view skips its whole subtree, and isShown also accounts for hidden ancestors.
        if (!view.isShown()) {
            return;
        }
        // Any TextView subclass counts, including Button and EditText.
        if (view.getId() == id && view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, texts);
            }
        }
    }

    /** The texts of the shown views with this id in the list's rows of this holder type, in layout order. */
    static List<String> texts(RecyclerView list, Class<?> holderType, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only rows currently bound to the RecyclerView are visited, and only those whose
            // holder is of the given type.
            if (holderType.isInstance(list.getChildViewHolder(child))) {
                collect(child, id, texts);
            }
        }
        return texts;
    }

    static List<View> views(View root, int id) {
        List<View> views = new ArrayList<>();
        // The root itself is included, and matches are collected depth first in child order.
        if (root.isShown() && root.getId() == id) {
            views.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                views.addAll(views(group.getChildAt(i), id));
            }
        }
        return views;
    }

    /** On the page the pager shows, not one of the pages beside it. */
    static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // True when the view's left edge lies within the window's width; pages beside the current
        // one sit to its left or right.
        return at[0] >= 0 && at[0] < view.getRootView().getWidth();
    }

    static List<String> holderTexts(RecyclerView list, Class<?> holderType) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (holderType.isInstance(list.getChildViewHolder(child))) {
                // Each matching row contributes the texts Host.visibleTexts finds in it, in row
                // order.
                texts.addAll(Host.visibleTexts(child));
            }
        }
        return texts;
    }
}
