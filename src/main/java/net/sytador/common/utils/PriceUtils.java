/*
 * Converts raw deal and search-result prices into display amounts and formatted strings for the
 * app's currently selected currency. The calculateSellPrice and calculateRetailPrice overloads
 * pull fields from a search result or a deal item. They pass them to private workers that read the
 * stored exchange rate from PreferenceManager and pick a pricing rule by GoodsType. They then
 * round each converted amount with priceCuttingCurrency. The formatting methods turn such amounts
 * into text, using the currency code or content site code held in
 * CommApplication.sApplicationInfo. All of this state is read on each call, so a currency or rate
 * change takes effect on the next call without any reset.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * Stateless static helpers; every method reads the shared application info or preferences afresh,
 * so callers must ensure sApplicationInfo is populated before any call.
 */
public class PriceUtils {

    /**
     * 정가 또는 판매가를 반환한다.
     */
    public static double getDisplayPrice(double getRetailPrice,
                                         double getSellPrice,
                                         double discountPrice,
                                         int displayFlag) {

        // 0: 정가, 1: 판매가
        double _displayPrice = 0; // 표시될 가격
        // Price used as the crossed-out reference (returned for flag 0); stays 0 when there is no
        // real reduction to show.
        double _discountRatePrice = 0;
        // A positive extra discount means the sale price is sell minus discount, and the reference
        // is retail when known, else the undiscounted sell price; e.g. retail 100, sell 80,
        // discount 10 gives display 70 and reference 100.
        if (discountPrice > 0) {
            _displayPrice = getSellPrice - discountPrice;
            if (getRetailPrice != 0) {
                _discountRatePrice = getRetailPrice;
            } else {
                _discountRatePrice = getSellPrice;
            }
        } else {
            // Without an extra discount, a reference is shown only if retail is strictly above
            // sell; e.g. retail 100, sell 80 gives reference 100 and display 80, while retail 50,
            // sell 80 gives reference 0 and display 80.
            if (getRetailPrice > 0 && getRetailPrice > getSellPrice) {
                _discountRatePrice = getRetailPrice;
                _displayPrice = getSellPrice;
            } else {
                _discountRatePrice = 0;
                _displayPrice = getSellPrice;
            }
        }

        // A discount that wipes out the whole sell price forces both results to 0, overriding the
        // branches above; e.g. sell 80, discount 80 returns 0 for either flag.
        if ((getSellPrice - discountPrice) <= 0) {
            _discountRatePrice = 0;
            _displayPrice = 0;
        }

        // Any flag other than 0 returns the display price, so 1 and every other value behave the
        // same.
        if (displayFlag == 0) {
            return _discountRatePrice;
        } else {
            return _displayPrice;
        }
    }

    /**
     * Attaches the currency text from the application info to an already formatted price string,
     * before or after it depending on currency; an unlisted currency code yields an empty string.
     */
    public static String getCurrecyPrice(Context con, String price) {

        String cur_price = "";
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setCurrencySymbol("");
        dfs.setGroupingSeparator(',');
        dfs.setDecimalSeparator('.');
        String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

        NumberFormat currFormat = null;
        Locale locale = null;

        if (currencyCode.equals("SGD")) {
            locale = new Locale("en", "SG");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            // The price string is used as given; only the position of the currency text differs
            // between branches.
            cur_price = CommApplication.sApplicationInfo.getCurrency() + price;
        } else if (currencyCode.equals("JPY")) {
            locale = new Locale("ja", "JP");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            currFormat.setMaximumFractionDigits(0);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = price + CommApplication.sApplicationInfo.getCurrency();
        } else if (currencyCode.equals("CNY")) {
            locale = new Locale("zh", "CN");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = price + CommApplication.sApplicationInfo.getCurrency();
        } else if (currencyCode.equals("TWD")) {
            locale = new Locale("zh", "TW");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = price + CommApplication.sApplicationInfo.getCurrency();
        } else if (currencyCode.equals("HKD")) {
            locale = new Locale("zh", "HK");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + price;
        } else if (currencyCode.equals("USD")) {
            locale = new Locale("en", "US");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + price;
        } else if (currencyCode.equals("IDR")) {
            locale = new Locale("in", "ID");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            currFormat.setMaximumFractionDigits(0);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + price;
        } else if (currencyCode.equals("MYR")) {
            locale = new Locale("ms", "MY");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + price;
        } else if (currencyCode.equals("PHP")) {
            locale = new Locale("en", "PH");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + price;
        } else if (currencyCode.equals("KRW")) {
            locale = new Locale("ko", "KR");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            currFormat.setMaximumFractionDigits(0);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = price + CommApplication.sApplicationInfo.getCurrency();
        }
        return cur_price;
    }

    /**
     * Formats a numeric amount with comma grouping and a dot decimal, using an empty currency
     * symbol so that only the app's own currency text appears; unlisted currency codes return an
     * empty string.
     */
    public static String getCurrencyPrice(Context con, double price) {

        // $1,234.56
        String cur_price = "";
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // The locale's own currency symbol is blanked so the locale supplies only the digit
        // pattern and fraction count, and the prefix or suffix below is the only currency mark.
        dfs.setCurrencySymbol("");
        dfs.setGroupingSeparator(',');
        dfs.setDecimalSeparator('.');
        String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

        NumberFormat currFormat = null;
        Locale locale = null;

        if (currencyCode.equals("SGD")) {
            locale = new Locale("en", "SG");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            // For example 1234.5 becomes 1,234.50 here, and the currency text from the application
            // info is then put in front.
            cur_price = currFormat.format(price);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + cur_price;
        } else if (currencyCode.equals("JPY")) {
            locale = new Locale("ja", "JP");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            // Zero fraction digits make amounts whole, so 1234.5 is rounded by the formatter
            // rather than shown with decimals; IDR and KRW do the same.
            currFormat.setMaximumFractionDigits(0);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
            cur_price = cur_price + CommApplication.sApplicationInfo.getCurrency();
        } else if (currencyCode.equals("CNY")) {
            locale = new Locale("zh", "CN");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
            // Drops a ".00" tail so whole amounts read as 12 rather than 12.00, while 12.50 keeps
            // its decimals.
            cur_price = cur_price.replace(".00", "");
            cur_price = cur_price + CommApplication.sApplicationInfo.getCurrency();
        } else if (currencyCode.equals("TWD")) {
            locale = new Locale("zh", "TW");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
            cur_price = cur_price.replace(".00", "");
            cur_price = cur_price + CommApplication.sApplicationInfo.getCurrency();
        } else if (currencyCode.equals("HKD")) {
            locale = new Locale("zh", "HK");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + cur_price;
        } else if (currencyCode.equals("USD")) {
            locale = new Locale("en", "US");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + cur_price;
        } else if (currencyCode.equals("IDR")) {
            locale = new Locale("in", "ID");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            currFormat.setMaximumFractionDigits(0);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + cur_price;
        } else if (currencyCode.equals("MYR")) {
            locale = new Locale("ms", "MY");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + cur_price;
        } else if (currencyCode.equals("PHP")) {
            locale = new Locale("en", "PH");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
            cur_price = CommApplication.sApplicationInfo.getCurrency() + cur_price;
        } else if (currencyCode.equals("KRW")) {
            locale = new Locale("ko", "KR");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            currFormat.setMaximumFractionDigits(0);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
            cur_price = cur_price + CommApplication.sApplicationInfo.getCurrency();
        }
        return cur_price;
    }

    /**
     * Chooses which source fields the sell and retail price workers combine: timesale uses the
     * time-sale discount, dailydeal uses retail minus discount, and normal defers to
     * getDisplayPrice.
     */
    public enum GoodsType {
        timesale, dailydeal, normal
    }

    /**
     * Rounds a converted amount to each currency's smallest shown step, down for type 1 and up for
     * any other type.
     */
    public static double priceCuttingCurrency(double price, String currencyCode, int type) {
        // type        1 : 내림        그 외 : 올림
        double tempPrice = 0;
        // 환율이 float 이라 생기는 표현 오차를 내림/올림 전에 없앤다
        price = Double.parseDouble(Float.toString((float) price));
        // IDR and KRW round to hundreds; e.g. 12345 becomes 12300 down or 12400 up.
        if (currencyCode.equals("IDR") || currencyCode.equals("KRW")) {
            if (type == 1) {
                tempPrice = Math.floor(price / 100) * 100;
            } else {
                tempPrice = Math.ceil(price / 100) * 100;
            }

        } else if (currencyCode.equals("SGD") || currencyCode.equals("MYR") ||
                currencyCode.equals("USD") || currencyCode.equals("CNY") ||
                currencyCode.equals("HKD")) {
            // These currencies keep one decimal; e.g. 12.34 becomes 12.3 down or 12.4 up.
            if (type == 1) {
                tempPrice = Math.floor(price * 10) / 10;
            } else {
                tempPrice = Math.ceil(price * 10) / 10;
            }
        } else {
            // Every other code, including JPY, TWD and PHP, rounds to whole units; e.g. 12.3
            // becomes 12 down or 13 up.
            if (type == 1) {
                tempPrice = Math.floor(price);
            } else {
                tempPrice = Math.ceil(price);
            }
        }

        return tempPrice;
    }

    /**
     * Formats an amount by content site code rather than currency code, with the same blank-symbol
     * pattern but with no currency text attached; an unlisted site code returns an empty string.
     */
    public static String getPriceWithOutCurrency(double price) {
        String cur_price = "";
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setCurrencySymbol("");
        dfs.setGroupingSeparator(',');
        dfs.setDecimalSeparator('.');
        NumberFormat currFormat = null;
        Locale locale = null;

        if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("sg")) {
            locale = new Locale("en", "SG");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("jp")) {
            locale = new Locale("ja", "JP");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            currFormat.setMaximumFractionDigits(0);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("cn")) {
            locale = new Locale("zh", "CN");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
            cur_price = cur_price.replace(".00", "");
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("hk")) {
            locale = new Locale("zh", "HK");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("us")) {
            locale = new Locale("en", "US");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("id")) {
            locale = new Locale("in", "ID");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            // Setting the fraction limit after the symbols still applies before format, so
            // Indonesian amounts print as whole numbers.
            currFormat.setMaximumFractionDigits(0);
            cur_price = currFormat.format(price);
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("my")) {
            locale = new Locale("ms", "MY");
            currFormat = NumberFormat.getCurrencyInstance(locale);
            DecimalFormat df = (DecimalFormat) currFormat;
            df.setDecimalFormatSymbols(dfs);
            cur_price = currFormat.format(price);
        }

        return cur_price;
    }


    /**
     * Returns the percentage off retail rounded to the nearest integer, but reports 0 for anything
     * under 10 percent; e.g. retail 100, sell 85 gives 15, and retail 100, sell 95 gives 0.
     */
    public static int discountRateByNation(double retailPrice, double sellPrice) {
        int discountRate = 0;
        try {
            // A zero or negative retail price skips the division and yields 0; a sell price above
            // retail gives a negative rate that the next check also turns into 0.
            if (retailPrice > 0) {
                long discountRateLong = Math.round(((retailPrice - sellPrice) / retailPrice) * 100);

                discountRate = (int) discountRateLong;
            }

            if (discountRate < 10) {
                discountRate = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return discountRate;
    }

    /**
     * Search results can be auctions, so the blind time, successful bid price and isAuction result
     * are passed through.
     */
    public static double calculateSellPrice(Context con, SytadorSearchAPIResult item, GoodsType type) {

        return calculateSellPrice(con, type, item.getCalSellPrice(), item.getCalDiscountPrice(),
                item.getFinalPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(),
                item.getTimeSaleDiscountPrice(), item.getBlindTime(), item.getSuccBidPossPrice(), isAuction(item));
    }

    /**
     * Deal items pass 0 for blind time and bid price and false for auction, so the worker never
     * takes its auction path for them.
     */
    public static double calculateSellPrice(Context con, MobileAppDealItems item, GoodsType type) {

        return calculateSellPrice(con, type, item.getCalSellPrice(), item.getCalDiscountPrice(),
                item.getFinalPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(),
                item.getTimeSaledicountPrice(), 0, 0, false);
    }

    /**
     * Computes the sell price in the selected currency, preferring a precomputed sell price
     * string, then auction bid data, then the final price, and finally a rule chosen by GoodsType.
     */
    private static double calculateSellPrice(Context con, GoodsType type, String calSellPrice, String calDiscountPrice, double finalPrice, double retailPrice, double sellPrice, double discountPrice, double timeSaleDiscountPrice, int blendTime, double succBidPossPrice, boolean isAuction) {
        double returnPrice = 0;
        String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

        PreferenceManager pm = PreferenceManager.getInstance(con);
        // A stored rate of 1.0 or 0 is treated as no conversion throughout this method, so amounts
        // then stay in their source units and are not rounded.
        float exchangeRate = pm.getFloat("currencyExchangeRate");

        if (exchangeRate != 1.0 && exchangeRate != 0 && !isAuction) {
            // Auction final prices are left unconverted here; the auction branch below converts
            // the bid price itself.
            finalPrice = PriceUtils.priceCuttingCurrency(finalPrice * exchangeRate, currencyCode, 2);
        }

        if (!TextUtils.isEmpty(calSellPrice)) {
            try {
                double calSellPriceDouble = Double.parseDouble(calSellPrice);

                // Each discount is rounded down and the sell price up, so the difference never
                // falls below the exact converted difference.
                double totalDiscountPrice = getTotalDiscountPrice(calDiscountPrice, exchangeRate, currencyCode);

                if (exchangeRate != 1.0 && exchangeRate != 0 && !isAuction) {
                    calSellPriceDouble = PriceUtils.priceCuttingCurrency(calSellPriceDouble * exchangeRate, currencyCode, 2);
                }

                returnPrice = calSellPriceDouble - totalDiscountPrice;

            } catch (Exception e) {
                e.printStackTrace();
                // If the precomputed sell string cannot be parsed, the already converted final
                // price is used instead.
                returnPrice = finalPrice;
            }
        } else {

            if (isAuction) {
                if (blendTime < 0) {
                    // A negative blind time gives -1, a value no real price takes, so callers can
                    // tell a hidden auction price apart.
                    returnPrice = -1;
                } else {
                    if (exchangeRate != 1.0 && exchangeRate != 0) {
                        returnPrice = PriceUtils.priceCuttingCurrency(succBidPossPrice * exchangeRate, currencyCode, 2);
                    } else {
                        returnPrice = succBidPossPrice;
                    }
                }
            } else {
                // A positive final price wins over all type-specific rules.
                if (finalPrice > 0) {
                    returnPrice = finalPrice;
                } else {
                    if (type == GoodsType.timesale) {
                        if (exchangeRate != 1.0 && exchangeRate != 0) {
                            // For time sales the undiscounted sell price is rounded up and the
                            // time-sale discount down before subtracting; e.g. with rate 1.0 sell
                            // 50 and discount 5 give 45.
                            retailPrice = PriceUtils.priceCuttingCurrency(sellPrice * exchangeRate, currencyCode, 2);
                            discountPrice = PriceUtils.priceCuttingCurrency(timeSaleDiscountPrice * exchangeRate, currencyCode, 1);
                        } else {
                            retailPrice = sellPrice;
                            discountPrice = timeSaleDiscountPrice;
                        }

                        returnPrice = retailPrice - discountPrice;
                    } else if (type == GoodsType.dailydeal) {

                        // With no daily deal discount, retail is zeroed, so the result is 0 minus
                        // the discount, which is 0 when the discount is 0.
                        if (discountPrice <= 0) {
                            retailPrice = 0;
                        }

                        if (exchangeRate != 1.0 && exchangeRate != 0) {
                            retailPrice = PriceUtils.priceCuttingCurrency(retailPrice * exchangeRate, currencyCode, 2);
                            discountPrice = PriceUtils.priceCuttingCurrency(discountPrice * exchangeRate, currencyCode, 1);
                        }

                        returnPrice = retailPrice - discountPrice;

                    } else {
                        if (exchangeRate != 1.0 && exchangeRate != 0) {
                            retailPrice = PriceUtils.priceCuttingCurrency(retailPrice * exchangeRate, currencyCode, 2);
                            sellPrice = PriceUtils.priceCuttingCurrency(sellPrice * exchangeRate, currencyCode, 2);
                            discountPrice = PriceUtils.priceCuttingCurrency(discountPrice * exchangeRate, currencyCode, 1);
                        }

                        // Normal goods reuse getDisplayPrice with flag 1 on the converted values,
                        // including its reduction-to-zero rule.
                        returnPrice = getDisplayPrice(retailPrice, sellPrice, discountPrice, 1);
                    }
                }
            }
        }
        return returnPrice;
    }

    /**
     * Sums a comma-separated list of discounts, converting each and rounding it down; e.g. "5,3"
     * at rate 1.0 gives 8.
     */
    private static double getTotalDiscountPrice(String calDiscountPrice, float exchangeRate, String currencyCode) {
        double totalDiscountPrice = 0;
        try {
            String[] totalDiscount = calDiscountPrice.split(",");

            for (String discount : totalDiscount) {
                // Any unparsable entry, including an empty list item, sends the whole sum to 0
                // through the catch; no partial total is returned.
                double subDiscount = Double.parseDouble(discount);

                if (exchangeRate != 1.0 && exchangeRate != 0) {
                    subDiscount = PriceUtils.priceCuttingCurrency(subDiscount * exchangeRate, currencyCode, 1);
                }

                totalDiscountPrice += subDiscount;
            }
        } catch (Exception e) {
            e.printStackTrace();
            totalDiscountPrice = 0;
        }

        return totalDiscountPrice;
    }

    /**
     * Variant without auction or type rules: it starts from the converted final price and replaces
     * it with converted sell minus discounts when a sell string is present.
     */
    public static double calculateMainSellPrice(Context con, double finalPrice, String calSellPrice, String calDiscountPrice) {
        double returnPrice = 0;
        String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

        PreferenceManager pm = PreferenceManager.getInstance(con);
        float exchangeRate = pm.getFloat("currencyExchangeRate");

        if (exchangeRate != 1.0 && exchangeRate != 0) {
            finalPrice = PriceUtils.priceCuttingCurrency(finalPrice * exchangeRate, currencyCode, 2);
        }

        returnPrice = finalPrice;

        try {
            if (!TextUtils.isEmpty(calSellPrice)) {
                double totalSellPrice = Double.parseDouble(calSellPrice);

                double totalDiscountPrice = getTotalDiscountPrice(calDiscountPrice, exchangeRate, currencyCode);

                if (exchangeRate != 1.0 && exchangeRate != 0) {
                    totalSellPrice = PriceUtils.priceCuttingCurrency(totalSellPrice * exchangeRate, currencyCode, 2);
                }

                returnPrice = totalSellPrice - totalDiscountPrice;
            }
        } catch (Exception e) {
            // A parse failure here keeps the converted final price already in returnPrice.
            e.printStackTrace();
        }

        return returnPrice;
    }

    /**
     * Search results pass their auction kind, so auction items take the early-return path and get
     * 0.
     */
    public static double calculateRetailPrice(Context con, SytadorSearchAPIResult item, GoodsType type) {
        return calculateRetailPrice(con, type, item.getCalDealPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), item.getAuctionKind());
    }

    public static double calculateRetailPrice(Context con, MobileAppDealItems item, GoodsType type) {
        // An empty auction kind means deal items always get a computed retail price.
        return calculateRetailPrice(con, type, item.getCalDealPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), "");
    }

    /**
     * Computes the crossed-out reference price, which is 0 for any item with a non-blank auction
     * kind.
     */
    private static double calculateRetailPrice(Context con, GoodsType type, String calDealPrice, double retailPrice, double sellPrice, double discountPrice, String auctionKind) {
        double returnPrice = 0;

        if (TextUtils.isEmpty(auctionKind) || TextUtils.isEmpty(auctionKind.trim())) {
            String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

            PreferenceManager pm = PreferenceManager.getInstance(con);
            float exchangeRate = pm.getFloat("currencyExchangeRate");

            if (!TextUtils.isEmpty(calDealPrice)) {
                try {
                    // The precomputed deal price string wins; if it fails to parse the result
                    // stays 0, which the conversion below keeps at 0.
                    returnPrice = Double.parseDouble(calDealPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (type == GoodsType.timesale) {
                    // For time sales the reference is the plain sell price, matching the amount
                    // the time-sale discount is taken from.
                    returnPrice = sellPrice;
                } else if (type == GoodsType.dailydeal) {

                    returnPrice = retailPrice;

                    if (discountPrice <= 0) {
                        returnPrice = 0;
                    }

                } else {
                    // Flag 0 returns the reference from getDisplayPrice, which is 0 when there is
                    // no real reduction.
                    returnPrice = getDisplayPrice(retailPrice, sellPrice, discountPrice, 0);
                }
            }

            // Conversion happens once after the source is chosen, and always rounds up, including
            // a precomputed deal price.
            if (exchangeRate != 1.0 && exchangeRate != 0) {
                returnPrice = PriceUtils.priceCuttingCurrency(returnPrice * exchangeRate, currencyCode, 2);
            }
        }

        return returnPrice;
    }

    /**
     * Decides auction status from the auction kind, blind time and auction benefit code.
     */
    public static boolean isAuction(SytadorSearchAPIResult item) {
        if (TextUtils.isEmpty(item.getAuctionKind()) || TextUtils.isEmpty(item.getAuctionKind().trim())) {
            return false;
        } else {
            // A negative blind time alone marks an item as an auction.
            if (item.getBlindTime() < 0) {
                return true;
            } else {
                // Requires a non-null auction benefit when the kind is set and the blind time is
                // non-negative.
                int auctionBenefitLength = item.getAuctionBenefit().length();

                // Only the third character is checked; e.g. "YYN" is not an auction, "YYY" is, and
                // codes shorter than three characters are not.
                if ((auctionBenefitLength >= 3) && !item.getAuctionBenefit().substring(2, 3).equals("N")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Converts a price with the separate USD rate stored in preferences and returns two decimals,
     * or an empty string when the result rounds to 0 cents or the input is unparsable.
     */
    public static String getExchangePriceToUSD(Context con, String price) {
        String returnStr = "";

        try {
            float exchangePrice = Float.parseFloat(price);
            PreferenceManager pm = PreferenceManager.getInstance(con);
            float exchangeRate = pm.getFloat("currencyExchangeRateToUSD");
            exchangePrice = exchangePrice * exchangeRate;

            // The cent-rounded value only gates the output; e.g. 0.004 rounds to 0.00 and yields
            // an empty string.
            float roundingNum = Math.round(exchangePrice * 100) / 100.0f;

            if (roundingNum > 0) {
                // The unrounded product is printed, and String.format without a locale uses the
                // device's default format locale.
                returnStr = String.format("%.2f", exchangePrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnStr;
    }

    /**
     * Converts a price string with the stored rate and rounds it up per currency, returning
     * Double.toString text.
     */
    public static String getExchangePrice(Context con, String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }

        String returnPrice = "";
        try {

            String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
            double priceDouble = Float.parseFloat(price);

            PreferenceManager pm = PreferenceManager.getInstance(con);
            float exchangeRate = pm.getFloat("currencyExchangeRate");

            // Unlike the calculators, the rate is applied even when it is 1.0 or 0, so rounding
            // always happens; e.g. KRW "12345" at rate 1.0 gives "12400.0", and rate 0 gives
            // "0.0".
            priceDouble = PriceUtils.priceCuttingCurrency(priceDouble * exchangeRate, currencyCode, 2);

            returnPrice = Double.toString(priceDouble);

        } catch (NumberFormatException e) {
            // Only number format errors are caught; an empty input has already returned an empty
            // string above.
            returnPrice = "";
            e.printStackTrace();
        }


        return returnPrice;
    }

}
