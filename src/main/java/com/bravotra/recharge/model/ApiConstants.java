/*
 * Declares a final class with no members.
 */
package com.bravotra.recharge.model;

public final class ApiConstants {
}
