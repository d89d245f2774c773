/* Stand-in for the maker's payment interface com.obdera.pay.cash.CashPayService (not available here): written from its one implementation, shopping/payment/PaymentApi. */
package com.obdera.pay.cash;

import android.content.Context;
import android.os.Handler;

public interface CashPayService {

	void requestCashPay(Context context, Handler handler, String orderID);
}
