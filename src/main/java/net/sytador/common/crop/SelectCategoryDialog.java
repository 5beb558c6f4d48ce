/*
 * Shows a dialog without a title that lists category group names, loaded from the
 * "ContentsMainCategory3" contents through ContentsManager while the dialog is being built. Each
 * group's number becomes its code, and its display name is looked up by that code in the
 * "CategoryMultiLang" texts, with the group's own name passed along. Codes and names are kept in
 * two lists aligned with the adapter rows, so a tap on row i gives code i and name i to the
 * listener and closes the dialog.
 */
package net.sytador.common.crop;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 이미지 검색 카테고리 선택 다이얼로그: the category groups of the ContentsMainCategory3 contents;
 * the chosen group (code = group number) goes to the CategorySelectListener.
 */
public class SelectCategoryDialog extends Dialog {

    private Context mContext;
    private ListView mListView;
    private CategorySelectListener mListener;

    /**
     * Parallel lists: index i of each belongs to list row i.
     */
    private final ArrayList<String> mGroupCodes = new ArrayList<String>();
    private final ArrayList<String> mGroupNames = new ArrayList<String>();

    public SelectCategoryDialog(Context context) {
        super(context);
        mContext = context;
        // Loading starts in the constructor, before setListener can run; this works because the
        // listener is read only when a row is tapped.
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(mContext).inflate(R.layout.crop_select_category_dialog, null, true);
        mListView = (ListView) view.findViewById(R.id.category_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Without a listener, a tap only closes the dialog.
                if (mListener != null) {
                    mListener.onSelected(mGroupCodes.get(position), mGroupNames.get(position));
                }
                dismiss();
            }
        });
        setContentView(view);

        // The list stays empty until the contents callback fills it.
        loadCategory();
    }

    public void setListener(CategorySelectListener listener) {
        mListener = listener;
    }

    private void loadCategory() {
        try {
            // An exception thrown by this call is printed and the list stays empty.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsMainCategory3", "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int updateCount, ContentsLoadData contentsLoadData, T t) {
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) t;
                    // A null or empty result leaves the current list unchanged.
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        setCategoryList(parsingDataList);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCategoryList(ContentsMainCategoryDataList dataList) {
        // Both lists are cleared before refilling, so a repeated load cannot duplicate rows or
        // misalign codes and names.
        mGroupCodes.clear();
        mGroupNames.clear();
        for (ContentsMainCategoryDataList.GroupData groupData : dataList) {
            // Group number 12 becomes the code "12".
            String groupCode = Integer.toString(groupData.getGrNumber());
            mGroupCodes.add(groupCode);
            mGroupNames.add(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", groupCode, groupData.getGrName()));
        }

        // The adapter shows mGroupNames directly, so its positions match mGroupCodes.
        mListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mGroupNames));
    }

    public interface CategorySelectListener {
        void onSelected(String groupCode, String groupName);
    }
}
