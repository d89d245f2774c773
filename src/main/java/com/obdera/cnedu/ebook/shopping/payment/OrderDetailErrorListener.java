/*
 * Handles a failed getOrderDetail.shtm request by logging the Volley error and sending an empty
 * message with code 10, which PaymentDispatcher's ResultHandler reports as onFailure.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OrderDetailErrorListener implements Response.ErrorListener {
    final PaymentApi owner;
    private final Handler handler;

    OrderDetailErrorListener(PaymentApi owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("获取订单发生异常:", error.toString());
        handler.sendEmptyMessage(10);
    }
}
