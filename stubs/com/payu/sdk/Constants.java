// Stand-in for the PayU payment-gateway SDK: its debug-logging switch (off).
package com.payu.sdk;

public class Constants {
	public static boolean DEBUG = false;
}
