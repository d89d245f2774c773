/*
 * Handles the union pay button. Rapid taps are ignored. A logged-in user gets payMethod set to
 * "yinlianPay", sees a submitting message and goes straight to payByUnionPay, while a logged-out
 * user gets a warning toast.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;

// 用户点击银联支付
class YinlianPayClickListener implements View.OnClickListener {

    private final OrderActivity activity;

    YinlianPayClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (FileUtils.isRapidClick()) return;
        if (PageExtra.isLoggedIn()) {
            // This is the same string PayMethodConfirmListener matches to route to payByUnionPay.
            activity.payMethod = "yinlianPay";
            activity.showLoading("正在提交，请稍候...");
            // 支付
            activity.payByUnionPay();
        } else { // 未登录
            FileUtils.showToast(activity.context, R.drawable.tips_warning, R.string.shopping_hasselect_nologin);
        }
    }
}
