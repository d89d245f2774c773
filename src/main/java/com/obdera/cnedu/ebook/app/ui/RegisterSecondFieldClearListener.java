/*
 * Clear-button handler for the second registration field: while the button is visible it hides
 * itself and empties the input.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.view.View;

class RegisterSecondFieldClearListener implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    RegisterSecondFieldClearListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click while the button is not shown does nothing.
        if (activity.secondClear.isShown()) {
            activity.secondClear.setVisibility(View.INVISIBLE);

            activity.secondInput.setText("");
        }
    }
}
