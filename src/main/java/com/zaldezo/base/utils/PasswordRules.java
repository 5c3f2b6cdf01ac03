package com.zaldezo.base.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Password strength rules of the legacy change-password screen: length and the letter-and-digit
 * mix are checked by the caller; this tells the passwords that are easy to guess.
 */
public final class PasswordRules {

    private static final Set<String> COMMON = new HashSet<>(Arrays.asList(
            "password1", "password12", "password123", "passw0rd", "abc12345", "abcd1234", "qwerty123",
            "qwerty12", "1qaz2wsx", "a1234567", "12345678a", "123456789a", "iloveyou1", "letmein1"));

    private PasswordRules() {
    }

    /** A common password, one character repeated, or a run of consecutive characters is weak. */
    public static boolean isWeakPassword(String password) {
        if (password == null || password.isEmpty()) {
            return true;
        }
        String lower = password.toLowerCase(Locale.ROOT);
        if (COMMON.contains(lower)) {
            return true;
        }
        boolean repeated = true;
        boolean ascending = true;
        boolean descending = true;
        for (int i = 1; i < lower.length(); i++) {
            char previous = lower.charAt(i - 1);
            char current = lower.charAt(i);
            repeated &= current == previous;
            ascending &= current == previous + 1;
            descending &= current == previous - 1;
        }
        return repeated || ascending || descending;
    }
}
