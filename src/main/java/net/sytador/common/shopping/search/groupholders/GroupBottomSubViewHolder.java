/*
 * Shows the sub-categories of one group in a grid. bindData finds the entry whose group number
 * matches groupCode. sortCategoryResult turns its gdlc list into CategorySearchResult items with
 * multi-language names, and setList loads them into a CategoryBottomSubAdapter. setGroupCode must
 * come before bindData, because setData draws nothing while the code is null or "-1".
 */
package net.sytador.common.shopping.search.groupholders;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.CategoryBottomSubAdapter;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class GroupBottomSubViewHolder extends BaseRecyclerViewHolder implements
        DataBindable<ContentsMainCategoryDataList> {

    private GridAdapterView mBottomSubView;
    private View mUnderLine;
    private ContentsMainCategoryDataList datas;

    private CategoryBottomSubAdapter mAdapter;
    private String groupCode;

    public GroupBottomSubViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mBottomSubView = (GridAdapterView) findViewById(R.id.category_list);
        mUnderLine = findViewById(R.id.under_line);
    }

    @Override
    public void bindData(ContentsMainCategoryDataList contents) {
        // The under line is shown and datas is recorded even when setData returns early. A later
        // bind of the same contents object, after setting the group code, will not redraw.
        if (contents != null && datas != contents) {
            mUnderLine.setVisibility(View.VISIBLE);
            setData(contents);
            datas = contents;
        }
    }


    private void setData(ContentsMainCategoryDataList contents) {
        if (contents == null || contents.size() <= 0 || groupCode == null || groupCode.equals("-1")) return;

        // Falls back to the first entry when no group number matches groupCode.
        int groupIndex = 0;
        for (int i = 0; i < contents.size(); i++) {
            int grGdInfo;
            // The group number comes from grGdInfo parsed as an int when present, otherwise from
            // getGrNumber. For example, grGdInfo "12" with groupCode "12" selects that entry. A
            // non-numeric value throws NumberFormatException.
            if (!TextUtils.isEmpty(contents.get(i).getGrGdInfo())) {
                grGdInfo = Integer.parseInt(contents.get(i).getGrGdInfo());
            } else {
                grGdInfo = contents.get(i).getGrNumber();
            }

            if (grGdInfo == Integer.parseInt(groupCode)) {
                groupIndex = i;
                break;
            }
        }

        sortCategoryResult(contents.get(groupIndex).getGdlcList());

    }

    /**
     * Category Result 정리 Part
     */
    private void sortCategoryResult(List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
        ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();
        CategorySearchResult data;

        for (ContentsMainCategoryDataList.GdlcData category : gdlcList) {
            data = new CategorySearchResult();
            data.setCategoryCode(category.getGdlcCode());
            // The display name is looked up under "CategoryMultiLang" by gdlc code, with the gdlc
            // name also passed.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category.getGdlcCode(), category.getGdlcName()));

            underCategoryList.add(data);
        }
        setList(underCategoryList);

    }

    private void setList(ArrayList<CategorySearchResult> list) {
        // An existing adapter is refilled in place, with addAll used only on Honeycomb or later.
        // On first use, or on older platforms, a new adapter is created and attached to the grid.
        if (mAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAdapter.clear();
            mAdapter.addAll(list);

        } else {
            mAdapter = new CategoryBottomSubAdapter(getContext(), 0, list);
            mBottomSubView.setAdapter(mAdapter);
        }


        mBottomSubView.setExpanded(true);
        itemView.invalidate();
    }

    public void setGroupCode(String mGroupCode) {
        this.groupCode = mGroupCode;
    }
}
