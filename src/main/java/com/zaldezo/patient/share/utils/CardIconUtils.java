package com.zaldezo.patient.share.utils;

import com.zaldezo.patient.R;

import java.util.Locale;

/** Card-brand icons, and the letters-and-digits check used for new passwords. */
public final class CardIconUtils {
    private CardIconUtils() {
    }

    /** The brand icon for a card type name or code (visa, master, jcb, amex, union pay). */
    public static int getCardIcon(String cardType) {
        String type = cardType == null ? "" : cardType.toLowerCase(Locale.US).replace(" ", "");
        if (type.contains("visa") || type.equals("vc")) return R.drawable.ic_card_visa;
        if (type.contains("master") || type.equals("mc")) return R.drawable.ic_card_master;
        if (type.contains("jcb") || type.equals("jc")) return R.drawable.ic_card_jcb;
        if (type.contains("amex") || type.contains("americanexpress") || type.equals("ae")) return R.drawable.ic_card_american_express;
        if (type.contains("union") || type.equals("cup")) return R.drawable.ic_card_union;
        return R.drawable.ic_credit_card;
    }

    /** True when the text has at least one letter and at least one digit. */
    public static boolean containsLetterAndDigit(String text) {
        if (text == null) return false;
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetter(c)) letter = true;
            else if (Character.isDigit(c)) digit = true;
            if (letter && digit) return true;
        }
        return false;
    }
}
