package com.bravotra.recharge.utils;

/**
 * Card number and expiry helpers for the card entry fields. Numbers may be passed with or without
 * the grouping spaces.
 */
public final class CardUtils {

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    public static CardType detectCardType(String number) {
        String n = digits(number);
        if (n.matches("3[47]\\d*")) return CardType.AMEX;
        if (n.matches("4\\d*")) return CardType.VISA;
        if (n.matches("(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720)\\d*")) return CardType.MASTERCARD;
        if (n.matches("(504435|504645|504774|504775|504809|504993|600206|603845|622018)\\d*")) return CardType.SBIMAESTROCARD;
        if (n.matches("(508[5-9]|6069[89]|607\\d|608[0-5]|652[1-9]|653[01])\\d*")) return CardType.RUPAY;
        if (n.matches("(50|5[6-8]|6)\\d*")) return CardType.MAESTROCARD;
        return CardType.INVALID;
    }

    /** Groups of four digits (Amex 4-6-5) joined by spaces; formatting twice changes nothing. */
    public static String formatCardNumber(String number, CardType type) {
        String n = digits(number);
        int[] groups = type == CardType.AMEX ? new int[]{4, 6, 5} : new int[]{4, 4, 4, 4, 4, 4};
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (int i = 0; i < groups.length && start < n.length(); i++) {
            int end = Math.min(n.length(), start + groups[i]);
            if (out.length() > 0) out.append(' ');
            out.append(n, start, end);
            start = end;
        }
        return out.toString();
    }

    /** Luhn check on the digits; fewer than 12 digits is never valid. */
    public static boolean isValidCardNumber(String number) {
        String n = digits(number);
        if (n.length() < 12) return false;
        int sum = 0;
        for (int i = n.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = n.charAt(i) - '0';
            if (k % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Length of the formatted number at which it is complete. */
    public static int getCardLength(CardType type) {
        switch (type) {
            case AMEX:
                return 17;
            case MAESTROCARD:
            case SBIMAESTROCARD:
                return 22;
            default:
                return 19;
        }
    }

    /**
     * Formats typed digits as "MM/YY": a first digit above 1 gets a leading 0, and a month that is
     * not 01 to 12 is cut back to its first digit.
     */
    public static String formatExpiry(String text) {
        String n = digits(text);
        if (n.length() > 0 && n.charAt(0) > '1') n = "0" + n;
        if (n.length() < 2) return n;
        int month = Integer.parseInt(n.substring(0, 2));
        if (month < 1 || month > 12) return n.substring(0, 1);
        return n.substring(0, 2) + "/" + n.substring(2, Math.min(4, n.length()));
    }
}
