/*
 * Click handler that closes the web page screen by calling its finishPage on each tap.
 */
package com.obdera.cnedu.ebook.jpush;

import android.view.View;

class CloseClickListener implements View.OnClickListener{

	final WebActivity activity;
	
	CloseClickListener(WebActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finishPage();
	}

}
