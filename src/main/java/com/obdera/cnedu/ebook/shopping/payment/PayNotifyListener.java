/*
 * Forwards the raw findPayNotify.shtm response string, unparsed, as message code 21 with the
 * string in obj. This differs from the 10/11 pair that the other payment listeners use.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class PayNotifyListener implements Response.Listener<String> {
    final PaymentApi owner;
    private final Handler handler;

    PayNotifyListener(PaymentApi owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onResponse(String response) {
        Message message = Message.obtain();
        message.what = 21;
        message.obj = response;
        handler.sendMessage(message);
    }
}
