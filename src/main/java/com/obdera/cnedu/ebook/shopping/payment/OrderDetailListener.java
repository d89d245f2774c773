/*
 * Converts the parsed getOrderDetail.shtm response map into a handler message. Only a map whose
 * "code" entry is the string "1" yields code 11 with a PayResultData attached; anything else,
 * including a null map, yields code 10 with no payload.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

import java.util.Map;

class OrderDetailListener implements Response.Listener<Map<String, Object>> {
    final PaymentApi owner;
    private final Handler handler;

    OrderDetailListener(PaymentApi owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onResponse(Map<String, Object> object) {
        Message message = Message.obtain();
        message.what = 10;
        if (object != null) {
            PayResultData payResultData = new PayResultData();
            String code = (String) object.get("code");
            if ("1".equals(code)) {
                payResultData.put("code", "1");
                // The response map itself is stored, so onSuccess callers read the same object
                // back through get("map").
                payResultData.put("map", object);
                message.what = 11;
                message.obj = payResultData;
            }
        }
        handler.sendMessage(message);
    }
}
