/*
 * Lists either FAQ entries or notes in one adapter. listType picks the source: the single-list
 * constructor leaves it at 0 for faqList, and the two-argument one sets it from flag, with 1
 * meaning noteList. Each row shows the entry's content and its submit date formatted by
 * FaqTimeFormatter.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.util.FaqTimeFormatter;
import com.obdera.cnedu.ebook.read.data.Note;

import java.util.List;

public class ReadActionAdapter extends BaseAdapter {

	private List<Faq> faqList;
	private List<Note> noteList;
	public boolean editable = false;
	/**
	 * Decides which list getCount, getItem and getView read; the other list stays null.
	 */
	private int listType = 0;// 0 答疑 1 笔记
	private String textColor;

	private String baseUrl = "file:///android_asset/";
	private String htmlHead = "<html><body style=\"color:white\">";
	private String htmlTail = "</body></html>";
	private String extraStyle = "";
	private String highlightStyle = "style=\"background-color:#a4c46e; background-position: 50% 90%; padding:0\"";
	private String waveStyle = "style=\"background-image:url('wave.png'); background-origin: border-box; background-clip: border-box; background-position: 50% 100%; background-repeat: repeat no-repeat; padding:0 0 2px 0;\"";

	public ReadActionAdapter(List<Faq> faqList) {
		this.faqList = faqList;
		if (AppSettings.getInstance().isNightModel()) {
			textColor = "#969696";
		} else {
			textColor = ThemeAdapter.themeTextColors[AppSettings.getInstance()
					.getReadTheme()];
		}
		// Builds the HTML body opening with the text colour. For example, night mode gives
		// color:#969696, and day mode takes themeTextColors at the current read theme index.
		htmlHead = "<html><body style=\"color:" + textColor + "\">";
	}

	public ReadActionAdapter(List<Note> noteList, int flag) {
		this.noteList = noteList;
		this.listType = flag;
		if (AppSettings.getInstance().isNightModel()) {
			textColor = "#969696";
		} else {
			textColor = ThemeAdapter.themeTextColors[AppSettings.getInstance()
					.getReadTheme()];
		}
		htmlHead = "<html><body style=\"color:" + textColor + "\">";
	}

	@Override
	public int getCount() {
		// A null list for the active type counts as zero rows.
		int count = 0;
		if (listType == 0) {
			if (faqList != null) {
				count = faqList.size();
			}
		} else {
			if (noteList != null) {
				count = noteList.size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {

		return listType == 0 ? faqList.get(position) : noteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_read_action, null);
		}
		TextView actioncontext = (TextView) convertView
				.findViewById(R.id.actioncontext);
		TextView date = (TextView) convertView.findViewById(R.id.date);

		// Two separate checks: listType 0 fills FAQ text and date, and 1 fills note text and date,
		// both in the same row layout.
		if (listType == 0) {
			actioncontext.setText(faqList.get(postion).getFaqContent());
			date.setText(FaqTimeFormatter.format(faqList.get(postion)
					.getSubmitDate()));
		}
		if (listType == 1) {
			actioncontext.setText(noteList.get(postion).getNoteContent());
			date.setText(FaqTimeFormatter.format(noteList.get(postion)
					.getSubmitDate()));
		}

		return convertView;
	}

	/**
	 * Long-press handler that consumes every press; it holds a reference to this adapter.
	 */
	View.OnLongClickListener longClickListener = new ActionLongClickListener(this);
}
