/*
 * Reports a failed cashPay.shtm request to the handler: any Volley error becomes an empty message
 * with code 10, which PaymentDispatcher's ResultHandler turns into onFailure.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CashPayErrorListener implements Response.ErrorListener {
    final PaymentApi owner;
    private final Handler handler;

    CashPayErrorListener(PaymentApi owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handler.sendEmptyMessage(10);
    }
}
