/*
 * Shows a product's shipping label: a left icon plus text, chosen from a two-letter shipping-type
 * code. initTagWithType and initTagWithTypeTimeSale are the entry points. Each resets visibility
 * and background, then routes to private setters that pick the domestic or abroad icon, a color
 * and the text. The two differ only for "ET", where the time-sale variant draws a background image
 * instead of plain text. Paid fees are multiplied by a stored exchange rate before being formatted
 * as a price.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceManager;

public class ShippingPriceTag extends TextView {

    /**
     * Free labels use this color. Paid and conditional labels, e-ticket text and QFlier text use
     * colorForPaid.
     */
    private final int colorForFree = Color.parseColor("#ff3f47");
    private final int colorForPaid = Color.parseColor("#a5a5a5");

    private String freeText;
    private Drawable internalIconFree, internalIconPaid;
    private Drawable abroadIconFree, abroadIconPaid;
    private float textSize;

    public ShippingPriceTag(Context context) {
        super(context);
        init();
    }

    public ShippingPriceTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Loads the four icons once per view so later calls only swap drawables.
     */
    private void init() {
        freeText = getContext().getResources().getString(R.string.shipping_price_free);
        textSize = getTextSize();
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
        internalIconFree = getContext().getResources()
                .getDrawable(R.drawable.comm_shipping_internal_free);
        internalIconPaid = getContext().getResources()
                .getDrawable(R.drawable.comm_shipping_internal_paid);
        abroadIconPaid = getContext().getResources()
                .getDrawable(R.drawable.comm_shipping_abroad_paid);
        abroadIconFree = getContext().getResources()
                .getDrawable(R.drawable.comm_shipping_abroad_free);
    }

    /**
     * Text and color change only for non-empty text. With empty text only the icon is replaced,
     * and the previous text and color stay. The padding of 6 is raw pixels.
     */
    private void setText(Drawable icon, int color, String text) {
        setCompoundDrawablePadding(6);
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        if (!TextUtils.isEmpty(text)) {
            setText(text);
            setTextColor(color);
        }
    }

    private void setFreeShip(Drawable icon) {
        setText(icon, colorForFree, freeText);
    }

    /**
     * An exchange rate of 0 or 1 means no conversion. For example, fee 10.0 with rate 1100 becomes
     * 11000.0, is cut by PriceUtils for the app currency code, then formatted with "~" appended.
     */
    private void setPaidShip(Drawable icon, Double Price) {

        Double tmpPrice;

        // Read from preferences under "currencyExchangeRate"; the currency code comes from the
        // application info.
        float exchangeRate = PreferenceManager.getInstance(getContext()).getFloat("currencyExchangeRate");
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();

        if (exchangeRate != 1 && exchangeRate != 0) {
            tmpPrice = Price * exchangeRate;
            tmpPrice = PriceUtils.priceCuttingCurrency(tmpPrice, nationCode, 2);
        } else {
            tmpPrice = Price;
        }

        setText(icon, colorForPaid, PriceUtils.getCurrencyPrice(getContext(), tmpPrice) + "~");
    }

    /**
     * Conditional-free labels reuse the paid icon and grey color, with the free text plus "~".
     */
    private void setConditionShip(Drawable icon) {
        setText(icon, colorForPaid, freeText + "~");
    }

    private void setInternalFreeShip() {
        setFreeShip(internalIconFree);
    }

    private void setAbroadFreeShip() {
        setFreeShip(abroadIconFree);
    }

    private void setInternalPaidShip(Double price) {
        setPaidShip(internalIconPaid, price);
    }

    private void setAbroadPaidShip(Double price) {
        setPaidShip(abroadIconPaid, price);
    }

    private void setInternalConditionShip() {
        setConditionShip(internalIconPaid);
    }

    private void setAbroadConditionShip() {
        setConditionShip(abroadIconPaid);
    }

    private void setEticketText() {
        setTextColor(colorForPaid);
        setIncludeFontPadding(false);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setText("e-ticket");
    }

    /**
     * The entry methods reset the background to transparent, but the padding and text size set
     * here stay on the view for later calls.
     */
    private void setEticketImage() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.shopping_timesale_eticketbg));
        setText("eTicket");
        setTextColor(Color.parseColor("#ffffff"));
        setPadding(AppUtils.dipToPx(getContext(), 3), 0, AppUtils.dipToPx(getContext(), 3), 0);
        // The dimension is already in pixels, so the size is applied in px units to avoid scaling
        // it again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.main_timesale_list_eticket));
    }

    private void setQFlier() {
        setTextColor(colorForPaid);
        setIncludeFontPadding(false);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setText(R.string.flier_search_result_title);
    }

    /**
     * A gdType of "FI" is tested before the shipping code and overrides it, but an empty shipping
     * type still hides the tag. Example: "IC" with fee 5.0 shows the abroad paid icon and the
     * converted price with "~". "DV" and unknown codes hide the view.
     */
    public void initTagWithType(String shippingType, Double shippingFee, String gdType) {
        // Visibility is set back to VISIBLE first because a previous call on this view may have
        // hidden it.
        setVisibility(VISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        if (TextUtils.isEmpty(shippingType)) {
            setVisibility(GONE);
        } else if ("FI".equals(gdType)) { // QFlier
            setQFlier();
        } else if (shippingType.equals("IF")) { // 해외무료
            setAbroadFreeShip();
        } else if (shippingType.equals("DF")) { // 국내무료
            setInternalFreeShip();
        } else if (shippingType.equals("IC")) { // 해외유료
            setAbroadPaidShip(shippingFee);
        } else if (shippingType.equals("DC")) { // 국내유료
            setInternalPaidShip(shippingFee);
        } else if (shippingType.equals("ID")) { // 조건부무료
            setAbroadConditionShip();
        } else if (shippingType.equals("DD")) { // 조건부무료
            setInternalConditionShip();
        } else if (shippingType.equals("ET")) { // eTicket
            setEticketText();
        } else if (shippingType.equals("DV")) {
            setVisibility(GONE); // do not show the shipping price tag
        } else {
            setVisibility(GONE); // do not show the shipping price tag
        }
    }

    /**
     * Same routing as initTagWithType, except that "ET" uses the white text on the e-ticket
     * background image.
     */
    public void initTagWithTypeTimeSale(String shippingType, Double shippingFee, String gdType) {
        setVisibility(VISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        if (TextUtils.isEmpty(shippingType)) {
            setVisibility(GONE);
        } else if ("FI".equals(gdType)) { // QFlier
            setQFlier();
        } else if (shippingType.equals("IF")) { // 해외무료
            setAbroadFreeShip();
        } else if (shippingType.equals("DF")) { // 국내무료
            setInternalFreeShip();
        } else if (shippingType.equals("IC")) { // 해외유료
            setAbroadPaidShip(shippingFee);
        } else if (shippingType.equals("DC")) { // 국내유료
            setInternalPaidShip(shippingFee);
        } else if (shippingType.equals("ID")) { // 조건부무료
            setAbroadConditionShip();
        } else if (shippingType.equals("DD")) { // 조건부무료
            setInternalConditionShip();
        } else if (shippingType.equals("ET")) { // eTicket
            setEticketImage();
        } else if (shippingType.equals("DV")) {
            setVisibility(GONE); // do not show the shipping price tag
        } else {
            // do not show the shipping price tag
            setVisibility(GONE);
        }
    }
}
