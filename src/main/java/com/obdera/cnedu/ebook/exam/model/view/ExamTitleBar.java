/*
 * Builds the exercise module's title bar: a back icon, a two-button tab toggle, a filter icon with
 * a drop-down menu, and a recover icon. Every click goes through the one onClick switch, including
 * clicks on the menu items. The switch restyles the tabs where needed and passes an index to
 * whichever listener is set. When a listener is missing, the click does nothing beyond closing the
 * menu. The menu is built on the first filter tap and reused after that.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.model.presenter.BaseView;
import com.obdera.cnedu.ebook.exam.model.presenter.ModuleInject;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewInject;
import com.obdera.cnedu.ebook.exam.model.view.listener.BackListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.FilterSelectListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.RecoverListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.TabSelectListener;
import com.obdera.cnedu.ebook.exam.util.ExamUtils;

/**
 * 习题模块标题栏视图
 * 
 * @ClassName: ExamTitleBar
 * 
 */
@ModuleInject(value = R.layout.exam_title_bar)
public class ExamTitleBar extends BaseView implements OnClickListener {

	@ViewInject(value = R.id.exam_title_back)
	private ImageView backView;

	@ViewInject(value = R.id.exam_title_filter)
	private ImageView filterView;

	@ViewInject(value = R.id.exam_title_recover)
	private ImageView recoverView;

	@ViewInject(value = R.id.exam_title_showtype)
	private LinearLayout showTypeLayout;

	@ViewInject(value = R.id.exam_btn_allques)
	private Button allQuesButton;

	@ViewInject(value = R.id.exam_btn_collector)
	private Button collectorButton;

	@ViewInject(value = R.id.exam_title_name)
	private TextView titleText;

	private String title;

	private BackListener backListener;

	private TabSelectListener tabListener;

	private RecoverListener recoverListener;

	private FilterSelectListener filterListener;

	/**
	 * Created on the first filter tap and kept; null until then.
	 */
	private PopupWindow filterPopup;

	private TextView popupAllView;

	private TextView popupCollectView;

	private TextView popupErrorView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ExamTitleBar(Context context) {
		super(context);
		setListeners();
	}

	/**
	 * The menu items are wired later, in showFilterPopup, because their views exist only once the
	 * popup is built.
	 */
	private void setListeners() {
		backView.setOnClickListener(this);
		allQuesButton.setOnClickListener(this);
		collectorButton.setOnClickListener(this);
		filterView.setOnClickListener(this);
		recoverView.setOnClickListener(this);
	}

	@Override
	protected View createView(Context context) {
		return inflateView(context);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
		titleText.setText(this.title);
	}

	/**
	 * 设置返回监听
	 * 
	 * @param backListener
	 */
	public void setBackListener(BackListener backListener) {
		this.backListener = backListener;
	}

	/**
	 * 设置切换监听
	 * 
	 * @param tabListener
	 */
	public void setTabListener(TabSelectListener tabListener) {
		this.tabListener = tabListener;
	}

	/**
	 * 设置筛选监听
	 * 
	 * @param filterListener
	 */
	public void setFilterListener(FilterSelectListener filterListener) {
		this.filterListener = filterListener;
	}

	/**
	 * 按钮事件处理
	 * @param view 视图
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.exam_btn_allques:
			// Restyling happens only when a tab listener is set; without one the tabs keep their
			// look.
			if (tabListener != null) {

				collectorButton.setBackgroundResource(R.drawable.btn_read_note_right_black);
				collectorButton.setTextColor(Color.parseColor("#FFFFFF"));
				collectorButton.setClickable(true);
				allQuesButton
						.setBackgroundResource(R.drawable.btn_read_note_left_white);
				allQuesButton.setTextColor(Color.parseColor("#686868"));
				// The selected tab is made unclickable, so tapping it again sends no second
				// callback; the other tab turns black with white text and becomes clickable.
				allQuesButton.setClickable(false);
				// Index 0 is the all-questions tab; the collected tab below sends 1.
				tabListener.onTabSelected(0);
			}
			break;
		case R.id.exam_btn_collector:
			if (tabListener != null) {
				collectorButton
						.setBackgroundResource(R.drawable.btn_read_note_right_while);

				collectorButton.setTextColor(Color.parseColor("#686868"));
				collectorButton.setClickable(false);
				allQuesButton.setBackgroundResource(R.drawable.btn_read_note_left_black);
				allQuesButton.setTextColor(Color.parseColor("#FFFFFF"));
				allQuesButton.setClickable(true);
				tabListener.onTabSelected(1);
			}
			break;
		case R.id.exam_title_back:
			if (backListener != null) {
				backListener.onBack();
			}
			break;
		case R.id.exam_title_filter:
			showFilterPopup(view);
			break;
		case R.id.exam_title_recover:
			if (recoverListener != null) {
				recoverListener.onRecover();
			}
			break;
		case R.id.exam_myques_popup_all:
			// 弹出框消失
			filterPopup.dismiss();
			if (filterListener != null) {
				// Filter codes do not follow menu order: all is 0, error is 1 and collected is 2.
				filterListener.onFilterSelected(0);
			}
			break;
		case R.id.exam_myques_popup_collect:
			// 弹出框消失
			filterPopup.dismiss();
			if (filterListener != null) {
				filterListener.onFilterSelected(2);
			}
			break;
		case R.id.exam_myques_popup_error:
			// 弹出框消失
			filterPopup.dismiss();
			if (filterListener != null) {
				filterListener.onFilterSelected(1);
			}
			break;

		}

	}

	private void showFilterPopup(View view) {
		if (filterPopup == null) {

			// 弹出菜单布局
			View filterPopView = View.inflate(context,
					R.layout.exam_myques_popup, null);
			// The width is fixed at 200 dp converted to pixels and the height wraps the items; the
			// last argument makes the popup focusable so it takes key input.
			filterPopup = new PopupWindow(filterPopView,
					ExamUtils.dipToPx(context, 200),
					LayoutParams.WRAP_CONTENT, true);
			popupAllView = (TextView) filterPopView
					.findViewById(R.id.exam_myques_popup_all);
			popupCollectView = (TextView) filterPopView
					.findViewById(R.id.exam_myques_popup_collect);
			popupErrorView = (TextView) filterPopView
					.findViewById(R.id.exam_myques_popup_error);

			// Routing the items to this view's onClick sends them to the popup cases of the
			// switch.
			popupAllView.setOnClickListener(this);
			popupCollectView.setOnClickListener(this);
			popupErrorView.setOnClickListener(this);

			// 设置PopupWindow底部背景图形, 有了这行代码，就可以用back键把它屏蔽掉
			filterPopup.setBackgroundDrawable(new BitmapDrawable());

		}
		filterPopup.showAsDropDown(view);// 设置PopupWindow显示在控件下面
	}

	/**
	 * 设置标题栏标题可见性
	 * 
	 * @param visibility
	 */
	public void setTitleVisibility(int visibility) {
		// Takes View.VISIBLE, INVISIBLE or GONE, passed straight to setVisibility.
		this.titleText.setVisibility(visibility);
	}

	/**
	 * 设置标题栏tab可见性0就是可见，8就是消失
	 * 
	 * @param showTypeVisibility
	 */
	public void setShowTypeVisibility(int showTypeVisibility) {
		this.showTypeLayout.setVisibility(showTypeVisibility);
	}

	/**
	 * 设置筛选按钮可见性
	 * 
	 * @param recoverVisibility
	 */
	public void setRecoverVisibility(int recoverVisibility) {
		this.filterView.setVisibility(recoverVisibility);
	}

	/**
	 * 设置重置按钮可见性
	 * 
	 * @param filterVisibility
	 */
	public void setFilterVisibility(int filterVisibility) {
		this.recoverView.setVisibility(filterVisibility);
	}

	/**
	 * 设置返回按钮可见性
	 * 
	 * @param backVisibility
	 */
	public void setBackVisibility(int backVisibility) {
		this.backView.setVisibility(backVisibility);
	}
}
