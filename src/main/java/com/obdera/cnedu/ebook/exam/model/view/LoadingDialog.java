/*
 * Shows and hides a loading overlay whose icon spins while it is visible; showLoading and
 * hideLoading also keep the loading flag in step.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.model.presenter.BaseView;
import com.obdera.cnedu.ebook.exam.model.presenter.ModuleInject;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewInject;

/**
 * 加载状态对话框
 * 
 * @ClassName: LoadingDialog
 * 
 */
@ModuleInject(value = R.layout.dialog_zb)
public class LoadingDialog extends BaseView {

	private String message;

	@ViewInject(value = R.id.iv_loading)
	private ImageView loadingIcon;

	@ViewInject(value = R.id.tv_loading_text)
	private TextView loadingText;

	// 状态
	private boolean loading;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public LoadingDialog(Context context) {
		super(context);
	}

	/**
	 * 设置消息
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
		loadingText.setText(this.message);
	}

	/**
	 * 显示加载框
	 */
	public void showLoading() {
		view.setVisibility(View.VISIBLE);
		// Makes one full turn about the icon's centre each second at constant speed, repeated
		// Integer.MAX_VALUE times, so it keeps turning until hideLoading clears it.
		RotateAnimation animation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Integer.MAX_VALUE);
		loadingIcon.startAnimation(animation);
		loading = true;
	}

	/**
	 * 隐藏加载框
	 */
	public void hideLoading() {
		// Hiding also stops the animation, so a later showLoading starts a fresh one.
		view.setVisibility(View.GONE);
		loadingIcon.clearAnimation();
		loading = false;
	}

	@Override
	protected View createView(Context context) {
		return inflateView(context);
	}

}
