/*
 * Shows the about screen from its layout, with no logic of its own.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.obdera.cnedu.ebook.R;

/**
 * 关于
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
