/*
 * Shows a grid of majors two per row, each list entry supplying a left and a right item. A slot
 * gets its name and a background chosen by its overall grid index, and is made invisible when its
 * item or name is missing. Clicking a slot hands the entry to LeadMajorLeftClickListener or
 * LeadMajorRightClickListener. Each of these passes the chosen item's id to the LeadMajorActivity
 * held as context.
 */
package com.obdera.cnedu.ebook.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.LeadMajorItem;
import com.obdera.lib.util.StringUtil;

import java.util.List;

public class LeadMajorAdapter extends BaseAdapter {
	float[] cornerRadii = new float[] { 12, 12, 12, 12, 12, 12, 12, 12 };
	private LayoutInflater inflater;

	/** 每个项目的背景色 */
	private int[] backgrounds = { R.drawable.introduction_category_bg1, R.drawable.introduction_category_bg2,
			R.drawable.introduction_category_bg3, R.drawable.introduction_category_bg4, R.drawable.introduction_category_bg5,
			R.drawable.introduction_category_bg6 };

	private List<LeadMajorItem> majors;
	/**
	 * Package-visible because the click listeners read it and cast it to LeadMajorActivity, so the
	 * adapter must be built with that activity.
	 */
	Context context;

	public LeadMajorAdapter(List<LeadMajorItem> majorList, Context context) {
		this.context = context;
		majors = majorList;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return majors.size();
	}

	@Override
	public Object getItem(int position) {
		return majors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeadMajorItem majorItem = majors.get(position);
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.activity_lead_major_item, null);
		}
		// The holder is read from the tag even for a freshly inflated view; a null tag triggers
		// the one-time child lookup.
		LeadMajorViewHolder holder = (LeadMajorViewHolder) view.getTag();
		if (holder == null) {
			holder = new LeadMajorViewHolder();
			holder.layout1 = (RelativeLayout) view.findViewById(R.id.layout0);
			holder.layout2 = (RelativeLayout) view.findViewById(R.id.layout1);
			holder.text1 = (TextView) view.findViewById(R.id.text0);
			holder.text2 = (TextView) view.findViewById(R.id.text1);
			holder.icon1 = (ImageView) view.findViewById(R.id.imageicon0);
			holder.icon2 = (ImageView) view.findViewById(R.id.imageicon1);
			view.setTag(holder);
		}
		// 左边的项目
		if (majorItem.getLeft() != null) {
			if (StringUtil.isNotEmpty(majorItem.getLeft().getName())) {
				// Row n's left slot uses grid index 2n and its right slot 2n+1, so colours keep
				// cycling across rows: row 3's left slot is index 6, which wraps back to the first
				// background.
				holder.layout1.setBackgroundResource(backgroundFor(position * 2));
				holder.text1.setText(majorItem.getLeft().getName());
				holder.layout1.setVisibility(View.VISIBLE);
			} else {
				holder.layout1.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.layout1.setVisibility(View.INVISIBLE);
		}
		// 右边的项目
		if (majorItem.getRight() != null) {
			if (StringUtil.isNotEmpty(majorItem.getRight().getName())) {
				holder.layout2.setBackgroundResource(backgroundFor(position * 2 + 1));
				holder.text2.setText(majorItem.getRight().getName());
				holder.layout2.setVisibility(View.VISIBLE);
			} else {
				holder.layout2.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.layout2.setVisibility(View.INVISIBLE);
		}
		// A new listener on every bind carries this row's entry, replacing the one from whatever
		// row the recycled view showed before.
		holder.layout1.setOnClickListener(new LeadMajorLeftClickListener(LeadMajorAdapter.this, majorItem));
		holder.layout2.setOnClickListener(new LeadMajorRightClickListener(LeadMajorAdapter.this, majorItem));
		return view;
	}

	/** 每项目的背景颜色变化 **/
	private int backgroundFor(int position) {
		// Wraps the grid index over the six backgrounds, e.g. 7 % 6 = 1 picks the second.
		int newPosition = position % backgrounds.length;
		return backgrounds[newPosition];
	}

	class LeadMajorViewHolder {
		public RelativeLayout layout1;
		public RelativeLayout layout2;
		public TextView text1;
		public TextView text2;
		public ImageView icon1;
		public ImageView icon2;
	}
}
