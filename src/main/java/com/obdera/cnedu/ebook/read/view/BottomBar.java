/*
 * Builds the reader's bottom menu from a layout, wires each button to a click listener that opens
 * another screen, and slides the bar in and out with translate animations. The constructor
 * inflates the view and looks up its children, so it must run before getBottomBar, show or hide.
 * show and hide share the isAnimating flag with the two animation listeners, which set it when an
 * animation starts and clear it when it ends; while it is set, both calls do nothing. Each
 * listener holds this bar as its owner and reads its context and view fields.
 */
package com.obdera.cnedu.ebook.read.view;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;

/**
 * 底部的菜单
 * 
 * 
 */
public class BottomBar {
	/** 上下文对象 */
	Context context;

	/** 刷新按钮 */
	private ImageView freshButton;

	/** 目录按钮 */
	private TextView catalogButton;

	/** 标签按钮 */
	private TextView bookmarkButton;

	/** 笔记按钮 */
	private TextView noteButton;

	/** 收藏按钮 */
	private TextView favoritesButton;

	/** 题卡按钮 */
	private TextView signButton;

	/** 进度条布局 */
	private View seekLayout;
	
	/** 正在动画的标志位 */
	boolean isAnimating = false;

	/**
	 * Root view created in the constructor; the hide animation listener sets it INVISIBLE when the
	 * slide-out ends.
	 */
	LinearLayout bottomBar;

	/**
	 * 显示第几页
	 */
	private TextView pageText;

	private SeekBar seekBar;

	/** 底部菜单点击事件监听 */
	BottomBarListener listener;

	/** 显示动画 */
	private TranslateAnimation showAnim;

	/** 隐藏动画 */
	private TranslateAnimation hideAnim;

	/** 屏幕的宽度 */
	private int screenWidth = 0;

	/** 屏幕的高度 */
	private int screenHeight = 0;

	/** 章节信息 */
	private LinearLayout pageInfoLayout;

	/** 章节内容 */
	private TextView chapterText;

	/** 小节内容 */
	private TextView sectionText;

	/** 动画显示回调监听 */
	private AnimationListener showListener = new BottomBarShowListener(this);

	/** 动画隐藏回调监听 */
	private AnimationListener hideListener = new BottomBarHideListener(this);

	/** 目录点击事件 */
	private OnClickListener catalogClickListener = new BottomCatalogClickListener(
			this);

	/** 标签点击事件 */
	private OnClickListener bookmarkClickListener = new BottomBookmarkClickListener(
			this);

	/** 笔记点击事件 */
	private OnClickListener noteClickListener = new BottomNoteClickListener(
			this);

	/** 收藏点击事件 */
	private OnClickListener favoritesClickListener = new BottomSignClickListener(
			this);

	/** 题卡点击事件 */
	private OnClickListener signClickListener = new SignListOpener(this);

	/** 刷新按钮的点击事件 */
	private OnClickListener freshClickListener = new ParentActionClickListener(
			this);

	/**
	 * 构造方法
	 * 
	 */
	public BottomBar(Context context) {
		this.context = context;

		// The context is cast to Activity to reach the window manager, so any other kind of
		// Context throws ClassCastException here; the click listeners make the same cast.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated with a null parent, so the root is attached nowhere; the caller must add
		// getBottomBar() to its own layout.
		bottomBar = (LinearLayout) inflater.inflate(R.layout.view_bottombar,
				null);
		freshButton = (ImageView) bottomBar.findViewById(R.id.fresh);
		catalogButton = (TextView) bottomBar.findViewById(R.id.catalog);
		bookmarkButton = (TextView) bottomBar.findViewById(R.id.bookmark);
		noteButton = (TextView) bottomBar.findViewById(R.id.note);
		favoritesButton = (TextView) bottomBar.findViewById(R.id.favorites);

		signButton = (TextView) bottomBar.findViewById(R.id.sign);
		seekBar = (SeekBar) bottomBar.findViewById(R.id.seekbar);
		seekLayout = bottomBar.findViewById(R.id.seek_layout);
		// The seek bar row starts INVISIBLE but still keeps its space in the layout.
		seekLayout.setVisibility(View.INVISIBLE);

		freshButton.setOnClickListener(freshClickListener);

		pageInfoLayout = (LinearLayout) bottomBar.findViewById(R.id.page_info);
		pageText = (TextView) bottomBar.findViewById(R.id.page);
		chapterText = (TextView) bottomBar.findViewById(R.id.chapter);
		sectionText = (TextView) bottomBar.findViewById(R.id.section);
		// 目录跳转
		catalogButton.setOnClickListener(catalogClickListener);
		// 书签跳转
		bookmarkButton.setOnClickListener(bookmarkClickListener);
		// 笔记跳转
		noteButton.setOnClickListener(noteClickListener);
		// 收藏跳转
		favoritesButton.setOnClickListener(favoritesClickListener);
		// 题卡跳转
		signButton.setOnClickListener(signClickListener);
	}

	/**
	 * 获取底部菜单栏
	 * 
	 */
	public LinearLayout getBottomBar() {
		return bottomBar;
	}

	/**
	 * 初始化动画
	 * 
	 */
	private void initAnimations() {
		// Both animations are built once, on the first show or hide, and reused after that.
		if (showAnim == null) {
			// Starts 140 pixels below its resting place and slides up to it over 300 ms; the hide
			// animation runs the same path in reverse.
			showAnim = new TranslateAnimation(0, 0, 140, 0);
			showAnim.setDuration(300);
			showAnim.setAnimationListener(showListener);
		}

		if (hideAnim == null) {
			hideAnim = new TranslateAnimation(0, 0, 0, 140);
			hideAnim.setDuration(300);
			hideAnim.setAnimationListener(hideListener);
		}
	}

	/**
	 * 显示底部菜单栏
	 * 
	 */
	public void show() {
		if (!isAnimating) {
			initAnimations();
			// Any animation still attached to the bar is removed before the new one starts.
			bottomBar.clearAnimation();
			bottomBar.startAnimation(showAnim);
			// The bar is made visible at once so the slide-in can be seen; hiding instead waits
			// for the end callback to set INVISIBLE.
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏底部菜单栏
	 * 
	 */
	public void hide() {
		// A call made while either animation is running is dropped, not queued.
		if (!isAnimating) {
			initAnimations();
			bottomBar.clearAnimation();
			bottomBar.startAnimation(hideAnim);
		}
	}

	public void setListener(BottomBarListener listener) {
		this.listener = listener;
	}

	/**
	 * 监听刷新的点击事件
	 * 
	 */
	public interface BottomBarListener {
		void onFreshClick();
	}
}
