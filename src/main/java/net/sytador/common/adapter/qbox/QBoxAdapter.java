/*
 * Builds a grid of quick-box cells for a RecyclerView from the entry list held by QboxViewInfo.
 * Each entry's view type picks a layout and holder, and on bind its row and column span is copied
 * into SpannableGridLayoutManager layout params. The constructor installs a height lookup on that
 * layout manager, so a cell's pixel height is a per-type dimension times its row span. Badge
 * counts and banners arrive later through setBadageChanged and setBannerView, which change the
 * shared QboxViewInfo and then notify fixed positions. Clicks turn an entry's link string into the
 * settings screen, another app, or ShoppingWebActivity.
 */
package net.sytador.common.adapter.qbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.jsonentity.QboxViewInfo;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.twowayview.SpannableGridLayoutManager;

public class QBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static Drawable profileDrawable = null;

    /**
     * Login state read in the constructor and read again only at the end of setBadageChanged;
     * profile binding, profile height and the eticket click all use this cached value, so it can
     * lag behind the real state until the next badge update.
     */
    private boolean isLogin;

    private Context mContext;
    private QboxViewInfo mViewInfo;

    /**
     * Backing list for getItemCount, getItemViewType and getItem, taken once from mViewInfo in the
     * constructor.
     */
    private ArrayList<QboxViewInfo.ViewInfoData> mViewList;

    /**
     * Most recent non-empty list passed to setBannerView, already sorted by priority.
     */
    private BannerDataList bannerList;

    public QBoxAdapter(Context context, SpannableGridLayoutManager gridLayoutManager) {
        mContext = context;
        mViewInfo = new QboxViewInfo(mContext);
        mViewList = mViewInfo.getQboxViewInfoList();
        isLogin = PreferenceLoginManager.getInstance(mContext).isLogin();

        // Seeds the badges from the previously stored count string so the first bind shows the
        // last known numbers before any new counts arrive.
        setBeforeCount();

        // 뷰 타입별 높이를 직접 계산하여 전달
        gridLayoutManager.setChildSizeLoookUp(new SpannableGridLayoutManager.ChildSizeLookUp() {
            @Override
            public int getChildHeight(View child, int rowSpan) {
                int height = 0;
                if(child.getTag() != null) {
                    int viewType = (int) child.getTag();
                    if(viewType == 5 || viewType == 11) {
                        height = child.getMeasuredHeight();
                    } else if(viewType == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (isLogin) {
                                height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_view_profile_height_signin);
                            } else {
                                height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_view_profile_height);
                            }

                            // For this one package name the profile also carries a currency row,
                            // so that row's height is added on top.
                            if(mContext.getPackageName().equals("net.sytador.shopping.hub")){
                                height += mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_global_profile_currency);
                            }
                        } else {
                            height = child.getMeasuredHeight();
                        }
                    } else if(viewType == 3) {
                        height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_other_title_height);
                    } else if(viewType == 4) {
                        height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_other_menu_height);
                    } else if(viewType == 6) {
                        height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_last_info_height);
                    } else if(viewType == 7) {
                        height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_divider_height);
                    } else if(viewType == 8 || viewType == 9) {
                        // Types 8 and 9 are the divider height less the view offset: for example,
                        // a 20px divider with a 4px offset gives 16px.
                        height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_divider_height) - mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
                    } else if(viewType == 10) {
                        height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_divider_line_height);
                    } else {
                        // Any other type, including menu titles (1) and menu cells (2), uses the
                        // standard menu height.
                        height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_menu_height);
                    }
                }

                // The type height scales with the span: a rowSpan of 2 on a 100px menu height
                // gives 200px.
                return height * rowSpan;
            }
        });
    }

    /**
     * Runs only when logged in and a badge string was stored earlier; that string is the comma
     * list written by setBadageChanged, and BadgeCountInfo turns it back into counts.
     */
    private void setBeforeCount() {
        if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
            String beforeBadgeCount = PreferenceManager.getInstance(mContext).getString("QboxBadgeCount");
            if (!TextUtils.isEmpty(beforeBadgeCount)) {
                mViewInfo.setItemsCount(new BadgeCountInfo(beforeBadgeCount));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        if(viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_profile, parent, false);
            view.setTag(viewType);
            holder = new QboxProfileHolder(view, mContext) {
                @Override
                void startWebActivity(String link) {
                    QBoxAdapter.this.startWebActivity(link);
                }
            };
        } else if(viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_menu_title, parent, false);
            view.setTag(viewType);
            holder = new QboxMenuTitleHolder(view);
        } else if(viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_menu, parent, false);
            view.setTag(viewType);
            holder = new QboxMenuViewHolder(view);
        } else if(viewType == 3){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_other_title, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else if(viewType == 4) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_other_menu, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else if(viewType == 6) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_last_info, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else if(viewType == 5) {
            view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_banner, parent, false);
            view.setTag(viewType);
            holder = new BannerViewHolder(view);
        } else if(viewType == 7 || viewType == 8 || viewType == 9){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else if(viewType == 10){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);
            view.setBackgroundColor(Color.parseColor("#e1e1e1"));
            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else if(viewType == 11){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_safe_mark, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return mViewList.get(position).getViewType();
    }

    public QboxViewInfo.ViewInfoData getItem(int position) {
        // Gives null when there is no list or the position is past its end, and onBindViewHolder
        // then binds nothing.
        return (mViewList != null && position < mViewList.size()) ? mViewList.get(position) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QboxViewInfo.ViewInfoData item = getItem(position);

        if(item != null) {
            // Spans are written back only when they differ, so setLayoutParams and the layout
            // request it causes happen only when a recycled view moves to an entry with a
            // different span.
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if(lp.rowSpan != item.getRowSpan() || lp.colSpan != item.getColSpan()) {
                lp.rowSpan = item.getRowSpan();
                lp.colSpan = item.getColSpan();
                holder.itemView.setLayoutParams(lp);
            }

            if (holder.getItemViewType() == 0) {
                QboxProfileHolder profileHolder = (QboxProfileHolder) holder;
                // The profile content depends on the cached login flag, not on the entry.
                profileHolder.bindData(isLogin);
            } else if (holder.getItemViewType() == 1) {
                QboxMenuTitleHolder menuHolder = (QboxMenuTitleHolder) holder;
                menuHolder.bindData(item.getIconId(), item.getStringId(), item.getRowSpan());
            } else if (holder.getItemViewType() == 2) {
                QboxMenuViewHolder menuHolder = (QboxMenuViewHolder) holder;
                menuHolder.bindData(item.getBadgeCount(), item.getStringId());
                setOnItemClickListener(menuHolder.itemView, item.getLink());
            } else if (holder.getItemViewType() == 5) {
                BannerViewHolder menuHolder = (BannerViewHolder) holder;
                // This cast depends on setBannerView having put a BannerViewInfoData entry at the
                // banner index.
                QboxViewInfo.BannerViewInfoData bannerinfo = (QboxViewInfo.BannerViewInfoData)item;
                menuHolder.bindData(bannerinfo.getDataList());
            } else if (holder.getItemViewType() == 11) {
                QboxViewHolder viewHolder = (QboxViewHolder) holder;
                setOnItemClickListener(viewHolder.itemView, item.getLink());
            } else if (holder.getItemViewType() != 7 && holder.getItemViewType() != 10 ) {
                QboxViewHolder viewHolder = (QboxViewHolder) holder;
                if (item.getIconId() > 0) {
                    ((TextView) viewHolder.itemView).setCompoundDrawablesWithIntrinsicBounds(0, item.getIconId(), 0, 0);
                }
                if (item.getStringId() > 0) {
                    ((TextView) viewHolder.itemView).setText(item.getStringId());
                }
                setOnItemClickListener(viewHolder.itemView, item.getLink());

                // Footer links are aligned by which string they show, so the three read as a row:
                // about-us right, agreement centered, privacy policy left.
                if (holder.getItemViewType() == 6) {
                    if (item.getStringId() == R.string.qbox_about_us) {
                        ((TextView) viewHolder.itemView).setGravity(Gravity.RIGHT);
                    } else if (item.getStringId() == R.string.qbox_user_agreement) {
                        ((TextView) viewHolder.itemView).setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (item.getStringId() == R.string.qbox_privacy_policy) {
                        ((TextView) viewHolder.itemView).setGravity(Gravity.LEFT);
                    }
                } else {
                    // Only the settings cell is cast to Button, so that it can swap in the
                    // new-version icon.
                    if (item.getStringId() == R.string.qbox_settings) {
                        checkAppVersion(((Button) viewHolder.itemView));
                    }
                }
            }
        }
    }

    /**
     * Compares the stored latest version with the installed versionName through
     * AppUtils.compareVersions; a positive result means a newer version exists and picks the
     * highlighted settings icon. Any exception is printed, and the button keeps whatever icon it
     * already had.
     */
    private void checkAppVersion(Button button) {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

            String strClientAppVersion = packageInfo.versionName;
            String strLatestVersion = PreferenceManager.getInstance(mContext).getLatestVersion();

            if (AppUtils.compareVersions(strLatestVersion, strClientAppVersion) > 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting_new, 0, 0);
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty list is sorted and then either inserted at bannerViewIndex, when that slot does
     * not hold a banner entry yet, or swapped into the existing banner entry. A null or empty list
     * removes an existing banner. Each change is paired with the matching insert, change or remove
     * notification so RecyclerView's positions stay in step with the list.
     */
    public void setBannerView(BannerDataList list) {
       if (list != null && list.size() > 0) {
            bannerList = list;
            bannerListPrioritySort(bannerList);
            if(!(mViewInfo.getQboxViewInfoList().get(QboxViewInfo.bannerViewIndex) instanceof QboxViewInfo.BannerViewInfoData)) {
                mViewInfo.addBanner(bannerList);
                notifyItemInserted(QboxViewInfo.bannerViewIndex);
            } else {
                mViewInfo.changeBannerList(bannerList);
                notifyItemChanged(QboxViewInfo.bannerViewIndex);
            }
        } else {
           if(mViewInfo.getQboxViewInfoList().get(QboxViewInfo.bannerViewIndex) instanceof QboxViewInfo.BannerViewInfoData) {
               mViewInfo.removeBanner();
               notifyItemRemoved(QboxViewInfo.bannerViewIndex);
           }
       }
    }

    /**
     * Sorts in ascending priority only when the first item has a non-zero priority; for example
     * priorities 3, 1, 2 become 1, 2, 3. Collections.sort is stable, so items with equal
     * priorities keep the order in which they arrived. When the first item's priority is 0, the
     * whole list keeps its response order even if later items have priorities.
     */
    private void bannerListPrioritySort(BannerDataList list) {
        // priority값이 있는 데이터만 정렬, 없을경우는 응답받은 순서 그대로 표시
        if (list.get(0).getPriority() != 0) {
            Collections.sort(list, new Comparator<BannerDataList.BannerDataItem>() {
                @Override
                public int compare(BannerDataList.BannerDataItem lhs, BannerDataList.BannerDataItem rhs) {
                    return lhs.getPriority() < rhs.getPriority() ? -1 : (lhs.getPriority() == rhs.getPriority() ? 0 : 1);
                }
            });
        }
    }

    /**
     * Turns the server counts into two comma strings, stores them, and repaints the badge cells
     * when they differ from what was stored before or when the adapter had been logged out. Null
     * data clears all badges. The login flag is refreshed last, so the repaint decision always
     * uses the previous login state.
     */
    public void setBadageChanged(MyItemCountData myItemCount) {
        boolean isAppVersionChange = false;
        if(myItemCount != null) {
            int messageCount = myItemCount.getItemCount().getMessageCount();// 나의큐딜 - 메세지
            int shoppingCount = myItemCount.getItemCount().getShoppingCount();// 나의 큐딜 - 주문조회
            int todaysviewCount = myItemCount.getItemCount().getTodaysViewCount();// 나의큐딜 - 오늘본아이템
            int refundCount = myItemCount.getItemCount().getRefundCount();// 나의 큐딜 - 접수/신청
            int auctionCount = myItemCount.getItemCount().getAuctionCount();// 나의 큐딜 - 옥션 접수/신청
            int qsquareItemsCount = myItemCount.getItemCount().getSquareItemsCount();// 나의 큐딜 - 관심Q스퀘어
            int qsquareSoldCount = myItemCount.getItemCount().getSquareSoldCount();// 나의 큐딜 - Q스퀘어 판매내역/관리
            int qsquareBuyCount = myItemCount.getItemCount().getSquareBuyCount();// 나의 큐딜 - Q스퀘어 구매내역
            int qstampCount = myItemCount.getItemCount().getQStampCount();// Q스탬프
            int couponCount = myItemCount.getItemCount().getCouponCount();// 쿠폰
            int qPointCount = myItemCount.getItemCount().getQPointCount();// q point
            String qMoneyCount = myItemCount.getItemCount().getQMoneyAmount();// q money
            String existBalanceCount = myItemCount.getItemCount().getExistBalance();// existBalance;

            // The order is message, shopping, refund, today's view, three square counts, then
            // auction, which differs from the order of the reads above; BadgeCountInfo and
            // setBeforeCount read this same stored string, so the order must stay the same in all
            // three places.
            String tmpBadgeCount = messageCount + "," + shoppingCount + "," + refundCount + "," + todaysviewCount
                    + "," + qsquareItemsCount + "," + qsquareSoldCount + "," + qsquareBuyCount + "," + auctionCount;

            // 이전 배지 정보와 현재 정보 비교
            boolean isChangeBadge = false;
            // The stored value is read before it is overwritten below, so this compares against
            // the previous call's counts.
            if (!tmpBadgeCount.equals(PreferenceManager.getInstance(mContext).getString("QboxBadgeCount"))) {
                isChangeBadge = true;
            }
            PreferenceManager.getInstance(mContext).setString("QboxBadgeCount", tmpBadgeCount);

            String tmpProfileCount = qstampCount + "," + couponCount + "," + qPointCount + "," + qMoneyCount;
            // 이전 프로파일 정보와 현재 정보 비교
            boolean isChangeProfile = false;
            if (!tmpProfileCount.equals(PreferenceManager.getInstance(mContext).getString("QboxProfileCount"))) {
                isChangeProfile = true;
            }
            PreferenceManager.getInstance(mContext).setString("QboxProfileCount", tmpProfileCount);

            // A cached logged-out state forces a repaint even when no counts changed, so cells
            // drawn before login get updated.
            if (!isLogin || isChangeBadge || isChangeProfile) {
                isAppVersionChange = true;
            }

            // Stored for other readers only; it does not take part in the change check.
            PreferenceManager.getInstance(mContext).setString("QboxExistBalace", existBalanceCount);

            mViewInfo.setItemsCount(new BadgeCountInfo(tmpBadgeCount));
        } else {
            // Null data resets all eight badges to zero, and the cells are repainted only if the
            // adapter believed it was logged in, so badges shown before a logout get cleared.
            String nonBadge = "0,0,0,0,0,0,0,0";
            mViewInfo.setItemsCount(new BadgeCountInfo(nonBadge));
            isAppVersionChange = isLogin;
        }

        isLogin = PreferenceLoginManager.getInstance(mContext).isLogin();

        // Only the fixed positions listed in BadgeViewIndex are refreshed, not the whole list.
        if(isAppVersionChange) {
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.PROFLE_INDEX);// 프로파일
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.RECENT_ORDER_INDEX);// 최근주문내역
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.CANCEL_INDEX);// 취소,반품,환불내역
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.AUCTION_INDEX);// 옥션주문내역
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.TODAYS_VIEW_INDEX);// 오늘본상품
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.QPOST_INDEX);// 큐포스트
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.QSQUARE_MY_ITEMS_INDEX);// 큐스퀘어 판매상품관리
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.QSQUARE_SOLD_INDEX);// 큐스퀘어 판매내역
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.QSQUARE_BUY_INDEX);// 큐스퀘어 구매내역
        }
    }

    @Override
    public int getItemCount() {
        return mViewList.size();
    }

    /**
     * A null or empty link sets no listener. Otherwise the link is matched on click: "setting"
     * opens SettingActivity, "eticket" opens the voucher page or the login page when logged out,
     * the two package names hand off to another app, and any other link is treated as a path
     * appended to the site base URL.
     */
    public void setOnItemClickListener(View view, final String link){
        if(!TextUtils.isEmpty(link)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("setting".equals(link)) {
                        startTargetActivity(SettingActivity.class);
                    } else if ("eticket".equals(link)) {
                        if(isLogin) {
                            String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ETicketVoucherList.aspx";
                            startWebActivity(url);
                        } else {
                            startWebActivity(CommApplication.sApplicationInfo.getLoginUrl());
                        }
                    } else if ("net.sytador.qpost".equals(link)) {
                        AppUtils.moveToOtherApplication(mContext, "net.sytador.qpost");
                    } else if ("net.sytador.qstyle.jp".equals(link)) {
                        // The style app is chosen by the host package, and for any package other
                        // than these two the click does nothing.
                        if (mContext.getPackageName().equals("net.sytador.shopping.jp")) {
                            AppUtils.moveToOtherApplication(mContext, "net.sytador.qstyle.jp");
                        } else if (mContext.getPackageName().equals("net.sytador.shopping.sg")) {
                            AppUtils.moveToOtherApplication(mContext, "net.sytador.qstyle.sg");
                        }
                    } else {
                        String url = CommApplication.sApplicationInfo.getWebSiteUrl();

                        // The member-edit path is sent to the SSL site base instead of the normal
                        // base, so for example that path becomes the SSL URI plus the link.
                        if(link.contains("/gmkt.inc/Mobile/My/EditMember.aspx")) {
                            url = CommApplication.sApplicationInfo.getSiteSSLUri();
                        }
                        url = url + link;
                        startWebActivity(url);
                    }
                }
            });
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity, which
     * Android requires in that case.
     */
    private void startTargetActivity(Class<?> target) {
        Intent intent = new Intent(mContext, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * ShoppingWebActivity receives the full URL in the "url" extra.
     */
    private void startWebActivity(String url){
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
