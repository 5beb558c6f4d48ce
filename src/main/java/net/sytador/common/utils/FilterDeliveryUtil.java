/*
 * Builds and reads a pipe-separated delivery filter string. getFilterDelivery assembles it from
 * boolean options and a nation: a run of single-character flags, then pipe-separated fields. The
 * is* readers recover options from a stored string in one of two ways: by fixed character
 * positions, or by case-insensitive substring matches. getDeliveryNation reads the text between
 * the first two pipes. getChangedFilter, getDealViewFilter and getFilterDeliveryAddNation rebuild
 * or splice a stored string. The domestic nation name comes from the site code in
 * CommApplication.sApplicationInfo, so both building and reading the domestic option depend on
 * that shared state.
 */
package net.sytador.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.CommApplication;

public class FilterDeliveryUtil {

    /**
     * Keeps the stored string's first three pipe-separated fields, including the third pipe, and
     * replaces everything after them with filterDelivery.
     */
    public static String getDealViewFilter(String filterDelivery, String localFilterDelivery) {
        String filterStr = "";
        if (!TextUtils.isEmpty(localFilterDelivery)) {
            int count = 0;
            int i = 0;
            // When the third pipe is counted, the loop still increments i before the test fails,
            // so i ends one past that pipe; e.g. "A|B|C|D|E" stops with i=6 and yields "A|B|C|" +
            // filterDelivery. With fewer than three pipes, i reaches the length and the whole
            // stored string is kept.
            for (i = 0; count < 3 && i < localFilterDelivery.length(); i++) {
                String pipeStr = localFilterDelivery.substring(i, i + 1);
                if ("|".equals(pipeStr))
                    count++;
            }
            filterStr = localFilterDelivery.substring(0, i) + filterDelivery;
        } else {
            // With nothing stored, three empty fields stand in front of the new text.
            filterStr = "|||" + filterDelivery;
        }

        return filterStr;
    }

    /**
     * Replaces the field between the first and second pipes with countryName; countryName must be
     * non-null because equalsIgnoreCase is called on it.
     */
    public static String getFilterDeliveryAddNation(String countryName, String localFilterDelivery) {
        // "south korea" is stored as "Korea", and "all" (any case) clears the field.
        if (countryName.equalsIgnoreCase("south korea")) {
            countryName = "Korea";
        } else if (countryName.equalsIgnoreCase("all")) {
            countryName = "";
        }
        String filterStr = "";
        if (!TextUtils.isEmpty(localFilterDelivery)) {
            // Example: "YNNNNANN|Japan|quick||||" with "Singapore" gives pipeIndex 8 and
            // pipeIndex2 14, producing "YNNNNANN|Singapore|quick||||". With no pipe at all, both
            // indexes are -1, and the result is the stored string + "|" + country.
            int pipeIndex = localFilterDelivery.indexOf("|");
            int pipeIndex2 = localFilterDelivery.indexOf("|", pipeIndex + 1);
            if (pipeIndex >= 0) {
                filterStr = localFilterDelivery.substring(0, pipeIndex + 1) + countryName;
            } else {
                filterStr = localFilterDelivery;
            }

            // The tail is copied from the second pipe onward, so that pipe and every later field
            // survive unchanged.
            if (pipeIndex2 >= 0) {
                filterStr = filterStr + localFilterDelivery.substring(pipeIndex2, localFilterDelivery.length());
            } else {
                filterStr = filterStr + "|" + countryName;
            }
        } else {
            // With nothing stored and an empty country, the result stays "".
            if (!TextUtils.isEmpty(countryName)) {
                filterStr = "NNNNNANN|" + countryName + "|";
            }
        }
        return filterStr;
    }


    /**
     * Layout: 5-char free flag, 2-char text chosen by isDomestic, 1-char store flag, an optional
     * 2-char bargain flag, then "|nation|quality|basis|||".
     */
    public static String getFilterDelivery(boolean isFree, boolean isStorePickUp, boolean isDomestic, boolean isQuality, boolean isBargainItem, String nation) {
        String filterStr = "";
        // With no option set and no nation, the result is an empty string instead of a string of
        // default flags.
        if (!isFree && !isStorePickUp && !isDomestic && !isQuality && !isBargainItem && TextUtils.isEmpty(nation))
            return filterStr;

        String freeStr = getFreeFilter(isFree);
        String storePickUpStr = getShippingText(isDomestic);
        String storeStr = getStorePickUpFilter(isStorePickUp);
        String bargainItemStr = getBargainItem(isBargainItem);
        String domesticStr = getDomesticFilter(isDomestic, nation);
        String qualityStr = getQualityFilter(isQuality);
        String basisTypeStr = getBasisType();

        // Example: (true, false, false, true, false, "Japan") gives "YNNNN" + "AN" + "N" + "" +
        // "|Japan|quick|" + "" + "|||" = "YNNNNANN|Japan|quick||||".
        filterStr = freeStr + storePickUpStr + storeStr + bargainItemStr + "|" +
                domesticStr + "|" +
                qualityStr + "|" +
                basisTypeStr + "|||";

        return filterStr;
    }

    /**
     * The builder is never appended to, so this always returns "" and the basis field stays empty.
     */
    private static String getBasisType() {
        String basisTypeStr = "";

        StringBuilder builder = new StringBuilder();
        basisTypeStr = builder.toString();
        basisTypeStr = basisTypeStr.trim();

        if (TextUtils.isEmpty(basisTypeStr))
            basisTypeStr = "";

        return basisTypeStr;
    }

    private static String getFreeFilter(boolean isFree) {
        String freeStr = isFree ? "YNNNN" : "NNNNN";
        return freeStr;
    }

    private static String getDomesticFilter(boolean isDomestic, String nation) {
        // When isDomestic is true, the nation argument is ignored and the site's own name is used.
        String domesticStr = isDomestic ? getDomesticName() : nation;
        return domesticStr;
    }

    private static String getBargainItem(boolean isBargainItem) {
        return isBargainItem ? "NY" : "";
    }

    /**
     * Reads the site code on every call; a code outside the listed ones returns "", the same as
     * "us".
     */
    public static String getDomesticName() {
        String domesticName = "";
        if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("sg")) {    // singapore
            domesticName = "Singapore";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("jp")) {    // japan
            domesticName = "Japan";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("my")) {    // malaysia
            domesticName = "Malaysia";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("id")) {    // indonesia
            domesticName = "Indonesia";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("hk")) {    // hongkong
            domesticName = "HongKong";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("cn")) {    // china
            domesticName = "China";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("us")) {    // us
            domesticName = "";
        }
        return domesticName;
    }

    private static String getQualityFilter(boolean isQuality) {
        String qualityStr = isQuality ? "quick" : "";
        return qualityStr;
    }

    private static String getShippingText(boolean isDomestic) {
        return isDomestic ? "NN" : "AN";
    }

    private static String getStorePickUpFilter(boolean isStorePickUp) {
        return isStorePickUp ? "Y" : "N";
    }

    private static boolean isFilterChecked(String localFilterDelivery, String targetStr) {
        if (!TextUtils.isEmpty(targetStr)) {
            // targetStr goes into the pattern unquoted, so any regex metacharacters in it take
            // effect; the surrounding ".*" turns matches() into a case-insensitive "contains"
            // test.
            Pattern p = Pattern.compile("(?i).*" + targetStr + ".*");
            Matcher m = p.matcher(localFilterDelivery);
            return m.matches();
        } else {
            return false;
        }
    }

    /**
     * Because it is a substring test, "YNNNN" is found anywhere in the string, not only at the
     * start.
     */
    public static boolean isFree(String localFilterDelivery) {
        return isFilterChecked(localFilterDelivery, "YNNNN");
    }

    /**
     * When the site name is "" (for example "us"), isFilterChecked returns false, so no string
     * reads as domestic.
     */
    public static boolean isDomestic(String localFilterDelivery) {
        if (TextUtils.isEmpty(localFilterDelivery))
            return false;
        return isFilterChecked(localFilterDelivery, getDomesticName());
    }

    public static boolean isQuality(String localFilterDelivery) {
        return isFilterChecked(localFilterDelivery, "quick");
    }

    public static boolean isBargainItem(String localFilterDelivery) {
        if (!TextUtils.isEmpty(localFilterDelivery)) {
            // Index 9 holds 'Y' only when the optional "NY" bargain flag was written after the
            // first 8 flag characters; without it, index 8 is already the first pipe.
            if (localFilterDelivery.length() >= 10) {
                String strFilter = localFilterDelivery.substring(9, 10);
                if ("Y".equalsIgnoreCase(strFilter)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getDeliveryNation(String localFilterDelivery) {
        String str = "";
        if (TextUtils.isEmpty(localFilterDelivery))
            return str;

        // Example: "YNNNNANN|Japan|quick||||" gives "Japan". With one pipe, everything after it is
        // returned; with no pipe, the result is "".
        int pipeIndex = localFilterDelivery.indexOf("|");
        int pipeIndex2 = localFilterDelivery.indexOf("|", pipeIndex + 1);
        String substr;
        if (pipeIndex2 >= 0) {
            substr = localFilterDelivery.substring(0, pipeIndex2);
        } else {
            substr = localFilterDelivery.substring(0, localFilterDelivery.length());
        }


        if (pipeIndex >= 0) {
            return substr.substring(pipeIndex + 1, substr.length());
        }
        return str;
    }

    public static boolean isStorePickUp(String localFilterDelivery) {
        if (!TextUtils.isEmpty(localFilterDelivery)) {
            // Index 7 is the single store flag written after the 5-char free flag and the 2-char
            // text.
            if (localFilterDelivery.length() >= 8) {
                String strFilter = localFilterDelivery.substring(7, 8);
                if ("Y".equalsIgnoreCase(strFilter)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Expects a non-null string: unlike the other readers, there is no empty check before length()
     * is called.
     */
    public static String getGlobalYN(String localFilterDelivery) {
        String str = "";
        // Although only index 5 is read, at least 8 characters are required. Index 5 is the first
        // character of the text written from isDomestic, so strings from getFilterDelivery give
        // 'A' or 'N' here. The character is returned with its own case.
        if (localFilterDelivery.length() >= 8) {
            String strFilter = localFilterDelivery.substring(5, 6);
            if ("A".equalsIgnoreCase(strFilter) || "N".equalsIgnoreCase(strFilter) || "Y".equalsIgnoreCase(strFilter)) {
                str = strFilter;
            }
        }
        return str;
    }

    /**
     * Index "1" to "5" rebuilds the string with at most one of free, store pickup, quality or
     * bargain turned on. Domestic and nation carry over from the stored string. Any other index
     * returns "".
     */
    public static String getChangedFilter(String index, String localFilterDelivery) {
        String filterDelivery = "";
        boolean isDomestic = isDomestic(localFilterDelivery);
        String deliveryNation = getDeliveryNation(localFilterDelivery);
        if ("1".equals(index)) {
            filterDelivery = getFilterDelivery(false, false, isDomestic, false, false, deliveryNation);
        } else if ("2".equals(index)) {
            filterDelivery = getFilterDelivery(true, false, isDomestic, false, false, deliveryNation);
        } else if ("3".equals(index)) {
            filterDelivery = getFilterDelivery(false, true, isDomestic, false, false, deliveryNation);
        } else if ("4".equals(index)) {
            filterDelivery = getFilterDelivery(false, false, isDomestic, true, false, deliveryNation);
        } else if ("5".equals(index)) {
            filterDelivery = getFilterDelivery(false, false, isDomestic, false, true, deliveryNation);
        }
        return filterDelivery;
    }


}
