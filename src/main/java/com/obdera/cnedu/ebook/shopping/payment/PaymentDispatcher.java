/*
 * Runs a PaymentAction on a background thread and brings its outcome back to a Looper thread as
 * success or failure callbacks. The constructor binds ResultHandler to the creating thread's
 * Looper, or to the main Looper if the thread has none. startAction spawns a PaymentThread, which
 * passes that handler to the action; messages 10 and 11 sent by the action's listeners then reach
 * the current PaymentCallback.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PaymentDispatcher {

	PaymentAction action;
	Context context;
	ResultHandler handler;
	private PaymentCallback listener;

	public PaymentDispatcher(Context context, PaymentAction action) {
		this.context = context;
		this.action = action;
		// 优先使用当前线程的Looper,否则使用主线程的Looper
		Looper myLooper = Looper.myLooper();
		if (myLooper != null) {
			this.handler = new ResultHandler(this, myLooper);
		} else {
			Looper mainLooper = Looper.getMainLooper();
			if (mainLooper != null) {
				this.handler = new ResultHandler(this, mainLooper);
			} else {
				this.handler = null;
			}

		}
	}

	public void setListener(PaymentCallback listener) {
		this.listener = listener;
	}

	/**
	 * 启动购买和充值Action
	 * 
	 * @param sid  用户SID
	 * @param orderID 充值或者购书时需要的ID
	 */
	public void startAction(String sid, String orderID) {
		if (action != null) {
			// Each call starts a new thread. With a null action nothing runs and no callback
			// fires.
			new PaymentThread(this, sid, orderID).start();
		}
	}

	/**
	 * 在Looper所在线程中执行结果处理
	 */
	class ResultHandler extends Handler {

		private PaymentDispatcher owner;

		public ResultHandler(PaymentDispatcher owner, Looper mainLooper) {
			super(mainLooper);
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// listener is read when the message is handled, not when the action starts, so
				// setListener still takes effect if it is called before the response arrives.
				if (listener == null)
					break;
				listener.onFailure();
				break;
			case 11:// 购书成功或者充值成功回调结果
				// Expects a BaseResult such as OrderDetailListener's PayResultData.
				// CashPayListener sends no obj, which gives onSuccess(null).
				BaseResult result = (BaseResult) msg.obj;
				if (listener == null)
					break;
				listener.onSuccess(result);
				break;
			}
		}
	}

	/**
	 * 功能:业务请求方式
	 */
	public interface PaymentAction {

		void execute(Context context, Handler handler, String sid, String orderID);

	}

	/**
	 * 功能: 请求结果处理回调
	 */
	public interface PaymentCallback {


		void onSuccess(BaseResult result);


		void onFailure();
	}

}
