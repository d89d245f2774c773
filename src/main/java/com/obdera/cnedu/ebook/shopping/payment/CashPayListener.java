/*
 * Turns the Boolean result of the cashPay.shtm request into a handler message with no payload. The
 * message starts as code 10, so only a true response upgrades it to success code 11.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class CashPayListener implements Response.Listener<Boolean> {
    final PaymentApi owner;
    private final Handler handler;

    CashPayListener(PaymentApi owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onResponse(Boolean response) {
        Message message = Message.obtain();
        message.what = 10;
        if (response) {
            message.what = 11;
        }
        handler.sendMessage(message);
    }
}
