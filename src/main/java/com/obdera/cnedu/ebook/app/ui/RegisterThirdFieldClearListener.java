/*
 * Clear-button handler for the third registration field: while the button is visible it hides
 * itself and empties the input.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.view.View;

class RegisterThirdFieldClearListener implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    RegisterThirdFieldClearListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click while the button is not shown does nothing.
        if (activity.thirdClear.isShown()) {
            activity.thirdClear.setVisibility(View.INVISIBLE);

            activity.thirdInput.setText("");
        }
    }
}
