/*
 * Overlay for viewing, editing and deleting a reading note, built as a full-screen translucent
 * FrameLayout holding the inflated edit card. attach must add it to a parent before any show call,
 * and setCallback must be called before the delete or save-new paths run. showNote loads from a
 * Note object (type 1) and showNoteKey from a stored key (type 0). Both fill the text from
 * ReadRecordDao, pick view or edit mode and play the show animation. The animation listeners
 * toggle animating, which makes show and hide skip their animation while one runs.
 */
package com.obdera.cnedu.ebook.read.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.read.data.Note;
import com.obdera.cnedu.ebook.read.data.ReadPaints;
import com.obdera.cnedu.ebook.read.data.ReadRecordDao;
import com.obdera.lib.util.StringUtil;

/**
 * 笔记编辑弹出窗口
 * 
 */
public class NoteEditPopup {

	/** Callback interface */
	public interface NoteCallback {

		void onNoteCreated(String content);

		void onNoteAction(String id, String content, int mode);
	}

	Context context;

	FrameLayout container;

	/**
	 * Set from animation start to end by the two animation listeners.
	 */
	boolean animating = false;

	/**
	 * Static, so it is shared by every popup instance; it is true only between the end of a show
	 * animation and the end of a hide animation.
	 */
	public static boolean NOTE_VISIBLE = false;
	/**
	 * 1 is view mode and 2 edit mode; the save button reads it to choose between saving and
	 * switching to edit.
	 */
	int mode = 0;
	public boolean shown = false;

	private String noteContent; // 笔记内容

	private LinearLayout editView;

	private Button cancelButton;

	private Button deleteButton;

	private Button editButton;

	private TextView contentView; // 显示笔记内容

	private Animation showAnimation;

	private Animation hideAnimation;

	EditText contentEdit; // 笔记编辑内容

	ReadRecordDao noteManager; // 笔记管理器

	Note noteItem;

	/**
	 * 0 for popups opened by showNoteKey, 1 for showNote; the delete listener reads it to decide
	 * what to report.
	 */
	int type = 0;

	String noteId; // 笔记OID
	String noteKey; // 笔记ID

	private Animation.AnimationListener showListener = new NoteShowAnimationListener(
			this);

	private Animation.AnimationListener hideListener = new NoteHideAnimationListener(
			this);

	private View.OnClickListener cancelListener = new NoteCancelListener(this);

	private View.OnClickListener confirmListener = new NoteConfirmListener(this);

	private View.OnClickListener editListener = new NoteSaveListener(this);

	NoteCallback callback;

	public NoteEditPopup(Context context) {

		this.context = context;
		/* Root container */
		container = new FrameLayout(context);
		container.setBackgroundResource(R.drawable.tranimage);
		editView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_note_edit, null);

		cancelButton = (Button) editView.findViewById(R.id.cancel);
		deleteButton = (Button) editView.findViewById(R.id.delete);
		editButton = (Button) editView.findViewById(R.id.edit);
		contentView = (TextView) editView.findViewById(R.id.content);
		contentEdit = (EditText) editView.findViewById(R.id.content_edit);

		cancelButton.setOnClickListener(cancelListener);
		deleteButton.setOnClickListener(confirmListener);
		editButton.setOnClickListener(editListener);
		noteManager = new ReadRecordDao();
	}

	public void attach(ViewGroup parent){

	// The card is 80% of the shorter screen side, so rotation does not change it, e.g. 720x1280
	// gives 576 px.
	int screenW = ReadPaints.screenWidth > ReadPaints.screenHeight ? ReadPaints.screenHeight
			: ReadPaints.screenWidth;
	parent.addView(container, ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			screenW * 8 / 10, FrameLayout.LayoutParams.WRAP_CONTENT);
	layoutParams.gravity = Gravity.CENTER;
	container.addView(editView, layoutParams);
	// A clickable container consumes taps on the translucent backdrop, so they do not reach the
	// views beneath.
	container.setClickable(true);
	container.setVisibility(View.INVISIBLE);
	}

	private void initAnimations() {
		// Each animation is loaded once and then reused.
		if (showAnimation == null) {
			showAnimation = AnimationUtils.loadAnimation(context,
					R.anim.note_show_out);
			showAnimation.setAnimationListener(showListener);
		}
		if (hideAnimation == null) {
			hideAnimation = AnimationUtils.loadAnimation(context,
					R.anim.note_hide_in);
			hideAnimation.setAnimationListener(hideListener);
		}
	}

	/**
	 * 直接使用笔记对象，显示笔记
	 * 
	 * @param note
	 * @param model
	 */
	public void showNote(Note note, int model) {
		noteItem = note;
		type = 1;
		// The key is reset first so that a note without an id is saved through onNoteCreated
		// instead of updating a stale key.
		noteKey = "";
		// note must be non-null. Without a note id, noteId keeps its previous value and the text
		// stays as the last hide left it.
		if (StringUtil.isNotEmpty(note.getNoteId())) {
			noteId = note.getOid();
			noteKey = note.getNoteId();
			// The content is looked up by the note id, while noteId holds the Oid.
			noteContent = noteManager.getNoteContent(note.getNoteId());
			if (StringUtil.isNotEmpty(noteContent)) {
				contentView.setText(noteContent);
				contentEdit.setText(noteContent);
			}
		}
		// A model other than 0 or 1 keeps the previous mode and views.
		if (model == 0) {
			showEditMode();
		} else if (model == 1) {
			showViewMode();
		}
		// While an animation runs, the fields are still updated but the visibility and animation
		// are left alone.
		if (!animating) {
			initAnimations();
			container.clearAnimation();
			container.startAnimation(showAnimation);
			container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示笔记
	 * 
	 * @param model
	 * @param noteKey
	 */
	public void showNoteKey(int model, String noteKey) {
		type = 0;
		// An empty key means a later save creates a new note through the callback.
		this.noteKey=noteKey;
		if (StringUtil.isNotEmpty(noteKey)) {
			noteContent = noteManager.getNoteContent(noteKey);
			if (StringUtil.isNotEmpty(noteContent)) {
				contentView.setText(noteContent);
				contentEdit.setText(noteContent);
			}
		}
		if (model == 0) {
			showEditMode();
		} else if (model == 1) {
			showViewMode();
		}
		if (!animating) {
			initAnimations();
			container.clearAnimation();
			container.startAnimation(showAnimation);
			container.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		// Ignored while an animation runs. The text and note item are cleared at once, but noteKey
		// and type keep their values, and the container only turns invisible when the hide
		// animation ends.
		if (!animating) {
			hideKeyboard();
			noteId = "";
			noteContent = "";
			contentView.setText(noteContent);
			contentEdit.setText(noteContent);
			initAnimations();
			container.clearAnimation();
			container.startAnimation(hideAnimation);
			noteItem = null;
		}
	}

	/**
	 * 编辑模式
	 */
	final void showEditMode() {
		// While editing, the delete button is hidden and the action button gets the save label.
		mode = 2;
		contentView.setVisibility(View.INVISIBLE);
		contentEdit.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);
		editButton.setText("保存");
		showKeyboard();
	}

	/**
	 * 查看模式
	 */
	private void showViewMode() {
		mode = 1;
		contentView.setVisibility(View.VISIBLE);
		contentEdit.setVisibility(View.INVISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		editButton.setText("编辑");
	}

	/**
	 * 设置笔记操作的回调
	 */
	public void setCallback(NoteCallback callback) {
		this.callback = callback;
	}

	public boolean isShowing() {
		// The container is visible from the start of a show until the hide animation ends, so this
		// reads true during the hide animation.
		return container.getVisibility() == View.VISIBLE;
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		inputMethodManager.hideSoftInputFromWindow(
				contentEdit.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void showKeyboard() {
		InputMethodManager inputMethodManager = ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Focus and a cursor at the end of the text are set before showSoftInput, which needs the
		// target view focused.
		contentEdit.requestFocus();
		contentEdit.setSelection(contentEdit.length());
		inputMethodManager.showSoftInput(contentEdit, 0);
	}
}
