/*
 * Wraps a follow-up time-sale response whose deal items sit as a bare list under the JSON key "d".
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeSaleMoreInfo {
	@SerializedName("d")
	private List<MobileAppDealItems> resultTimeSaleMore;

    public List<MobileAppDealItems> getResultTimeSaleMore() {
        return resultTimeSaleMore;
    }
}
