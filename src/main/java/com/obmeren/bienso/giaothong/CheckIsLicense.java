package com.obmeren.bienso.giaothong;

import java.util.regex.Pattern;

/**
 * Tells a car or motorbike plate in OCR text, as OcrGraphic joins a plate's two lines with one
 * space. Car: 51A-123.45, 51A 123.45, 51A12345, 51A-1234. Motorbike: 59-X1 123.45, 59X1 12345,
 * 59-X1 1234.
 */
public class CheckIsLicense {
    private static final String NUMBER = "(\\d{4,5}|\\d{3}\\.\\d{2})";
    private static final Pattern CAR =
            Pattern.compile("\\d{2}[A-Z]{1,2}[- ]?" + NUMBER, Pattern.CASE_INSENSITIVE);
    private static final Pattern MOTOR =
            Pattern.compile("\\d{2}-?[A-Z]\\d " + NUMBER, Pattern.CASE_INSENSITIVE);

    public boolean isCarLicense(String text) {
        return CAR.matcher(text.trim()).matches();
    }

    public boolean isMotorLicense(String text) {
        return MOTOR.matcher(text.trim()).matches();
    }
}
