/*
 * Binds a list of Note2 entries to note rows that show an optional chapter header, the quoted
 * text, the note, its date and a delete button. Each row gets listener objects that pass taps,
 * long presses and delete taps, with the row position, to the NoteActionListener, which must be
 * set before rows are touched. A flags list parallel to the notes decides which delete buttons
 * show outside edit mode. resetFlags, markFlagged and removeFlag keep that list aligned with note
 * positions.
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
import com.obdera.cnedu.ebook.read.data.Note2;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter {

	/**
	 * When true, every row shows its delete button whatever its flag.
	 */
	public boolean editMode = false;
	private List<Note2> notes;
	NoteActionListener actionListener;
	/**
	 * One entry per note position: 1 shows that row's delete button, 0 leaves it to editMode.
	 */
	private List<Integer> flags;
	
	private String assetBaseUrl = "file:///android_asset/";
	private String htmlHeader = "<html><body style=\"color:white\">";
	private String htmlFooter = "</body></html>";
	
	private String textColor;
	private String emptyStyle = "";
	private String highlightStyle = "style=\"background-color:#a4c46e; background-position: 50% 90%; padding:0\"";
	private String waveStyle = "style=\"background-image:url('wave.png'); background-origin: border-box; background-clip: border-box; background-position: 50% 100%; background-repeat: repeat no-repeat; padding:0 0 2px 0;\"";
	
	View.OnLongClickListener longClickListener = new NoteLongClickConsumer(this);
	
	public NoteAdapter(List<Note2> notes) {
		// The caller's list is held by reference, so resetFlags must run again after the list
		// changes size.
		this.notes = notes;
		resetFlags();
		// Night mode uses a fixed gray; otherwise the read theme index picks from ThemeAdapter's
		// six text colors.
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
			cView = inflater.inflate(R.layout.item_read_note, null);
		}
		TextView noteContent = (TextView) cView
		.findViewById(R.id.note_content);
		TextView signIdea = (TextView) cView
		.findViewById(R.id.note_choose_text);
		// A chapter header shows on the first row and wherever the chapter differs from the row
		// above; chapters A, A, B give headers on rows 0 and 2.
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
		// the selected text follows the "<gg>" separator when present
		String[] parts = notes.get(pos).content.split("<gg>");
		// "abc<gg>xyz" shows "xyz", and text without the separator shows whole; "abc<gg>" splits
		// to a single part because split drops trailing empty strings, so it shows nothing.
		if(parts != null && parts.length > 1)
			signIdea.setText(notes.get(pos).content.split("<gg>")[1]);
		else if(!notes.get(pos).content.contains("<gg>")){
			signIdea.setText(notes.get(pos).content);
		}else{
			signIdea.setText("");
		}
		noteContent.requestFocus();
		noteContent.setBackgroundColor(0);
		TextView noteDate = (TextView) cView
				.findViewById(R.id.date);
		noteContent.setText(notes.get(pos).noteContent);
		noteDate.setText(notes.get(pos).date);
		View noteDelete = cView
				.findViewById(R.id.delete);
		// New listeners are attached on every bind so a recycled row reports its current position;
		// the long press passes the delete view, not the row.
		cView.findViewById(R.id.item_root).setOnLongClickListener(new NoteLongClickListener(this, noteDelete, pos));
		cView.findViewById(R.id.item_root).setOnClickListener(new NoteItemClickListener(this, pos));
		cView.findViewById(R.id.delete).setOnClickListener(new NoteDeleteListener(this, pos));
		
		// flags.get throws if the flag list is shorter than the notes, so it must be kept the same
		// length.
		if(editMode || flags.get(pos) == 1)
			cView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
		else
			cView.findViewById(R.id.delete).setVisibility(View.GONE);
		return cView;
	}
	
	public interface NoteActionListener{
		public void onDelete(int pos);
		public void onItemLongClick(View vg,int pos);
		public void onItemClick(int pos);
	}
	
	public void setActionListener(NoteActionListener listener){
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
			// Removing the entry shifts later flags down by one, matching a note removed from the
			// same position.
			flags.remove(pos);
		}
	}
	
	public void markFlagged(int pos){
		if(flags != null && pos < flags.size()){
			// Replaces the entry at pos with 1 without changing the list length.
			flags.remove(pos);
			flags.add(pos, 1);
		}
	}
}
