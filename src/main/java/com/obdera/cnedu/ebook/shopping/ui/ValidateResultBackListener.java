/*
 * Back button of the validation result screen. It runs the normal back handling, then sets a
 * slide-from-left transition, which must follow the finish to take effect.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

// 显示用户点击了返回键，activity退出，返回上级路径
class ValidateResultBackListener implements View.OnClickListener {

    private final ValidateResultActivity activity;

    ValidateResultBackListener(ValidateResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
