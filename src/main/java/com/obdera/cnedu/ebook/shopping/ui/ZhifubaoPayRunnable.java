/*
 * Runs the blocking Alipay PayTask for a signed order string off the main thread and posts the
 * result string to the activity's payHandler as message 12. payHandler was created in
 * OrderActivity.onCreate, so onZhifubaoResult handles the answer on the thread that created it.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.alipay.sdk.app.PayTask;

// 调用支付宝支付(阻塞调用, 不能在主线程); the answer goes to payHandler as 12
class ZhifubaoPayRunnable implements Runnable {

    private final OrderActivity activity;
    private final String orderInfo;

    ZhifubaoPayRunnable(OrderActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        String result = new PayTask(activity).pay(orderInfo, true);
        activity.payHandler.obtainMessage(12, result).sendToTarget();
    }
}
