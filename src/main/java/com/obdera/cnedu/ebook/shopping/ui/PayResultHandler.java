package com.obdera.cnedu.ebook.shopping.ui;

import android.os.Handler;
import android.os.Message;

// 支付结果: PaymentApi sends 11/10 for each pay step and 21/20 for the pay-result query; 12 is the
// Alipay app's answer (ZhifubaoPayRunnable)
class PayResultHandler extends Handler {

    private final OrderActivity activity;

    PayResultHandler(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 11:
                activity.onPayStep(message.obj);
                break;
            case 12:
                activity.onZhifubaoResult((String) message.obj);
                break;
            case 21:
                activity.onPayNotify((String) message.obj);
                break;
            case 10:
            case 20:
                activity.onPayFailure();
                break;
        }
    }
}
