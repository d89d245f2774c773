/*
 * Builds the bookstore screen: one BookListFragment per subject from the local major table, paged
 * through a ViewPager with a tab indicator, plus a popup for switching subjects, a cart badge and
 * several view animations. onCreate fills sections and tabs in parallel, and BookPagerAdapter
 * relies on both having the same size and order. The cart count is refreshed on each onResume, and
 * click, page, layout and animation events go to separate listener classes that are given this
 * activity.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.database.MajorDao;
import com.obdera.cnedu.ebook.app.entity.BookSection;
import com.obdera.cnedu.ebook.app.entity.LeadMajorItem;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.shopping.adapter.MajorAdapter;
import com.obdera.cnedu.ebook.shopping.dao.CartDao;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城：每个科目一页图书列表
 */
public class BookListActivity extends FragmentActivity {

	/**
	 * Flattened subject list, taking the left and then the right entry of each major row; index i
	 * matches tabs index i and pager page i.
	 */
	ArrayList<BookSection> sections = new ArrayList<BookSection>();
	List<BookListFragment> tabs = new ArrayList<BookListFragment>();
	TabPageIndicator tabIndicator;
	PopupWindow popupWindow;
	View menuView;
	/**
	 * While true, animateMenu returns without starting another animation.
	 */
	boolean isAnimating = false;
	int tabWidth;
	int screenWidth;
	int headerHeight;
	View cartView;
	View titleBar;
	View tabBar;
	private View headerView;
	private ViewPager viewPager;
	private ImageView cartIcon;
	private TextView cartCount;
	private ImageView flyView;
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_list);
		rootView = findViewById(R.id.book_list_root);
		headerView = findViewById(R.id.book_list_header);
		titleBar = findViewById(R.id.book_list_title);
		tabBar = findViewById(R.id.book_list_tab_bar);
		menuView = findViewById(R.id.open_major_menu);
		cartView = findViewById(R.id.tab_more);
		cartIcon = (ImageView) findViewById(R.id.shopping_cart_iv);
		cartCount = (TextView) findViewById(R.id.cart_count);
		flyView = (ImageView) findViewById(R.id.fly_icon);
		viewPager = (ViewPager) findViewById(R.id.book_pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		((TextView) findViewById(R.id.head_title)).setText("书城");
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		BookListClickListener clickListener = new BookListClickListener(this);
		findViewById(R.id.head_left).setOnClickListener(clickListener);
		findViewById(R.id.book_card).setOnClickListener(clickListener);
		findViewById(R.id.book_code).setOnClickListener(clickListener);
		menuView.setOnClickListener(clickListener);
		cartIcon.setOnClickListener(clickListener);

		// 科目来自本地科目表
		List<LeadMajorItem> items = new MajorDao(this).getMajors();
		// A null list from the dao leaves sections empty, which gives no tabs and a hidden menu
		// button.
		if (items != null) {
			for (LeadMajorItem item : items) {
				if (item.getLeft() != null) {
					sections.add(item.getLeft());
				}
				if (item.getRight() != null) {
					sections.add(item.getRight());
				}
			}
		}
		int current = 0;
		String leadMajorId = AppSettings.getInstance().getLeadMajorId();
		for (int i = 0; i < sections.size(); i++) {
			BookListFragment fragment = new BookListFragment();
			Bundle args = new Bundle();
			// Each fragment gets its subject id and name as arguments, with count fixed at 1.
			args.putString("classID", sections.get(i).getId());
			args.putString("className", sections.get(i).getName());
			args.putInt("count", 1);
			fragment.setArguments(args);
			tabs.add(fragment);
			// The page whose id equals the saved lead major id opens first; with no match it is
			// page 0, and with duplicate ids the last one wins.
			if (sections.get(i).getId().equals(leadMajorId)) {
				current = i;
			}
		}
		// The subject menu is only useful with more than one tab, so it is hidden otherwise.
		menuView.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
		viewPager.setAdapter(new BookPagerAdapter(getSupportFragmentManager()));
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new BookPageChangeListener(this));
		tabIndicator.setCurrentItem(current);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new BookListLayoutListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * 打开课程切换菜单
	 */
	void openMajorMenu() {
		// The popup is built once and reused, and later calls only refresh the selected subject in
		// its adapter.
		if (popupWindow == null) {
			View content = LayoutInflater.from(this).inflate(R.layout.popup_major_menu, null);
			GridView grid = (GridView) content.findViewById(R.id.major_grid);
			MajorAdapter adapter = new MajorAdapter(this, sections);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new BookItemClickListener(this));
			content.findViewById(R.id.close_major_menu).setOnClickListener(new PopupCloseListener(this));
			popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
		}
		GridView grid = (GridView) popupWindow.getContentView().findViewById(R.id.major_grid);
		MajorAdapter adapter = (MajorAdapter) grid.getAdapter();
		// The empty check keeps sections.get from throwing when there are no subjects.
		if (!sections.isEmpty()) {
			adapter.setSelectedId(sections.get(viewPager.getCurrentItem()).getId());
		}
		adapter.notifyDataSetChanged();
		popupWindow.showAsDropDown(tabBar);
	}

	/**
	 * 打开购物车
	 */
	void openShoppingCart() {
		startActivity(new Intent(this, HasSelectedActivity.class));
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_anim);
	}

	/**
	 * 课程菜单按钮的显示/隐藏动画
	 * 
	 * @param hideAtStart
	 *            true为隐藏，false为显示
	 * @param delay
	 *            动画开始前的延迟（毫秒）
	 */
	void animateMenu(boolean hideAtStart, int delay) {
		if (isAnimating) {
			return;
		}
		// 在可见的tab栏上播放动画（隐藏的按钮本身不会绘制动画）
		int width = menuView.getWidth();
		// Hiding fades the tab bar from half to full opacity; showing slides it in from the menu
		// button's width to 0, so a 48-pixel button makes it start 48 pixels to the right.
		Animation animation = hideAtStart ? new AlphaAnimation(0.5f, 1f)
				: new TranslateAnimation(width, 0, 0, 0);
		animation.setDuration(300);
		animation.setStartOffset(delay);
		animation.setAnimationListener(new MenuAnimationListener(this, hideAtStart));
		tabBar.startAnimation(animation);
	}

	/**
	 * 列表滑动时隐藏/显示标题栏
	 */
	void toggleTitle(boolean hide, int scrollY) {
		if (hide) {
			// Hiding shifts the whole header up by the title bar's height over 200 ms, and showing
			// moves it back to 0.
			headerView.animate().translationY(-titleBar.getHeight()).setDuration(200);
			if (menuView.getVisibility() == View.VISIBLE) {
				animateMenu(true, 0);
			}
		} else {
			headerView.animate().translationY(0).setDuration(200);
			// The show animation only runs when the button is gone and there is more than one tab,
			// the same rule onCreate uses for its visibility.
			if (menuView.getVisibility() == View.GONE && tabs.size() > 1) {
				animateMenu(false, 0);
			}
		}
	}

	/**
	 * 加入购物车时图书封面飞向购物车
	 * 
	 * @param xy
	 *            封面在窗口中的坐标
	 */
	public void setTitleBackground(Drawable drawable, int[] xy) {
		if (drawable == null) {
			return;
		}
		int[] rootXy = new int[2];
		rootView.getLocationInWindow(rootXy);
		int[] cartXy = new int[2];
		cartIcon.getLocationInWindow(cartXy);
		flyView.setImageDrawable(drawable);
		flyView.setVisibility(View.VISIBLE);
		// Window coordinates are made relative to the root view by subtracting its window
		// position; for example, a cover at (300, 800) with the root at (0, 75) starts at (300,
		// 725).
		float fromX = xy[0] - rootXy[0];
		float fromY = xy[1] - rootXy[1];
		// With one shared interpolator, the set shrinks the icon to 30% while moving it from the
		// cover to the cart icon over 600 ms.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, 0.3f, 1f, 0.3f));
		set.addAnimation(new TranslateAnimation(fromX, cartXy[0] - rootXy[0], fromY, cartXy[1] - rootXy[1]));
		set.setDuration(600);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fly image is hidden again once it lands, so it shows only during the
				// animation.
				flyView.setVisibility(View.GONE);
			}
		});
		flyView.startAnimation(set);
	}

	/**
	 * 更新购物车数量
	 */
	void refreshData() {
		List<?> items = new CartDao(this).getCartItems();
		// A null cart list counts as 0, and the badge is hidden whenever the count is 0.
		int count = items == null ? 0 : items.size();
		cartCount.setText(String.valueOf(count));
		cartCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	private class BookPagerAdapter extends FragmentPagerAdapter {

		BookPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments created in onCreate rather than new ones, so tabs and sections
			// must stay in step for getPageTitle.
			return tabs.get(position);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return sections.get(position).getName();
		}
	}
}
