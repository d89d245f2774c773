/*
 * Lays out recommended apps three per row, row n holding list entries 3n to 3n+2. Each slot shows
 * a trimmed name and an icon loaded through the shared ImageLoader, which fades in the first time
 * its URI loads. Tapping an icon turns its row tag and view id back into a list index. That app is
 * then handed to a single RecommendAppLauncher, which is given the app and then launched.
 */
package com.obdera.cnedu.ebook.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.RecommendApp;
import com.obdera.cnedu.ebook.app.entity.RecommendAppLauncher;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** 推荐软件适配器 */
public class RecommendAppAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;

	private List<RecommendApp> apps;
	private DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageListener;
	private RecommendAppLauncher launcher;

	/** 每行的水平方向的软件数量 **/
	private final static int rowNum = 3;

	public RecommendAppAdapter(Context context, List<RecommendApp> apps) {
		this.context = context;
		this.apps = apps;
		// One launcher serves every click; setApp is called before each launch.
		launcher = new RecommendAppLauncher(context);
		// Shows recommend_app1 while loading and for empty URLs; icons are decoded as RGB_565 and
		// cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.recommend_app1)
		        .showImageForEmptyUri(R.drawable.recommend_app1)
		        .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
		        .cacheOnDisc().build();
		imageListener = new RecommendFadeInListener();
	}

	@Override
	public int getCount() {
		// Rows of three, rounded up: 7 apps give 7/3 + 1 = 3 rows, 6 give 2, and none give 0.
		int size = apps.size();
		if (size % 3 == 0) {
			return size / 3;
		}
		return size / 3 + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder holder = null;
		if (convertView == null) {// 如果缓存convertView为空，则需要创建View
			convertView = View.inflate(context, R.layout.item_app_recommend, null);
			holder = new RecommendViewHolder();
			holder.name1 = (TextView) convertView.findViewById(R.id.tv_appname1);
			holder.name2 = (TextView) convertView.findViewById(R.id.tv_appname2);
			holder.name3 = (TextView) convertView.findViewById(R.id.tv_appname3);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.iv_appicon1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.iv_appicon2);
			holder.icon3 = (ImageView) convertView.findViewById(R.id.iv_appicon3);
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.app1_ll);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.app2_ll);
			holder.layout3 = (LinearLayout) convertView.findViewById(R.id.app3_ll);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {// 否则直接从缓存convertView里面取出ViewHolder
			holder = (RecommendViewHolder) convertView.getTag();
		}
		RecommendApp app1;
		RecommendApp app2 = null;
		RecommendApp app3 = null;
		// The first slot is in range because getCount rounds up; the other two are fetched only
		// when in range, e.g. the last row of 7 apps holds just entry 6.
		app1 = apps.get(position * rowNum + 0);
		if (position * rowNum + 2 < apps.size()) {
			app3 = apps.get(position * rowNum + 2);
		}
		if (position * rowNum + 1 < apps.size()) {
			app2 = apps.get(position * rowNum + 1);
		}
		if (app1 != null) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.name1.setText(app1.getName().trim());
			ImageLoader.getInstance().displayImage(app1.getIconUrl(), holder.icon1, displayOptions, imageListener);
			// The tag is the row position; onClick multiplies it by rowNum and adds the slot
			// offset given by the icon's id.
			holder.icon1.setOnClickListener(this);
			holder.icon1.setTag(position);
		} else {
			// GONE drops an empty slot from the layout rather than reserving its space.
			holder.layout1.setVisibility(View.GONE);
		}
		if (app2 != null) {
			holder.layout2.setVisibility(View.VISIBLE);
			holder.name2.setText(app2.getName().trim());
			ImageLoader.getInstance().displayImage(app2.getIconUrl(), holder.icon2, displayOptions, imageListener);
			holder.icon2.setOnClickListener(this);
			holder.icon2.setTag(position);
		} else {
			holder.layout2.setVisibility(View.GONE);
		}
		if (app3 != null) {
			holder.layout3.setVisibility(View.VISIBLE);
			holder.name3.setText(app3.getName().trim());
			ImageLoader.getInstance().displayImage(app3.getIconUrl(), holder.icon3, displayOptions, imageListener);
			holder.icon3.setOnClickListener(this);
			holder.icon3.setTag(position);
		} else {
			holder.layout3.setVisibility(View.GONE);
		}
		return convertView;
	}

	class RecommendViewHolder {
		LinearLayout layout1;
		TextView name1;
		ImageView icon1;

		LinearLayout layout2;
		TextView name2;
		ImageView icon2;

		LinearLayout layout3;
		TextView name3;
		ImageView icon3;
	}

	/** 图片首次加载完成时淡入显示 */
	private static class RecommendFadeInListener extends SimpleImageLoadingListener {

		/**
		 * Static and shared by every instance of this adapter; a URI is recorded after its first
		 * fade, so later loads of it show without animation.
		 */
		static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
					loadedUris.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// E.g. the third icon in row 2 maps to entry 2 * 3 + 2 = 8.
		Integer position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.iv_appicon1:
			launchApp(apps.get(position * rowNum + 0));
			break;
		case R.id.iv_appicon2:
			launchApp(apps.get(position * rowNum + 1));
			break;
		case R.id.iv_appicon3:
			launchApp(apps.get(position * rowNum + 2));
			break;
		}
	}

	private void launchApp(RecommendApp app) {
		// A null entry is ignored and nothing is launched.
		if (app != null) {
			launcher.setApp(app);
			launcher.launch();
		}
	}
}
