/*
 * Shows a dialog that lists languages from a string-array resource and stores the chosen one as
 * the app's language preference, or puts the old value back. A row tap writes its tag to
 * PreferenceManager at once. The value read at construction stays in mSelectedLan, so the left
 * button and every exit from the confirmation alert except its positive button can write it back.
 * The right button opens that alert, whose positive button passes the new value to
 * CommWebviewHoler.executeChangeLang if it differs from the original. getLanguageType separately
 * maps the device language code to a display name.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.utils.QUtils;

public class SettingLanguageSelectView extends Dialog {

    private Context mContext;
    /**
     * Language value stored when the dialog was built. Row taps never change it, so it drives the
     * initial highlight in LanAdapter and is the value written back on revert.
     */
    private String mSelectedLan;

    public SettingLanguageSelectView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mSelectedLan = PreferenceManager.getInstance(mContext).getLanguageType();

        // With a null root, the attachToRoot flag has no effect; the view is attached later by
        // setContentView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.comm_view_lan_select, null, true);

        Button btn_left = (Button) view.findViewById(R.id.btnLeft);
        Button btn_right = (Button) view.findViewById(R.id.btnRight);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Writes the original value back, undoing any row tap, because taps persist the
                // choice immediately.
                PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
                dismiss();
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The alert is built on mContext rather than on this dialog, so it stays on screen
                // after this dialog is dismissed on the next line.
                showAlertDialog();
                SettingLanguageSelectView.this.dismiss();
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // requestWindowFeature must run before setContentView, which is why the content is set
        // last in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ListView lan_list = (ListView) view.findViewById(R.id.lan_list);
        setLanguageListView(lan_list);

        setContentView(view);
    }

    private void showAlertDialog() {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.setting_lan_changed_msg)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Reads the value a row tap wrote. If it equals the original, nothing
                        // changed and no language switch is triggered.
                        String selectedLan = PreferenceManager.getInstance(mContext).getLanguageType();
                        if (!mSelectedLan.equals(selectedLan)) {
                            CommWebviewHoler.executeChangeLang(selectedLan);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Writes the original value back so the tapped row is not kept.
                        PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
                        dialog.dismiss();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // onKey runs for both key down and key up, so the original value may
                            // be written twice, which is harmless.
                            PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
                            dialog.dismiss();
                        }
                        // Returning false lets the back key continue to default handling, which
                        // cancels the alert and also runs the cancel listener above.
                        return false;
                    }
                })
                .show();
    }

    private void setLanguageListView(ListView list) {
        // The order of this array must match the position-to-tag switch in LanAdapter.getView. For
        // example, the fourth entry is tagged "zh-cn".
        String[] lan = mContext.getResources().getStringArray(R.array.language_list);

        LanAdapter adapter = new LanAdapter(mContext, 0, lan);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row without a tag leaves the preference unchanged but is still highlighted.
                String tag = null;
                if (view.getTag() != null) {
                    tag = (String) view.getTag();
                    PreferenceManager.getInstance(mContext).setLanguageType(tag);
                }

                // Only currently visible children are restyled. Rows drawn later by getView are
                // styled by comparing against mSelectedLan, not against the tapped value.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    TextView tv = (TextView) parent.getChildAt(i);
                    tv.setTextColor(Color.parseColor("#646468"));
                    tv.setTypeface(null, Typeface.NORMAL);
                }

                ((TextView) view).setTextColor(Color.parseColor("#ff6161"));
                ((TextView) view).setTypeface(null, Typeface.BOLD);
            }
        });
    }

    /**
     * Draws each language as a plain centered TextView. The resource id 0 is never used because
     * getView builds its own views.
     */
    public class LanAdapter extends ArrayAdapter<String> {

        public LanAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Reuses convertView when given and resets text, tag and style every time, so a recycled
         * row never keeps an old highlight.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
            }

            tv.setText(getItem(position));

            tv.setGravity(Gravity.CENTER);
            // Converts 15dp to pixels, so the padding scales with screen density.
            int pad_15dp = AppUtils.dipToPx(mContext, 15);
            tv.setPadding(pad_15dp, pad_15dp, pad_15dp, pad_15dp);
            // Positions beyond 5 get no new tag; a recycled view would keep its previous tag.
            switch (position) {
                case 0:
                    tv.setTag("ko");
                    break;
                case 1:
                    tv.setTag("en");
                    break;
                case 2:
                    tv.setTag("ja");
                    break;
                case 3:
                    tv.setTag("zh-cn");
                    break;
                case 4:
                    tv.setTag("zh");
                    break;
                case 5:
                    tv.setTag("id");
                    break;
            }

            // A null or empty stored language leaves every row unhighlighted.
            if (!TextUtils.isEmpty(mSelectedLan) && mSelectedLan.equals(tv.getTag())) {
                tv.setTextColor(Color.parseColor("#ff6161"));
                tv.setTypeface(null, Typeface.BOLD);
            } else {
                tv.setTextColor(Color.parseColor("#646468"));
                tv.setTypeface(null, Typeface.NORMAL);
            }

            return tv;
        }
    }

    /**
     * Reads the device language through QUtils, not the stored preference. For example "ja"
     * returns "日本語", and any code not listed returns "".
     */
    public String getLanguageType() {
        String language = QUtils.getLangCodeByDeviceSetting(getContext());

        if (language.equals("ko"))
            language = "한국어";
        else if (language.equals("en"))
            language = "English";
        else if (language.equals("ja"))
            language = "日本語";
        else if (language.equals("zh-cn"))
            language = "简体中文";
        else if (language.equals("zh"))
            language = "繁體中文";
        else if (language.equals("id"))
            language = "Bahasa Indonesia";
        else
            language = "";

        return language;
    }

}
