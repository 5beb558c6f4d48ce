/*
 * Shows category groups and their categories in a grid, with group titles spanning two columns and
 * categories one. setData flattens each group, followed by its categories, into a single list of
 * CategoryData entries tagged with a view type. The adapter's count, view types and binding all
 * read from that list. A group title loads its icon from local files, shows a localized name, and
 * opens GroupCategoryActivity. A category item shows its localized name and opens
 * SearchCategoryActivity with a search history record.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.GroupCategoryActivity;
import net.sytador.common.shopping.search.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType; the span lookup also uses them to size cells.
     */
    public static class ViewType {
        public static final int GROUP_TITLE = 0;
        public static final int CATEGORY_ITEM = 1;
    }

    private Context mContext;
    private String localFilePath;
    private List<CategoryData> mCategoryData;
    private float mScaleFactor;

    public CategoryAdapter(Context context, GridLayoutManager layoutManager, float scale) {
        mContext = context;
        mScaleFactor = scale;
        // The lookup reads mCategoryData through getItemViewType. A title takes 2 spans, so it
        // fills a whole row when the grid's span count is 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (getItemViewType(position) == ViewType.GROUP_TITLE) ? 2 : 1;
            }
        });
    }

    /**
     * Example: group A with 3 categories and group B with a null list give entries 0 (title A),
     * 1–3 (categories) and 4 (title B), five in all. A null parsedData gives an empty list. The
     * list is rebuilt, not merged, and notifyDataSetChanged makes every row rebind.
     */
    public void setData(List<ContentsMainCategoryDataList.GroupData> parsedData, String localFilePath) {
        // Used as a prefix for the image paths loaded in GroupViewHolder.
        this.localFilePath = localFilePath;
        mCategoryData = new ArrayList<>();

        int position = 0;
        if (parsedData != null) {
            for (int groupIdx = 0; groupIdx < parsedData.size(); ++groupIdx) {
                // A title entry is added even for a null group; its bindData then does nothing.
                mCategoryData.add(new CategoryData(position++, ViewType.GROUP_TITLE, parsedData.get(groupIdx)));
                if (parsedData.get(groupIdx) != null && parsedData.get(groupIdx).getGdlcList() != null) {
                    for (int categoryIdx = 0; categoryIdx < parsedData.get(groupIdx).getGdlcList().size(); ++categoryIdx) {
                        mCategoryData.add(new CategoryData(position++, ViewType.CATEGORY_ITEM, parsedData.get(groupIdx).getGdlcList().get(categoryIdx)));
                    }
                }
            }
        }
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // setData produces only these two types, so one branch always matches.
        if (viewType == ViewType.GROUP_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_title, parent, false);
            view.setTag(viewType);
            viewHolder = new GroupViewHolder(view);
        } else if (viewType == ViewType.CATEGORY_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_name, parent, false);
            view.setTag(viewType);
            viewHolder = new CategoryViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type decides which CategoryData field to bind; a title entry has only
        // groupData set, and a category entry only gdlcData.
        if (holder.getItemViewType() == ViewType.GROUP_TITLE) {
            GroupViewHolder grHolder = (GroupViewHolder) holder;
            grHolder.bindData(mCategoryData.get(position).groupData);
        } else if (holder.getItemViewType() == ViewType.CATEGORY_ITEM) {
            CategoryViewHolder grHolder = (CategoryViewHolder) holder;
            grHolder.bindData(mCategoryData.get(position).gdlcData);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setData, so getItemViewType is never asked to read the still-null list.
        return mCategoryData == null ? 0 : mCategoryData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCategoryData.get(position).viewType;
    }

    /**
     * One flattened grid entry. Which constructor is used decides whether groupData or gdlcData is
     * set; the other stays null.
     */
    public class CategoryData {
        int position;
        int viewType;
        ContentsMainCategoryDataList.GroupData groupData;
        ContentsMainCategoryDataList.GdlcData gdlcData;

        public CategoryData(int position, int viewtype, ContentsMainCategoryDataList.GroupData groupData) {
            this.position = position;
            viewType = viewtype;
            this.groupData = groupData;
        }

        public CategoryData(int position, int viewtype, ContentsMainCategoryDataList.GdlcData gdlcData) {
            this.position = position;
            viewType = viewtype;
            this.gdlcData = gdlcData;
        }
    }


    /**
     * ViewHolder
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item layout's root view is itself the TextView.
         */
        private TextView textView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        public void bindData(final ContentsMainCategoryDataList.GroupData data) {
            if (data != null) {
                String imagePath = "";
                // Prefers grImage4 and falls back to grImage when it is empty.
                if (!TextUtils.isEmpty(data.getGrImage4())) {
                    imagePath = data.getGrImage4();
                } else {
                    imagePath = data.getGrImage();
                }
                // The callback puts the first loaded bitmap, scaled by mScaleFactor, on the left
                // of the text and an arrow drawable on the right.
                new LocalImageTask() {
                    @Override
                    public void onResultDelivery(Bitmap[] result) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getScaledDrawable(textView.getContext(), result[0], mScaleFactor), null,
                                textView.getContext().getResources().getDrawable(R.drawable.shopping_btn_category_arrow), null);
                    }
                }.getBitmaps(localFilePath + imagePath);

                // Looks up a localized name keyed by the group number, passing grName as well.
                // When the result is empty, grName is parsed as HTML so any markup in it renders.
                String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(data.getGrNumber()), data.getGrName());
                if (TextUtils.isEmpty(multiLangName)) {
                    Spanned spanned = Html.fromHtml(data.getGrName());
                    textView.setText(spanned);
                } else {
                    textView.setText(multiLangName);
                }

                // The group id sent on click is grGdInfo when present, otherwise grNumber as text.
                // The title is read from the TextView at click time.
                String groupNumber = !TextUtils.isEmpty(data.getGrGdInfo()) ? data.getGrGdInfo() : Integer.toString(data.getGrNumber());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startGroupActivity(textView.getText().toString(), groupNumber);
                    }
                });
            }
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            // Text turns bold on press and back to normal on release or cancel. Returning false
            // leaves the event unconsumed, so the click listener still fires.
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((TextView) view).setTypeface(null, Typeface.BOLD);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        ((TextView) view).setTypeface(null, Typeface.NORMAL);
                    }
                    return false;
                }
            });
        }

        public void bindData(final ContentsMainCategoryDataList.GdlcData gdlcData) {
            if (gdlcData != null) {
                // The same localized name is shown and passed to the search screen.
                final String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdlcData.getGdlcCode(), gdlcData.getGdlcName());
                textView.setText(multiLangName);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(multiLangName, gdlcData.getGdlcCode(), gdlcData.getGrNumber());
                    }
                });
            }
        }
    }

    /**
     * Packs the group number, category code and name into a SearchHistory sent under
     * "searchHistory".
     */
    private void startActivity(String name, String gdlcCode, String groupPosition) {
        Intent intent = new Intent(mContext, SearchCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Searches.SearchHistory search = new Searches.SearchHistory(groupPosition, gdlcCode, name);
        intent.putExtra("searchHistory", search);


        mContext.startActivity(intent);
    }

    /**
     * Sends the shown title and the group id as extras.
     */
    private void startGroupActivity(String multiLangName, String groupPosition) {
        Intent intent = new Intent(mContext, GroupCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", multiLangName);
        intent.putExtra("groupPosition", groupPosition);
        mContext.startActivity(intent);
    }
}
