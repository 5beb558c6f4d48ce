/*
 * Shows a block of popular shopping-talk posts in a custom talk view. Tapping either the title or
 * the talk view opens the shopping-talk screen on its post tab. bindData hides the block unless at
 * least two posts are present. It passes the list to the talk view only when a different list
 * object arrives. moduumDataReset forgets the remembered list, so the next bind redraws even when
 * it gets the same object.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.HomeShoppingTalkView;

/**
 * 홈 모둠 영역 (쇼핑톡 인기 글)
 */
public class ModuumViewHoler extends MainBaseRecyclerViewAdapter implements DataBindable<ShoppingHomeDataList> {
    public static int VIEW_TYPE = 6;

    private static final String SHOPPING_TALK_URI = "qoo10://shoppingtalk?tab=post";

    private HomeShoppingTalkView mTalkView;
    private ArrayList<ShoppingHomeDataList.ShoppingTalkInfo> mTalkList;

    public ModuumViewHoler(View itemView) {
        super(itemView);
        // The item fills the parent's width and wraps its content's height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTalkView = findViewById(R.id.moduum_talk_view);

        TextView titleText = findViewById(R.id.titleText);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShoppingTalkActivity(SHOPPING_TALK_URI);
            }
        });
        mTalkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShoppingTalkActivity(SHOPPING_TALK_URI);
            }
        });
    }

    @Override
    public void bindData(ShoppingHomeDataList data) {
        ArrayList<ShoppingHomeDataList.ShoppingTalkInfo> talkList = data != null ? data.getShoppingTalkList() : null;
        // Null data, a null list and a list of zero or one post all hide the whole item.
        if (talkList == null || talkList.size() < 2) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        // The lists are compared by reference, so rebinding the same list object skips the redraw
        // until moduumDataReset clears mTalkList.
        if (mTalkList != talkList) {
            mTalkList = talkList;
            mTalkView.setShoppingTalkView(mTalkList);
        }
    }

    /**
     * 성별이 바뀌는 등 홈을 다시 그릴 때 다음 바인딩에서 새로 표시하도록 초기화
     */
    public void moduumDataReset() {
        mTalkList = null;
    }
}
