/*
 * Fixed set of screens, each mapped to the display string stored in screenName. Some constant
 * names repeat names from the label enum but hold different strings: Mobile here maps to "Mobile
 * Recharge", while the label Mobile maps to "Mobile".
 */
package com.bravotra.recharge.analytics;

public enum AnalyticsScreen {
	Splash("Splash"), SignUp("Sign up"), AlmostTherePage("Almost there page"), MissedCallPage(
			"Missed Call page"), SignUpErrorPage("Sign-up error page"), SignupSuccess(
			"Signup success"), Mobile("Mobile Recharge"), DTH("DTH Recharge"), DATA(
			"Data Card Recharge"), GAS("Gas Recharge"), ELECTRICITY(
			"Electricity Recharge"), BROADBAND("Broadband Recharge"), ReviewAndPayPage(
			"Review & Pay Page"), ProcessingPage("Processing Page"), SuccessPage(
			"Success page"), FailurePage("Failure Page"), MyVouchersPage(
			"My Vouchers page"), MerchantVouchers("Merchant Vouchers"), VoucherDetails(
			"Voucher Details"), OrderHistroy("Order Histroy"), PromoCodes(
			"Promo Codes"), ReferScreen("Refer screen"), ContactUs("Contact Us"), Notifications(
			"Notifications");

	/**
	 * Final and set only by the private constructor, so each constant's screen name cannot change
	 * at run time.
	 */
	public final String screenName;

	private AnalyticsScreen(String screen) {
		screenName = screen;
	}
}
