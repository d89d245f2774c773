/*
 * Lists the six reading themes and holds their parallel per-theme tables. The tables are indexed
 * by the same theme number that AppSettings.getReadTheme returns and that other adapters use to
 * pick text colors. Each row shows the theme's drawable, label and text color, and the row
 * matching the theme chosen when the adapter was made gets a blue background.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;

public class ThemeAdapter extends BaseAdapter{

	/**
	 * Every table must keep the same length: getCount uses this one, and getView indexes the
	 * drawables, labels and text colors with the same pos.
	 */
	public static Integer[] themeDrawables = new Integer[]{
		R.drawable.theme_normal,
		R.drawable.theme_black,
		R.drawable.theme_yellow,
		R.drawable.theme_blue,
		R.drawable.theme_bookstyle,
		R.drawable.theme_white
	};
	public static Integer[] themeBackgrounds = new Integer[]{
		R.drawable.theme_normal_bg,
		R.drawable.theme_black,
		R.drawable.theme_yellow_bg,
		R.drawable.theme_blue,
		R.drawable.theme_bookstyle_bg,
		R.drawable.theme_white
	};
	public static final String[] themeBgColors = new String[]{
		"#e7e2dc", "#313334", "#f5ebd0", "#0c2b4d", "#f2fdfe", "#f2fdfe"
	};
	public static final String[] themeTextColors = new String[]{
		"#000000", "#ffffff", "#000000", "#ffffff" , "#000000", "#000000"
	};
	public static final String[] themeAccentColors = new String[]{
		"#403725", "#bcbfbe", "#403725", "#bcbfbe", "#403725", "#403725"
	};
	public static final String[] themeHighlightColors = new String[]{
		"#0B2B4D", "#A0C7F3", "#0B2B4D", "#A0C7F3", "#0B2B4D", "#0B2B4D"
	};
	public static final String[] themeNames = new String[]{
		"theme_normal_bg", "theme_black", "theme_yellow_bg", "theme_blue" ,"theme_bookstyle_bg", "theme_white"
	};
	public static final String[] themeLabels = new String[]{
		"默认", "护眼", "牛皮纸", "海之蓝" ,"书之味", "纯白"
	};

	/**
	 * The row whose index equals this value is highlighted: the read theme chosen when the list
	 * is made.
	 */
	private int selectedIndex = AppSettings.getInstance().getReadTheme();

	@Override
	public int getCount() {
		return themeDrawables.length;
	}

	@Override
	public Object getItem(int pos) {
		// The item is the drawable resource id of that theme's preview.
		return themeDrawables[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View cView = convertView;
		if (cView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());	
			cView = inflater.inflate(R.layout.item_read_theme, null);
		}
		LinearLayout theme_item = (LinearLayout) cView.findViewById(R.id.theme_item);
		if(selectedIndex == pos){
			theme_item.setBackgroundColor(Color.parseColor("#0093db"));
		}else{
			// Other rows get a fully transparent background, which clears the highlight from a
			// recycled row.
			theme_item.setBackgroundColor(Color.parseColor("#00000000"));
		}
		TextView theme_text = (TextView) cView
				.findViewById(R.id.theme_text);
		theme_text.setBackgroundResource(themeDrawables[pos]);
		theme_text.setText(themeLabels[pos]);
		// Each label is drawn in its own theme's text color, so row 1 uses #ffffff.
		theme_text.setTextColor(Color.parseColor(themeTextColors[pos]));
		return cView;
	}
}
