/*
 * Builds signed requests to the member API for the shop's payment steps and queues them on the
 * application's Volley queue. Each request is paired with a listener and an error listener that
 * turn the outcome into messages on the caller's Handler. Every method stamps the current time,
 * hashes a method-specific concatenation of fields plus PathConfig's personal key into pkey, and
 * appends the parameters to the URL. Each method returns immediately, and results arrive later
 * through the handler as codes 10/11, or 20/21 for the notify query.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shopping.request.CashPayRequest;
import com.obdera.cnedu.ebook.shopping.request.OrderDetailRequest;
import com.obdera.cnedu.ebook.shopping.util.ParamsUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.pay.alipay.AlipayService;
import com.obdera.pay.cash.CashPayService;
import com.obdera.pay.unionpay.UnionPayService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state; each call builds and queues its own request. execute is the
 * PaymentDispatcher entry point and runs on a PaymentThread.
 */
public class PaymentApi implements AlipayService, CashPayService, UnionPayService, PaymentDispatcher.PaymentAction {
    private static final String TAG = PaymentApi.class.getName();

    public PaymentApi() {
    }

    /**
     * 查询充值时签名
     *
     * @param context
     * @param handler
     * @param orderID 充值订单号
     * @param fee     充值金额
     */
    @Override
    public void requestRecharge(Context context, Handler handler, String orderID, String fee) {
        String time = DateUtil.formatDate(new Date());
        String phoneType = "CDEL_PRODUCT";
        // The hash input order is phoneType, orderID, fee, time, key. The same time string is sent
        // as the time parameter, so both must come from this one formatDate call.
        String pkey = Md5Util.md5(phoneType + orderID + fee + time + PathConfig.getPersonalKey());
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("uid", PageExtra.getUid());
        params.put("orderID", orderID);
        params.put("subject", phoneType);
        params.put("body", phoneType);
        params.put("totalFee", fee);
        params.put("notifyUrl", PathConfig.getMemberApi() + "/newApi/netpay/taobaoReturn.shtm");
        // 充值签名接口
        String url = PathConfig.getMemberApi() + "/newApi/bookshop/rechargeSign.shtm";
        url = StringUtil.getRequestUrl(url, params);
        // On success, code 11 carries the raw response string unchecked; any Volley error sends
        // 10.
        StringRequest stringRequest = new StringRequest(url,
                new RechargeSignListener(this, handler), new RechargeSignErrorListener(this, handler));
        //发送请求
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 请求银联支付
     *
     * @param context
     * @param handler
     * @param orderID    订单号
     * @param totalMoney 总金额
     */
    @Override
    public void requestUnionPay(Context context, Handler handler, String sid, String orderID, String totalMoney) {
        String time = DateUtil.formatDate(new Date());
        // The hash order here is orderID, totalMoney, sid, time, key, unlike the recharge
        // signature; reordering these changes pkey.
        String pkey = Md5Util.md5(orderID + totalMoney + sid + time + PathConfig.getPersonalKey());
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("sid", sid);
        params.put("orderID", orderID);
        params.put("totalMoney", totalMoney);
        String url = PathConfig.getMemberApi() + "/newApi/bookshop/unionpay/unionPay.shtm";
        url = StringUtil.getRequestUrl(url, params);
        // ValidStringListener sends 11 only for a response that StringUtil.isNotNull accepts, and
        // 10 otherwise.
        StringRequest stringRequest =
                new StringRequest(url, new ValidStringListener(this, handler), new UnionPayErrorListener(this, handler));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 查询支付结果
     *
     * @param context
     * @param handler
     * @param sid        用户SID
     * @param exterNalId 订单号
     */
    @Override
    public void queryPayNotify(Context context, Handler handler, String sid, String exterNalId) {
        String time = DateUtil.formatDate(new Date());
        // Unlike the two methods above, this uses md5Hex, over sid, time, exterNalId and key in
        // that order.
        String pkey = Md5Util.md5Hex(sid + time + exterNalId + PathConfig.getPersonalKey());
        // Starts from ParamsUtil's base parameters, so whatever they contain is also sent. The
        // puts below replace any entries with the same names.
        Map<String, String> params = ParamsUtil.getBaseParams(null);
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("sid", sid);
        params.put("exterNalId", exterNalId);
        String url = PathConfig.getMemberApi() + "/newApi/bookshop/unionpay/findPayNotify.shtm";
        url = StringUtil.getRequestUrl(url, params);
        // Results use codes 21 (raw response string) and 20 (error), not 11 and 10.
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET, url, new PayNotifyListener(this, handler), new PayNotifyErrorListener(this, handler));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 请求购书
     *
     * @param context
     * @param handler
     * @param sid     用户SID
     * @param bookIDs 书ID数组
     */
    @Override
    public void execute(Context context, Handler handler, String sid, String bookIDs) {
        Map<String, String> params = new HashMap<String, String>();
        // The sid argument is replaced by PageExtra's sid, so the value passed through
        // PaymentDispatcher.startAction never reaches the request.
        sid = PageExtra.getSid();
        String time = DateUtil.formatDate(new Date());
        // bookIDs holds what startAction received as orderID; the hash order is bookIDs, sid,
        // time, key.
        String pkey = Md5Util.md5Hex(bookIDs + sid + time + PathConfig.getPersonalKey());

        params.put("pkey", pkey);
        params.put("time", time);
        params.put("sid", sid);
        params.put("bookIDs", bookIDs);
        params.put("phoneType", "1");

        String url = PathConfig.getMemberApi() + "/newApi/bookshop/getOrderDetail.shtm";
        url = StringUtil.getRequestUrl(url, params);
        // OrderDetailListener receives the response as a map and sends 11 with a PayResultData
        // only when its code is "1".
        OrderDetailRequest request = new OrderDetailRequest(url,
                new OrderDetailListener(this, handler), new OrderDetailErrorListener(this, handler));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 余额支付
     *
     * @param context
     * @param handler
     * @param orderID 订单号
     */
    @Override
    public void requestCashPay(Context context, Handler handler, String orderID) {
        String time = DateUtil.formatDate(new Date());
        String sid = PageExtra.getSid();
        // pkey covers only sid, time and the key; orderID is sent as a parameter but is not part
        // of the hash input.
        String pkey = Md5Util.md5(sid + time + PathConfig.getPersonalKey());
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("sid", sid);
        params.put("orderID", orderID);
        String url = PathConfig.getMemberApi() + "/newApi/bookshop/cashPay.shtm";
        url = StringUtil.getRequestUrl(url, params);
        // A true response gives 11; a false response or any error gives 10.
        CashPayRequest request = new CashPayRequest(url, new CashPayListener(this, handler), new CashPayErrorListener(this, handler));
        BaseApplication.getInstance().getRequestQueue().add(request);

    }

}
