/*
 * Shows the answer options of one exam question and turns clicks on them into saved answers. The
 * constructors pick the text colour from AppSettings and parse the stored user answer into
 * selectedIndexes. Unless canClick is false, they also install a single- or multi-choice click
 * listener on the ListView. A click flips the selected flags on the shared QuestionRef list,
 * queues a ChoiceSaveThread that writes the selected options for paperId, and redraws the rows.
 * Options whose markup holds a table or image render in an ExamImageView; the rest render as HTML
 * text.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.storage.QuestionDao;
import com.obdera.cnedu.ebook.exam.data.model.QuestionRef;
import com.obdera.cnedu.ebook.exam.ui.ExamCollectActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamDoQuesAct;
import com.obdera.cnedu.ebook.exam.ui.ExamPagerActivity;
import com.obdera.cnedu.ebook.exam.view.ExamImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChoiceOptionAdapter extends BaseAdapter {
	Context context;
	private List<QuestionRef> items;
	/** 选择模式：==1单选；==2多选 **/
	private int mode;
	/**
	 * Zero-based option indexes parsed from the stored answer; it stays null when that answer is
	 * the text null.
	 */
	public List<Integer> selectedIndexes;
	/**
	 * Created by ChoiceSaveThread on the first save and reused for this adapter after that.
	 */
	QuestionDao answerSaver;
	/**
	 * Key passed to updateUserAnswer for every save this adapter makes.
	 */
	String paperId;

	public ChoiceOptionAdapter(Context context, ListView lv, String paperId,
			int mode, List<QuestionRef> options, String userAnswer) {
		setTextColor();
		this.context = context;
		this.items = options;
		this.paperId = paperId;
		this.mode = mode;
		// The text null marks a question with no answer yet, the same value ChoiceSaveThread
		// writes; userAnswer itself must not be null, since equals is called on it.
		if (!userAnswer.equals("null")) {
			selectedIndexes = parseSelected(userAnswer);
		}
		AdapterView.OnItemClickListener clicker = null;
		// Mode 3 gets the single-choice listener, the same as mode 1; any other mode sets a null
		// listener on the list.
		if (mode == 1) {
			clicker = new ChoiceOptionAdapter.SingleChoiceClickListener();
		} else if (mode == 2) {
			clicker = new ChoiceOptionAdapter.MultiChoiceClickListener();
		} else if (mode == 3) {
			clicker = new ChoiceOptionAdapter.SingleChoiceClickListener();
		}
		lv.setOnItemClickListener(clicker);
	}

	public ChoiceOptionAdapter(Context context, ListView lv, String paperId,
			int mode, List<QuestionRef> options, String userAnswer,
			boolean canClick) {
		setTextColor();
		this.context = context;
		this.items = options;
		this.paperId = paperId;
		this.mode = mode;

		if (!userAnswer.equals("null")) {
			selectedIndexes = parseSelected(userAnswer);
		}
		// With canClick false this constructor installs no listener, so clicks on the options are
		// not handled here.
		if (canClick) {
			AdapterView.OnItemClickListener clicker = null;
			if (mode == 1) {
				clicker = new ChoiceOptionAdapter.SingleChoiceClickListener();
			} else if (mode == 2) {
				clicker = new ChoiceOptionAdapter.MultiChoiceClickListener();
			} else if (mode == 3) {
				clicker = new ChoiceOptionAdapter.SingleChoiceClickListener();
			}
			lv.setOnItemClickListener(clicker);
		}
	}

	/**
	 * 将选项字符串转换为整形选项index
	 * 
	 * @return 整形index列表
	 */
	private List<Integer> parseSelected(String select) {
		List<Integer> indexes = null;
		if (select != null) {
			// Lower-casing lets upper-case letters match; for example, AC becomes ac and yields
			// [0, 2].
			String s = select.toLowerCase();
			indexes = new ArrayList<Integer>();

			if (s.length() == 1) { // 单选
				indexes.add(letterToIndex(s));
			} else { // 多选
				for (int i = 0, len = s.length(); i < len; i++) {
					indexes.add(letterToIndex(s.charAt(i) + ""));
				}
			}
		}
		return indexes;
	}

	/**
	 * 将选项字符转换为options的index
	 */
	private int letterToIndex(String letter) {
		// Letters a to d map to 0 to 3, y and n map to 0 and 1, and any other letter also gives 0.
		int index = 0;
		if ("a".equals(letter)) {
			index = 0;
		} else if ("b".equals(letter)) {
			index = 1;
		} else if ("c".equals(letter)) {
			index = 2;
		} else if ("d".equals(letter)) {
			index = 3;
		} else if ("y".equals(letter)) {
			index = 0;
		} else if ("n".equals(letter)) {
			index = 1;
		}
		return index;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChoiceViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_choice, null);
			holder = new ChoiceViewHolder();
			holder.indexView = (TextView) convertView
					.findViewById(R.id.tv_option_index);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_option_content);
			holder.webView = (ExamImageView) convertView
					.findViewById(R.id.wv_option_content);
			holder.webView.setInitialScale(100);
			holder.circleView = (ImageView) convertView
					.findViewById(R.id.iv_choice_circle);
			// The colour is applied only when a row is inflated, so recycled rows keep the colour
			// chosen when this adapter was built.
			holder.contentView.setTextColor(Color.parseColor(textColor));
			holder.indexView.setTextColor(Color.parseColor(textColor));
			convertView.setTag(holder);
		} else {
			holder = (ChoiceViewHolder) convertView.getTag();
		}
		QuestionRef option = items.get(position);

		// Single-choice modes 1 and 3 use the round check drawables and mode 2 uses the 02 set;
		// which drawable shows depends on the option's selected flag.
		if (mode == 1) {
			holder.circleView
					.setBackgroundResource(option.selected ? R.drawable.btn_test_check_highlight
							: R.drawable.btn_test_check_nomral);
		} else if (mode == 2) {
			holder.circleView
					.setBackgroundResource(option.selected ? R.drawable.btn_test_check_highlight02
							: R.drawable.btn_test_check_nomral02);
		} else if (mode == 3) {
			holder.circleView
					.setBackgroundResource(option.selected ? R.drawable.btn_test_check_highlight
							: R.drawable.btn_test_check_nomral);
		}

		// The label shown here is the same questionId value that ChoiceSaveThread joins into the
		// saved answer.
		holder.indexView.setText(option.questionId + "、 ");

		// sectionId carries the option's content markup, which decides below between the text view
		// and the web view.
		String tmpString = option.sectionId;

		// Plain markup is shown as HTML text; markup containing a table or image goes to the
		// ExamImageView instead.
		if (!this.containsRichContent(tmpString)) {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.webView.setVisibility(View.GONE);
			holder.contentView.setText(Html.fromHtml(tmpString));
		} else {
			holder.contentView.setVisibility(View.GONE);
			holder.webView.setVisibility(View.VISIBLE);
			holder.webView.setMyContext(context);
			holder.webView.setContent(tmpString);

			String baseURL = "";
			String historyURL = "";
			holder.webView.loadHtmlContent(baseURL, tmpString, "text/html",
					"UTF-8", historyURL);

		}

		return convertView;
	}

	/**
	 * Plain case-sensitive substring test, so <TABLE or <IMG are not matched.
	 */
	private boolean containsRichContent(String str) {
		return str.contains("<table") || str.contains("<img");
	}

	class SingleChoiceClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// clickLocked is static, so setting it blocks option clicks in every adapter at once.
			if (clickLocked) {
				return;
			}
			// A click whose position equals the index of the last visible child is ignored.
			if (position == arg0.getChildCount() - 1) {
				return;
			}
			/** 单选：保证最多只有一个选中 **/
			List<QuestionRef> choices = items;
			for (int i = 0; i < choices.size(); i++) {
				QuestionRef choice = items.get(i);
				// List positions run one ahead of item indexes, so position 1 toggles items[0].
				// Clicking the selected option again clears it, leaving none selected.
				if (i == position - 1) {
					choice.selected = !choice.selected;
				} else {
					choice.selected = false;
				}
			}
			/** 保存答案 **/
			saveAnswers(items);
			/** 通知每个选项的状态切换 **/
			notifyDataSetChanged();

			// The save was only queued, so the host may be notified before the answer is
			// written. Other context types get no callback.
			if (context instanceof ExamPagerActivity) {
				((ExamPagerActivity) context).onChoiceChanged();
			} else if (context instanceof ExamCollectActivity) {
				((ExamCollectActivity) context).onChoiceChanged();
			} else if (context instanceof ExamDoQuesAct) {
				((ExamDoQuesAct) context).onChoiceChanged();
			}
		}
	}

	class MultiChoiceClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if (clickLocked) {
				return;
			}
			if (position == arg0.getChildCount() - 1) {
				return;
			}
			QuestionRef choice = (QuestionRef) arg0
					.getItemAtPosition(position);
			// getItemAtPosition resolves the list position to its option, so each click toggles
			// just that option. Unlike single choice, no host activity is told of the change.
			choice.selected = !choice.selected;
			saveAnswers(items);
			notifyDataSetChanged();
		}
	};
	/** 为true时忽略选项点击 **/
	public static boolean clickLocked = false;

	/**
	 * 保存当前选中答案
	 */
	public void saveAnswers(List<QuestionRef> choices) {
		// Saves run one at a time on a single background thread, in the order of the clicks.
		SAVE_EXECUTOR.execute(new ChoiceSaveThread(this, choices));
	}

	/**
	 * Static, so saves from all adapter instances share one worker thread and queue behind each
	 * other.
	 */
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	static class ChoiceViewHolder {
		TextView indexView;
		TextView contentView;
		ExamImageView webView;
		ImageView circleView;
	}

	/**
	 * Hex colour string set by setTextColor and parsed with Color.parseColor when a row is
	 * inflated.
	 */
	private String textColor;

	private void setTextColor() {
		// The setting picks #505050 grey when on; otherwise the text is black.
		if (AppSettings.getInstance().isExamTextColor()) {
			textColor = "#505050";
		} else {
			textColor = "#000000";
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// BaseAdapter hands the observer to DataSetObservable, which throws on null, so a null
		// observer is dropped here.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
