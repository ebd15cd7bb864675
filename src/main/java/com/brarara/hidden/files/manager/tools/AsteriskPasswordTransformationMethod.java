/*
 * Masks a password field by handing the view a character sequence that keeps the length of the
 * typed text but answers '*' at every position, so the field draws one asterisk per character.
 */
package com.brarara.hidden.files.manager.tools;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows every typed character of a password field as '*'.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    /**
     * Wraps the source without copying it, so the length follows later edits. subSequence wraps
     * the matching slice, so slices stay masked too.
     */
    private class PasswordCharSequence implements CharSequence {
        private final CharSequence mSource;

        PasswordCharSequence(CharSequence source) {
            mSource = source;
        }

        public char charAt(int index) {
            return '*';
        }

        public int length() {
            return mSource.length();
        }

        public CharSequence subSequence(int start, int end) {
            return new PasswordCharSequence(mSource.subSequence(start, end));
        }

        @Override
        public String toString() {
            return "*".repeat(length());
        }
    }
}
