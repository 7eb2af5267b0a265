// Stand-in for the PayU payment-gateway SDK: thrown when a payment lacks a parameter.
package com.payu.sdk.exceptions;

public class MissingParameterException extends Exception {
}
