/*
 * Shows or hides RegisterActivity's fourth clear button as text changes: visible when there is
 * text, invisible when empty. Only the fourth field's button is driven, whatever input this
 * watcher is attached to.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RegisterFieldTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterFieldTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            if (activity.fourthClear.isShown()) {
                activity.fourthClear.setVisibility(View.INVISIBLE);
            }
        } else {
            // isShown also needs every ancestor to be visible, so under a hidden parent this
            // branch sets VISIBLE again on each edit.
            if (!activity.fourthClear.isShown()) {
                activity.fourthClear.setVisibility(View.VISIBLE);
            }
        }
    }
}
