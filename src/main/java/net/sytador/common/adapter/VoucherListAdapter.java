/*
 * Binds one e-ticket summary per row of an ArrayAdapter. getView inflates or recycles a row and
 * loads the goods image. It picks a number label from the ticket type and status, and greys out
 * tickets with no usable quantity or a past expiry date through isExpireTicket. It also writes a
 * styled "usable / total" quantity and a reservation time or validity period, and shows a divider
 * under every row but the last. isExpireTicket relies on getTimeStringToMs to turn the expiry text
 * into epoch milliseconds.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ETicketSimpleInfo;

public class VoucherListAdapter extends ArrayAdapter<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> {
    /**
     * Row layout id; the same value is passed to ArrayAdapter as its resource.
     */
    int resId;

    public VoucherListAdapter(Context context, int textViewResourceId, List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> objects) {
        super(context, textViewResourceId, objects);
        // The layout must contain every view id looked up in getView.
        resId = textViewResourceId;
    }

    /**
     * Taken from the application once per adapter instance and shared by all rows.
     */
    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent without attaching gives the row the list's layout
            // params.
            convertView = vi.inflate(resId, parent, false);

            viewHolder.voucherCartNo = (TextView) convertView.findViewById(R.id.voucher_cart_no_text);
            viewHolder.voucherTitleText = (TextView) convertView.findViewById(R.id.voucher_ticket_title_text);
            viewHolder.voucherQtyText = (TextView) convertView.findViewById(R.id.voucher_qty_text);
            viewHolder.voucherExpireDateText = (TextView) convertView.findViewById(R.id.voucher_expire_date_text);
            viewHolder.voucherOptionText = (TextView) convertView.findViewById(R.id.voucher_option_text);
            viewHolder.voucherImage = (ImageView) convertView.findViewById(R.id.voucher_goods_image);
            viewHolder.voucherImageBg = (ImageView) convertView.findViewById(R.id.voucher_goods_image_bg);
            viewHolder.voucherDivider = (ImageView) convertView.findViewById(R.id.voucher_list_divider);
            viewHolder.voucherMaskView = convertView.findViewById(R.id.voucher_mask_view);
            // Placeholder drawn in the background image view, set once per inflated row.
            viewHolder.voucherImageBg.setImageResource(R.drawable.loading_s);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data = getItem(position);

        if (data != null) {
            String imageURL = data.getGdImageUrl();
            if (imageURL != null) {
                // The loader binds the request to this ImageView, so a recycled row's new URL
                // supersedes its old one.
                imageLoader.displayImage(imageURL, viewHolder.voucherImage, CommApplication.getUniversalDisplayImageOptions());
            } else {
                // Without a URL, any load still pending for this recycled view is cancelled so an
                // earlier row's image cannot arrive later, then the image is cleared.
                imageLoader.cancelDisplayTask(viewHolder.voucherImage);
                viewHolder.voucherImage.setImageDrawable(null);
            }

            String ticketType = data.getTicketType();
            // Nothing is written to the label when the ticket type is empty, so a recycled row
            // keeps its previous text.
            if (!TextUtils.isEmpty(ticketType)) {
                if (ticketType.equals("QFLIER")) {
                    // A QFLIER ticket with a positive original contract number and status S2 or S3
                    // shows the cart label with its pack number. Any other QFLIER ticket shows the
                    // qflier label with its contract number. getOriginalContrNo must be integer
                    // text, or parseInt throws NumberFormatException.
                    if (Integer.parseInt(data.getOriginalContrNo()) > 0 && (data.getStatus().equals("S2") || data.getStatus().equals("S3"))) {
                        viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_cart_no) + " " + data.getPackNo());
                    } else {
                        viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_qflier_no) + " " + data.getContrNo());
                    }
                } else {
                    viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_cart_no) + " " + data.getPackNo());
                }
            }

            // Translucent grey over tickets with zero usable quantity or that isExpireTicket
            // reports as expired. Otherwise the mask is made transparent, which clears the grey a
            // recycled row may still carry.
            if ("0".equals(data.getUsableQty()) || isExpireTicket(data)) {
                viewHolder.voucherMaskView.setBackgroundColor(Color.parseColor("#77888888"));
            } else {
                viewHolder.voucherMaskView.setBackgroundColor(Color.TRANSPARENT);
            }

            viewHolder.voucherTitleText.setText(data.getGdNm());

            // Cleared first because the rest of the text is appended, and a recycled view would
            // otherwise keep growing.
            viewHolder.voucherQtyText.setText("");
            viewHolder.voucherQtyText.append(getContext().getResources().getString(R.string.voucher_qty) + " ");
            String usableQtyText = data.getUsableQty();
            if (TextUtils.isEmpty(usableQtyText)) {
                usableQtyText = "0";
            }
            // Only the usable count is red and bold. For usable "2" and qty "5" the view reads
            // label, then 2 styled, then " / 5". An empty usable quantity is shown as 0.
            SpannableStringBuilder spCount = new SpannableStringBuilder(usableQtyText);
            spCount.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, usableQtyText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spCount.setSpan(new StyleSpan(Typeface.BOLD), 0, usableQtyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.voucherQtyText.append(spCount);
            viewHolder.voucherQtyText.append(" / " + data.getQty());

            // QFLIER tickets show their reservation time, or hide the line when there is none.
            // Other tickets always show a validity period.
            if ("QFLIER".equals(ticketType)) {
                String rsvTime = data.getRsvTime();
                if (!TextUtils.isEmpty(rsvTime)) {
                    viewHolder.voucherExpireDateText.setVisibility(View.VISIBLE);
                    viewHolder.voucherExpireDateText.setText(getContext().getResources().getString(R.string.voucher_rvs_time) + " : ");
                    SpannableStringBuilder spDate = new SpannableStringBuilder(rsvTime);
                    spDate.setSpan(new ForegroundColorSpan(Color.parseColor("#00b1c9")), 0, rsvTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.voucherExpireDateText.append(spDate);
                } else {
                    viewHolder.voucherExpireDateText.setVisibility(View.GONE);
                }
            } else {
                String dateText = "";
                viewHolder.voucherExpireDateText.setVisibility(View.VISIBLE);
                viewHolder.voucherExpireDateText.setText(getContext().getResources().getString(R.string.voucher_period) + " : ");
                if (!TextUtils.isEmpty(data.getStartDate())) {
                    // Takes the first 10 characters, the date part of a "yyyy-MM-dd HH:mm:ss"
                    // value. Both dates must be at least that long, or substring throws. A missing
                    // start date leaves the text starting with " ~ ".
                    dateText = data.getStartDate().substring(0, 10);
                }
                dateText += " ~ " + data.getExpireDate().substring(0, 10);
                SpannableStringBuilder spDate = new SpannableStringBuilder(dateText);
                spDate.setSpan(new ForegroundColorSpan(Color.parseColor("#00b1c9")), 0, dateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.voucherExpireDateText.append(spDate);
            }

            viewHolder.voucherOptionText.setText(data.getOptionInfo());

            // Every row but the last gets a divider. With 3 rows, positions 0 and 1 show it and
            // position 2 hides it; a single row shows none.
            if (getCount() > 1 && position < getCount() - 1) {
                viewHolder.voucherDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.voucherDivider.setVisibility(View.GONE);
            }

        }

        return convertView;

    }

    /**
     * Starts from true, so an expiry text that fails to parse counts as expired. Only an expiry
     * instant at or after the current time makes the ticket usable.
     */
    private boolean isExpireTicket(ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data) {

        boolean expireTicket = true;

        String endDate = data.getExpireDate();

        try {
            long endMs = getTimeStringToMs(endDate);
            long currentMS = System.currentTimeMillis();
            if (endMs >= currentMS) {
                expireTicket = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return expireTicket;
    }

    private long getTimeStringToMs(String time) throws ParseException {
        // Parses with the default locale and time zone; a new formatter is built per call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(time);
        // Epoch milliseconds, comparable with System.currentTimeMillis.
        return date.getTime();
    }

    /**
     * Per-row cache of the voucher views, stored in the row's tag.
     */
    class ViewHolder {
        public TextView voucherCartNo;
        public TextView voucherTitleText;
        public TextView voucherQtyText;
        public TextView voucherExpireDateText;
        public TextView voucherOptionText;
        public ImageView voucherImage;
        public ImageView voucherImageBg;
        public View voucherMaskView;
        public ImageView voucherDivider;
    }
}
