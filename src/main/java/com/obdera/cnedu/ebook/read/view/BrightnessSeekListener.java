/*
 * Applies each move of the reading settings brightness seek bar to the screen straight away, and
 * saves the value to the shared settings only when the user lets go of the thumb.
 */
package com.obdera.cnedu.ebook.read.view;

import android.app.Activity;
import android.widget.SeekBar;

import com.obdera.cnedu.ebook.read.util.ScreenHelper;

/**
 * 亮度变化时监听
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReadSettingWindow owner;

	BrightnessSeekListener(ReadSettingWindow owner) {
		this.owner = owner;
	}



	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		owner.readConfig.setBrightness(owner.brightnessSeek.getProgress());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress,
			boolean fromUser) {
		ScreenHelper.setScreenBrightness((Activity) owner.context, progress);
	}
}
