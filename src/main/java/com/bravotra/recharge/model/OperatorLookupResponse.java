/*
 * Gson model of an operator lookup reply: BaseResponse's fields plus a "data" object naming the
 * operator and circle found for a mobile number. Each field is filled from the JSON key in its
 * SerializedName annotation and is null when that key is absent.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OperatorLookupResponse extends BaseResponse implements
        Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private OperatorInfo data;

	@SuppressWarnings("unused")
	private void setData(OperatorInfo data) {
		this.data = data;
	}

	public final OperatorInfo getData() {
		return data;
	}

	public final class OperatorInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		@SerializedName("mobileDigits")
		private String mobileDigits;
		
		@SerializedName("operatorCode")
		private String operatorCode;

		@SerializedName("circleCode")
		private String circleCode;

		@SerializedName("operatorName")
		private String operatorName;

		@SerializedName("circleFullDesc")
		private String circleFullDesc;

		private OperatorInfo() {
		}

		@SuppressWarnings("unused")
		private void setMobileDigits(String mobileDigits) {
			this.mobileDigits = mobileDigits;
		}
		
		@SuppressWarnings("unused")
		private void setOperatorCode(String operatorCode) {
			this.operatorCode = operatorCode;
		}

		@SuppressWarnings("unused")
		private void setCircleCode(String circleCode) {
			this.circleCode = circleCode;
		}

		@SuppressWarnings("unused")
		private void setOperatorName(String operatorName) {
			this.operatorName = operatorName;
		}

		/**
		 * Only a private getter exists, so outside code can read the operator and circle values
		 * but not the digits.
		 */
		@SuppressWarnings("unused")
		private String getMobileDigits() {
			return mobileDigits;
		}
		
		@SuppressWarnings("unused")
		private void setCircleFullDesc(String circleFullDesc) {
			this.circleFullDesc = circleFullDesc;
		}

		public final String getOperatorCode() {
			return operatorCode;
		}

		public final String getCircleCode() {
			return circleCode;
		}

		public final String getOperatorName() {
			return operatorName;
		}

		public final String getCircleFullDesc() {
			return circleFullDesc;
		}
	}
}
