/*
 * Confirms the chosen payment method. It dismisses the pay dialog, then calls the pay method that
 * matches the payMethod string. A null or unknown value only closes the dialog, because equals is
 * called on the literals.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

// 支付方式确认
class PayMethodConfirmListener implements View.OnClickListener {

    private final OrderActivity activity;

    PayMethodConfirmListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.payDialog.dismiss();
        if ("wangxiaoPay".equals(activity.payMethod)) {
            // 支付
            activity.payByWangxiao();
        } else if ("zhifubaoPay".equals(activity.payMethod)) {
            activity.payByZhifubao();
        } else if ("yinlianPay".equals(activity.payMethod)) {
            activity.payByUnionPay();
        }
    }
}
