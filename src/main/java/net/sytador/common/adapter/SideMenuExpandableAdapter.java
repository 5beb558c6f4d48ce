/*
 * Feeds an ExpandableListView with a two-level side menu: the groups are the sub-items of the
 * SideMenuData set through setData, and the children are each group's own sub-items. Group and
 * child rows are custom layouts whose titles are looked up in the multi-language content cache by
 * category code and sequence number. A tap on a child passes that child's action string to
 * itemClickEvent, which subclasses supply. setData must run before the list asks for counts or
 * views, since every accessor dereferences the stored data.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * - 설명 : 사이드메뉴 Expandable Adapter
 */
public abstract class SideMenuExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The menu tree read by every count, item and view method; setData replaces it by reference
     * without notifying the list.
     */
    private SideMenuDataList.SideMenuData datas;
    /**
     * Each child row created by getChildView is recorded here once, and nothing shown removes rows
     * from it.
     */
    private ArrayList<ChildRowView> childListHolder = new ArrayList<ChildRowView>();
    private Context mContext;

    public SideMenuExpandableAdapter(Context con) {
        super();
        this.mContext = con;
    }

    public void setData(SideMenuDataList.SideMenuData menuList) {
        datas = menuList;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        final GroupRowView itemRow;
        if (convertView == null) {
            itemRow = new GroupRowView(mContext);
            // The row is its own tag, so a recycled convertView yields the same GroupRowView back
            // without another lookup.
            itemRow.setTag(itemRow);
        } else {
            itemRow = (GroupRowView) convertView.getTag();
        }
        // Looks up the group title under the ContentsHomeSideMenuGroup2 code, using the group's
        // sequence number as a string key and passing the server title along with it.
        String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenuGroup2", "" + datas.getSubItemList().get(groupPosition).getSeqNo(), datas.getSubItemList().get(groupPosition).getTitle());
        itemRow.setTitleText(multiName);
        return itemRow;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        final ChildRowView itemRow;
        View childView = convertView;
        if (childView == null) {
            itemRow = new ChildRowView(mContext);
            childView = itemRow;
            childView.setTag(itemRow);
            if (!childListHolder.contains(itemRow))
                childListHolder.add(itemRow);
        } else {
            itemRow = (ChildRowView) childView.getTag();
        }

        String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenuContents2", "" + datas.getSubItemList().get(groupPosition).getSubItemList().get(childPosition).getSeqNo(), datas.getSubItemList().get(groupPosition).getSubItemList().get(childPosition).getTitle());
        itemRow.setTitleText(multiName);
        // The listener is replaced on every bind, so a recycled row reports the action of the
        // position it now shows, read from datas at tap time.
        itemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickEvent(datas.getSubItemList().get(groupPosition).getSubItemList().get(childPosition).getAction());
            }
        });

        // Only the last child hides its divider line, and the else branch restores the line
        // because a recycled row may arrive with it hidden. Example: with three children, position
        // 2 hides the line while positions 0 and 1 show it.
        if (datas.getSubItemList().get(groupPosition).getSubItemList().size() - 1 == childPosition) {// 사이즈 - 1 부터 라인 안보이기.
            itemRow.changeLineVisibleState(View.GONE);
        } else {
            itemRow.changeLineVisibleState(View.VISIBLE);
        }

        return childView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.getSubItemList().get(groupPosition).getSubItemList().get(childPosition);
    }

    /**
     * Called with the tapped child's action string; subclasses decide how to act on it.
     */
    public abstract void itemClickEvent(String Action);

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, and hasStableIds reports true for them.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datas.getSubItemList().get(groupPosition).getSubItemList().size();
    }

    @Override
    public int getGroupCount() {
        return datas.getSubItemList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.getSubItemList().get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupRowView extends RelativeLayout {
        private TextView mTitle;

        public GroupRowView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_sticky_list_item_header, this, true);
            mTitle = (TextView) findViewById(R.id.section_text);
        }

        public void setTitleText(String title) {
            mTitle.setText(title);
        }
    }

    private class ChildRowView extends RelativeLayout {
        private View mLineView;
        private TextView mTitle;

        public ChildRowView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_sticky_list_item_layout, this, true);
            mTitle = (TextView) findViewById(R.id.text);
            mLineView = findViewById(R.id.lineView);
            mTitle.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));
        }

        public void changeLineVisibleState(int visivle) {
            mLineView.setVisibility(visivle);
        }

        public void setTitleText(String title) {
            mTitle.setText(title);
        }

        /**
         * Selected rows get a fixed red text color, and deselecting restores the same color state
         * list that init sets.
         */
        public void changeSelectedState(boolean isSelected) {
            if (isSelected) {
                mTitle.setTextColor(Color.parseColor("#FF3F47"));
            } else {
                mTitle.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));
            }
        }
    }
}
