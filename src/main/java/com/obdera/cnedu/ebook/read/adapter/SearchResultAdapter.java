/*
 * Binds search hits, each a PositionRange with chapter, section and HTML result text, to rows of
 * the search result list. The chapter name shows on the first row and wherever it changes from the
 * row above. The result text is parsed as HTML so markup inside it renders as styled text.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.read.data.PositionRange;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter{

	private List<PositionRange> results;

	private String textColor;

	public SearchResultAdapter(List<PositionRange> results){
		this.results = results;
		if(AppSettings.getInstance().isNightModel()){
			textColor = "#969696";
		}else{
			textColor = ThemeAdapter.themeTextColors[AppSettings.getInstance().getReadTheme()];
		}
		textColor = "#666666";
	}
	
	@Override
	public int getCount() {
		// A null result list gives an empty list view.
		return results != null ? results.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return results.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View arg1, ViewGroup arg2) {
		View cView = arg1;
		if (cView == null) {
			LayoutInflater inflater = LayoutInflater.from(arg2.getContext());	
			cView = inflater.inflate(R.layout.item_read_seach_result, null);
		}
		// Any exception while binding is logged and the row's texts are cleared, so none of its
		// previous texts remain.
		try{
			TextView resultTxt = (TextView) cView
				.findViewById(R.id.result_txt);
			TextView chapName = (TextView) cView
				.findViewById(R.id.section_name);
			chapName.setText(results.get(pos).sectionName);
			TextView chapterName = (TextView) cView
				.findViewById(R.id.chapter_name);
			// Chapters A, A, B show headers on rows 0 and 2; TextUtils.equals treats two nulls as
			// equal.
			if(pos == 0 || !TextUtils.equals(results.get(pos).chapterName, results.get(pos - 1).chapterName)){
				chapterName.setVisibility(View.VISIBLE);
				chapterName.setText(results.get(pos).chapterName);
			}else{
				chapterName.setVisibility(View.GONE);
			}
			// Html.fromHtml turns markup in the hit text into styled spans before it is set.
			resultTxt.setText(Html.fromHtml(results.get(pos).text));
			// Color.parseColor throws on an unparsable color string, which lands in the catch
			// below.
			resultTxt.setTextColor(Color.parseColor(textColor));
		}catch(Exception e){
			Log.e("SearchResultAdapter", "Failed to bind search result at " + pos, e);
			((TextView) cView.findViewById(R.id.section_name)).setText("");
			((TextView) cView.findViewById(R.id.chapter_name)).setText("");
			((TextView) cView.findViewById(R.id.result_txt)).setText("");
		}
		return cView;
	}
}
