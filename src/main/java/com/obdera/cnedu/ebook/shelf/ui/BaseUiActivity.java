/*
 * Base activity for the main screens: it hides the title bar, adds itself to the application's
 * activity stack, puts BookShelfLeftFragment into a sliding left menu, and reports resume and
 * pause to MobclickAgent analytics. Subclasses call handleBackKey from onKeyDown, which shows an
 * exit confirmation whose buttons go to the listeners below. The activity leaves the stack again
 * in onBackPressed and onDestroy.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.view.dialog.DialogAnimation;
import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;
import com.obdera.cnedu.ebook.view.slidingmenu.SlidingFragmentActivity;
import com.obdera.cnedu.ebook.view.slidingmenu.SlidingMenu;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.AppExitHelper;
import com.obdera.frame.log.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类,包含SlidingMenu设置
 */
public class BaseUiActivity extends SlidingFragmentActivity {
	private BookShelfLeftFragment menuFragment;
	/**
	 * Self reference set in initApplication. The dialog listeners and the analytics calls read it,
	 * so it is null until onCreate has run.
	 */
	BaseUiActivity activity;

	private ModelApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and before any content view is set, because window
		// features cannot be requested later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		super.onCreate(savedInstanceState);

		Logger.debug("main", "BaseUiActivity");
		// Runs before setupSlidingMenu, which places the menuFragment built here.
		initApplication();
		setupSlidingMenu(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		((BaseApplication) getApplication()).getActivityStack().remove(this);
	}

	/**
	 * Keeps a self reference, builds the left menu fragment and adds this activity to the
	 * application's activity stack; onBackPressed and onDestroy remove it again.
	 */
	private void initApplication() {
		activity = this;
		app = (ModelApplication) getApplication();
		menuFragment = new BookShelfLeftFragment(activity, app);
		app.getActivityStack().add(this);
	}

	/**
	 * 设置侧边栏
	 * 
	 * @param savedInstanceState
	 */
	private void setupSlidingMenu(Bundle savedInstanceState) {
		setBehindContentView(R.layout.menu_frame);
		// commit() is queued, so the menu fragment is attached after onCreate returns.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menuFragment).commit();
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.bookshelf_baseuiact_shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.25f);
		sm.setBehindScrollScale(0.25f);
		sm.setTouchModeAbove(1);
	}

	/**
	 * 切换tab
	 * 
	 * @param position
	 */
	public void switchTab(int position) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(activity);
	}

	/**
	 * 退出程序提示框
	 */
	protected void showExitDialog() {
		Resources res = getResources();
		// The confirm button is handled by BaseUiDismissListener and the cancel button by
		// DialogDismissListener, which only closes the dialog.
		DialogBuilder.getInstance(this).withBackground(R.drawable.dialog_bg).withTitle("退出提示")
				.withTitleColor(Color.BLACK).withMessage("您真的要退出吗?").withDividerColor("#50A0B8")
				.withIcon(res.getDrawable(R.drawable.notify_dialog)).withCancelable(false).withDuration(500)
				.withEffect(DialogAnimation.SlideBottom).withButton1Text("确定")
				.withButton2Text("取消").setButton1Click(new BaseUiDismissListener(this))
				.setButton2Click(new DialogDismissListener(this)).show();
	}

	/**
	 * 确定退出应用程序
	 */
	protected void exitApp() {
		AppExitHelper.exit(activity);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes every key-up event; handleBackKey reaches the superclass key-up handling
		// directly.
		return true;
	}

	/**
	 * 处理返回键,未被处理时弹出退出提示框
	 */
	protected boolean handleBackKey(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyUp(keyCode, event);
		// Back that the superclass did not handle opens the exit confirmation; any other key falls
		// through to the superclass key-down handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !handled) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((BaseApplication) getApplication()).getActivityStack().remove(this);
	}
}
