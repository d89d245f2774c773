/* Stand-in for the maker's payment interface com.obdera.pay.unionpay.UnionPayService (not available here): written from its one implementation, shopping/payment/PaymentApi. */
package com.obdera.pay.unionpay;

import android.content.Context;
import android.os.Handler;

public interface UnionPayService {

	void requestUnionPay(Context context, Handler handler, String sid, String orderID, String totalMoney);

	void queryPayNotify(Context context, Handler handler, String sid, String exterNalId);
}
