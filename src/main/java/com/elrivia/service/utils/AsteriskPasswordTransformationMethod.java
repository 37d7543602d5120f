/*
 * Masks a password field by giving the view a character sequence that has the typed text's length
 * but answers '*' at every position, so the field draws one asterisk per character.
 */
package com.elrivia.service.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows each typed character as an asterisk.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new AsteriskSequence(source);
    }

    private static class AsteriskSequence implements CharSequence {
        private final CharSequence source;

        AsteriskSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            // The length follows the live source, so the mask grows and shrinks as characters are
            // typed or deleted.
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return source.subSequence(start, end);
        }
    }
}
