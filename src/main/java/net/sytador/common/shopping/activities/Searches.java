/*
 * Declares the contract that search screens implement, and SearchHistory, a Parcelable holder of
 * search conditions: category codes and names in four fixed slots, up to three stacked keywords,
 * and delivery, price, sort and tracking fields. The public constructors and setters pass strings
 * through safe() and arrays through copy(), so a history built that way holds empty strings, not
 * nulls, and arrays of fixed length. writeToParcel and the Parcel constructor move the fields in
 * the same order. getUri() turns the conditions into a query string, and getSearchRestoreData()
 * parses that string back through AppUtils into a new instance.
 */
package net.sytador.common.shopping.activities;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.sytador.common.utils.AppUtils;

/**
 * 검색 화면(카테고리 검색, 그룹 카테고리, 통합 검색)이 구현하는 계약.
 * Holder / View 들은 ((Searches) context) 로 화면을 조작한다.
 */
public interface Searches {

    /**
     * 상품 영역 리스트 타입 (리스트, 갤러리, 카드)
     */
    enum ListType {
        oneList, twoList, qPlayList
    }

    /**
     * 정렬 변경
     */
    void changeGroup(String sortTypes);

    /**
     * 가격 범위 변경
     */
    void changePrice(String sortTypes, String startPrice, String endPrice);

    /**
     * 배송 필터 변경
     */
    void changeFilter(String filterType);

    /**
     * 상품 영역 리스트 타입 변경
     */
    void initByListMode(ListType listType);

    /**
     * 결과 내 키워드 검색
     */
    void innerKeywordSearch(String keyword);

    /**
     * 하위 카테고리로 이동
     */
    void moveDownCategory(String categoryCode, String categoryName);

    /**
     * 검색 사이드 메뉴 열기
     */
    void openSearchSideMenu();

    /**
     * 리스트 타입 변경 후 스크롤 위치 재조정
     */
    void relocateScrollFromPosition(int position);

    /**
     * 검색 조건. 검색 화면 사이를 "searchHistory" Parcelable extra 로 전달되고,
     * getUri() 로 페이지 로그 URI 가 되며 AppUtils.getSearchRestoreData() 로 복원된다.
     */
    class SearchHistory implements Parcelable {
        /**
         * Slot count of mCategoryCode and mCategoryName. getUri and the gdlc/gdmc/gdsc getters
         * index slots 0 to 3 directly, so they rely on this staying at least 4.
         */
        private static final int CATEGORY_DEPTH = 4;   // group, gdlc, gdmc, gdsc
        /**
         * Slot count of mKeywords. getUri reads indexes 0 to 2, and setSearchInput stops stacking
         * and overwrites the last slot once all of them are filled.
         */
        private static final int KEYWORD_DEPTH = 3;    // 결과 내 재검색 단계

        /**
         * Defaults are empty strings, except mPartialMatchOnOff ("on") and mSortType ("1"). A
         * history built without those values reports and serialises these defaults.
         */
        private String mBrandNo = "";
        private String mKeyword = "";
        private String mFilterDelivery = "";
        private String mMinPrice = "";
        private String mMaxPrice = "";
        private String mImagePV = "";
        private String mPartialMatchOnOff = "on";
        /**
         * These initialisers allocate arrays filled with null, but every public constructor
         * replaces them with copy() results whose slots hold empty strings.
         */
        private String[] mCategoryCode = new String[CATEGORY_DEPTH];
        private String[] mCategoryName = new String[CATEGORY_DEPTH];
        private String mGlobalYN = "";
        private String mShipTo = "";
        private String mImageUrl = "";
        private String[] mKeywords = new String[KEYWORD_DEPTH];
        private String mSortType = "1";
        /**
         * The tracking step and value are set only by their setters or the Parcel constructor.
         * getUri does not write them, so they survive parceling but not getSearchRestoreData.
         */
        private String mCurrentCategoryStep = "";
        private String mCurrentCategoryValue = "";

        /**
         * 그룹 코드와 그룹 이름
         */
        public SearchHistory(String groupCode, String groupName) {
            // Only slot 0 is given. copy() pads the gdlc, gdmc and gdsc slots with empty strings.
            this(new String[]{groupCode}, new String[]{groupName});
        }

        /**
         * 그룹 코드, 대분류 코드와 대분류 이름
         */
        public SearchHistory(String groupCode, String gdlcCode, String gdlcName) {
            // The group name slot stays empty while its code is set. For example, ("G1", "L2",
            // "Shoes") gives codes [G1, L2, "", ""] and names ["", Shoes, "", ""].
            this(new String[]{groupCode, gdlcCode}, new String[]{"", gdlcName});
        }

        /**
         * 카테고리 코드/이름 (group, gdlc, gdmc, gdsc 순)
         */
        public SearchHistory(String[] categoryCode, String[] categoryName) {
            this(categoryCode, categoryName, "");
        }

        /**
         * 카테고리 코드/이름과 검색어
         */
        public SearchHistory(String[] categoryCode, String[] categoryName, String keyword) {
            // copy() pads or cuts to four slots. A five-element array loses its last entry, and
            // null gives four empty strings.
            mCategoryCode = copy(categoryCode, CATEGORY_DEPTH);
            mCategoryName = copy(categoryName, CATEGORY_DEPTH);
            // The whole keyword goes into slot 0, so the next setSearchInput stacks into slot 1.
            // If keyword is empty, slot 0 stays "" and setSearchInput fills slot 0 instead.
            mKeywords = copy(null, KEYWORD_DEPTH);
            mKeyword = safe(keyword);
            mKeywords[0] = mKeyword;
        }

        /**
         * 모든 검색 조건 (URI 복원용)
         */
        public SearchHistory(String brandNo, String keyword, String filterDelivery, String minPrice, String maxPrice,
                             String imagePV, String partialMatchOnOff, String[] categoryCode, String[] categoryName,
                             String globalYN, String shipTo, String imageUrl, String[] keywords, String sortType) {
            // Unlike the shorter constructors, mKeyword and mKeywords are kept exactly as given.
            // The keyword is not forced into slot 0.
            mBrandNo = safe(brandNo);
            mKeyword = safe(keyword);
            mFilterDelivery = safe(filterDelivery);
            mMinPrice = safe(minPrice);
            mMaxPrice = safe(maxPrice);
            mImagePV = safe(imagePV);
            mPartialMatchOnOff = safe(partialMatchOnOff);
            mCategoryCode = copy(categoryCode, CATEGORY_DEPTH);
            mCategoryName = copy(categoryName, CATEGORY_DEPTH);
            mGlobalYN = safe(globalYN);
            mShipTo = safe(shipTo);
            mImageUrl = safe(imageUrl);
            mKeywords = copy(keywords, KEYWORD_DEPTH);
            // A null or empty sortType falls back to the "1" default. setSortType has no such
            // fallback and stores "" for null.
            mSortType = TextUtils.isEmpty(sortType) ? "1" : sortType;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in
         * one method needs the same change in the other, or every later field is read from the
         * wrong position.
         */
        protected SearchHistory(Parcel in) {
            mBrandNo = in.readString();
            mKeyword = in.readString();
            mFilterDelivery = in.readString();
            mMinPrice = in.readString();
            mMaxPrice = in.readString();
            mImagePV = in.readString();
            mPartialMatchOnOff = in.readString();
            mCategoryCode = in.createStringArray();
            mCategoryName = in.createStringArray();
            mGlobalYN = in.readString();
            mShipTo = in.readString();
            mImageUrl = in.readString();
            mKeywords = in.createStringArray();
            mSortType = in.readString();
            mCurrentCategoryStep = in.readString();
            mCurrentCategoryValue = in.readString();
        }

        /**
         * Android's Parcelable mechanism looks up this public static field by the name CREATOR
         * when it rebuilds the object from an Intent extra.
         */
        public static final Creator<SearchHistory> CREATOR = new Creator<SearchHistory>() {
            @Override
            public SearchHistory createFromParcel(Parcel in) {
                return new SearchHistory(in);
            }

            @Override
            public SearchHistory[] newArray(int size) {
                return new SearchHistory[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor field for field, including the
            // three string arrays written with writeStringArray.
            dest.writeString(mBrandNo);
            dest.writeString(mKeyword);
            dest.writeString(mFilterDelivery);
            dest.writeString(mMinPrice);
            dest.writeString(mMaxPrice);
            dest.writeString(mImagePV);
            dest.writeString(mPartialMatchOnOff);
            dest.writeStringArray(mCategoryCode);
            dest.writeStringArray(mCategoryName);
            dest.writeString(mGlobalYN);
            dest.writeString(mShipTo);
            dest.writeString(mImageUrl);
            dest.writeStringArray(mKeywords);
            dest.writeString(mSortType);
            dest.writeString(mCurrentCategoryStep);
            dest.writeString(mCurrentCategoryValue);
        }

        /**
         * Maps null to "" and leaves every other value, including "", unchanged.
         */
        private static String safe(String value) {
            return value == null ? "" : value;
        }

        /**
         * Builds a new array of exactly length slots, with null entries turned into "". For
         * example, {"A", null} with length 3 gives {"A", "", ""}, and entries beyond length are
         * dropped.
         */
        private static String[] copy(String[] values, int length) {
            String[] result = new String[length];
            for (int i = 0; i < length; i++) {
                result[i] = values != null && i < values.length ? safe(values[i]) : "";
            }
            return result;
        }

        /**
         * 검색 조건을 앱 스킴 URI 로 만든다. (예: "qoo10://searchcategory?")
         */
        public String getUri(String header) {
            // header must not be empty, because appendParam reads the last character of the
            // builder before its first append.
            StringBuilder sb = new StringBuilder(header);
            // Every key is appended even when its value is empty (for example
            // "group_code=&gdlc_cd=..."), always in this fixed order.
            appendParam(sb, "group_code", mCategoryCode[0]);
            appendParam(sb, "gdlc_cd", mCategoryCode[1]);
            appendParam(sb, "gdmc_cd", mCategoryCode[2]);
            appendParam(sb, "gdsc_cd", mCategoryCode[3]);
            appendParam(sb, "group_nm", mCategoryName[0]);
            appendParam(sb, "gdlc_nm", mCategoryName[1]);
            appendParam(sb, "gdmc_nm", mCategoryName[2]);
            appendParam(sb, "gdsc_nm", mCategoryName[3]);
            // keyword1 to keyword3 carry the stacked refinements, while search_str carries the
            // joined keyword built by setSearchInput.
            appendParam(sb, "keyword1", mKeywords[0]);
            appendParam(sb, "keyword2", mKeywords[1]);
            appendParam(sb, "keyword3", mKeywords[2]);
            appendParam(sb, "search_str", mKeyword);
            appendParam(sb, "filterDelivery", mFilterDelivery);
            appendParam(sb, "minPrice", mMinPrice);
            appendParam(sb, "maxPrice", mMaxPrice);
            appendParam(sb, "partialMatchOnOff", mPartialMatchOnOff);
            appendParam(sb, "globalYN", mGlobalYN);
            appendParam(sb, "shipTo", mShipTo);
            appendParam(sb, "imageUrl", mImageUrl);
            appendParam(sb, "sortType", mSortType);
            appendParam(sb, "imagePV", mImagePV);
            appendParam(sb, "brand_no", mBrandNo);
            return sb.toString();
        }

        private void appendParam(StringBuilder sb, String key, String value) {
            // A header ending in '?' or '&' is followed directly by the first key. Any other last
            // character gets '&' first, and every later key is joined with '&'.
            char last = sb.charAt(sb.length() - 1);
            if (last != '?' && last != '&') {
                sb.append('&');
            }
            // Uri.encode percent-escapes reserved characters, so a value such as "a b&c" becomes
            // "a%20b%26c" and cannot split the query.
            sb.append(key).append('=').append(Uri.encode(value));
        }

        /**
         * URI 를 거쳐 복원한 사본 (새 검색 화면에 넘길 조건)
         */
        public SearchHistory getSearchRestoreData(String header) {
            // The copy is rebuilt only from the fields getUri writes. The tracking step and value
            // are therefore left at their empty defaults.
            return AppUtils.getSearchRestoreData(getUri(header));
        }

        public String getBrandNo() {
            return mBrandNo;
        }

        public void setBrandNo(String brandNo) {
            mBrandNo = safe(brandNo);
        }

        public String getKeyword() {
            return mKeyword;
        }

        /**
         * Returns the internal array itself, so a caller writing into it changes this history and
         * what getUri emits.
         */
        public String[] getKeywords() {
            return mKeywords;
        }

        /**
         * 결과 내 재검색: 키워드를 다음 단계에 쌓고 (가득 차면 마지막 단계를 바꾼다) 검색어를 다시 만든다.
         */
        public void setSearchInput(String input) {
            // Null or empty input leaves both the stack and mKeyword untouched.
            if (TextUtils.isEmpty(input)) {
                return;
            }

            // Starts at the last slot and takes the first empty slot if there is one. For example,
            // [shoes, red, ""] plus "leather" fills slot 2, giving "shoes red leather"; then
            // adding "black" overwrites slot 2, giving "shoes red black".
            int index = KEYWORD_DEPTH - 1;
            for (int i = 0; i < KEYWORD_DEPTH; i++) {
                if (TextUtils.isEmpty(mKeywords[i])) {
                    index = i;
                    break;
                }
            }
            mKeywords[index] = input;
            // mKeyword is rebuilt from the non-empty slots joined by single spaces.
            mKeyword = TextUtils.join(" ", getFilledKeywords());
        }

        /**
         * Two passes, one to count and one to fill, keep the slot order and skip gaps. For
         * example, [a, "", c] gives [a, c].
         */
        private String[] getFilledKeywords() {
            int count = 0;
            for (String keyword : mKeywords) {
                if (!TextUtils.isEmpty(keyword)) {
                    count++;
                }
            }

            String[] filled = new String[count];
            int index = 0;
            for (String keyword : mKeywords) {
                if (!TextUtils.isEmpty(keyword)) {
                    filled[index++] = keyword;
                }
            }
            return filled;
        }

        /**
         * 사이드 메뉴 Refine: 검색어(입력란 전체), 배송 필터, 가격 범위를 바꾼다.
         */
        public void setRefine(String keyword, String filterDelivery, String minPrice, String maxPrice) {
            // The trimmed input is compared with the joined keyword, and only a change resets the
            // stack. " shoes red " against "shoes red" keeps [shoes, red, ""], while "boots" gives
            // [boots, "", ""].
            keyword = safe(keyword).trim();
            if (!keyword.equals(mKeyword)) {
                mKeywords = copy(null, KEYWORD_DEPTH);
                mKeywords[0] = keyword;
                mKeyword = keyword;
            }
            // The delivery filter and price range are applied whether or not the keyword changed.
            setFilterDelivery(filterDelivery);
            setMinMaxPrice(minPrice, maxPrice);
        }

        public String getFilterDelivery() {
            return mFilterDelivery;
        }

        public void setFilterDelivery(String filterDelivery) {
            mFilterDelivery = safe(filterDelivery);
        }

        public String getMinPrice() {
            return mMinPrice;
        }

        public String getMaxPrice() {
            return mMaxPrice;
        }

        /**
         * Both bounds are replaced together, each null becoming "". No numeric check or ordering
         * of min and max is done here.
         */
        public void setMinMaxPrice(String minPrice, String maxPrice) {
            mMinPrice = safe(minPrice);
            mMaxPrice = safe(maxPrice);
        }

        public String getImagePV() {
            return mImagePV;
        }

        public void setImagePV(String imagePV) {
            mImagePV = safe(imagePV);
        }

        public String getPartialMatchOnOff() {
            return mPartialMatchOnOff;
        }

        public void setPartialMatchOnOff(String partialMatchOnOff) {
            mPartialMatchOnOff = safe(partialMatchOnOff);
        }

        /**
         * Returns the internal array, not a copy.
         */
        public String[] getCategoryCode() {
            return mCategoryCode;
        }

        public String[] getCategoryName() {
            return mCategoryName;
        }

        /**
         * 현재 카테고리의 다음 단계에 하위 카테고리를 넣는다. (가장 깊은 단계면 그 단계를 바꾼다)
         */
        public void setCategoryCode(String categoryCode, String categoryName) {
            // Writes one slot past the deepest non-empty code among slots 1 to 3, capped at slot
            // 3. [G, "", "", ""] writes slot 1, [G, L, "", ""] writes slot 2, and [G, L, M, S]
            // overwrites slot 3. Slot 0 is never changed here.
            int index = 1;
            for (int i = 1; i < CATEGORY_DEPTH; i++) {
                if (!TextUtils.isEmpty(mCategoryCode[i])) {
                    index = Math.min(i + 1, CATEGORY_DEPTH - 1);
                }
            }
            mCategoryCode[index] = safe(categoryCode);
            mCategoryName[index] = safe(categoryName);
        }

        public String getGroupCode() {
            // Fixed slot indexes 0 to 3 map to the group, gdlc, gdmc and gdsc codes, matching the
            // keys in getUri.
            return mCategoryCode[0];
        }

        public String getGdlcCode() {
            return mCategoryCode[1];
        }

        public String getGdmcCode() {
            return mCategoryCode[2];
        }

        public String getGdscCode() {
            return mCategoryCode[3];
        }

        public String getGlobalYN() {
            return mGlobalYN;
        }

        public void setGlobalYN(String globalYN) {
            mGlobalYN = safe(globalYN);
        }

        public String getShipTo() {
            return mShipTo;
        }

        public void setShipTo(String shipTo) {
            mShipTo = safe(shipTo);
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = safe(imageUrl);
        }

        public String getSortType() {
            return mSortType;
        }

        public void setSortType(String sortType) {
            // Unlike the all-fields constructor, an empty value is kept here rather than falling
            // back to "1".
            mSortType = safe(sortType);
        }

        /**
         * 트래킹 페이지 번호 (581~584)
         */
        public String getStep() {
            return mCurrentCategoryStep;
        }

        public void setmCurrentCategoryStep(String step) {
            mCurrentCategoryStep = safe(step);
        }

        /**
         * 트래킹 페이지 값 (현재 카테고리 코드)
         */
        public String getValue() {
            return mCurrentCategoryValue;
        }

        public void setmCurrentCategoryValue(String value) {
            mCurrentCategoryValue = safe(value);
        }
    }
}
