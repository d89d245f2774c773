/*
 * Keeps the account clear button in step with the account text: visible when the field has text,
 * invisible when it is empty. Only afterTextChanged acts; the other two callbacks are empty.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LoginAccountTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginAccountTextWatcher(LoginActivity activity) {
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
            if (activity.accountClear.isShown()) {
                activity.accountClear.setVisibility(View.INVISIBLE);
            }
        } else {
            // isShown also needs every ancestor to be visible, so under a hidden parent this
            // branch sets VISIBLE again on each edit.
            if (!activity.accountClear.isShown()) {
                activity.accountClear.setVisibility(View.VISIBLE);
            }
        }
    }
}
