/*
 * A Gson-mappable list of exchange records whose getters convert the stored strings to numbers on
 * every call.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExchangeList extends ArrayList<ExchangeList.ExchangeItem>{

	public static class ExchangeItem {
		@SerializedName("exchange_code")
		private String exchangeCode;
		
		@SerializedName("source_unit")
		private String sourceUnit;
		
		@SerializedName("target_unit")
		private String targetUnit;
		
		@SerializedName("exchange_rate")
		private String exchangeRate;

		public String getExchangecode() {
			return exchangeCode;
		}
		
		/**
		 * A null or empty unit yields 1. Text that is not an integer, such as "1.5", throws
		 * NumberFormatException.
		 */
		public int getSourceUnit() {			
			return !TextUtils.isEmpty(sourceUnit)?Integer.parseInt(sourceUnit):1;
		}

		public int getTargetUnit() {
			return !TextUtils.isEmpty(targetUnit)?Integer.parseInt(targetUnit):1;
		}
		
		/**
		 * A null or empty rate yields 0 rather than throwing.
		 */
		public float getExchangeRate() {
			return !TextUtils.isEmpty(exchangeRate)?Float.parseFloat(exchangeRate):0;
		}
	}
}
