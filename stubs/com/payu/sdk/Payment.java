// Stand-in for the PayU payment-gateway SDK: the fields of one payment (mode, txnid, amount, surl,
// furl...), set through its inner Builder. A plain holder; charges nothing.
package com.payu.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class Payment {
	final Map<String, String> fields = new LinkedHashMap<String, String>();

	public class Builder {
		public Builder set(String key, String value) {
			fields.put(key, value);
			return this;
		}

		public Payment create() {
			return Payment.this;
		}
	}
}
