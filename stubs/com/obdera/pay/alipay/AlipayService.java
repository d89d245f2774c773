/* Stand-in for the maker's payment interface com.obdera.pay.alipay.AlipayService (not available here): written from its one implementation, shopping/payment/PaymentApi. */
package com.obdera.pay.alipay;

import android.content.Context;
import android.os.Handler;

public interface AlipayService {

	void requestRecharge(Context context, Handler handler, String orderID, String fee);
}
