/*
 * Background thread that makes one call to the dispatcher's action, passing the dispatcher's
 * context and ResultHandler plus the sid and order ID given at construction.
 */
package com.obdera.cnedu.ebook.shopping.payment;

class PaymentThread extends Thread {
	private final String sid;
	private final String orderId;
    final PaymentDispatcher owner;
	
    PaymentThread(PaymentDispatcher owner, String sid, String orderID) {
        super();
        this.owner = owner;
        this.sid = sid;
        orderId = orderID;
    }

    @Override
    public void run() {
        owner.action.execute(owner.context, owner.handler, sid, orderId);
    }
}
