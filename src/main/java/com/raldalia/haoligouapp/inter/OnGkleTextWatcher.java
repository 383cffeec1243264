/*
 * Narrows TextWatcher to one abstract hook, called on every change with the field's whole current
 * text.
 */
package com.raldalia.haoligouapp.inter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that reports only the changed text, through onTextchange.
 */
public abstract class OnGkleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Positions and lengths are dropped, so an implementer cannot tell typing from deleting.
        onTextchange(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public abstract void onTextchange(CharSequence s);
}
