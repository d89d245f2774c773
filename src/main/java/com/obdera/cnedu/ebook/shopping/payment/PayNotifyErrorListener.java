/*
 * Reports a failed findPayNotify.shtm query as an empty message with code 20. PaymentDispatcher's
 * ResultHandler matches only 10 and 11, so only a handler that checks for 20 reacts to it.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PayNotifyErrorListener implements Response.ErrorListener {
    final PaymentApi owner;
    private final Handler handler;

    PayNotifyErrorListener(PaymentApi owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handler.sendEmptyMessage(20);
    }
}
