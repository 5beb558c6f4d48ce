/*
 * Holds one Qstyle content slot as Gson-read strings, plus up to three embedded goods items and a
 * shopping talk board. Getters shape the raw text on demand: Y-flags become booleans, view, like
 * and share counts become locale-grouped strings through getDisplaycount, sizes are split on "x",
 * and slot numbers are parsed to int. categoryIndex is the only field without a JSON key and is
 * stored through setCategoryIndex.
 */
package net.sytador.common.shopping.curation.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.QMathUtils;

/**
 * 메인 Qstyle 아이템 데이터 모델
 * <p>
 */
public class QstyleData {
    @SerializedName("TodayPageView")
    private String todayPageView;
    @SerializedName("TotalPageView")
    private String totalPageView;
    @SerializedName("Title")
    private String title;
    @SerializedName("PenName")
    private String penName;
    @SerializedName("ProfileImage")
    private String profileImg;
    @SerializedName("ProfileURL")
    private String profileUrl;
    @SerializedName("SID")
    private String sid;
    @SerializedName("ShoppingTalkURL")
    private String shoppingtalkUrl;
    @SerializedName("SlotPriority")
    private String slotPriority;
    @SerializedName("SlotNo")
    private String slotNo;
    @SerializedName("ImageSize")
    private String imageSize;
    @SerializedName("ImageBanner1")
    private String imageBanner1;
    @SerializedName("ImageBanner2")
    private String imageBanner2;
    @SerializedName("ImageBanner3")
    private String imageBanner3;
    @SerializedName("DirectURL")
    private String directUrl;
    @SerializedName("Text")
    private String text;
    @SerializedName("StyleType")
    private String styleType;
    @SerializedName("BannerOrient")
    private String bannerOrient;
    @SerializedName("CategoryGroup")
    private String categoryGroup;
    @SerializedName("ShoppingtalkBoard")
    private QstyleAllDataList.QShoppingTalkItems shoppingTalkData;
    @SerializedName("ProfileType")
    private String profileType;
    @SerializedName("HtmlSize")
    private String htmlSize;
    private String categoryIndex;
    @SerializedName("DispType")
    private String dispType;
    @SerializedName("SpecialRegDate")
    private String specialRegDt;
    @SerializedName("SpecialLikeCount")
    private String likeCount;
    @SerializedName("ShareCount")
    private String shareCount;
    @SerializedName("GoodsItem1")
    private SytadorSearchAPIResult item1;
    @SerializedName("GoodsItem2")
    private SytadorSearchAPIResult item2;
    @SerializedName("GoodsItem3")
    private SytadorSearchAPIResult item3;
    @SerializedName("LiveForumParticipantCount")
    private String liveForumCount;
    @SerializedName("DisplayYN")
    private String displayYN;
    @SerializedName("LiveBazaarYN")
    private String liveBazaarYn;
    @SerializedName("LiveBazaarItemCount")
    private String bazaarItemCount;

    /**
     * Matches only the exact uppercase "Y"; null, "N" and "y" all give false.
     */
    public boolean isForumDisplay() {
        return "Y".equals(displayYN);
    }

    public boolean isBazaarDisplay() {
        return "Y".equals(liveBazaarYn);
    }

    public String getDisplayType() {
        return dispType;
    }
    public String getProfileImg () { return  profileImg; }
    public String getPenName () { return  penName; }
    public String getProfileType() {
        return profileType;
    }
    public String getProfileUrl () { return profileUrl; }
    public String getTodayPageView () { return todayPageView; }
    public String getTotalPageView () { return  getDisplaycount(totalPageView); }
    public String getSid () { return sid; }
    /**
     * Any parse failure leaves data at 0, so the result is never null; this covers null, empty or
     * non-numeric text and values beyond int range such as "3000000000". "1234567" becomes
     * "1,234,567" in a locale that groups with commas, since String.format uses the default
     * locale.
     */
    private String getDisplaycount (String str ) {
        int data = 0;
        try {
            data = Integer.parseInt(str);
        }catch (Exception e){

        }
        return String.format("%,d" ,data);
    }
    public String getShoppingtalkUrl () { return shoppingtalkUrl; }
    /**
     * Returns null for null or empty text. "640x480" gives {"640", "480"}, while an uppercase
     * "640X480" does not split and gives a single element.
     */
    public String[] getImageSize () {
        return TextUtils.isEmpty(imageSize) ? null : imageSize.split("x");
    }
    public String[] getHtmlSize () { return TextUtils.isEmpty(htmlSize) ? null : htmlSize.split("x"); }
    /**
     * Null or empty gives 0, but non-numeric text makes Integer.parseInt throw, unlike the counts
     * that go through getDisplaycount.
     */
    public int getSlotPriority () { return !TextUtils.isEmpty(slotPriority) ? Integer.parseInt(slotPriority) : 0; }
    public int getSlotNo () { return  !TextUtils.isEmpty(slotNo) ? Integer.parseInt(slotNo) : 0; }
    public String getBannerOrient () { return bannerOrient; }
    /**
     * Returns the raw slot text, which may be null where getSlotNo would give 0.
     */
    public String getSlotNoString () { return slotNo; }
    public String getTitle() { return title; }
    public String getText() { return text; }
    public String getImageBanner1() { return imageBanner1; }
    public String getImageBanner2() { return imageBanner2; }
    public String getImageBanner3() { return imageBanner3; }
    public String getCategoryGroup() { return categoryGroup; }
    public String getStyleType() { return styleType; }
    public String getDirectUrl() { return directUrl; }
    public QstyleAllDataList.QShoppingTalkItems getqShoppingTalkItems() { return shoppingTalkData; }
    public String getCategoryIndex() {
        return categoryIndex;
    }
    public void setCategoryIndex(String categoryIndex) {
        this.categoryIndex = categoryIndex;
    }
    /**
     * True only for the exact value "ver"; any other or absent orientation gives false.
     */
    public boolean isPortrait() {
        return "ver".equals(bannerOrient);
    }
    public String getSpecialRegDt () { return  specialRegDt; }
    public String getLikeCount () { return  getDisplaycount(likeCount); }
    /**
     * Returns the count as an int through QMathUtils.parseInt, while getLikeCount returns grouped
     * display text that is unsuitable for arithmetic.
     */
    public int getLikeCountInt() {
        return QMathUtils.parseInt(likeCount);
    }
    public int getTotalPageViewInt() {
        return QMathUtils.parseInt(totalPageView);
    }
    public SytadorSearchAPIResult getItem1() { return item1; }
    public SytadorSearchAPIResult getItem2() { return item2; }
    public SytadorSearchAPIResult getItem3() { return item3; }
    public String getShareCount() { return getDisplaycount(shareCount); }
    /**
     * These fall back to the text "0" when empty. Otherwise they return the raw string without the
     * grouping that getShareCount applies, so "1234" stays "1234".
     */
    public String getBazaarItemCount() { return TextUtils.isEmpty(bazaarItemCount) ? "0" : bazaarItemCount; }
    public String getLiveForumCount() { return TextUtils.isEmpty(liveForumCount) ? "0" : liveForumCount; }
}
