/*
 * Moves focus along a row of four boxes: the watcher on one box holds that box and all four, and
 * after its text changes it finds the box's place and focuses the next one.
 */
package com.elrivia.service.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Watches one of the four OTP boxes: a digit typed moves the focus to the next box.
 */
public class GenericTextWatcher implements TextWatcher {

    private final View view;
    private final EditText[] pins;

    public GenericTextWatcher(View view, EditText pin1, EditText pin2, EditText pin3, EditText pin4) {
        this.view = view;
        this.pins = new EditText[]{pin1, pin2, pin3, pin4};
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The loop stops before the last box, which has no next; clearing a box (length 0) or
        // pasting two characters (length 2) moves nothing.
        for (int i = 0; i < pins.length - 1; i++) {
            if (pins[i] == view && s.length() == 1) {
                pins[i + 1].requestFocus();
            }
        }
    }
}
