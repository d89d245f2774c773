/*
 * Makes a SlidingMenu the whole window content. Content layouts go into its upper frame and menu
 * layouts into its lower frame, and show, hide and toggle calls are forwarded to it.
 * super.onCreate must run before any of these, because the menu object is made there.
 */
package com.obdera.cnedu.ebook.view.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

/**
 * 带侧边栏的 FragmentActivity: setContentView 的布局放在 SlidingMenu 的内容区,
 * setBehindContentView 的布局放在菜单区.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	/** SlidingMenu 是否已设为窗口内容 */
	private boolean menuAttached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	/**
	 * 内容布局. SlidingMenu 在这里才放进窗口, 所以子类在此之前仍可 requestWindowFeature.
	 */
	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(layoutResID);
		attachMenu();
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		attachMenu();
	}

	/**
	 * Only the first call sets the window content; later calls just replace what is in the upper
	 * frame.
	 */
	private void attachMenu() {
		if (!menuAttached) {
			menuAttached = true;
			super.setContentView(slidingMenu);
		}
	}

	/** 菜单布局 */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** 也在菜单里找, 菜单布局在 setContentView 之前不在窗口里 */
	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		// slidingMenu is null only before onCreate has run.
		if (view == null && slidingMenu != null) {
			view = slidingMenu.findViewById(id);
		}
		return view;
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	/** 菜单打开时返回键先关菜单 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The key is consumed, so default back handling does not run while the menu is open; the
		// menu closes with an animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
