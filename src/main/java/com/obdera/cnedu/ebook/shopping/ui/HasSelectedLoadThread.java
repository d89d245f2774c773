/*
 * Background thread that replaces the stored cart with the books just received and reloads
 * selectedBooks from it. It then posts message 100 so the UI updates on the handler's thread.
 */
package com.obdera.cnedu.ebook.shopping.ui;

class HasSelectedLoadThread extends Thread {
	final HasSelectedResponseListener listener;

	HasSelectedLoadThread(HasSelectedResponseListener hasselectedresponselistener)
	{
		listener = hasselectedresponselistener;
	}

	@Override
	public void run() {
		listener.activity.selectedManager
				.replaceCart(listener.activity.books);
		listener.activity.selectedBooks = listener.activity.selectedManager
				.getCartItems();
		listener.activity.handler.sendEmptyMessage(100);
	}
}
