/*
 * Fixed set of analytics events, each pairing a category with an action string, both readable
 * directly through public final fields. The strings are kept exactly as written, including the
 * trailing space in several actions such as the one for RepeatRecharge.
 */
package com.bravotra.recharge.analytics;

public enum AnalyticsEvent {
	SignUpInititation("Registration", "Continue"), MissedCall(
			"Registration", "Give missed call"), SelectFavouriteRecharge(
			"Recharge", "Select Favourite"), Shake("Recharge", "Shake"), ContactBook(
			"Recharge", "Pick Contact"), ViewPlans("Recharge", "View Plans"), VoucherPopUp(
			"Recharge", "View Voucher details"), SuperFastRecharge("Recharge",
			"Super-fast recharge"), SelectIndividualVouchers("Recharge",
			"Select vouchers"), UnselectVouchers("Recharge", "Unselect vouchers"), PromocodeSucessfullyApplied(
			"Payment", "Promo code applied"), Pay("Payment", "Pay"), SetAsFavourite(
			"Recharge", "Set favourite"), TryingAgain("Recharge", "Set Retry"), TapOnRedeem(
			"Vouchers", "Redeem "), CopyCode("Vouchers", "Copy voucher "), RepeatRecharge(
			"Recharge", "Repeat "), RetryTxn("Recharge", "Retry "), CopyPromoCode(
			"Recharge", "Copy promo "), KnowMore("Referral", "View Know more "), ShareClick(
			"Referral", "Default icons"), SeeAllClick("Referral", "See all"), ContactUsOrFaq(
			"Contact Us", "Select"), OnOrOff("Notification box", "Switch");

	/**
	 * Both values are assigned once by the private constructor and can never be reassigned, so
	 * each constant's category and action are fixed for the life of the process.
	 */
	public final String category, action;

	private AnalyticsEvent(String category, String action) {
		this.category = category;
		this.action = action;
	}
}
