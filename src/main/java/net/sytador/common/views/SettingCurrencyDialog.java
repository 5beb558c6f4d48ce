/*
 * Lets the user pick a display currency from a grid and applies the choice on confirm. The pending
 * choice is held in selectedCurrencyCode and selectedCurrency, which start from the app's current
 * settings. Tapping a cell updates them and moves the check mark, and confirm passes them to
 * changeCurrency, which stores the exchange rates, updates the app info and notifies the web view
 * holder. The list comes from CurrencyDataHelper either at construction or later through its
 * listener, and show waits until an adapter exists.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * 환율 정보 리스트 그리드 다이얼로그
 */
public class SettingCurrencyDialog extends Dialog {

    /**
     * True from a call to show until dismiss; displayCurrencyList checks it so that a dialog whose
     * show came before the data still opens.
     */
    boolean isShow = false;
    private Context mContext;
    private GridView mGridView;
    private CurrencyDataHelper currencyDataHelper;

    private String selectedCurrencyCode;
    private String selectedCurrency;

    public SettingCurrencyDialog(Context context) {
        super(context);

        mContext = context;
        currencyDataHelper = CurrencyDataHelper.getInstance();
        init();
    }

    private void init() {
        // Read once at construction, so later opens of the same instance start from the last
        // tapped cell rather than from the stored setting.
        selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        selectedCurrency = CommApplication.sApplicationInfo.getCurrency();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_currency,
                null, true);

        Button cancleBtn = view.findViewById(R.id.btnLeft);
        Button checkBtn = view.findViewById(R.id.btnRight);
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel does not reset the pending fields, so a tapped but unconfirmed choice
                // stays selected in this instance.
                dismiss();
            }
        });

        checkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeCurrency(selectedCurrencyCode, selectedCurrency);
                dismiss();
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mGridView = view.findViewById(R.id.currency_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long arg3) {

                // The tags written in getView carry the currency title and unit code. A missing
                // tag leaves that half of the selection unchanged.
                if (v.getTag(R.id.currency_code) != null) {
                    selectedCurrencyCode = (String) v.getTag(R.id.currency_code);
                }
                if (v.getTag(R.id.currency_unit_code) != null) {
                    selectedCurrency = (String) v.getTag(R.id.currency_unit_code);
                }

                //이전 체크되있던거 해제
                for (int i = 0; i < adapter.getChildCount(); i++) {
                    // Only children currently laid out are visited; cells off screen are restyled
                    // from selectedCurrencyCode when getView draws them.
                    TextView text = (TextView) adapter.getChildAt(i);
                    text.setTextColor(Color.parseColor("#494949"));
                    // Trimming removes the two trailing spaces that carry the check image span, so
                    // the old check mark goes with them.
                    text.setText(text.getText().toString().trim());
                    text.setTypeface(null, Typeface.NORMAL);
                }

                ((TextView) v).setTextColor(mContext.getResources().getColor(R.color.shopping_theme_color_red));
                //텍스트 설정
                ((TextView) v).setTypeface(null, Typeface.BOLD);
                // Rebuilds the clicked cell's text from the new selection so that it gains the
                // check mark.
                setCheckedTextView((TextView) v, selectedCurrencyCode, selectedCurrency);
            }
        });

        // Lets a list that loads after construction fill the grid and, if show was already
        // requested, open the dialog.
        currencyDataHelper.setListener(new CurrencyDataHelper.CurrencyContentsChangeListener() {
            @Override
            public void onContentsLoaded(GroupDataList list) {
                displayCurrencyList(list);
            }
        });

        // If the helper already holds a list, the list is shown at once without waiting for the
        // listener.
        if (currencyDataHelper.getCurrenyList() != null) {
            displayCurrencyList(currencyDataHelper.getCurrenyList());
        }

        setContentView(view);
    }

    private void changeCurrency(String selCurrencyCode, String selCurrency) {
        //화면의 해당 통화로 변경
        HashMap<String, Pair<Float, Float>> currencyMap = currencyDataHelper.getCurrencyMap();
        // With no rate map, nothing is saved and the currency stays as it was, even though the
        // dialog then closes.
        if (currencyMap != null) {
            float exchangeRate = 1.0f;
            float exchangeRateToUsd = 1.0f;

            // A code missing from the map falls back to 1.0 for both the exchange rate and the USD
            // rate.
            if (currencyMap.get(selCurrencyCode) != null) {
                exchangeRate = currencyMap.get(selCurrencyCode).first;
                exchangeRateToUsd = currencyMap.get(selCurrencyCode).second;
            }

            PreferenceManager.getInstance(getContext()).putFloat("currencyExchangeRate", exchangeRate);
            PreferenceManager.getInstance(getContext()).putFloat("currencyExchangeRateToUSD", exchangeRateToUsd);
            CommApplication.sApplicationInfo.setCurrencyCode(selCurrencyCode);
            CommApplication.sApplicationInfo.setCurrency(selCurrency);

            // The web content is given the new code only after the stored rates and the app info
            // are updated.
            CommWebviewHoler.executeChangeCurrency(selCurrencyCode);
        }
    }

    private void displayCurrencyList(GroupDataList list) {
        // The first list creates the adapter; later lists replace its contents in place, so the
        // grid keeps the same adapter.
        if (mGridView.getAdapter() == null) {
            mGridView.setAdapter(new CurrencyAdapter(getContext(), 0, list));
        } else {
            ((CurrencyAdapter) mGridView.getAdapter()).setList(list);
        }

        mGridView.requestLayout();

        if (isShow == true) {
            super.show();
        }
    }

    @Override
    public void show() {
        // show has an effect only when the app's package name equals this fixed value, so in any
        // other app the dialog never opens. Without an adapter yet, isShow lets
        // displayCurrencyList open the dialog later.
        if (mContext.getPackageName().equals("net.sytador.shopping.hub") == true) {
            isShow = true;
            if (mGridView.getAdapter() != null) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // Clearing isShow keeps a later list load from reopening a dialog that was closed.
        super.dismiss();
        isShow = false;
    }

    /**
     * Each cell is a plain TextView, and its text, style and tags are rebuilt from the item on
     * every getView call.
     */
    class CurrencyAdapter extends ArrayAdapter<GroupDataList.GroupDataItem> {

        public CurrencyAdapter(Context context, int resource, List<GroupDataList.GroupDataItem> objects) {
            super(context, resource, objects);
        }

        public void setList(GroupDataList list) {
            clear();
            // addAll exists on ArrayAdapter only from Honeycomb, so older versions add the items
            // one at a time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                addAll(list);
            } else {
                for (GroupDataList.GroupDataItem item : list) {
                    add(item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view is reused and cast to TextView, which holds because this adapter
            // creates only TextViews.
            if (view == null) {
                view = new TextView(mContext);
            }

            GroupDataList.GroupDataItem item = getItem(position);
            // A null item leaves the view unchanged.
            if (item != null) {
                TextView text = (TextView) view;
                text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                text.setTag(R.id.currency_code, item.getTitle());
                text.setTag(R.id.currency_unit_code, item.getUnitCode());
                text.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 5));
                // The cell matching the pending selection is drawn red and bold with the check
                // mark. Other cells get plain "code (unit)" text with any compound drawable
                // cleared.
                if (TextUtils.isEmpty(selectedCurrencyCode) == false && selectedCurrencyCode.equals(item.getTitle())) {
                    text.setTextColor(mContext.getResources().getColor(R.color.shopping_theme_color_red));
                    text.setTypeface(null, Typeface.BOLD);
                    setCheckedTextView(text, item.getTitle(), item.getUnitCode());
                } else {
                    text.setText(String.format("%s (%s)", item.getTitle(), item.getUnitCode()));
                    text.setTextColor(Color.parseColor("#494949"));
                    text.setTypeface(null, Typeface.NORMAL);
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                view = text;
            }
            return view;
        }
    }

    /**
     * Builds "code (unit)" followed by two spaces and sets the check image over the second space,
     * so the first space separates text from icon. For example, "USD" and "$" give "USD ($)"
     * followed by the icon.
     */
    private void setCheckedTextView(TextView text, String selectedCurrencyCode, String selectedCurrency) {
        String currencyText = String.format("%s (%s)", selectedCurrencyCode, selectedCurrency);
        SpannableStringBuilder checkSp = new SpannableStringBuilder(currencyText);
        SpannableString imageSp = new SpannableString("  ");
        ImageSpan checkImage = new ImageSpan(getContext(), R.drawable.shopping_currencycheck, ImageSpan.ALIGN_BASELINE);
        imageSp.setSpan(checkImage, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkSp.append(imageSp);
        text.setText(checkSp);
    }
}
