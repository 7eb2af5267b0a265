package com.bravotra.recharge.utils;

/**
 * Card brands told apart by their leading digits; INVALID when none matches.
 */
public enum CardType {
    VISA, MASTERCARD, MAESTROCARD, SBIMAESTROCARD, RUPAY, AMEX, INVALID
}
