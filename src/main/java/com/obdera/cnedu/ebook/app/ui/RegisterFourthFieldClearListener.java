/*
 * Clear-button handler for the fourth registration field: while the button is visible it hides
 * itself and empties the input.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.view.View;

class RegisterFourthFieldClearListener implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    RegisterFourthFieldClearListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click while the button is not shown does nothing.
        if (activity.fourthClear.isShown()) {
            activity.fourthClear.setVisibility(View.INVISIBLE);

            activity.fourthInput.setText("");
        }
    }
}
