// Stand-in for the PayU payment-gateway SDK (com.payu.sdk, not served): the parameters of one
// payment (key, card or bank fields...). A plain map; charges nothing.
package com.payu.sdk;

import java.util.HashMap;

public class Params extends HashMap<String, String> {
}
