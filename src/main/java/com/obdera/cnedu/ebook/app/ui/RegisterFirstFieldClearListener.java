/*
 * Clear-button handler for the first registration field: while the button is visible it hides
 * itself and empties the input.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.view.View;

class RegisterFirstFieldClearListener implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    RegisterFirstFieldClearListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click while the button is not shown does nothing.
        if (activity.firstClear.isShown()) {
            activity.firstClear.setVisibility(View.INVISIBLE);

            activity.firstInput.setText("");
        }
    }
}
