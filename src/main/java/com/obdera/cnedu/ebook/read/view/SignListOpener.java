/*
 * Opens the bookmark list screen for a result, with request code 1987 and the extra "result" set
 * to 2.
 */
package com.obdera.cnedu.ebook.read.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.read.ui.SignListActivity;

/**
 * 点击打开书签列表
 */
class SignListOpener implements View.OnClickListener
{
	final BottomBar owner;

	public void onClick(View view)
	{
		// owner.context must be an Activity, because it is cast to one for startActivityForResult.
		Intent intent = new Intent(owner.context, SignListActivity.class);
		intent.putExtra("result", 2);
		((Activity)owner.context).startActivityForResult(intent, 1987);
	}

	SignListOpener(BottomBar bottomBar)
	{
		owner = bottomBar;
	}
}
