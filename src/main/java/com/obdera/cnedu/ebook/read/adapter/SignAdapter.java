/*
 * Binds a list of Note2 marks to sign rows: a chapter header, a section name looked up from the
 * book catalog by the mark's page index, the mark drawn by SignShowView, its date and a delete
 * button. Per-row listener objects pass taps, long presses and delete taps, with the row position,
 * to the SignActionListener, which must be set first. A flags list parallel to the notes decides
 * which delete buttons show outside edit mode. resetFlags, markFlagged and removeFlag keep that
 * list aligned with positions.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.data.Note2;
import com.obdera.cnedu.ebook.read.view.SignShowView;

import java.util.ArrayList;
import java.util.List;

public class SignAdapter extends BaseAdapter {

	/**
	 * When true, every row shows its delete button whatever its flag.
	 */
	public boolean editMode = false;
	private List<Note2> notes;
	SignActionListener actionListener;
	/**
	 * One entry per mark position; 1 shows that row's delete button.
	 */
	private List<Integer> flags;
	
	private String assetBaseUrl = "file:///android_asset/";
	private String htmlHeader = "<html><body style=\"color:white\">";
	private String htmlFooter = "</body></html>";
	
	private String textColor;
	private String emptyStyle = "";
	private String highlightStyle = "style=\"background-color:#a4c46e; background-position: 50% 90%; padding:0\"";
	private String waveStyle = "style=\"background-image:url('wave.png'); background-origin: border-box; background-clip: border-box; background-position: 50% 100%; background-repeat: repeat no-repeat; padding:0 0 2px 0;\"";
	
	View.OnLongClickListener longClickListener = new SignLongClickConsumer(this);
	
	public SignAdapter(List<Note2> notes) {
		this.notes = notes;
		resetFlags();
		if(AppSettings.getInstance().isNightModel()){
			textColor = "#969696";
		}else{
			textColor = ThemeAdapter.themeTextColors[AppSettings.getInstance().getReadTheme()];
		}
		htmlHeader = "<html><body style=\"color:" + textColor + "\">";
	}

	@Override
	public int getCount() {
		return notes != null ? notes.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		return notes.get(location);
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
			cView = inflater.inflate(R.layout.item_read_sign, null);
		}
		
		// Same header rule as the note list: chapters A, A, B show headers on rows 0 and 2.
		if(pos == 0 || !TextUtils.equals(notes.get(pos).chapterName, notes.get(pos - 1).chapterName)){
			TextView chapName = (TextView) cView
			.findViewById(R.id.chapterName);
			chapName.setVisibility(View.VISIBLE);
			chapName.setText(notes.get(pos).chapterName);
		}else{
			TextView chapName = (TextView) cView
			.findViewById(R.id.chapterName);
			chapName.setVisibility(View.GONE);
		}
		
		TextView sectionName = (TextView) cView
				.findViewById(R.id.section_name);
		try{
			sectionName.setVisibility(View.VISIBLE);
			// pageIndex is parsed as an index into the catalog's pages; a non-numeric value, an
			// index out of range or a page that is not a ChapterLoader hides the section name.
			sectionName.setText(((ChapterLoader) BookCatalog.getInstance().getPages().get(Integer.parseInt(notes.get(pos).pageIndex))).chapterName);
		}catch(Exception e){
			sectionName.setVisibility(View.GONE);
		}
		SignShowView noteContent = (SignShowView) cView
				.findViewById(R.id.content);
		noteContent.requestFocus();
		noteContent.setBackgroundColor(0);
		TextView noteDate = (TextView) cView
				.findViewById(R.id.date);
		// The view receives the whole note and draws it itself.
		noteContent.setSign(notes.get(pos));
		
		noteDate.setText(notes.get(pos).date);
		View noteDelete = cView
				.findViewById(R.id.delete);
		// Listeners are replaced on each bind so a recycled row reports its current position.
		cView.findViewById(R.id.item_root).setOnLongClickListener(new SignLongClickListener(this, noteDelete, pos));
		cView.findViewById(R.id.item_root).setOnClickListener(new SignItemClickListener(this, pos));
		cView.findViewById(R.id.delete).setOnClickListener(new SignDeleteListener(this, pos));
		
		// flags.get throws if the flag list is shorter than the notes, so it must track every
		// change to the list.
		if(editMode || flags.get(pos) == 1)
			cView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
		else
			cView.findViewById(R.id.delete).setVisibility(View.GONE);
		return cView;
	}
	
	public interface SignActionListener{
		public void onDelete(int pos);
		public void onItemLongClick(View vg,int pos);
		public void onItemClick(int pos);
	}
	
	public void setActionListener(SignActionListener listener){
		actionListener = listener;
	}
	
	public void resetFlags(){
		if(flags == null){
			flags = new ArrayList<Integer>();
		}
		flags.clear();
		int s = notes == null ? 0 : notes.size();
		for(int i = 0 ; i < s ; i++ ){
			flags.add(0);
		}
	}
	
	public void removeFlag(int pos){
		if(flags != null && pos < flags.size()){
			// Removing the entry shifts later flags down by one, matching a mark removed at the
			// same position.
			flags.remove(pos);
		}
	}
	
	public void markFlagged(int pos){
		if(flags != null && pos < flags.size()){
			flags.remove(pos);
			flags.add(pos, 1);
		}
	}
}
