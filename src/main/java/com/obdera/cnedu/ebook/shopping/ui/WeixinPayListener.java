/*
 * Click handler for Weixin payment: ignores fast repeated clicks and asks for login when no user
 * is logged in. Otherwise it sets payMethod to "weixin" and calls payByWeixin; unlike the other
 * two pay listeners, it opens no progress dialog here.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;

/**
 * 微信支付
 * 
 */
class WeixinPayListener implements View.OnClickListener {
    final OrderActivity activity;

    WeixinPayListener(OrderActivity activity) {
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
                activity.payMethod = "weixin";
                activity.payByWeixin();
            }
        }
    }
}
