/*
 * Holds static Paint objects for drawing the reading page; each is built on first request from
 * AppSettings and the theme color table and then reused. Sizes come from getTextSize and
 * getSmallTextSize multiplied by the static scale, and a paint keeps the size it was built with,
 * so scale must be set before the first paint is built. resetPaints or clearPaints drops the text,
 * bold, title and small paints so the next getter rebuilds them with current settings. The hint,
 * line, stroke and accent paints and the typeface stay cached.
 */
package com.obdera.cnedu.ebook.read.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.read.adapter.ThemeAdapter;

/** 这个类用于存储在一个canvas上要绘制的大小 */
public class ReadPaints {
	static Paint textPaint;
	static Paint boldPaint;
	static Paint titlePaint;
	static Paint hintPaint;
	static Paint linePaint;
	static Paint strokePaint;
	static Paint accentPaint;
	static Paint smallPaint;
	static Typeface typeface;
	/**
	 * -1 marks a value not yet read from AppSettings; resetPaints puts both back to -1.
	 */
	private static int textSize = -1;
	private static int lineSpacing = -1;
	private static int headerSize = 30;
	private static int footerSize = 20;
	public static int screenWidth = 720;
	public static int screenHeight = 1280;
	public static float scale = 1f;
	/** 屏幕密度 (DisplayMetrics.density) */
	public static float density = 1f;

	/**
	 * Loaded once from the asset font and shared. Only the bold, title and small paints use it,
	 * and only when the text style setting is 1.
	 */
	private static Typeface getTypeface(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/FZLanTingHeiS-R-GB.TTF");
		}

		return typeface;
	}

	public static void resetPaints() {
		textSize = -1;
		lineSpacing = -1;

		titlePaint = null;
		boldPaint = null;
		smallPaint = null;
		textPaint = null;
	}

	/**
	 * The raw setting is cached but scale is applied on every call: a setting of 20 with scale 1.5
	 * gives 30.
	 */
	public static int getTextSize() {

		if (textSize == -1)
			textSize = AppSettings.getInstance().getReadTextSize();

		return (int) (textSize * scale);
	}

	public static int getLineSpacing() {

		if (lineSpacing != -1)
			return lineSpacing;

		// The spacing setting is treated as a percentage of the text size, and the cached value
		// already includes scale. For example, 150 with text size 20 and scale 1.5 gives 45, and
		// that value stays until resetPaints even if scale changes.
		lineSpacing = (int) (AppSettings.getInstance().getLineSpacing() / 100.0
				* AppSettings.getInstance().getReadTextSize() * scale);

		return lineSpacing;
	}

	public static int getHeaderSize() {
		return (int) (headerSize * scale);
	}

	public static int getFooterSize() {
		return (int) (footerSize * scale);
	}

	public static Paint getTextPaint(Context context) {
		if (textPaint == null) {
			textPaint = new Paint();

			textPaint.setDither(true);
			textPaint.setStrokeWidth(1);
			// Sub- and superscripts use half the scaled size; body text draws with the title paint.
			textPaint.setTextSize(getTextSize()/2);
			textPaint.setFakeBoldText(false);
			// Night mode uses one fixed color; otherwise the read theme setting indexes
			// ThemeAdapter.themeTextColors.
			String value = AppSettings.getInstance().isNightModel() ? "#969696"
					: ThemeAdapter.themeTextColors[AppSettings.getInstance()
							.getReadTheme()];

			textPaint.setColor(Color.parseColor(value));

			textPaint.setAlpha(255);

			textPaint.setAntiAlias(true);

		}

		return textPaint;
	}

	public static Paint getBoldPaint(Context context) {
		if (boldPaint == null) {
			boldPaint = new Paint();

			if (AppSettings.getInstance().getReadTextStyle() == 1)
				boldPaint.setTypeface(getTypeface(context));

			boldPaint.setDither(true);
			boldPaint.setStrokeWidth(1);
			// Two unscaled pixels larger than the title paint, with fake bold on top.
			boldPaint.setTextSize(getTextSize() + 2);
			boldPaint.setFakeBoldText(true);
			String value = AppSettings.getInstance().isNightModel() ? "#969696"
					: ThemeAdapter.themeTextColors[AppSettings.getInstance()
							.getReadTheme()];
			boldPaint.setColor(Color.parseColor(value));

			boldPaint.setAlpha(255);

			boldPaint.setAntiAlias(true);

		}

		return boldPaint;
	}

	public static Paint getTitlePaint(Context context) {
		if (titlePaint == null) {
			titlePaint = new Paint();

			if (AppSettings.getInstance().getReadTextStyle() == 1)
				titlePaint.setTypeface(getTypeface(context));

			titlePaint.setDither(true);
			titlePaint.setStrokeWidth(1);
			titlePaint.setTextSize(getTextSize());
			String value = AppSettings.getInstance().isNightModel() ? "#969696"
					: ThemeAdapter.themeTextColors[AppSettings.getInstance()
							.getReadTheme()];
			titlePaint.setColor(Color.parseColor(value));

			titlePaint.setAlpha(255);

			titlePaint.setAntiAlias(true);

		}

		return titlePaint;
	}

	/**
	 * Same as resetPaints except that the cached text size and line spacing are kept, so rebuilt
	 * paints use the old sizes.
	 */
	public static void clearPaints() {
		titlePaint = null;
		boldPaint = null;
		smallPaint = null;
		textPaint = null;
	}

	public static Paint getHintPaint() {
		if (hintPaint == null) {
			hintPaint = new Paint();

			hintPaint.setDither(true);
			hintPaint.setStrokeWidth(1);
			hintPaint.setTextSize(getTextSize());
			// These constants carry only RGB bits, so the setAlpha call after setColor supplies
			// the paint's alpha.
			hintPaint.setColor(0xa4c46e);

			hintPaint.setAlpha(128);

			hintPaint.setAntiAlias(true);
		}

		return hintPaint;
	}

	public static Paint getLinePaint() {
		if (linePaint == null) {
			linePaint = new Paint();

			linePaint.setDither(true);
			linePaint.setStrokeWidth(1);
			linePaint.setTextSize(getTextSize());
			linePaint.setColor(0x0f7af3);

			linePaint.setAlpha(128);

			linePaint.setAntiAlias(true);
		}

		return linePaint;
	}

	public static Paint getStrokePaint() {
		if (strokePaint == null) {
			strokePaint = new Paint();

			strokePaint.setAntiAlias(true);
			strokePaint.setDither(true);
			// Stroke width follows scale: 1.5 at scale 1, 3 at scale 2.
			strokePaint.setStrokeWidth(1.5f * scale);
			strokePaint.setTextSize(getTextSize());
			strokePaint.setColor(0x69cbd1);

			strokePaint.setAlpha(255);
		}

		return strokePaint;
	}

	public static Paint getAccentPaint() {
		if (accentPaint == null) {
			accentPaint = new Paint();

			accentPaint.setAntiAlias(true);
			accentPaint.setDither(true);
			accentPaint.setStrokeWidth(1.5f * scale);
			accentPaint.setTextSize(getTextSize());
			accentPaint.setColor(0xd14f4f);

			accentPaint.setAlpha(255);
		}

		return accentPaint;
	}

	public static Paint getSmallPaint(Context context) {
		if (smallPaint == null) {
			smallPaint = new Paint();

			if (AppSettings.getInstance().getReadTextStyle() == 1)
				smallPaint.setTypeface(getTypeface(context));

			smallPaint.setDither(true);
			smallPaint.setStrokeWidth(1);
			smallPaint.setTextSize(getSmallTextSize());
			String value = AppSettings.getInstance().isNightModel() ? "#666666"
					: ThemeAdapter.themeTextColors[AppSettings.getInstance()
							.getReadTheme()];
			smallPaint.setColor(Color.parseColor("#666666"));

			smallPaint.setAlpha(255);

			smallPaint.setAntiAlias(true);

		}
		return smallPaint;
	}

	/**
	 * Small text is 15 at scale 1, independent of the text size setting; the tiny size below is
	 * half of it, rounded down by integer division.
	 */
	public static int getSmallTextSize() {
		return (int) (15 * scale);
	}

	public static int getTinySmallTextSize() {
		return getSmallTextSize() / 2;
	}

}
