/*
 * Strips accents by NFD-splitting accented letters and deleting the combining marks, so "ế"
 * becomes "e". It then maps đ and Đ, which NFD leaves whole, to d and D.
 */
package com.cylatra.docbao24h.core;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class AccentRemover {
    private static final Pattern MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    public static String removeAccent(String s) {
        String temp = Normalizer.normalize(s, Normalizer.Form.NFD);
        return MARKS.matcher(temp).replaceAll("").replace('\u0111', 'd').replace('\u0110', 'D');
    }
}
