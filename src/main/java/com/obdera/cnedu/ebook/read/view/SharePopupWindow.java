/*
 * Full-screen popup that offers two WeChat text-share buttons and a cancel button. The constructor
 * inflates the layout, then runs initSettings, findViews and bindListeners in that order;
 * bindListeners needs the views that findViews looked up. A tap on either share button first
 * checks the network and, if connected, calls shareToWeixin with a scene number. That method
 * builds a WeChat text message that may name the current book, raises ReadView's sharing flag and
 * sends the request through the WeChat SDK.
 */
package com.obdera.cnedu.ebook.read.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.frame.config.AppConfigCenter;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.NetworkUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 学习页面分享弹出层
 */
public class SharePopupWindow extends PopupWindow implements OnClickListener {
	/** 主界面View对象 */
	private View contentView;
	/** 上下文对象 */
	private Context context;
	/** 分享给好友View对象 */
	private View friendShareView;
	/** 分享到微信的View对象 */
	private View weixinShareView;
	/** 取消按钮 */
	private Button cancelButton;
	/** 分享标题的资源 */
	private String shareTitle;
	/** 资源对象 */
	private Resources resources;
	/** 分享类型，0:发送文字到微信好友，1:发送文字到微信朋友圈*/
	private int shareType = 0;
	/** 微信框架使用 */
	private String appId;
	/**
	 * 分享弹出层的构造方法
	 * 
	 * 
	 */
	public SharePopupWindow(Context context) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.share_popup, null);
		setContentView(contentView);

		initSettings();
		findViews();
		bindListeners();
	}

	/**
	 * 初始化设置
	 * 
	 * 
	 */
	private void initSettings() {
		shareTitle = "分享给好友";

		// The WeChat app id comes from the app configuration property "weixinappid" and is used
		// both to create the API object and to register the app.
		appId = AppConfigCenter.getInstance().getProperties().getProperty("weixinappid");
		Logger.log("sharepopupWindow", "weixinappkey----" + appId);
		resources = context.getResources();
		
		// Width and height fill the parent, so the ARGB background, a translucent black, covers
		// everything behind the panel.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0x44000000));
	}

	/**
	 * 获取控件
	 * 
	 * 
	 */
	private void findViews() {
		friendShareView = contentView.findViewById(R.id.friend_share);
		weixinShareView = contentView.findViewById(R.id.weixin_share);
		cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);
	}

	/**
	 * 绑定事件
	 * 
	 * 
	 */
	private void bindListeners() {
		friendShareView.setOnClickListener(this);
		weixinShareView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 * 
	 * 
	 */
	@Override
	public void onClick(View v) {
		// The friend_share view sends type 1 and the weixin_share view sends type 0; with no
		// network only a toast is shown and nothing is sent. Clicks on any other view match no
		// case and are ignored.
		switch (v.getId()) {
		case R.id.friend_share:
			if (NetworkUtil.isNetworkAvailable(context))
				shareToWeixin(1);
			else
				ToastUtil.showToast(context, "请先连接网络...");
			break;
		case R.id.weixin_share:
			if (NetworkUtil.isNetworkAvailable(context))
				shareToWeixin(0);
			else
				ToastUtil.showToast(context, "请先连接网络...");
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		}

	}

	/**
	 * 调第三方微信
	 */
	private void shareToWeixin(int type) {
		// Types 0 and 1 build the same text and differ only in the request scene and in type 1
		// also setting a title; any other type does nothing.
		if (type == 0) {// 分享文字给微信好友
			IWXAPI api = WXAPIFactory.createWXAPI(context, appId);// 通过WXAPIFactory工厂,获取IWXAPI的实例
			// When WeChat is not installed, only a toast is shown and no request is built.
			if (api.isWXAppInstalled()) {
				api.registerApp(appId);

				// 初始化一个WXTextObject对象，填写分享的文本内容
				WXTextObject textObj = new WXTextObject();
				// The book phrase is added only when ReadActivity.bookName is non-empty; otherwise
				// the message carries no book reference.
				String back = "";
				if (StringUtil.isNotEmpty(ReadActivity.bookName)) {
					back = "看“" + ReadActivity.bookName
							+ "”的图书";
				}
				textObj.text = "我正使用“考研掌中宝”软件" + back
						+ "，能看书的同时也可以做题，提高了不少我的学习效率，推荐你也使用一下：http://m.ebook.example/dzsbook/index.html";
				// 初始化一个WXMediaMessage对象，填写描述
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.description = "我正使用“考研掌中宝”软件"
						+ back
						+ "，能看书的同时也可以做题，提高了不少我的学习效率，推荐你也使用一下：http://m.ebook.example/dzsbook/index.html";

				// 构造一个Req请求微信
				SendMessageToWX.Req request = new SendMessageToWX.Req();
				// A fresh id is made on each share, since it ends in the current millisecond
				// count.
				request.transaction = createTransaction("text"); // transaction字段用于唯一标识一个请求
				request.message = msg;
				// The type is passed straight through as the WeChat scene value.
				request.scene = type;
				// 设置分享标记
				ReadView.isSharing = true;
				api.sendReq(request);

			} else {
				ToastUtil.showToast(context, "抱歉，您未安装微信应用，不能分享到微信朋友圈");
			}
		} else if (type == 1) {// 分享文字到微信朋友圈
			IWXAPI api = WXAPIFactory.createWXAPI(context, appId);// 通过WXAPIFactory工厂,获取IWXAPI的实例
			if (api.isWXAppInstalled()) {
				api.registerApp(appId);

				// 初始化一个WXTextObject对象，填写分享的文本内容
				WXTextObject textObj = new WXTextObject();
				String back = "";
				if (StringUtil.isNotEmpty(ReadActivity.bookName)) {
					back = "看“" + ReadActivity.bookName
							+ "”的图书";
				}
				textObj.text = "我正使用“考研掌中宝”软件" + back
						+ "，能看书的同时也可以做题，提高了不少我的学习效率，推荐你也使用一下：http://m.ebook.example/dzsbook/index.html";

				// 初始化一个WXMediaMessage对象，填写标题和描述
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.title = "title";
				msg.description = "我正使用“考研掌中宝”软件"
						+ back
						+ "，能看书的同时也可以做题，提高了不少我的学习效率，推荐你也使用一下：http://m.ebook.example/dzsbook/index.html";

				// 构造一个Req请求微信
				SendMessageToWX.Req request = new SendMessageToWX.Req();
				request.transaction = createTransaction("text"); // transaction字段用于唯一标识一个请求
				request.message = msg;
				request.scene = type;
				// 设置分享标记
				ReadView.isSharing = true;
				api.sendReq(request);

			} else {
				ToastUtil.showToast(context, "抱歉，您未安装微信应用，不能分享到微信朋友圈");
			}
		}
	}

	/**
	 * 微信调用WXApi需要
	 */
	private String createTransaction(String types) {
		// A null prefix yields just the millisecond count as text; otherwise the prefix is put in
		// front, so "text" with a count of 12345 gives "text12345".
		return types == null ? String.valueOf(System.currentTimeMillis())
				: types + System.currentTimeMillis();
	}
}
