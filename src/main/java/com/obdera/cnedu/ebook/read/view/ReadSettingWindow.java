/*
 * Builds the reading assistant popup by inflating its layout, laying out six theme buttons across
 * two pager pages, and wiring the page turn, text size, day/night, brightness and theme controls.
 * Each control writes its value to the shared AppSettings instance. refreshSelection then redraws
 * every selected state from those settings, and notifySettingChanged tells the registered
 * SettingListener which kind of change happened. The helper listener classes in this package reach
 * into the window's package-private fields to do the same. The context must be an Activity,
 * because brightness changes cast it.
 */
package com.obdera.cnedu.ebook.read.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.read.adapter.ViewPagerAdapter;
import com.obdera.cnedu.ebook.read.util.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/** 阅读助手页 **/
public class ReadSettingWindow extends PopupWindow implements
		OnClickListener {

	/**
	 * Inflated root of the popup; every findViewById below searches inside it.
	 */
	private View contentView;
	/*进度条*/ SeekBar brightnessSeek;
	/*文字样式*/
	private Button turnSimulationButton, turnTranslationButton,
			minSizeButton, midSizeButton, maxSizeButton, nightButton, dayButton;
	/*背景样式*/
	private ViewPager viewPager;
	/**
	 * The two theme pages handed to the pager adapter: index 0 holds themes 0 to 3 and index 1
	 * holds themes 4 and 5.
	 */
	private List<View> pages;
	/*背景页指示点*/ ImageView leftPoint, rightPoint;

	/*亮度+、-*/
	private ImageView minusButton, plusButton;
	/*需为Activity，用于设置屏幕亮度*/ Context context;
	/*第一个背景样式*/
	private LinearLayout firstThemeLayout;
	/*第二个背景样式*/
	private LinearLayout secondThemeLayout;

	/*6个背景*/
	private final int[] themeDrawables = { R.drawable.read_btn_setting_theme_default,
			R.drawable.read_btn_setting_theme_black,
			R.drawable.read_btn_setting_theme_yellow,
			R.drawable.read_btn_setting_theme_blue,
			R.drawable.read_btn_setting_theme_bookstyle,
			R.drawable.read_btn_setting_theme_white };
	 /*是否修改了选择的颜色*/ boolean themeChanged = false;
	/*是否修改了选择的字体*/ private boolean sizeChanged = false;

	/**
	 * Field initializers run before the constructor body, so the settings and listeners already
	 * exist when initViewPager reads the saved theme.
	 */
	AppSettings readConfig = AppSettings.getInstance();
	/*颜色监听*/
	private OnClickListener themeClickListener = new ThemeClickListener(this);
	/*亮度监听*/
	private OnSeekBarChangeListener brightnessListener = new BrightnessSeekListener(this);

	/** 阅读助手窗口 **/
	public ReadSettingWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_read_setting_new, null);
		setContentView(contentView);
		// Order matters: setupWindow builds the pager and theme layouts, bindViews finds the other
		// controls, and bindListeners needs both. refreshSelection runs last, so setting the seek
		// bar progress can reach the brightness listener and apply the saved brightness to the
		// screen.
		setupWindow();//设置弹出窗口的样式
		bindViews();//绑定对象
		bindListeners();//绑定监听
		refreshSelection();//刷新数据
	}

	/** 设置弹出窗口的样式 **/
	private void setupWindow() {
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(null);
		initViewPager();//初始化ViewPager

	}

	/** 绑定对象 **/
	private void bindViews() {
		turnSimulationButton = (Button) contentView
				.findViewById(R.id.turn_simulation);//仿真翻页
		turnTranslationButton = (Button) contentView
				.findViewById(R.id.turn_translation);//平移翻页
		minSizeButton = (Button) contentView.findViewById(R.id.min_size);
		midSizeButton = (Button) contentView.findViewById(R.id.mid_size);
		maxSizeButton = (Button) contentView.findViewById(R.id.max_size);
		nightButton = (Button) contentView.findViewById(R.id.night);
		dayButton = (Button) contentView.findViewById(R.id.day);
		brightnessSeek = (SeekBar) contentView.findViewById(R.id.bright_seek);
		leftPoint = (ImageView) contentView.findViewById(R.id.theme_point_left);
		rightPoint = (ImageView) contentView
				.findViewById(R.id.theme_point_right);
		plusButton = (ImageView) contentView.findViewById(R.id.plus);
		minusButton = (ImageView) contentView.findViewById(R.id.minus);
	}

	/**
	 *  为对象绑定监听
	 */
	private void bindListeners() {
		turnSimulationButton.setOnClickListener(this);
		turnTranslationButton.setOnClickListener(this);
		minSizeButton.setOnClickListener(this);
		midSizeButton.setOnClickListener(this);
		maxSizeButton.setOnClickListener(this);
		nightButton.setOnClickListener(this);
		dayButton.setOnClickListener(this);
		brightnessSeek.setOnSeekBarChangeListener(brightnessListener);
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}


	// 主要是刷新选中数据
	final void refreshSelection() {
		/*getReadTextSize 阅读文字大小*/
		switch (readConfig.getReadTextSize()) {
		// Only 14, 18 and 22 map to a button; any other size leaves the three size buttons as they
		// were.
		case 14:
			minSizeButton.setSelected(true);
			midSizeButton.setSelected(false);
			maxSizeButton.setSelected(false);
			break;
		case 18:
			minSizeButton.setSelected(false);
			midSizeButton.setSelected(true);
			maxSizeButton.setSelected(false);
			break;
		case 22:
			minSizeButton.setSelected(false);
			midSizeButton.setSelected(false);
			maxSizeButton.setSelected(true);
			break;
		}
		/*翻页 模式 1:平移翻页 2:仿真翻页*/
		switch (readConfig.getModelOfTurnPage()) {
		// Values other than 1 and 2 leave both page turn buttons unchanged.
		case 1:
			turnSimulationButton.setSelected(false);
			turnTranslationButton.setSelected(true);
			break;
		case 2:
			turnSimulationButton.setSelected(true);
			turnTranslationButton.setSelected(false);
			break;
		}
		if (readConfig.isNightModel()) {//夜间模式
			nightButton.setSelected(true);
			dayButton.setSelected(false);
		} else {
			nightButton.setSelected(false);
			dayButton.setSelected(true);
		}
		/*屏幕亮度*/
		brightnessSeek.setProgress(readConfig.getBrightness());
		/*getReadTheme 阅读主题 0：系统默认 1：黑色主题 2：黄色主题 3：蓝色主题*/
		int readtheme = readConfig.getReadTheme();
		// Themes 0 to 3 sit on the first page and 4 and 5 on the second. For example, theme 5
		// selects secondThemeLayout child 5 - 4 = 1, clears child 0 and all four first-page
		// buttons, and makes the right dot white.
		if (readtheme < 4) {
			/*背景按钮样式*/
			leftPoint.setBackgroundResource(R.drawable.icon_read_whitepoint);
			rightPoint.setBackgroundResource(R.drawable.icon_read_smallpoint);
			//设置选中项的颜色
			firstThemeLayout.getChildAt(readtheme).setSelected(true);
			//取消未选中项的颜色
			for (int index = 0; index < 4; index++) {
				if (index != readtheme) {
					firstThemeLayout.getChildAt(index).setSelected(false);
				}
			}
			for (int i = 0; i < 2; i++) {
				secondThemeLayout.getChildAt(i).setSelected(false);
			}
		} else {
			leftPoint.setBackgroundResource(R.drawable.icon_read_smallpoint);
			rightPoint.setBackgroundResource(R.drawable.icon_read_whitepoint);
			secondThemeLayout.getChildAt(readtheme - 4).setSelected(true);
			for (int i = 0; i < 2; i++) {
				if (i != readtheme - 4) {
					secondThemeLayout.getChildAt(i).setSelected(false);
				}
			}
			for (int i = 0; i < 4; i++) {
				firstThemeLayout.getChildAt(i).setSelected(false);
			}
		}
	}

	/**
	 * 初始化ViewPager
	 */
	@SuppressLint("NewApi")
	private void initViewPager() {
		viewPager = (ViewPager) contentView.findViewById(R.id.read_view_pager);//阅读助手中的ViewPager
		pages = new ArrayList<View>();
		// The theme layouts are built in code rather than inflated, and buttons are split by index
		// so each child position matches its theme number within its page.
		firstThemeLayout = new LinearLayout(context);
		secondThemeLayout = new LinearLayout(context);
		firstThemeLayout.setGravity(Gravity.CENTER);
		secondThemeLayout.setGravity(Gravity.CENTER);
		for (int i = 0; i < themeDrawables.length; i++) {
			Button child = new Button(context);
			child.setBackgroundResource(themeDrawables[i]);
			child.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
			// Layout margins are in pixels, not dp.
			p.leftMargin = 30;
			child.setLayoutParams(p);
			// The tag carries the theme index, which ThemeClickListener reads back as an Integer.
			child.setTag(i);
			child.setOnClickListener(themeClickListener);
			// Marks the saved theme here; refreshSelection later sets the full selection again.
			if (readConfig.getReadTheme() == i) {
				child.setSelected(true);
			}
			if (i < 4) {
				firstThemeLayout.addView(child);
			} else {
				secondThemeLayout.addView(child);
			}
		}
		pages.add(firstThemeLayout);
		pages.add(secondThemeLayout);
		ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
		viewPager.setAdapter(adapter);
	}


	/** 为控件加监听 **/
	@Override
	public void onClick(View v) {
		// Each settings button writes its new value, raises a change flag, redraws the selection
		// and notifies. Page turn and day/night changes are reported through the theme flag, and
		// text size changes through the size flag. The brightness buttons only step the value and
		// never notify.
		switch (v.getId()) {
		case R.id.turn_simulation://1:平移翻页 2:仿真翻页
			readConfig.setModelOfTurnPage(2);
			themeChanged = true;
			refreshSelection();
			notifySettingChanged();
			break;
		case R.id.turn_translation://1:平移翻页 2:仿真翻页
			readConfig.setModelOfTurnPage(1);
			themeChanged = true;
			refreshSelection();
			notifySettingChanged();
			break;
		case R.id.min_size:
			readConfig.setReadTextSize(14);
			sizeChanged = true;
			refreshSelection();
			notifySettingChanged();
			break;
		case R.id.mid_size:
			readConfig.setReadTextSize(18);
			sizeChanged = true;
			refreshSelection();
			notifySettingChanged();
			break;
		case R.id.max_size:
			readConfig.setReadTextSize(22);
			sizeChanged = true;
			refreshSelection();
			notifySettingChanged();
			break;
		case R.id.night:
			readConfig.setNightModel(true);
			themeChanged = true;
			refreshSelection();
			notifySettingChanged();
			break;
		case R.id.day:
			readConfig.setNightModel(false);
			themeChanged = true;
			refreshSelection();
			notifySettingChanged();
			break;
		case R.id.minus://调节屏幕亮度
			adjustBrightness(-5);
			break;
		case R.id.plus://调节屏幕亮度
			adjustBrightness(5);
			break;
		}
	}

	/**
	 * Steps the current seek bar value and clamps it to 0..100, so 98 + 5 gives 100 and 3 - 5
	 * gives 0. It then updates the seek bar, the screen brightness and the saved setting.
	 * setProgress may also fire onProgressChanged, which applies the same value to the screen
	 * again.
	 */
	private void adjustBrightness(int value) {
		int mBrightness = brightnessSeek.getProgress();
		mBrightness += value;
		if (mBrightness < 0) {
			mBrightness = 0;
		} else if (mBrightness > 100) {
			mBrightness = 100;
		}
		brightnessSeek.setProgress(mBrightness);
		ScreenHelper.setScreenBrightness((Activity) context, mBrightness);
		readConfig.setBrightness(mBrightness);
	}


	// 设置Setting改变监听
	/*主题、字体等发生改变时监听*/
	SettingListener settingListener;

	/**
	 * Passes both flags to the listener, then clears them so each call reports only changes since
	 * the last one. With no listener set, the flags are kept and carry over to the first
	 * notification after one is registered.
	 */
	final void notifySettingChanged() {
		if (settingListener != null) {
			settingListener.onSettingChanged(themeChanged, sizeChanged);
			themeChanged = false;
			sizeChanged = false;
		}
	}

	public void setSettingListener(SettingListener settingListener) {
		this.settingListener = settingListener;
	}

	/**
	 * Receives which kinds of settings changed: theme is true after theme, day/night or page turn
	 * changes, and size is true after text size changes.
	 */
	public interface SettingListener {
		public void onSettingChanged(boolean theme, boolean size);
	}

}
