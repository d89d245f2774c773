/*
 * Reports any Volley error from the rechargeSign.shtm request as an empty message with code 10,
 * which PaymentDispatcher's ResultHandler delivers as onFailure.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RechargeSignErrorListener implements Response.ErrorListener {
    final PaymentApi owner;
    private final Handler handler;

    RechargeSignErrorListener(PaymentApi owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handler.sendEmptyMessage(10);
    }
}
