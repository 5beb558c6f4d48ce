/*
 * Side menu row that lists up to five event entries, each shown as a coloured tag text followed by
 * its title. setEvent stores the entries. It then either collapses the row when there are none, or
 * attaches the list adapter once and refreshes it; the adapter reads the shared eventData field
 * directly. Tapping an entry closes the drawer through the subclass's drawerClose and, 250 ms
 * later, opens the entry's action URL in ShoppingWebActivity under the "url" extra.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.ExpandedListView;

public abstract class HomeSideMainEventHolder extends MainBaseRecyclerViewAdapter {
    public static int VIEW_TYPE = 2;

    private Context mContext;
    private LinearLayout rootLayout;
    private ExpandedListView mEventList;
    private ArrayList<SecondDepthData> eventData;
    private SideEventListAdapter adapter;

    public HomeSideMainEventHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        rootLayout = (LinearLayout) itemView.findViewById(R.id.side_main_event_root);

        mEventList = (ExpandedListView) itemView.findViewById(R.id.side_main_event_list);
        mEventList.setExpanded(true);
    }

    public void setEvent(ArrayList<SecondDepthData> data) {
        eventData = data;
        if (eventData == null || eventData.size() <= 0) {
            // With no entries, the row is collapsed by giving it a 0 by 0 size rather than
            // changing its visibility. These layout params replace any set before.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0,0));
            itemView.requestLayout();
        } else {
            // This adapter reads eventData on every call, so a new list passed to setEvent shows
            // after notifyDataSetChanged.
            if (adapter == null) {
                adapter = new SideEventListAdapter();
                mEventList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
                itemView.requestLayout();
            }
        }
    }

    public class SideEventListAdapter extends BaseAdapter {

        public class ViewHolder {
            public TextView tagText;
            public TextView titleText;
        }

        @Override
        public int getCount() {
            // Limits the list to five entries. For example, 8 entries give 5, 3 give 3, and a null
            // or empty list gives 0.
            int count = 5;
            if (eventData == null || eventData.size() <= 0) {
                count = 0;
            } else {
                if (eventData.size() > 5) {
                    count = 5;
                } else {
                    count = eventData.size();
                }
            }
            return count;
        }

        @Override
        public Object getItem(int i) {

            return eventData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new TextView, 44 dp tall, is built for every position and convertView is not
            // reused. Each call therefore also creates a new click listener.
            TextView text = new TextView(mContext);
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(mContext, 44)));
            final SecondDepthData data = eventData.get(position);
            // Either part may be null and is then left out. Both parts use the same text size
            // dimension but different fixed colours. The title gets a leading space to separate it
            // from the tag.
            if (data.getText() != null) {
                SpannableString eventString = new SpannableString(data.getText());
                eventString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(
                        R.dimen.main_side_event_tag_size)), 0, eventString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                eventString.setSpan(new ForegroundColorSpan(Color.parseColor("#00B691")), 0, eventString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(eventString);
            }
            if (data.getTitle() != null) {
                SpannableString enterString = new SpannableString(" " + data.getTitle());
                enterString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(
                        R.dimen.main_side_event_tag_size)), 0, enterString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                enterString.setSpan(new ForegroundColorSpan(Color.parseColor("#454545")), 0, enterString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(enterString);
            }
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(AppUtils.dipToPx(mContext, 12), 0, 0, 0);
            // Text is limited to two lines and ends with an ellipsis when cut.
            text.setMaxLines(2);
            text.setEllipsize(TextUtils.TruncateAt.END);
            // The multiplier is 0, so each line's height becomes the extra 18 dp alone instead of
            // the font's height plus the extra.
            text.setLineSpacing(AppUtils.dipToPx(mContext, 18), 0);
            final View.OnClickListener textClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerClose();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // data was captured as final when the view was built, so the URL is
                            // the one for the entry shown at the time of the tap.
                            String url = data.getAction();
                            startWebActivity(url);
                        }
                    }, 250);

                }
            };
            text.setOnClickListener(textClickListener);
            return text;
        }

        /**
         * Starts the activity from mContext, the row view's context captured in the holder's
         * constructor.
         */
        private void startWebActivity(String url) {
            Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
            webIntent.putExtra("url", url);
            mContext.startActivity(webIntent);
        }
    }

    public abstract void drawerClose();
}
