/*
 * Handles the submit order button. Rapid repeated taps are dropped, a logged-in user triggers
 * submitOrder, and a logged-out user sees a warning toast.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;

// 用户提交订单
class OrderSubmitClickListener implements View.OnClickListener {

    private final OrderActivity activity;

    OrderSubmitClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Returning early on a rapid click keeps a double tap from submitting the order twice.
        if (FileUtils.isRapidClick()) return;
        if (PageExtra.isLoggedIn()) { // 已登录，准备订单
            activity.submitOrder();
        } else { // 未登录
            FileUtils.showToast(activity.context, R.drawable.tips_warning, R.string.shopping_hasselect_nologin);

        }
    }
}
