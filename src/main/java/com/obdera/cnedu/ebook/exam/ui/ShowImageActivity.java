/*
 * Full-screen viewer that renders the HTML passed in the content extra inside an
 * ExamScaleImageView with zooming turned on. initData reads the content, initViews configures the
 * zoom settings and the close, enlarge and narrow buttons, and showContent loads the HTML. The
 * view is given a ShowImageHandler, which finishes the activity on message 1, and it reports scale
 * changes through onScaleChanged.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.AppBaseActivity;
import com.obdera.cnedu.ebook.exam.view.ExamScaleImageView;

public class ShowImageActivity extends AppBaseActivity implements
		ExamScaleImageView.ScaleChangedListener {

	private ExamScaleImageView imageView;
	private RelativeLayout rootLayout;
	private Button closeButton, enlargeButton, narrowButton;


	private String content;
	private Handler handler = new ShowImageHandler(this);

	@Override
	protected void initData() {
		super.initData();
		content = getIntent().getStringExtra("content");
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_show_image);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		super.initViews();
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		imageView = (ExamScaleImageView) findViewById(R.id.show_image_wv);
		imageView.setHandler(handler);
		// Built-in pinch zoom is enabled, but the on-screen zoom controls are hidden from API 11
		// on, where setDisplayZoomControls exists; button zoom goes through zoomIn and zoomOut.
		WebSettings settings = imageView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setDisplayZoomControls(false);
		}
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		closeButton = (Button) findViewById(R.id.close_image_btn);
		enlargeButton = (Button) findViewById(R.id.enlarge_image_btn);
		narrowButton = (Button) findViewById(R.id.narrow_image_btn);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		closeButton.setOnClickListener(this);
		enlargeButton.setOnClickListener(this);
		narrowButton.setOnClickListener(this);

		imageView.setScaleChangedListener(this);
	}

	@Override
	protected void showContent() {
		super.showContent();
		// Empty base and history URLs; the content is loaded as UTF-8 HTML.
		imageView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending messages so that a late message 1 cannot call finish after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.close_image_btn:
			finish();
			break;
		case R.id.enlarge_image_btn:
			imageView.zoomIn();
			break;
		case R.id.narrow_image_btn:
			imageView.zoomOut();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScaleChanged() {
		// Redraws the root layout after each scale change reported by the image view.
		rootLayout.invalidate();
	}
}
