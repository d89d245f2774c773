/*
 * Passes the rechargeSign.shtm response string unchecked as message code 11 with the string in
 * obj, so even an empty response counts as success.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class RechargeSignListener implements Response.Listener<String> {
    final PaymentApi owner;
    private final Handler handler;

    RechargeSignListener(PaymentApi owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onResponse(String response) {
        Message message = Message.obtain();
        message.what = 11;
        message.obj = response;
        handler.sendMessage(message);
    }
}
