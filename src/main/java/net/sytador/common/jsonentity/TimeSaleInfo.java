/*
 * Holds a time-sale response whose payload sits under the JSON key "d". The payload has one
 * ongoing and two upcoming deal lists, each with its own time string, plus paging values and
 * banner data. Callers fetch getResultTimeSale first and read the lists and times from it.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeSaleInfo {
	@SerializedName("d")
	private ResultTimeSale resutTimeSale;
	
	public ResultTimeSale getResultTimeSale() {
		return resutTimeSale;
	}

	public static class ResultTimeSale {
		@SerializedName("OngoingTime")
		private String onGoingTime;
		@SerializedName("Upcoming1Time")
		private String upComing1Time;
		@SerializedName("Upcoming2Time")
		private String upComing2Time;		
		@SerializedName("PageSize")
		private String pageSize;
		@SerializedName("TotalPageCount")
		private String totalPagecount;
				
		@SerializedName("Ongoing")
		private List<MobileAppDealItems> onGoing;
		@SerializedName("Upcoming1")
		private List<MobileAppDealItems> upComing1;
		@SerializedName("Upcoming2")
		private List<MobileAppDealItems> upComing2;
		@SerializedName("BannerImageLinkURL")
		private String bannerImageLinkUrl;
		@SerializedName("BannerImage")
		private String bannerImage;
		@SerializedName("BottomBannerList")
		private List<DailyDealInfo.Banner> bottomBannerList;

		/**
		 * This is the only setter, and it replaces the ongoing list reference outright while
		 * leaving both upcoming lists untouched.
		 */
		public void setOnGoingItem(List<MobileAppDealItems> item) {
            onGoing = item;
        }

        public List<MobileAppDealItems> getOnGoing() {
			return onGoing;
		}

        public List<MobileAppDealItems> getUpComing1() {
            return upComing1;
        }

        public List<MobileAppDealItems> getUpComing2() {
            return upComing2;
        }
		
		public String getOnGoingTime() {
			return onGoingTime;
		}
		
		public String getUpComing1Time() {
			return upComing1Time;
		}
		
		public String getUpComing2Time() {
			return upComing2Time;
		}
		
		public String getBannerImageLinkUrl() {
			return bannerImageLinkUrl;
		}
		
		public String getBannerImage() {
			return bannerImage;
		}
		
		public List<DailyDealInfo.Banner> getBottomBannerList() {
			return bottomBannerList;
		}

		/**
		 * Falls back to 150 when PageSize is missing or empty. Otherwise the string is parsed, so
		 * "20" gives 20, while a non-numeric value makes Integer.parseInt throw
		 * NumberFormatException.
		 */
		public int getPageSize() {
			return TextUtils.isEmpty(pageSize) ? 150 : Integer.parseInt(pageSize);
		}

         /**
          * Unlike getPageSize, this returns the total page count as the raw string.
          */
         public String getTotalPagecount() {
             return totalPagecount;
         }

	}
}
