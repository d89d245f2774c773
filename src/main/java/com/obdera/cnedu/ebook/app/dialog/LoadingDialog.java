/*
 * Shows a themed loading dialog with a message and a looping frame animation. The message is fixed
 * at construction, from a string resource or a string. onCreate builds the view and captures the
 * AnimationDrawable, show() posts StartAnimationTask to start it 50 ms later, and dismiss() stops
 * it.
 */
package com.obdera.cnedu.ebook.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;

/**
 * @description： 自定义的loading对话框
 */
public class LoadingDialog extends Dialog {

	private TextView msg;
	private ImageView icon;
	private String message;
	AnimationDrawable animation;
	/**
	 * Bound to the Looper of the thread that constructs the dialog, so the start task runs on that
	 * thread.
	 */
	private Handler handler = new Handler();

	public LoadingDialog(Context context, int messageId, int theme) {
		super(context, theme);
		message = context.getResources().getString(messageId);
	}

	public LoadingDialog(Context context, String message, int theme) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_custom_dialog);
		icon = (ImageView) this.findViewById(R.id.tips_icon);
		msg = (TextView) this.findViewById(R.id.tips_msg);
		// 设置背景
		icon.setBackgroundResource(R.drawable.loading_anim);
		animation = (AnimationDrawable) icon.getBackground();

		msg.setText(message);
	}

	@Override
	public void show() {
		super.show();
		handler.postDelayed(new StartAnimationTask(this), 50);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (animation != null) {
			animation.stop();
		}
	}

}
