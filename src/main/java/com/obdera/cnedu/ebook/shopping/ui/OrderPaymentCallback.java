/*
 * Passes PaymentDispatcher's answer for the order request to OrderActivity: on success the
 * result's "map" entry goes to showOrder, and on failure showOrderFault runs.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.obdera.cnedu.ebook.shopping.payment.BaseResult;
import com.obdera.cnedu.ebook.shopping.payment.PayResultData;
import com.obdera.cnedu.ebook.shopping.payment.PaymentDispatcher;

import java.util.Map;

// 订单请求结果
class OrderPaymentCallback implements PaymentDispatcher.PaymentCallback {

    private final OrderActivity activity;

    OrderPaymentCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseResult result) {
        // Assumes the result is a PayResultData holding a Map under "map"; any other type throws
        // ClassCastException.
        activity.showOrder((Map<String, Object>) ((PayResultData) result).get("map"));
    }

    @Override
    public void onFailure() {
        activity.showOrderFault();
    }
}
