/*
 * Shows the detail page of one e-ticket order, with its summary, a grid of its vouchers and a
 * panel for the chosen voucher. onResumeView asks a cache manager for the ticket data of contrNo,
 * and the listener's callbacks (cached result first, then server result or failure) feed
 * setInfoView. setInfoView then calls setVoucherGridAdapter and setInfoDetailView. These methods
 * share detailList, selectedIndex, multiSelectMode and codesArray, so the grid and the panel stay
 * in step. setCountNo, the listener and the banner setters must be called before onResumeView or
 * before data arrives. In-app links go through StartActivityListener, so without a listener those
 * taps do nothing.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.ETicketDetailInfo;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.qlibrary.cache.OnOpenApiCacheEventListener;
import net.sytador.qlibrary.cache.OpenAPICacheManager;

public class CommVoucherDetailView extends RelativeLayout {
    /**
     * Shared application-wide loader, used here for the goods image and each voucher's barcode.
     */
    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private CommLoadingView loadingLayout;
    private ScrollView mMainScroll;
    private TextView mNoItemText;
    private LinearLayout mVoucherListLayout;
    private LinearLayout mSwitchSelectMethod;
    private ExpandedGridView allVoucherGrid;
    /**
     * Filled by setInfoView from the response; its index matches the grid position of each voucher
     * button.
     */
    private ArrayList<ETicketDetailInfo.SytadorMobileETicketDetailInfo> detailList;
    private ArrayList<BannerDataList.BannerDataItem> bannerList;
    private String bannerImgPath;
    /**
     * Receives every in-app URL through startWebViewActivity; while null, those taps are ignored.
     */
    private StartActivityListener mListener;
    /**
     * Sent as "contr_no" in the request and appended to the user email to form the cache key.
     */
    private int contrNo;
    private float mScaleFactor;
    /**
     * Grid position highlighted in single-select mode; setVoucherGridAdapter sets it to -1 in
     * multi-select mode.
     */
    private int selectedIndex = 0;
    private boolean multiSelectMode = false;
    /**
     * Set to true when the ticket type is "QFLIER"; setInfoView never sets it back to false.
     */
    private boolean isFlierType = false;
    private boolean isCodeShow = true;
    private View noWifiView;

    /**
     * Coupon numbers chosen for multi-redeem; setVoucherGridAdapter replaces it with a new list
     * each time it runs.
     */
    private ArrayList<String> codesArray;

    /**
     * cacheInfo and serverInfo keep the last results, so onUpdateFailed can tell whether anything
     * was already drawn.
     */
    private OnOpenApiCacheEventListener mOpenAPIEventListener = new OnOpenApiCacheEventListener() {
        ETicketDetailInfo.ETicketDetailData cacheInfo;
        ETicketDetailInfo.ETicketDetailData serverInfo;

        @Override
        public void onUpdateStart() {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadedCache(int responseCode, Object resultDataObj) {
            try {
                cacheInfo = ((ETicketDetailInfo) resultDataObj).geteTicketDetailData();
                // A cached record with a non-empty contract number is drawn; otherwise an alert
                // (whose OK closes the activity) and the no-item view are shown.
                if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.getContrNo())) {
                    setInfoView(cacheInfo);
                } else {
                    // A non-null record with an empty contract number gets voucher_invalid, and a
                    // null record gets voucher_invalid2.
                    if (cacheInfo != null && TextUtils.isEmpty(cacheInfo.getContrNo()))
                        setInvalidAlert(R.string.voucher_invalid);
                    else
                        setInvalidAlert(R.string.voucher_invalid2);
                    setNoItemView();
                }
            } catch (Exception e) {
                // The exception is caught, so the spinner below is still hidden when drawing the
                // cached data fails.
                e.printStackTrace();
            }
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onUpdateSuccess(Object resultDataObj) {
            try {
                // Server data redraws the whole view over whatever the cache showed.
                serverInfo = ((ETicketDetailInfo) resultDataObj).geteTicketDetailData();

                if (serverInfo != null) {
                    setInfoView(serverInfo);
                }
                // The offline panel is hidden once fresh data arrives.
                if (noWifiView != null) {
                    noWifiView.setVisibility(View.GONE);
                }

                loadingLayout.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpdateFailed(VolleyError error) {
            loadingLayout.setVisibility(View.GONE);
            // The offline panel is used only with no network and no cached data. It is inflated
            // from its ViewStub on first use and only made visible after that.
            if (AppUtils.getNetworkState(getContext()).equals("None") && (cacheInfo == null)) {
                if (noWifiView == null) {
                    ViewStub stub = (ViewStub) findViewById(R.id.no_wifi_error);
                    noWifiView = stub.inflate();
                } else {
                    noWifiView.setVisibility(View.VISIBLE);
                }
            } else if (cacheInfo == null && serverInfo == null) {
                setNoItemView();
            }
        }
    };

    public interface StartActivityListener {
        void startWebActivity(String url);
    }

    public CommVoucherDetailView(Context context) {
        super(context);
        init();
    }

    public CommVoucherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Must be called before onResumeView, because the request reads contrNo.
     */
    public void setCountNo(int countNo) {
        contrNo = countNo;
    }

    /**
     * Reloads the data on each call, so each resume fetches fresh data.
     */
    public void onResumeView() {
        refreshContentsForVoucher();
    }

    private void init() {
        // The layout is attached to this view, so every child below is found with this view's
        // findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_voucher_detail, this, true);

        loadingLayout = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingLayout.setImageLogo(R.drawable.shopping_loading_ani_symbol);

        mMainScroll = (ScrollView) findViewById(R.id.v_scroll);
        mNoItemText = (TextView) findViewById(R.id.voucher_no_item_text);
        mSwitchSelectMethod = (LinearLayout) findViewById(R.id.switch_select);
        // The toggle flips the mode and recolors both labels. It then rebuilds the adapter, which
        // resets codesArray and selectedIndex, and shows the first available voucher.
        mSwitchSelectMethod.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView one = (TextView) findViewById(R.id.tvOne);
                TextView multi = (TextView) findViewById(R.id.tvMulti);

                multiSelectMode = !multiSelectMode;
                if (multiSelectMode) {
                    one.setTextColor(0xffadb6b5);
                    multi.setTextColor(0xffffffff);
                    mSwitchSelectMethod.setBackgroundResource(R.drawable.switch_tap_multi);
                } else {
                    multi.setTextColor(0xffadb6b5);
                    one.setTextColor(0xffffffff);
                    mSwitchSelectMethod.setBackgroundResource(R.drawable.switch_tap_one);
                }

                setVoucherGridAdapter();
                // Reads detailList, so it relies on data having loaded; setInfoView shows this
                // switch only when there is more than one voucher.
                setInfoDetailView(detailList.get(getAvailableVoucherIndex()));
            }
        });

        allVoucherGrid = (ExpandedGridView) findViewById(R.id.v_all_vouchers_grid);
        mVoucherListLayout = (LinearLayout) findViewById(R.id.voucher_title_layout);
        allVoucherGrid.setExpanded(true);

        mScaleFactor = AppUtils.getScaleFactor(getContext());
    }

    /**
     * Returns the position of the first voucher whose state is Available, or 0 if none is. For
     * example, states Used, Expired, Available give 2, and all Used gives 0.
     */
    private int getAvailableVoucherIndex() {
        for (ETicketDetailInfo.SytadorMobileETicketDetailInfo data : detailList) {
            if (getTicketState(data.getUseStat(), data.getUsableYn()).equals(getResources().getString(R.string.voucher_available))) {
                return detailList.indexOf(data);
            }
        }
        return 0;
    }

    /**
     * Posted so the scroll runs after the pending layout pass, not before the content has its
     * final height.
     */
    public void setSelectionFromTop() {
        if (mMainScroll != null) {
            mMainScroll.post(new Runnable() {
                public void run() {
                    mMainScroll.scrollTo(0, 0);
                }
            });
        }
    }

    private void refreshContentsForVoucher() {

        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);
        jObject.insert("contr_no", Integer.toString(contrNo));

        String userAgent = AppUtils.getCustomUserAgent(CommApplication.sAppContext);
        String gender = PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue();

        // The "GetETicketInfo" response is parsed into ETicketDetailInfo. The cache key is the
        // user email followed by the contract number (for contract 42, the email then "42"), so
        // each user and order has its own cache entry.
        OpenAPICacheManager.INSTANCE.requestForXML(getContext(), QstyleVolleyManager.getVolleyRequestQueue(),
                CommApplication.sApplicationInfo.getOpenApiUrl(), "GetETicketInfo",
                CommApplication.sApplicationInfo.getApiKey(), userAgent, gender, jObject,
                ETicketDetailInfo.class, PreferenceLoginManager.getInstance(getContext())
                        .getLoginInfoValue().getUserEmail() + Integer.toString(contrNo),
                mOpenAPIEventListener);
    }

    private void setInvalidAlert(int stringId) {
        // Confirming finishes the host, so this view must live in an Activity context for the cast
        // to succeed.
        new AlertDialog.Builder(getContext())
                .setMessage(stringId)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) getContext()).finish();
                    }
                }).show();
    }

    /**
     * Fills the order summary from the response, then builds the voucher grid and the detail
     * panel. It hides the no-item text if an earlier failure had shown it.
     */
    private void setInfoView(ETicketDetailInfo.ETicketDetailData info) {
        if (mNoItemText.isShown()) {
            mNoItemText.setVisibility(View.GONE);
            mMainScroll.setVisibility(View.VISIBLE);
        }

        String type = info.getTicketType();
        if (type.equals("QFLIER")) {
            isFlierType = true;
        }

        isCodeShow = info.isCodeShow();

        Button itemDetailBtn = (Button) findViewById(R.id.v_item_details_button);
        TextView titleText = (TextView) findViewById(R.id.v_title_text);
        TextView orderNoText = (TextView) findViewById(R.id.v_order_no_text);
        TextView buyerText = (TextView) findViewById(R.id.v_order_buyer_text);
        TextView paymentText = (TextView) findViewById(R.id.v_order_payment_text);
        TextView sellerShopText = (TextView) findViewById(R.id.v_order_seller_shop_text);
        Button locationBtn = (Button) findViewById(R.id.v_order_location_button);
        TextView ticketText = (TextView) findViewById(R.id.v_ticket_title_text);
        TextView expireDateText = (TextView) findViewById(R.id.v_expire_date_text);
        TextView messageTitle = (TextView) findViewById(R.id.v_message_title_text);
        TextView messageText = (TextView) findViewById(R.id.v_message_text);

        ImageView goodsImage = (ImageView) findViewById(R.id.v_goods_image);

        titleText.setText(info.getGdNm());
        titleText.setSelected(true);

        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        // The URL is kept in the button's tag, and the click handler reads it back when the button
        // is tapped.
        final String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, info.getGdNo());
        itemDetailBtn.setTag(openUrl);
        itemDetailBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                startWebViewActivity(url);
            }
        });

        locationBtn.setTag(info.getLocationUrl());
        locationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                startWebViewActivity(url);
            }
        });

        // Flier tickets use a different order-number label; the same flag later changes payment
        // and date handling.
        if (isFlierType) {
            orderNoText.setText(getResources().getString(R.string.voucher_flier_order_no)
                    + " " + info.getContrNo());
        } else {
            orderNoText.setText(getResources().getString(R.string.voucher_qoo10_order_no)
                    + " " + info.getContrNo());
        }

        // Keeps the first ten characters, the date part of the timestamp, so a non-empty value
        // must be at least that long.
        String contrDt = info.getContrDt();
        if (!TextUtils.isEmpty(contrDt))
            contrDt = contrDt.substring(0, 10);
        else
            contrDt = "";

        buyerText.setText(getResources().getString(R.string.voucher_buyer) + " " + info.getBuyerNm()
                + String.format(" (%s)", contrDt));

        String qty = "";
        if (!TextUtils.isEmpty(info.getQty()))
            qty = info.getQty();

        // For flier tickets the payment line is hidden when the price is empty or "0". Other
        // tickets parse the price as a double, so it must be numeric; price "1500" with qty "2"
        // becomes the label, the formatted 1500 and "(qty 2)".
        String price = info.getPrice();
        if (isFlierType) {
            if (TextUtils.isEmpty(price) || price.equals("0")) {
                paymentText.setVisibility(View.GONE);
            }
        } else {
            paymentText.setText(getResources().getString(R.string.voucher_payment) +
                    " " + PriceUtils.getCurrencyPrice(getContext(), Double.parseDouble(info.getPrice())) +
                    String.format(" (" + getResources().getString(R.string.voucher_qty) + " %s)", qty));
        }

        // For flier tickets the payment line is also hidden when the first voucher has no option
        // text; a null list or null option is caught.
        if (isFlierType) {
            try {
                if (TextUtils.isEmpty(info.getDetailInfo().get(0).getOptionInfo())) {
                    paymentText.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        sellerShopText.setText(getResources().getString(R.string.voucher_seller_shop)
                + " " + info.getMiniShopNm());
        ticketText.setText(info.getGdNm());

        // The start date is optional and the end date is required. With an empty start date the
        // text becomes " ~ " followed by the end date's first ten characters.
        String date = "";
        if (!TextUtils.isEmpty(info.getExpireStartDate()))
            date = info.getExpireStartDate().substring(0, 10);
        date += " ~ " + info.getExpireEndDate().substring(0, 10);

        expireDateText.setText((getResources().getString(R.string.voucher_period))
                + " : " + date);

        // For flier tickets the period is replaced by the reservation time, or hidden when none is
        // given.
        if (isFlierType) {
            String rvsTime = info.getRsvTime();
            if (!TextUtils.isEmpty(rvsTime)) {
                expireDateText.setText((getResources().getString(R.string.voucher_rvs_time))
                        + " : " + rvsTime);
            } else {
                expireDateText.setVisibility(View.GONE);
            }
        }

        // The request-message title and text are hidden together when there is no message.
        if (!TextUtils.isEmpty(info.getRequestMsg())) {
            messageText.setText(info.getRequestMsg());
        } else {
            messageTitle.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getGdImageUrl()))
            imageLoader.displayImage(info.getGdImageUrl(), goodsImage, CommApplication.getUniversalDisplayImageOptions());

        // The cast requires getDetailInfo to return an ArrayList.
        detailList = (ArrayList<ETicketDetailInfo.SytadorMobileETicketDetailInfo>) info.getDetailInfo();

        if (detailList.size() > 1) {
            mSwitchSelectMethod.setVisibility(View.VISIBLE);
        } else {
            mSwitchSelectMethod.setVisibility(View.GONE);
        }

        // The adapter rebuild has already set selectedIndex, so -1 here means multi-select mode,
        // and the panel shows the first voucher.
        setVoucherGridAdapter();
        if (selectedIndex == -1) {
            setInfoDetailView(detailList.get(0));
        } else {
            setInfoDetailView(detailList.get(selectedIndex));
        }
    }

    /**
     * Rebuilds the grid and resets selection state, so reloading or switching modes clears any
     * multi-selection. Single mode selects the first available voucher and seeds codesArray with
     * the coupon number of the voucher at index 0.
     */
    private void setVoucherGridAdapter() {
        codesArray = new ArrayList<>();
        if (multiSelectMode) {
            selectedIndex = -1;
        } else {
            selectedIndex = getAvailableVoucherIndex();
            codesArray.add(detailList.get(0).getCouponNo());
        }
        // With one voucher the grid and its title are hidden and no adapter is set.
        if (detailList.size() == 1) {
            allVoucherGrid.setVisibility(View.GONE);
            mVoucherListLayout.setVisibility(View.GONE);
        } else {
            allVoucherGrid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return detailList.size();
                }

                @Override
                public ETicketDetailInfo.SytadorMobileETicketDetailInfo getItem(int position) {
                    return detailList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A new button is built on every call and convertView is ignored, so each
                    // button's tag and background reflect the current selection.
                    Button voucherBtn = new Button(getContext());
                    voucherBtn.setLayoutParams(new AbsListView.LayoutParams(AppUtils.dipToPx(getContext(), 91), AppUtils.dipToPx(getContext(), 50)));
                    // The tag holds the localized state string; setButtonState and the click
                    // handlers read it back.
                    final String state = getTicketState(getItem(position).getUseStat(), getItem(position).getUsableYn());
                    voucherBtn.setTag(state);
                    if (selectedIndex == position) {
                        if (state.equals(getResources().getString(R.string.voucher_used))) {
                            voucherBtn.setBackgroundResource(R.drawable.used_voucher_selected);
                        } else {
                            voucherBtn.setBackgroundResource(R.drawable.qstyle_voucher_selected);
                        }
                    } else {
                        setButtonState(voucherBtn);
                    }
                    voucherBtn.setTextColor(Color.parseColor("#474747"));
                    voucherBtn.setGravity(Gravity.CENTER);
                    voucherBtn.setTextSize(getResources().getDimension(R.dimen.voucher_button_text_size));
                    // For position 2 the label is the voucher word, "#3", a line break, then the
                    // state.
                    voucherBtn.setText(getResources().getString(R.string.voucher) + " #" + (position + 1) + " \n " + state);
                    voucherBtn.setMinWidth(0);
                    voucherBtn.setMinHeight(0);
                    voucherBtn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    voucherBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In multi mode, used vouchers ignore taps. Other taps toggle the
                            // coupon in codesArray, and deselecting restores the state background.
                            if (multiSelectMode) {
                                if (getResources().getString(R.string.voucher_used).equals(state)) {
                                    return;
                                }
                                if (codesArray.contains(getItem(position).getCouponNo())) {
                                    codesArray.remove(getItem(position).getCouponNo());
                                    // getChildAt(position) relies on the grid's child index
                                    // matching the adapter position.
                                    setButtonState((Button) allVoucherGrid.getChildAt(position));
                                } else {
                                    codesArray.add(getItem(position).getCouponNo());
                                    String state = (String) allVoucherGrid.getChildAt(position).getTag();
                                    if (state.equals(getResources().getString(R.string.voucher_used))) {
                                        v.setBackgroundResource(R.drawable.used_voucher_selected);
                                    } else {
                                        v.setBackgroundResource(R.drawable.qstyle_voucher_selected);
                                    }
                                }
                            } else {
                                // Single mode restores the old selection's background, highlights
                                // the tapped button and moves selectedIndex; codesArray is left
                                // unchanged.
                                setButtonState((Button) allVoucherGrid.getChildAt(selectedIndex));
                                String state = (String) allVoucherGrid.getChildAt(position).getTag();
                                if (state.equals(getResources().getString(R.string.voucher_used))) {
                                    v.setBackgroundResource(R.drawable.used_voucher_selected);
                                } else {
                                    v.setBackgroundResource(R.drawable.qstyle_voucher_selected);
                                }
                                selectedIndex = position;
                            }
                            // Both modes refresh the detail panel with the tapped voucher.
                            setInfoDetailView(getItem(position));
                        }
                    });
                    return voucherBtn;
                }
            });
        }
    }

    /**
     * Picks the background from the state stored in the tag; a state matching none of the three
     * labels leaves the background unchanged.
     */
    private void setButtonState(Button voucherBtn) {
        String state = (String) voucherBtn.getTag();
        if (state.equals(getResources().getString(R.string.voucher_used))) {
            voucherBtn.setBackgroundResource(R.drawable.used_voucher);
        } else if (state.equals(getResources().getString(R.string.voucher_expired))) {
            voucherBtn.setBackgroundResource(R.drawable.qstyle_voucher_expired);
        } else if (state.equals(getResources().getString(R.string.voucher_available))) {
            voucherBtn.setBackgroundResource(R.drawable.qstyle_voucher_normal);
        }
    }

    /**
     * Colors the first occurrence of beRed, which must appear in wholeSentence. For "(2pcs)
     * redeem" and "2pcs", the span runs from 1 to 5.
     */
    private SpannableStringBuilder getRedColorString(String wholeSentence, String beRed) {
        int startPosition = wholeSentence.indexOf(beRed);
        int endPostion = startPosition + beRed.length();
        SpannableStringBuilder sp = new SpannableStringBuilder(wholeSentence);
        sp.setSpan(new ForegroundColorSpan(Color.RED), startPosition, endPostion, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Redraws the panel for one voucher. Later blocks override earlier visibility settings (mode
     * first, then outer-URL vouchers, then isCodeShow), so their order decides what ends up shown.
     */
    private void setInfoDetailView(ETicketDetailInfo.SytadorMobileETicketDetailInfo data) {
        String useState = getTicketState(data.getUseStat(), data.getUsableYn());

        TextView codeText = (TextView) findViewById(R.id.v_code_text);
        codeText.setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);

        TextView multiSelectStateText = (TextView) findViewById(R.id.multiSelectText);
        TextView optionText = (TextView) findViewById(R.id.v_option_text);
        TextView usedDateText = (TextView) findViewById(R.id.v_used_date_text);
        TextView usedPlaceText = (TextView) findViewById(R.id.v_used_place_text);
        Button useTicketBtn = (Button) findViewById(R.id.v_use_button);
        ImageView bannerImg = (ImageView) findViewById(R.id.banner_img);
        ImageView barcodeImage = (ImageView) findViewById(R.id.v_barcode_image);

        barcodeImage.setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        multiSelectStateText.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);

        // With three codes chosen the text is "(3" plus the qty label and ") " plus the redeem
        // text, with "3" and the label in red; a null list counts as 0.
        String qty = getContext().getString(R.string.qty);
        String beRed;
        if (codesArray == null) {
            beRed = "0" + qty;
        } else {
            beRed = codesArray.size() + qty;
        }

        String selectStateText = "(" + beRed + ") " + getContext().getString(R.string.voucher_multi_redeem);
        multiSelectStateText.setText(getRedColorString(selectStateText, beRed));

        codeText.setText(getResources().getString(R.string.voucher_e_ticket_code) + " : ");
        // The outer auth number replaces the coupon number when present; it is appended in bold
        // and color after the label.
        String voucherCode = data.getCouponNo();
        if (!TextUtils.isEmpty(data.getOuterAuthNo())) {
            voucherCode = data.getOuterAuthNo();
        }
        SpannableStringBuilder spCode = new SpannableStringBuilder(voucherCode);
        spCode.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, voucherCode.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spCode.setSpan(new StyleSpan(Typeface.BOLD), 0, voucherCode.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeText.append(spCode);

        if (!TextUtils.isEmpty(data.getOptionInfo())) {
            optionText.setText(data.getOptionInfoForDsp());
        } else {
            optionText.setVisibility(View.GONE);
        }

        // Used vouchers show the redeem date and, if known, the redeem place; other states hide
        // both.
        if (useState.equals(getResources().getString(R.string.voucher_used))) {
            usedDateText.setVisibility(View.VISIBLE);
            usedDateText.setText(getResources().getString(R.string.voucher_use_date) + " " + data.getAuthDt());
            usedPlaceText.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(data.getAuthPlNm())) {
                usedPlaceText.setText(getResources().getString(R.string.voucher_use_place) + " " + data.getAuthPlNm());
            } else {
                usedPlaceText.setVisibility(View.GONE);
            }

        } else {
            usedDateText.setVisibility(View.GONE);
            usedPlaceText.setVisibility(View.GONE);
        }

        // The barcode is loaded only in single mode, where the image is visible.
        if (!TextUtils.isEmpty(data.getBarcodeUrl()) && !multiSelectMode) {
            imageLoader.displayImage(data.getBarcodeUrl(), barcodeImage, CommApplication.getUniversalDisplayImageOptions());
        }

        // Multi mode shows two lines, with the top line at 70% size. No listener is set here, so
        // the one set earlier stays, and voucherBtnClickListener checks the mode when tapped.
        if (multiSelectMode) {
            String btnStringTop = getContext().getString(R.string.voucher_dont_click);
            String btnStringBottom = getContext().getString(R.string.voucher_redeem_multi_voucher);
            String separator = "\n";
            Spannable span = new SpannableString(btnStringTop + separator + btnStringBottom);
            span.setSpan(new RelativeSizeSpan(0.7f), 0, btnStringTop.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            useTicketBtn.setBackgroundDrawable(AppUtils.getDrawableSelecter(
                    getResources().getDrawable(R.drawable.btn_redeem_n),
                    getResources().getDrawable(R.drawable.btn_redeem_h)));
            useTicketBtn.setText(span);
        } else {
            // An available voucher's URL goes into the tag, which voucherBtnClickListener opens in
            // single mode.
            if (useState.equals(getResources().getString(R.string.voucher_available))) {
                useTicketBtn.setBackgroundDrawable(AppUtils.getDrawableSelecter(
                        getResources().getDrawable(R.drawable.btn_redeem_n),
                        getResources().getDrawable(R.drawable.btn_redeem_h)));
                useTicketBtn.setTag(data.getVoucherUrl());
                useTicketBtn.setClickable(true);

                // The use-ticket string must contain a line break; the text before it and the text
                // after it get separate sizes. For example, "Use\nTicket" splits into "Use" and
                // "Ticket".
                String voucherString = getResources().getString(R.string.voucher_use_ticket);
                int num = voucherString.indexOf("\n");
                String voucherOneLine = voucherString.substring(0, num);
                String voucherTwoLine = voucherString.substring(num + 1);

                useTicketBtn.setText("");

                SpannableString lineOne = new SpannableString(voucherOneLine);
                lineOne.setSpan(new AbsoluteSizeSpan(getContext().getResources().
                        getDimensionPixelSize(R.dimen.voucher_use_ticket_size)),
                        0, lineOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lineOne.setSpan(new StyleSpan(Typeface.BOLD), 0, lineOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                useTicketBtn.append(lineOne);

                useTicketBtn.append("\n");

                SpannableString lineTwo = new SpannableString(voucherTwoLine);
                lineTwo.setSpan(new AbsoluteSizeSpan(getContext().getResources().
                        getDimensionPixelSize(R.dimen.home_group_icon_text_size)),
                        0, lineTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lineTwo.setSpan(new StyleSpan(Typeface.BOLD), 0,lineTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                useTicketBtn.append(lineTwo);

                useTicketBtn.setOnClickListener(voucherBtnClickListener);
            } else {
                // Used and expired vouchers both get the used label and a button that cannot be
                // clicked.
                useTicketBtn.setBackgroundResource(R.drawable.btn_used_n);
                useTicketBtn.setText(getResources().getString(R.string.voucher_used));
                useTicketBtn.setClickable(false);
            }
        }

        // Per-voucher details are hidden in multi mode because several vouchers may be chosen.
        if (multiSelectMode) {
            optionText.setVisibility(View.GONE);
            usedDateText.setVisibility(View.GONE);
            usedPlaceText.setVisibility(View.GONE);
        }

        // For outer-URL vouchers the code, option, barcode, period and mode switch are hidden, and
        // the button opens the outer auth number as a URL.
        if (data.isOuterAuthNoUrl()) {
            codeText.setVisibility(View.GONE);
            optionText.setVisibility(View.GONE);
            barcodeImage.setVisibility(View.GONE);
            findViewById(R.id.v_expire_date_text).setVisibility(View.GONE);
            mSwitchSelectMethod.setVisibility(View.GONE);
            useTicketBtn.setText(R.string.voucher_outer_url_redeem);
            useTicketBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String outerUrl = data.getOuterAuthNo();
                    // URLs containing the site cookie domain or the fixed host fragment open
                    // in-app through the listener; all others go to an external ACTION_VIEW
                    // intent.
                    if (outerUrl.contains(CommApplication.sApplicationInfo.getSiteCookieDomain())
                            || outerUrl.contains("www.qflier")) {
                        startWebViewActivity(data.getOuterAuthNo());
                    } else {
                        Intent outerWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(outerUrl));
                        getContext().startActivity(outerWebIntent);
                    }
                }
            });
        }

        // When codes are not to be shown, the switch, barcode, button and count text are hidden.
        // The button stays only for outer-URL vouchers.
        if(!isCodeShow) {
            mSwitchSelectMethod.setVisibility(View.GONE);
            barcodeImage.setVisibility(View.GONE);
            useTicketBtn.setVisibility(View.GONE);
            if(data.isOuterAuthNoUrl()) {
                useTicketBtn.setVisibility(View.VISIBLE);
            }
            multiSelectStateText.setVisibility(View.GONE);
        }

        // Only the first banner is used, and only when both the base path and its icon name are
        // non-empty. The image loads from the path plus the icon name.
        if (bannerList != null && bannerList.size() > 0) {
            if (!TextUtils.isEmpty(bannerImgPath) && !TextUtils.isEmpty(bannerList.get(0).getIconImage())) {
                bannerImg.setVisibility(View.VISIBLE);
                new LocalImageTask(bannerImg).display(bannerImgPath + bannerList.get(0).getIconImage());
                bannerImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The banner tap opens ShoppingWebActivity directly with the banner action
                        // as "url", without going through mListener; NEW_TASK allows starting it
                        // from a non-Activity context.
                        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                        webIntent.putExtra("url", bannerList.get(0).getAction());
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(webIntent);
                    }
                });
            } else {
                bannerImg.setVisibility(View.GONE);
            }
        } else {
            bannerImg.setVisibility(View.GONE);
        }
    }

    /**
     * In multi mode, taps open the multi-redeem page with the chosen codes, or show an alert when
     * none are chosen. In single mode, taps open the URL stored in the tag.
     */
    private OnClickListener voucherBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(multiSelectMode) {
                if (isVoucherSelected()) {
                    String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/ECoupon/EVoucherEnterMultiNew.aspx";
                    url += "?code=" + getSelectedCodes();
                    startWebViewActivity(url);
                } else {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.voucher_not_selected)
							.setNegativeButton(R.string.ok_text, null)
                            .create().show();
                }
            } else {
                String tag = (String) v.getTag();
                startWebViewActivity(tag);
            }
        }
    };

    /**
     * Joins the codes with commas in selection order, so ["A1","B2","C3"] gives "A1,B2,C3"; a null
     * or empty list gives "".
     */
    private String getSelectedCodes() {
        String s = "";
        if (codesArray != null) {
            Iterator<String> iter = codesArray.iterator();
            while (iter.hasNext()) {
                String code = iter.next();
                s += code;
                if (iter.hasNext()) {
                    s += ",";
                }
            }
        }
        return s;
    }

    /**
     * Expects codesArray to be set; setVoucherGridAdapter creates it before any voucher is shown.
     */
    private boolean isVoucherSelected() {
        return codesArray.size() > 0;
    }

    public void startWebViewActivity(String openUrl) {
        if (mListener != null) {
            mListener.startWebActivity(openUrl);
        }
    }

    /**
     * A useStat of "Y" means used, whatever usable says. Otherwise a usable of "Y" means available
     * and anything else means expired. Both arguments must be non-null.
     */
    private String getTicketState(String useStat, String usable) {
        String state;
        if (useStat.equals("Y")) {
            state = getResources().getString(R.string.voucher_used);
        } else {
            if (usable.equals("Y")) {
                state = getResources().getString(R.string.voucher_available);
            } else {
                state = getResources().getString(R.string.voucher_expired);
            }
        }
        return state;
    }

    /**
     * Swaps the scrollable content for the no-item message.
     */
    private void setNoItemView() {
        mNoItemText.setVisibility(View.VISIBLE);
        mMainScroll.setVisibility(View.GONE);
    }

    public void setOnStartActivityListener(StartActivityListener listener) {
        mListener = listener;
    }

    /**
     * Read on each detail redraw, so it should be set before the data arrives.
     */
    public void setBannerData(ArrayList<BannerDataList.BannerDataItem> banner) {
        bannerList = banner;
    }

    public void setBannerPath(String bannerPath) {
        bannerImgPath = bannerPath;
    }
}
