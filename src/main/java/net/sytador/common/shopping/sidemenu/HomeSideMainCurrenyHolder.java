/*
 * Side menu row that shows the current language and currency, each opening a settings dialog when
 * tapped. A tap first closes the drawer through the subclass's drowerClose, then shows the dialog
 * 250 ms later on a Handler. When the currency dialog is dismissed and the row's context is
 * ShoppingMainActivity, the activity is told to refresh its price display and the currency label
 * is rebuilt from the application info.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;

public abstract class HomeSideMainCurrenyHolder extends MainBaseRecyclerViewAdapter {
    public static int VIEW_TYPE = 4;
    private TextView mLanguage;
    public TextView mCurrency;
    private SettingLanguageSelectView languageDialog;

    public HomeSideMainCurrenyHolder(View itemView) {
        super(itemView);
        // Forces the row to fill the parent's width and wrap its content height, replacing any
        // layout params it had.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        init();
    }

    private void init() {
        mLanguage = (TextView) findViewById(R.id.side_language);

        languageDialog = new SettingLanguageSelectView(getContext());
        mLanguage.setText(languageDialog.getLanguageType());

        // This must run before the listeners are attached below, because it is the only place that
        // looks up mCurrency. Without it, the setOnClickListener call on mCurrency would hit a
        // null field.
        setCurrencyData();

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == mLanguage) {
                    drowerClose();
                    // The Handler is tied to the current thread's Looper. The dialog appears 250
                    // ms after the drawer is asked to close.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            languageDialog.show();
                        }
                    }, 250);
                } else if (v == mCurrency) {
                    drowerClose();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            SettingCurrencyDialog currencyDialog = new SettingCurrencyDialog(getContext());
                            currencyDialog.show();
                            // The dismiss listener is set after show() and still fires when the
                            // dialog is later dismissed.
                            currencyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // In any other host context, dismissing the dialog does
                                    // nothing, so the label is not refreshed there either.
                                    if (itemView.getContext() instanceof ShoppingMainActivity) {
                                        ((ShoppingMainActivity) itemView.getContext()).notifyChangePriceDisplay();
                                        setCurrencyData();
                                    }
                                }
                            });
                        }
                    }, 250);
                }
            }
        };

        mLanguage.setOnClickListener(onClickListener);
        mCurrency.setOnClickListener(onClickListener);
    }

    public void setCurrencyData() {
        // The view is looked up again on every call, which includes the refresh after the currency
        // dialog closes.
        mCurrency = (TextView) findViewById(R.id.side_currency);

        String selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        String selectedCurrency = CommApplication.sApplicationInfo.getCurrency();

        // With an empty or null code, the label keeps its previous text. Otherwise it reads as
        // code followed by the currency in brackets; for example, code USD with currency $ gives
        // "USD ($)".
        if (!TextUtils.isEmpty(selectedCurrencyCode)) {
            String s = String.format("%s (%s)", selectedCurrencyCode, selectedCurrency);
            SpannableStringBuilder checkSp = new SpannableStringBuilder(s);
            mCurrency.setText(checkSp);
        }
    }

    public abstract void drowerClose();
}
