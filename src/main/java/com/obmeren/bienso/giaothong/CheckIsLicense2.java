package com.obmeren.bienso.giaothong;

import java.util.regex.Pattern;

/**
 * Checks a typed plate once ActivitySearchResult has removed its spaces: a car plate (30A77777,
 * 51F-123.45, 51A-1234) or a motorbike plate (59-X1123.45, 59X112345, 59-X11234), in any case.
 */
public class CheckIsLicense2 {
    private static final Pattern PLATE = Pattern.compile(
            "\\d{2}-?[A-Z][A-Z0-9]?-?(\\d{4,5}|\\d{3}\\.\\d{2})", Pattern.CASE_INSENSITIVE);

    public boolean isCarLicense(String text) {
        return PLATE.matcher(text).matches();
    }
}
