/*
 * Click handler for the Wangxiao payment option: ignores fast repeated clicks and shows a login
 * tip when no user is logged in. Otherwise it records payMethod "wangxiaoPay", opens a progress
 * dialog and starts the payment through OrderActivity.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;

/**
 * 网校支付
 *
 */
class WangxiaoPayListener implements View.OnClickListener {
    final OrderActivity activity;

    WangxiaoPayListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!FileUtils.isFastClick()) {
            if (!PageExtra.isLogin()) {
                FileUtils.showTip(activity.currentActivity,
                        R.drawable.tips_warning,
                        R.string.shopping_hasselect_nologin);
            } else {
                activity.payMethod = "wangxiaoPay";
                activity.showProgressDialog("正在提交，请稍候...");
                activity.payByWangxiao();
            }
        }
    }
}
