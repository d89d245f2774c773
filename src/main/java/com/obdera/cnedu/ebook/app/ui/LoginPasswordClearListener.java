/*
 * Clear-button handler for the login password field: while the button is visible it hides itself
 * and empties the input.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.view.View;

class LoginPasswordClearListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginPasswordClearListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click while the button is not shown does nothing.
        if (activity.passwordClear.isShown()) {
            activity.passwordClear.setVisibility(View.INVISIBLE);

            activity.passwordInput.setText("");
        }
    }
}
