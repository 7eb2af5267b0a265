// Stand-in for the PayU payment-gateway SDK: thrown when a payment hash can't be made.
package com.payu.sdk.exceptions;

public class HashException extends Exception {
}
