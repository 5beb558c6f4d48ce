/*
 * Groups the deal lists of one sale response, with one list per JSON key for deal-plus,
 * daily-deal, group-buy and time-sale results, each decoded into SytadorSearchAPIResult items.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodaysSaleResult {
	@SerializedName("DealPlus")
	private ArrayList<SytadorSearchAPIResult> dealPlusList;

	@SerializedName("DailyDeal")
	private ArrayList<SytadorSearchAPIResult> dailyDealList;

	@SerializedName("GroupBuy")
	private ArrayList<SytadorSearchAPIResult> groupBuyList;
	
	@SerializedName("TimeSale")
	private ArrayList<SytadorSearchAPIResult> timeSaleList;

    /**
     * The QSpecial key is read into a field named categorySpecialList. It is typed as a
     * BannerDataList, not as a list of search results like the other four.
     */
    @SerializedName("QSpecial")
    private BannerDataList categorySpecialList;

	public ArrayList<SytadorSearchAPIResult> getDealPlusList() {
		return dealPlusList;
	}

	public ArrayList<SytadorSearchAPIResult> getDailyDealList() {
		return dailyDealList;
	}

	public ArrayList<SytadorSearchAPIResult> getGroupBuyList() {
		return groupBuyList;
	}
	
	public ArrayList<SytadorSearchAPIResult> getTimeSaleList() {
		return timeSaleList;
	}

    public BannerDataList getCategorySpecialList() { return categorySpecialList; }

}
