/*
 * Popup window that lists ShelfItems through a ClosedBookAdapter built from the given items and
 * title. Tapping the cancel button, the root layout or any list entry dismisses it. The
 * constructor inflates the layout and sets it as content, then runs initWindow, findViews,
 * bindListeners and initAdapter in that order. findViews must run before bindListeners and
 * initAdapter, because both use the view fields it fills.
 */
package com.obdera.cnedu.ebook.shelf.model;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.shelf.adapter.ClosedBookAdapter;

import java.util.List;

/**
 * 关闭图书弹出对话框
 * 
 * 
 */
public class ClosePopup extends PopupWindow implements View.OnClickListener {
	private Button cancelButton;
	private ListView listView;
	private View contentView;
	private Context context;
	private RelativeLayout rootLayout;
	private List<ShelfItem> items;
	private String title;
	private ClosedBookAdapter adapter;

	/**
	 * 设置菜单信息
	 * 
	 * @param context
	 * @param items
	 * @param title
	 */
	public ClosePopup(Context context, List<ShelfItem> items, String title) {
		super(context);
		this.context = context;
		this.items = items;
		this.title = title;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(
				R.layout.activity_popupwindow_closebook, null);

		// The content view must be set before findViews looks up child views in contentView.
		setContentView(contentView);

		initWindow();
		findViews();
		bindListeners();
		initAdapter();

	}

	private void initAdapter() {

		// The adapter receives the same list reference and title that the constructor stored.
		adapter = new ClosedBookAdapter(this.context, this.items, this.title);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化窗口
	 */
	private void initWindow() {
		// 初始化弹出窗口默认的颜色，尺寸
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AnimBottom);
		// ARGB 0x44000000 is black with alpha 0x44, that is 68 of 255 or about 27% opacity, giving
		// a translucent background.
		ColorDrawable dw = new ColorDrawable(0x44000000);
		setBackgroundDrawable(dw);

	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		listView = (ListView) contentView.findViewById(R.id.clostbook_list);
		cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);
		rootLayout = (RelativeLayout) contentView.findViewById(R.id.root);
	}

	/**
	 * 绑定控件监听器，添加用户交互事件
	 */
	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		// The cancel button and the root layout share this popup's onClick, which dismisses for
		// either id.
		rootLayout.setOnClickListener(this);
		// Item clicks only dismiss the popup; the tapped entry is not acted on here.
		listView.setOnItemClickListener(new ItemClickListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// R.id.root falls through into the cancel case, so both ids dismiss; any other id is
		// ignored.
		case R.id.root:
		case R.id.cancel_btn:
			this.dismiss();
			break;
		default:
			break;
		}
	}

}
