/*
 * A LinearLayout that inflates a layout holding a WebView and a separate clicker view. HTML is
 * shown through loadHtmlContent. The same HTML is kept via setContent for the
 * ExamImageClickListener, which receives this view and can read it with getContent. onDraw paints
 * a black shadowed rectangle under the WebView's bounds before drawing the children.
 */
package com.obdera.cnedu.ebook.exam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obdera.cnedu.ebook.R;

/**
 * 一个自定义ImageView类
 * 
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class ExamImageView extends LinearLayout {
	/**
	 * Used by inflateView and by onDraw's colour lookup; setMyContext can replace the context
	 * passed to the constructor.
	 */
	Context context;

	private View clicker;

	private WebView webView;

	String content;

	private Paint paint;

	private Rect bounds;

	public Context getMyContext() {
		return context;
	}

	public void setMyContext(Context context) {
		this.context = context;
	}

	public WebSettings getSettings() {
		return this.webView.getSettings();
	}

	public ExamImageView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ExamImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ExamImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public String getContent() {
		return this.content;
	}

	/**
	 * inflateView has to run first, because the click listener and the settings below dereference
	 * the clicker and the webView that it assigns.
	 */
	private void initView() {
		paint = new Paint();
		bounds = new Rect();
		inflateView();
		setupClickListener();
		setBackgroundResource(R.color.trans);
		WebSettings settings = this.webView.getSettings();
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(false);
		settings.setLoadWithOverviewMode(true);
	}

	private void inflateView() {
		// Inflating with a null root ignores the layout params of the layout's root element.
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.view_exam_image_view, null);
		addView(view);
		this.webView = ((WebView) view
				.findViewById(R.id.exam_image_view_webview));
		this.clicker = view.findViewById(R.id.exam_image_view_clicker);
	}

	public void loadHtmlContent(String baseUrl, String data, String mimeType,
			String encoding, String historyUrl) {
		this.webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shadow has a radius of 8 and is offset 5 right and 2 down. The rectangle uses the
		// WebView's edges, which are relative to its own parent, the inflated view.
		paint.setShadowLayer(8.0F, 5.0F, 2.0F,
				context.getResources().getColor(R.color.black));
		int i = this.webView.getLeft();
		int j = this.webView.getTop();
		int k = this.webView.getRight();
		int m = this.webView.getBottom();
		bounds.set(i, j, k, m);
		canvas.drawRect(bounds, paint);
		super.onDraw(canvas);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setInitialScale(int scale) {
		this.webView.setInitialScale(scale);

	}

	private void setupClickListener() {
		this.clicker.setOnClickListener(new ExamImageClickListener(this));
	}
}
