/*
 * Clear-button handler for the login account field: while the button is visible it hides itself
 * and empties the input.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.view.View;

class LoginAccountClearListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginAccountClearListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click while the button is not shown does nothing.
        if (activity.accountClear.isShown()) {
            activity.accountClear.setVisibility(View.INVISIBLE);

            activity.accountInput.setText("");
        }
    }
}
