/*
 * Builds one dialog layout in code (icon and title row, divider, message, two buttons) and
 * configures it through chained calls that return the same dialog. A static cache keeps one dialog
 * per Context. getInstance and its two aliases return it while the Context is the same object and
 * build a new one otherwise. Detaching the cached dialog empties the cache. Because the object is
 * reused, texts, listeners and button visibility from an earlier caller stay until they are
 * overwritten.
 */
package com.obdera.cnedu.ebook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框: 图标+标题, 分隔线, 内容, 两个按钮. 同一个 Context 共用一个对话框,
 * 按钮的监听里可以用 getInstance/getDialog/getCurrentDialog 取到它来关闭.
 */
public class DialogBuilder extends Dialog {
	/** 当前对话框 */
	private static DialogBuilder instance;
	/**
	 * Compared by identity, so a different Context object gets a new dialog that replaces the
	 * cached one.
	 */
	private static Context instanceContext;

	private LinearLayout rootView;
	private ImageView iconView;
	private TextView titleView;
	private View dividerView;
	private TextView messageView;
	private Button button1;
	private Button button2;
	/**
	 * 0 until withDuration sets it, so an effect chosen without a duration plays in no time.
	 */
	private int duration;
	/**
	 * Null means show adds no animation.
	 */
	private DialogAnimation effect;

	public static DialogBuilder getInstance(Context context) {
		if (instance == null || instanceContext != context) {
			instance = new DialogBuilder(context);
			instanceContext = context;
		}
		return instance;
	}

	/** 同 getInstance */
	public static DialogBuilder getDialog(Context context) {
		return getInstance(context);
	}

	/** 同 getInstance */
	public static DialogBuilder getCurrentDialog(Context context) {
		return getInstance(context);
	}

	private DialogBuilder(Context context) {
		super(context);
		// The title feature is dropped before setContentView. The transparent window background
		// leaves only the root layout's background visible.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// dp truncates the converted value: at density 1.5, dp(16) is 24 px and dp(2) is 3 px.
		int pad = dp(16);
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setPadding(pad, pad, pad, pad);
		rootView.setBackgroundColor(Color.WHITE);
		rootView.setMinimumWidth(dp(280));

		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ImageView(context);
		iconView.setVisibility(View.GONE);
		top.addView(iconView, new LinearLayout.LayoutParams(dp(32), dp(32)));
		titleView = new TextView(context);
		titleView.setId(android.R.id.title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setPadding(dp(8), 0, 0, 0);
		top.addView(titleView);
		rootView.addView(top);

		dividerView = new View(context);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(2));
		dividerParams.setMargins(0, dp(8), 0, dp(8));
		rootView.addView(dividerView, dividerParams);

		messageView = new TextView(context);
		messageView.setId(android.R.id.message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(Color.DKGRAY);
		rootView.addView(messageView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, pad, 0, 0);
		button1 = new Button(context);
		button2 = new Button(context);
		button1.setId(android.R.id.button1);
		button2.setId(android.R.id.button2);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		// Both buttons have width 0 and weight 1, so two visible buttons split the row and one
		// alone fills it, since a GONE button takes no space.
		buttons.addView(button1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		rootView.addView(buttons);
		setContentView(rootView);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}

	/** 背景图 */
	public DialogBuilder withBackground(int resId) {
		// Replaces the white colour set in the constructor.
		rootView.setBackgroundResource(resId);
		return this;
	}

	public DialogBuilder withTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public DialogBuilder withTitleColor(int color) {
		titleView.setTextColor(color);
		return this;
	}

	public DialogBuilder withMessage(String message) {
		messageView.setText(message);
		return this;
	}

	/** 分隔线颜色, 如 "#50A0B8" */
	public DialogBuilder withDividerColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot read; the
		// divider is then left unchanged.
		dividerView.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	/** 同 withDividerColor */
	public DialogBuilder withColor(String color) {
		return withDividerColor(color);
	}

	public DialogBuilder withIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		// A null drawable hides the icon slot instead of leaving 32 dp blank.
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public DialogBuilder withCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	/** 动画时长(毫秒) */
	public DialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public DialogBuilder withEffect(DialogAnimation effect) {
		this.effect = effect;
		return this;
	}

	/** 第一个按钮(确定)的文字, 设了才显示 */
	public DialogBuilder withButton1Text(String text) {
		button1.setText(text);
		// Any call shows the button, even with null or empty text; the shown code never hides it
		// again on the reused dialog.
		button1.setVisibility(View.VISIBLE);
		return this;
	}

	/** 第二个按钮(取消)的文字, 设了才显示 */
	public DialogBuilder withButton2Text(String text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		return this;
	}

	public DialogBuilder setButton1Click(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	public DialogBuilder setButton2Click(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	/** 同 withButton1Text */
	public DialogBuilder withConfirmText(String text) {
		return withButton1Text(text);
	}

	/** 同 withButton2Text */
	public DialogBuilder withCancelText(String text) {
		return withButton2Text(text);
	}

	/** 同 setButton1Click */
	public DialogBuilder setConfirmClick(View.OnClickListener listener) {
		return setButton1Click(listener);
	}

	/** 同 setButton2Click */
	public DialogBuilder setCancelClick(View.OnClickListener listener) {
		return setButton2Click(listener);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the cached dialog clears the cache, so detaching an older dialog leaves a newer one
		// cached.
		if (instance == this) {
			instance = null;
			instanceContext = null;
		}
	}

	@Override
	public void show() {
		super.show();
		// The effect runs on the root layout after the window is shown; with no effect the dialog
		// just appears.
		if (effect != null) {
			rootView.startAnimation(effect.create(duration));
		}
	}
}
