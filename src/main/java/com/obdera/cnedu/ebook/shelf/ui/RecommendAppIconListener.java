/*
 * Receives the result of loading one recommended app's icon and places it on that app's text view
 * as its top icon, sized by the fragment.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.shopping.task.ImageLoadTask;

class RecommendAppIconListener implements ImageLoadTask.Callback {

	private final TextView textView;
	private final BookShelfLeftFragment fragment;

	RecommendAppIconListener(BookShelfLeftFragment fragment, TextView textView) {
		this.fragment = fragment;
		this.textView = textView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// A null bitmap leaves the view's icon as it was.
		if (bitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(fragment.activity.getResources(),
					bitmap);
			fragment.setRecommendAppIcon(textView, drawable);
		}

	}

	@Override
	public void onBitmapFailed() {
		/* 网络请求图片失败时 使用默认图片 */
		switch (textView.getId()) {
		case R.id.recommand_app_1:
			fragment.setRecommendAppIcon(textView, fragment.activity.getResources()
					.getDrawable(R.drawable.recommend_app1));
			break;
		case R.id.recommand_app_2:
			fragment.setRecommendAppIcon(textView, fragment.activity.getResources()
					.getDrawable(R.drawable.recommend_app2));
			break;
		default:
			break;
		}
	}
}
