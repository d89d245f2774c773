/*
 * Handles the unionPay.shtm response string. StringUtil.isNotNull decides between code 11, which
 * carries the string in obj, and an empty code 10 message. Unlike RechargeSignListener, it checks
 * the response before reporting success.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.obdera.lib.util.StringUtil;

class ValidStringListener implements Response.Listener<String> {
    final PaymentApi owner;
    private final Handler handler;

    ValidStringListener(PaymentApi owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onResponse(String response) {
        if (StringUtil.isNotNull(response)) {
            Message message = Message.obtain();
            message.what = 11;
            message.obj = response;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(10);
        }
    }
}
