/*
 * A TextView for product-list cells whose setters turn prices and sales counts into display text.
 * Each setter chooses the visibility, strike-through and colour from the values it is given.
 * Prices are formatted through PriceUtils. Sold counts use a locale-grouped format plus string
 * resources.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.utils.PriceUtils;

public class CellItemTextView extends TextView {

    public CellItemTextView(Context context) {
        super(context);
        init();
    }

    public CellItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public void setAuctionPriceText() {

    }

    /**
     * A retail price is shown struck through only when it is positive and differs from the sell
     * price. For example, 120 against 100 shows a struck 120. For 100 against 100, or 0, the text
     * is cleared and the view goes INVISIBLE, so the layout space is kept.
     */
    public void setRetailPriceText(double retailPrice, double sellPrice) {
        if (retailPrice > 0 && retailPrice != sellPrice) {
            setVisibility(View.VISIBLE);
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
        } else {
            setVisibility(View.INVISIBLE);
            setText("");
        }
    }

    /**
     * Same rule without the strike-through: any positive price is shown, and zero or negative
     * clears and hides the view while keeping its space.
     */
    public void setRetailPriceNoStrikeText(double retailPrice) {
        if (retailPrice > 0) {
            setVisibility(View.VISIBLE);
            setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
        } else {
            setVisibility(View.INVISIBLE);
            setText("");
        }
    }

    /**
     * Sold out takes priority over any price. After that, -1 is the marker for an undecided price.
     * Only a real price gets the auction suffix.
     */
    public void setSellPriceText(double sellPrice, boolean isSoldOut, boolean isAuction) {
        if (isSoldOut) { // 품절표시
            setText(R.string.goods_sold_out);
        } else if (sellPrice == -1) {  // 가격미정
            setText("???");
        } else {  // 판매가
            setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            if (isAuction) {
                // For this package, the PriceUtils text is replaced by a US-locale currency format
                // with a blank currency symbol, comma grouping and period decimals, then prefixed
                // with "US$". For example, 1234.5 becomes "US$1,234.50~".
                if (getContext().getPackageName().equals("net.sytador.shopping.hub")) {
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setCurrencySymbol("");
                    decimalFormatSymbols.setGroupingSeparator(',');
                    decimalFormatSymbols.setDecimalSeparator('.');

                    NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                    ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);
                    String decimalPrice = numberFormat.format(sellPrice);
                    String price = "US$" + decimalPrice + "~";
                    setText(price);
                } else {
                    // Other packages keep the PriceUtils text and only add the "~" marker.
                    append("~");
                }
            }
        }
    }

    /**
     * A negative count hides the view with GONE. Counts 0 to 4 show the new-arrival label in the
     * colour resource passed as textColor. From 5 up, the count is shown in fixed red, for example
     * 12345 as "12,345 " followed by the sold-count label. textColor is used only in the 0 to 4
     * case.
     */
    public void setSellCountText(int monthContrCnt, int textColor) {
        setText("");
        if (monthContrCnt < 0) {
            setVisibility(View.GONE);
        } else if (monthContrCnt < 5) {
            setVisibility(View.VISIBLE);
            setTextColor(getContext().getResources().getColor(textColor));
            setText(getContext().getResources().getString(R.string.goods_new_arrival));

        } else {
            setTextColor(Color.parseColor("#ff1e2f"));
            setVisibility(View.VISIBLE);
            // The label resource is joined into the format string itself, and %,d groups digits
            // using the default locale.
            String soldText = String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), monthContrCnt);
            setText(soldText);
        }
    }

    public void setGroupBuySellPurchasedText(String nowCount) {
        setText(nowCount);
        setTextColor(Color.parseColor("#ff1e2f"));
    }

    /**
     * nowCount and maxCount are joined with no separator, so any divider must already be part of
     * one of the arguments.
     */
    public void setGroupBuySellLimitedText(String nowCount, String maxCount) {
        setText(nowCount);
        append(maxCount);
        setTextColor(Color.parseColor("#ff1e2f"));
    }

    /**
     * Uses the same thresholds as setSellCountText, but always in red. From 5 sold up, a positive
     * remaining count is added. For example, 20 and "3" give the sold text, " / ", then the
     * qty_left text formatted with 3. An empty or null remaining count, or 0 or less, shows only
     * the sold text. A non-numeric count makes Integer.parseInt throw.
     */
    public void setSellAndLeftCountText(int soldCnt, String timeSaleLimitRemainCnt) {
        setText("");
        if (soldCnt < 0) {
            setVisibility(View.GONE);
        } else if (soldCnt < 5) {
            setVisibility(View.VISIBLE);
            setTextColor(Color.parseColor("#ff1e2f"));
            setText(getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            setTextColor(Color.parseColor("#ff1e2f"));
            setVisibility(View.VISIBLE);
            String soldText = String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), soldCnt);
            if (!TextUtils.isEmpty(timeSaleLimitRemainCnt)) {
                if (Integer.parseInt(timeSaleLimitRemainCnt) > 0) {
                    String leftText = String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(timeSaleLimitRemainCnt));
                    setText(soldText + " / " + leftText);
                } else {
                    setText(soldText);
                }
            } else {
                setText(soldText);
            }
        }
    }
}
