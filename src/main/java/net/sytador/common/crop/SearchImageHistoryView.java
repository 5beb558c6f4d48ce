/*
 * Shows a horizontal strip of thumbnails for earlier image searches, read from
 * ImageSearchLogManager when the adapter is built. Each log entry is split on commas, and its
 * second field is turned into a saved search whose image URL is loaded into a square cell. Tapping
 * a cell removes that entry from the log, opens the result screen with the restored search and
 * finishes the hosting activity. When the log is empty, the view collapses to zero height and is
 * hidden.
 */
package net.sytador.common.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.views.SquareImageView;

public class SearchImageHistoryView extends LinearLayout {

    private RecyclerView mRecyclerView;
    /**
     * Thumbnail edge length in pixels, 68dp converted once in init.
     */
    private int imageSize;

    public SearchImageHistoryView(Context context) {
        super(context);
        init();
    }

    public SearchImageHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_image_history, this, true);

        imageSize = AppUtils.dipToPx(getContext(), 68);

        mRecyclerView = (RecyclerView) findViewById(R.id.image_history_recycler);
        RecyclerPauseOnScrollListener pauseOnScrollListener = new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true);
        mRecyclerView.addOnScrollListener(pauseOnScrollListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Views not yet attached to an adapter get no extra spacing.
                if (view == null || parent.getAdapter() == null) {
                    return;
                }

                int pos = parent.getChildAdapterPosition(view);
                // Edge items get 10dp on the screen side and 3dp towards their neighbour, so inner
                // gaps are 6dp; a single item is position 0 and gets 10dp left and 3dp right.
                if (pos == 0) {
                    outRect.left = AppUtils.dipToPx(getContext(), 10);
                    outRect.right = AppUtils.dipToPx(getContext(), 3);
                } else if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = AppUtils.dipToPx(getContext(), 3);
                    outRect.right = AppUtils.dipToPx(getContext(), 10);
                } else {
                    outRect.left = AppUtils.dipToPx(getContext(), 3);
                    outRect.right = AppUtils.dipToPx(getContext(), 3);
                }
            }
        });

        ImageAdapter adapter = new ImageAdapter();
        mRecyclerView.setAdapter(adapter);

        // Visibility and height are decided once, from the adapter's item count at this point: 0
        // rows collapse the strip, while any other count gives it 120dp.
        if (mRecyclerView.getAdapter().getItemCount() == 0) {
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 120)));
        }
    }

    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Taken from the log manager when the adapter is created; getItemCount treats null as an
         * empty list.
         */
        private List<String> uriList;

        public ImageAdapter() {
            uriList = ImageSearchLogManager.getInstance(getContext()).getImageLogList();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is a square image view, imageSize on both sides, with a white background
            // until its image loads.
            SquareImageView imageView = new SquareImageView(getContext());
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(imageSize, imageSize));
            return new ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (uriList != null)
                ((ViewHolder) holder).bindData(uriList.get(position));
        }

        @Override
        public int getItemCount() {
            return uriList != null ? uriList.size() : 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(final String log) {
            // Entries without a comma are not bound; otherwise only the second comma-separated
            // field is used, so a,b,c yields b as the saved search data.
            if (!TextUtils.isEmpty(log) && log.contains(",")) {
                String uri = log.split(",")[1];
                final Searches.SearchHistory search = AppUtils.getSearchRestoreData(uri);

                String imageUrl = search.getImageUrl();
                // The thumbnail loads only when the restored search has an image URL.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Qoo10ImageLoader.getInstance().displayImage(getContext(), imageUrl, (ImageView) itemView, CommApplication.getUniversalDisplayImageOptions(), false);
                }

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped entry is removed from the log before the search is reopened.
                        ImageSearchLogManager.getInstance(getContext()).removeData(log);

                        // The context is then cast to Activity and finished after the result
                        // screen starts, so this view must be hosted directly in an Activity.
                        Intent queryIntent = new Intent(getContext(), ImageSearchResultActivity.class);
                        queryIntent.putExtra("searchHistory", search);
                        getContext().startActivity(queryIntent);
                        ((Activity) getContext()).finish();
                    }
                });

            }
        }
    }
}
