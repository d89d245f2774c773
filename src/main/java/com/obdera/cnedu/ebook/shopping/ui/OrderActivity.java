/*
 * Confirms an order for the book ids passed in the "selectBooks" extra, pays it, and then fetches
 * the bought books for the shelf. orderState moves from STATE_NEW through STATE_ORDERING
 * (submitOrder through PaymentDispatcher) and STATE_PAYING (showOrder reveals the pay methods) to
 * STATE_PAID (onPaid). Each pay method calls PaymentApi with payHandler, whose messages come back
 * to onPayStep, onZhifubaoResult, onPayNotify or onPayFailure. Alipay and UnionPay take a server
 * step, then the external app or plugin, then a server query for whether the order is paid. After
 * payment, loadBoughtBooks and showDownloadProgress request the bought list and the download
 * addresses.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.LoadingDialog;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.request.BookInfoRequest;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.cnedu.ebook.shopping.payment.PaymentApi;
import com.obdera.cnedu.ebook.shopping.payment.PaymentDispatcher;
import com.obdera.cnedu.ebook.shopping.request.EbookListRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.ToastUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单并支付。Extra "selectBooks": the book ids, "12,34". Submitting asks the server for the
 * order (getOrderDetail), then a pay method pays it; a paid order saves the bought books to the
 * shelf and starts their download.
 */
public class OrderActivity extends Activity {

    /** 订单状态: 0 未提交, 1 获取订单, 2 待支付, 3 已支付(保存、下载书籍) */
    static final int STATE_NEW = 0, STATE_ORDERING = 1, STATE_PAYING = 2, STATE_PAID = 3;

    /**
     * payDialog holds the retry and failure prompts and dialog holds the success prompt;
     * beforeExit dismisses both.
     */
    Dialog payDialog;
    Dialog dialog;
    /**
     * Replaced on every showLoading call, so only the latest loading dialog is tracked.
     */
    LoadingDialog loadingDialog;
    Activity currentActivity;
    Activity context;
    Handler handler;
    /** 支付各步骤的结果 */
    Handler payHandler;
    String payMethod;
    /**
     * Holds one of the STATE_ constants; submitOrder, showOrder, onPaid, showDownloadProgress and
     * resetPayState set it.
     */
    int orderState;
    List<Book> shelfBooks;
    ArrayList<EbookItem> downloadBooks;
    /**
     * A comma-separated id list from the intent; it may be null when the extra is absent.
     */
    String selectBooks;
    /**
     * orderID and totalMoney are set by showOrder and read by every pay call, so paying works only
     * after an order has been shown.
     */
    String orderID;
    String totalMoney;
    PaymentApi paymentApi;
    private TextView booksView;
    private TextView amountView;
    private TextView balanceView;
    private View payMethodsView;
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        context = this;
        currentActivity = this;
        handler = new OrderHandler(this);
        payHandler = new PayResultHandler(this);
        paymentApi = new PaymentApi();
        selectBooks = getIntent().getStringExtra("selectBooks");
        orderState = STATE_NEW;

        ((TextView) findViewById(R.id.head_title)).setText("确认订单");
        findViewById(R.id.head_left).setOnClickListener(new OrderBackListener(this));
        booksView = (TextView) findViewById(R.id.tv_order_books);
        amountView = (TextView) findViewById(R.id.tv_order_amount);
        balanceView = (TextView) findViewById(R.id.tv_order_balance);
        payMethodsView = findViewById(R.id.ll_pay_methods);
        submitButton = findViewById(R.id.btn_submit_order);
        submitButton.setOnClickListener(new OrderSubmitClickListener(this));
        findViewById(R.id.pay_wangxiao).setOnClickListener(new WangxiaoPayListener(this));
        findViewById(R.id.pay_zhifubao).setOnClickListener(new ZhifubaoPayListener(this));
        findViewById(R.id.pay_yinlian).setOnClickListener(new YinlianPayClickListener(this));
        findViewById(R.id.pay_weixin).setOnClickListener(new WeixinPayListener(this));

        // "12,34" gives 2, and a null or empty extra gives 0.
        int count = StringUtil.isEmpty(selectBooks) ? 0 : selectBooks.split(",").length;
        booksView.setText("共" + count + "本书");
        // The pay methods stay hidden until showOrder has an order to pay.
        payMethodsView.setVisibility(View.GONE);
    }

    /**
     * 提交订单: the server makes the order for the books
     */
    void submitOrder() {
        // The state is set before the request starts, so it is already STATE_ORDERING while the
        // request is in flight.
        orderState = STATE_ORDERING;
        showLoading("正在提交订单...");
        // A new dispatcher is made for each submit, and its answer reaches showOrder or
        // showOrderFault through OrderPaymentCallback.
        PaymentDispatcher dispatcher = new PaymentDispatcher(this, paymentApi);
        dispatcher.setListener(new OrderPaymentCallback(this));
        dispatcher.startAction(PageExtra.getSid(), selectBooks);
    }

    /**
     * 显示订单和支付方式
     */
    @SuppressWarnings("unchecked")
    void showOrder(Map<String, Object> order) {
        hideLoading();
        orderState = STATE_PAYING;
        // The map values are cast to String; a value of another type throws ClassCastException.
        orderID = (String) order.get("orderID");
        totalMoney = (String) order.get("totalMoney");
        String names = "";
        List<Book> books = (List<Book>) order.get("bookList");
        if (books != null) {
            for (Book book : books) {
                // One line per book, "name  ￥price", joined with newlines; a missing bookList
                // leaves the text empty.
                names += (names.length() > 0 ? "\n" : "") + book.getBookName() + "  ￥" + book.getBookPrice();
            }
        }
        booksView.setText(names);
        amountView.setText("订单金额：￥" + totalMoney);
        balanceView.setText("账户余额：￥" + order.get("balance"));
        // Hiding the submit button once the order is shown keeps this screen from submitting the
        // same order again.
        submitButton.setVisibility(View.GONE);
        payMethodsView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取订单失败
     */
    void showOrderFault() {
        hideLoading();
        showPayDialog("获取订单失败，是否重试？", "重试", new OrderRetryListener(this), "取消",
                new OrderCancelListener(this));
    }

    void retryOrder(int state) {
        // With STATE_PAID, only the bought-books fetch is repeated; any other state submits the
        // whole order again.
        if (state == STATE_PAID) {
            loadBoughtBooks();
        } else {
            submitOrder();
        }
    }

    /**
     * 网校账户余额支付
     */
    void payByWangxiao() {
        // Pays from the account balance; the outcome arrives on payHandler as message 11 or 10.
        paymentApi.requestCashPay(this, payHandler, orderID);
    }

    /**
     * 支付宝: the server signs the order, then the Alipay app pays it
     */
    void payByZhifubao() {
        // The signed order string comes back through payHandler as message 11, and onPayStep then
        // passes it to the Alipay app.
        paymentApi.requestRecharge(this, payHandler, orderID, totalMoney);
    }

    /**
     * 银联: the server gives a transaction number for the UnionPay plugin
     */
    void payByUnionPay() {
        paymentApi.requestUnionPay(this, payHandler, PageExtra.getSid(), orderID, totalMoney);
    }

    /**
     * 微信支付 needs the WeChat app; the app has no WeChat order call of its own, so the server
     * tells whether the order is paid
     */
    void payByWeixin() {
        // The toast only warns; the pay-result query runs whether or not the app is installed.
        if (!WXAPIFactory.createWXAPI(this, null).isWXAppInstalled()) {
            ToastUtil.showToast(this, "请先安装微信客户端");
        }
        queryPayResult();
    }

    /**
     * One pay step succeeded (11): the cash pay is done; Alipay gets the signed order, UnionPay the
     * transaction number.
     */
    void onPayStep(Object obj) {
        // The choice depends on payMethod: "zhifubaoPay" runs the blocking Alipay call on a new
        // thread, "yinlianPay" starts the UnionPay plugin, and any other value, including null,
        // goes straight to onPaid.
        if ("zhifubaoPay".equals(payMethod)) {
            new Thread(new ZhifubaoPayRunnable(this, (String) obj)).start();
        } else if ("yinlianPay".equals(payMethod)) {
            // The pay-result query runs whether or not startPay finds the plugin.
            if (UPPayAssistEx.startPay(this, null, null, (String) obj, "00") == UPPayAssistEx.PLUGIN_NOT_FOUND) {
                ToastUtil.showToast(this, "未安装银联支付控件");
            }
            queryPayResult();
        } else {
            onPaid();
        }
    }

    /**
     * The Alipay app answered; the server tells whether the order is paid
     */
    void onZhifubaoResult(String result) {
        // Only a result containing resultStatus={6001} shows the cancelled toast; every result,
        // null included, is then checked with the server.
        if (result != null && result.contains("resultStatus={6001}")) {
            ToastUtil.showToast(this, "支付已取消");
        }
        queryPayResult();
    }

    /**
     * 查询订单的支付结果 (answer 21: "1" paid)
     */
    void queryPayResult() {
        paymentApi.queryPayNotify(this, payHandler, PageExtra.getSid(), orderID);
    }

    void onPayNotify(String result) {
        // Only "1" after trimming means paid: " 1\n" goes to onPaid, while null, "", "0" or
        // anything else go to onPayFailure.
        if ("1".equals(result == null ? null : result.trim())) {
            onPaid();
        } else {
            onPayFailure();
        }
    }

    /**
     * 支付未完成: pay again with the same method, or close
     */
    void onPayFailure() {
        hideLoading();
        showPayDialog("支付未完成，是否重新支付？", "重新支付", new PayMethodConfirmListener(this), "关闭",
                new OrderDialogConfirmListener(this));
    }

    /**
     * 支付成功: fetch the user's bought books for the shelf
     */
    void onPaid() {
        // The state is set before the fetch so that retryOrder given STATE_PAID repeats only this
        // fetch.
        orderState = STATE_PAID;
        loadBoughtBooks();
    }

    void loadBoughtBooks() {
        // showLoading replaces any loading dialog that is still open.
        showLoading("支付成功，正在获取已购书籍...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        // Keyed only by uid, so the answer is the user's whole bought list, not just this order.
        String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getUserBookList.shtm", params);
        BaseApplication.getInstance().getRequestQueue().add(new BookInfoRequest(url,
                new OrderBooksSuccessListener(this), new OrderBooksErrorListener(this)));
    }

    /**
     * 获取购买书籍的下载地址: GET getEbookDownList.shtm with uid, ebookid (the order's ids), time
     * and pkey=md5(ebookid+time+personal_key)
     */
    void showDownloadProgress(int state) {
        // The caller chooses the state this step records.
        orderState = state;
        showLoading("正在准备下载...");
        String time = DateUtil.formatDate(new Date());
        Map<String, String> params = new HashMap<String, String>();
        // The ids are selectBooks from the intent, not the server's bookList; the signature is
        // md5(selectBooks + time + personal key) and does not include uid.
        params.put("pkey", Md5Util.md5(selectBooks + time + PathConfig.getPersonalKey()));
        params.put("time", time);
        params.put("ebookid", selectBooks);
        params.put("uid", PageExtra.getUid());
        String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getEbookDownList.shtm", params);
        BaseApplication.getInstance().getRequestQueue().add(new EbookListRequest(url,
                new OrderDownloadSuccessListener(this), new OrderDownloadErrorListener(this)));
    }

    void showSuccessMessage(String message) {
        // The success prompt is kept in dialog, apart from payDialog, so beforeExit can close it
        // too.
        dialog = buildDialog(message, "去书架", new OrderDismissListener(this), "返回", new OrderExitListener(this));
        dialog.show();
    }

    /**
     * 购买完成，去书架
     */
    void onDialogConfirm() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and closes the activities
        // above it; finish() closes this one in any case.
        intent.putExtra("target_name", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * After a failure while saving or downloading the bought books: retry or close
     */
    void resetLoading() {
        // The same retry-or-cancel prompt as showOrderFault, with the failure text for the book
        // fetch.
        showPayDialog("获取书籍失败，是否重试？", "重试", new OrderRetryListener(this), "取消",
                new OrderCancelListener(this));
    }

    /**
     * 重新选择支付方式
     */
    void resetPayState() {
        hideLoading();
        // Clearing payMethod keeps an earlier method from steering the next onPayStep.
        payMethod = null;
        orderState = STATE_PAYING;
    }

    void beforeExit() {
        // Closes every dialog this activity may be showing before it leaves.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        hideLoading();
    }

    void showLoading(String message) {
        // The old dialog is closed first so only one loading dialog is on screen; a new one is
        // built each time because the message changes.
        hideLoading();
        loadingDialog = new LoadingDialog(this, message, R.style.loading_dialog);
        loadingDialog.show();
    }

    void showProgressDialog(String message) {
        // Same as showLoading.
        showLoading(message);
    }

    void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showPayDialog(String message, String left, View.OnClickListener leftListener, String right,
            View.OnClickListener rightListener) {
        // An open prompt is replaced rather than stacked under the new one.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        payDialog = buildDialog(message, left, leftListener, right, rightListener);
        payDialog.show();
    }

    private Dialog buildDialog(String message, String left, View.OnClickListener leftListener, String right,
            View.OnClickListener rightListener) {
        Dialog d = new Dialog(this, R.style.dialog);
        d.setContentView(R.layout.dialog_order_message);
        // Not cancelable, so the back key and outside touches do not close it.
        d.setCancelable(false);
        ((TextView) d.findViewById(R.id.tv_dialog_message)).setText(message);
        Button leftButton = (Button) d.findViewById(R.id.btn_dialog_left);
        leftButton.setText(left);
        leftButton.setOnClickListener(leftListener);
        Button rightButton = (Button) d.findViewById(R.id.btn_dialog_right);
        rightButton.setText(right);
        rightButton.setOnClickListener(rightListener);
        return d;
    }
}
