/*
 * Builds the reader's top title bar from a layout and slides it in and out. The constructor
 * inflates the view, binds a touch listener to the whole bar and one click listener to each
 * button; each of these handlers forwards to the single TitleBarListener set through setListener.
 * show and hide share the isAnimating flag with the two animation listeners, which set it when an
 * animation starts and clear it when it ends, so calls made during an animation are ignored.
 */
package com.obdera.cnedu.ebook.read.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;

/**
 * 标题栏（上部的bar)
 * 
 */
public class TitleBar {
	/** 上下文对象 */
	private Context context;
	/** 是否做动画，true：是，false：否 */
	boolean isAnimating = false;
	/**
	 * Root view returned by getTitleBarView; the hide listener sets it INVISIBLE when the
	 * slide-out ends.
	 */
	RelativeLayout titleBarView;// 标题栏
	/** 进入动画 */
	private TranslateAnimation showAnim;
	/** 隐藏动画 */
	private TranslateAnimation hideAnim;

	/** 进入动画的回调监听 */
	private AnimationListener showListener = new TitleBarShowListener(this);
	/** 隐藏动画的回调监听 */
	private AnimationListener hideListener = new TitleBarHideListener(this);
	/** 上一页回调监听 */
	private OnClickListener backClickListener = new TitleBarBackClickListener(
			this);
	/** 反馈的回调监听 */
	private OnClickListener faqClickListener = new TitleBarFaqClickListener(
			this);
	/** 搜索的回调监听 */
	private OnClickListener searchClickListener = new TitleBarSearchClickListener(
			this);
	/** 添加书签的回调监听 */
	private OnClickListener bookmarkClickListener = new TitleBarBookmarkClickListener(
			this);
	/** 设置的回调监听 */
	private OnClickListener settingClickListener = new TitleBarSettingClickListener(
			this);
	/** 购买书籍回调监听 */
	private OnClickListener buyBookClickListener = new TitleBarBuyBookClickListener(
			this);

	/** 上一页按钮 */
	private ImageView backButton;
	/** 反馈按钮 */
	private ImageView faqButton;
	/** 搜索按钮 */
	private ImageView searchButton;
	/** 标签按钮 */
	private ImageView bookmarkButton;
	/** 设置按钮 */
	private ImageView settingButton;
	/** 反馈数量 */
	private TextView faqCountText;
	/** 购买按钮 */
	private ImageView buyBookButton;

	/**
	 * The click listeners and the touch listener skip the call when this is null.
	 */
	TitleBarListener listener;

	/**
	 * 初始化标题栏
	 * 
	 */
	public TitleBar(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the caller must attach getTitleBarView() to its own layout.
		titleBarView = (RelativeLayout) inflater.inflate(R.layout.view_titlebar,
				null);
		// Touches on the bar itself are reported through this listener, apart from the button
		// clicks.
		titleBarView.setOnTouchListener(new TitleBarTouchListener(this));
		backButton = (ImageView) titleBarView.findViewById(R.id.back);
		buyBookButton = (ImageView) titleBarView.findViewById(R.id.buy_book_btn);
		faqButton = (ImageView) titleBarView.findViewById(R.id.faq);
		searchButton = (ImageView) titleBarView.findViewById(R.id.seach);
		bookmarkButton = (ImageView) titleBarView.findViewById(R.id.addmark);
		settingButton = (ImageView) titleBarView.findViewById(R.id.setting);
		faqCountText = (TextView) titleBarView.findViewById(R.id.faq_number);

		backButton.setOnClickListener(backClickListener);
		faqButton.setOnClickListener(faqClickListener);
		searchButton.setOnClickListener(searchClickListener);
		bookmarkButton.setOnClickListener(bookmarkClickListener);
		settingButton.setOnClickListener(settingClickListener);
		buyBookButton.setOnClickListener(buyBookClickListener);
	}

	/**
	 * 设置反馈数量
	 * 
	 */
	public void setFaqNumber(String text) {
		// Setting a count also makes the badge visible again after hideFaqNumber made it GONE.
		faqCountText.setVisibility(View.VISIBLE);
		faqCountText.setText(text);
	}

	/**
	 * 不显示反馈的数量
	 * 
	 */
	public void hideFaqNumber() {
		// GONE frees the badge's space in the layout, unlike INVISIBLE.
		faqCountText.setVisibility(View.GONE);
	}

	/**
	 * 获取标题栏
	 * 
	 */
	public RelativeLayout getTitleBarView() {
		return titleBarView;
	}

	/**
	 * 设置购买按钮是否隐藏
	 * 
	 * 
	 */
	public void setBuyBookVisible(boolean isGone) {
		// A true argument hides the button with GONE and false shows it, so the parameter means
		// gone, not visible.
		if (isGone) {
			buyBookButton.setVisibility(View.GONE);
		} else {
			buyBookButton.setVisibility(View.VISIBLE);
		}
	}

	private void initAnimations() {
		if (showAnim == null) {
			// Starts 80 pixels above its resting place and slides down to it over 300 ms; the hide
			// animation reverses this path.
			showAnim = new TranslateAnimation(0, 0, -80, 0);
			showAnim.setDuration(300);
			showAnim.setAnimationListener(showListener);
		}

		if (hideAnim == null) {
			hideAnim = new TranslateAnimation(0, 0, 0, -80);
			hideAnim.setDuration(300);
			hideAnim.setAnimationListener(hideListener);
		}

	}

	/**
	 * 显示
	 * 
	 */
	public void show() {
		if (!isAnimating) {
			initAnimations();
			// Any leftover animation is removed before the new one starts.
			titleBarView.clearAnimation();
			titleBarView.startAnimation(showAnim);
			// Made visible at once so the slide-in can be seen; the show listener sets VISIBLE
			// again when the animation ends.
			titleBarView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏
	 * 
	 */
	public void hide() {
		// Ignored while an animation runs; the bar stays visible until the hide listener's end
		// callback.
		if (!isAnimating) {
			initAnimations();

			titleBarView.clearAnimation();
			titleBarView.startAnimation(hideAnim);
		}
	}

	public void setListener(TitleBarListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置书签按钮的样式
	 * 
	 */
	public void setBookmarkHighlight(boolean highlight) {
		// Swaps the button's background drawable between the highlighted and the normal bookmark
		// image.
		if (highlight) {
			bookmarkButton
					.setBackgroundResource(R.drawable.btn_read_bookmarker_highlight);
		} else {
			bookmarkButton
					.setBackgroundResource(R.drawable.btn_read_bookmarker_normal);
		}
	}

	/**
	 * 标题栏回调监听
	 * 
	 */
	public interface TitleBarListener {
		void onTouch(View v);

		void onBackClick(View v);

		void onFaqClick(View v);

		void onSearchClick(View v);

		void onBookmarkClick(View v);

		void onSettingClick(View v);

		void onBuyBookClick(View v);
	}
}
