// Stand-in for the PayU payment-gateway SDK: card-number helpers (issuer by number prefix, CVV
// length check). Local checks only; charges nothing.
package com.payu.sdk;

import android.content.res.Resources;

public class Cards {

	/** The issuer table is built in here; nothing to load. */
	public static void initializeIssuers(Resources resources) {
	}

	/** AMEX, SMAE (SBI Maestro), RUPAY, VISA, MAST, MAES, or "" when the prefix is unknown. */
	public static String getIssuer(String number) {
		if (number == null)
			return "";
		if (number.matches("^3[47].*"))
			return "AMEX";
		if (number.matches("^(504435|504645|504775|504809|504993|600206|603845|622018).*"))
			return "SMAE";
		if (number.matches("^(508[5-9]|6069|607|608|6521|6522).*"))
			return "RUPAY";
		if (number.startsWith("4"))
			return "VISA";
		if (number.matches("^(5[1-5]|2[2-7]).*"))
			return "MAST";
		if (number.matches("^(50|5[6-9]|6).*"))
			return "MAES";
		return "";
	}

	/** Maestro cards need no CVV, AMEX four digits, the rest three. */
	public static boolean validateCvv(String cardNumber, String cvv) {
		String issuer = getIssuer(cardNumber);
		if (issuer.equals("SMAE") || issuer.equals("MAES"))
			return true;
		return cvv != null && cvv.matches(issuer.equals("AMEX") ? "\\d{4}" : "\\d{3}");
	}
}
