package com.dortefen.android.lib.commons;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows lower-case letters typed into plate, engine and VIN fields as capitals; the text itself
 * stays as typed.
 */
public class InputTransformationMethod extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
