/*
 * Shows the book catalog in two tabs: an expandable chapter/section list and a list of flagged
 * sections, which are the exercises. When BookCatalog already holds chapters, onCreate builds the
 * lists at once. Otherwise it downloads the catalog file, and on success onCatalogLoaded parses it
 * into BookCatalog, rebuilds the lists and posts message 36, or 37 when there are no chapters, to
 * CatalogMessageHandler. loadCatalog fills four index-aligned lists, and showCatalog hands them to
 * fresh adapters; the tab methods only switch colours and visibility.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.read.adapter.CatalogExamAdapter;
import com.obdera.cnedu.ebook.read.adapter.CatalogExpandableAdapter;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.Chapter;
import com.obdera.cnedu.ebook.read.data.PageState;
import com.obdera.cnedu.ebook.read.data.Section;
import com.obdera.cnedu.ebook.shopping.request.FileSaveRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 目录界面：章节目录(选中后返回position/pageIndex)和习题目录两个标签。参数bookId。
 */
public class CatalogActivity2 extends Activity {

	/**
	 * Taken from the "bookId" extra; used in the catalog path and the download URL.
	 */
	String bookId;
	Context context;

	/** 章(组)，与childLists按下标对应 */
	List<CatalogItem> groups = new ArrayList<CatalogItem>();
	/**
	 * One child list per group, in the same order as groups.
	 */
	List<List<PageState>> childLists = new ArrayList<List<PageState>>();
	/** 有习题的节，与examRows按下标对应 */
	List<ExamItem> examChapters = new ArrayList<ExamItem>();
	/**
	 * One row per ExamItem, in the same order as examChapters; this is what the exam adapter
	 * shows.
	 */
	private List<PageState> examRows = new ArrayList<PageState>();

	/**
	 * handler is a CatalogRefreshHandler; messageHandler receives the 36/37 message after a
	 * download.
	 */
	Handler handler;
	private Handler messageHandler;
	/**
	 * Stores the last chosen chapter per book in the "read_cfg" preferences.
	 */
	ReadCfgDao readCfgDao;

	private TextView catalogTab;
	private TextView examTab;
	private ExpandableListView catalogList;
	private ListView examList;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_catalog2);
		context = this;
		bookId = getIntent().getStringExtra("bookId");
		readCfgDao = new ReadCfgDao(this);
		handler = new CatalogRefreshHandler(this);
		messageHandler = new CatalogMessageHandler(this);

		catalogTab = (TextView) findViewById(R.id.tv_catalog);
		examTab = (TextView) findViewById(R.id.tv_exam);
		catalogList = (ExpandableListView) findViewById(R.id.catalog_list);
		examList = (ListView) findViewById(R.id.catalog_exam_list);
		emptyView = (TextView) findViewById(R.id.catalog_empty);

		View.OnClickListener tabListener = new CatalogTabClickListener(this);
		catalogTab.setOnClickListener(tabListener);
		examTab.setOnClickListener(tabListener);
		findViewById(R.id.catalog_close).setOnClickListener(new CatalogCloseClickListener(this));
		catalogList.setOnChildClickListener(new CatalogChildClickListener(this));
		catalogList.setOnGroupExpandListener(new CatalogGroupExpandListener(this));
		examList.setOnItemClickListener(new CatalogItemClickListener(this));

		showCatalogTab();
		// A catalog already parsed in this process is reused; otherwise the empty view shows until
		// the download finishes.
		if (BookCatalog.getInstance().catalog.size() > 0) {
			loadCatalog();
			showCatalog();
		} else {
			// 目录尚未读取：从服务器取目录文件
			emptyView.setVisibility(View.VISIBLE);
			String path = getCatalogPath();
			// The parent folders are created first so the request has a place to write the file.
			new File(path).getParentFile().mkdirs();
			String url = PathConfig.getMemberApi() + "/newApi/bookshop/getEbookCatalog.shtm?ebookID=" + bookId;
			BaseApplication.getInstance().getRequestQueue().add(new FileSaveRequest(bookId, true, false, url,
					new CatalogLoadSuccessListener(this), new CatalogLoadErrorListener(this)));
		}
	}

	/**
	 * Builds the same path as ReadActivity.getCatalogPath, so both screens read the same
	 * downloaded file.
	 */
	private String getCatalogPath() {
		return Environment.getExternalStorageDirectory().toString() + File.separator
				+ PathConfig.getBookPath() + File.separator + bookId + File.separator
				+ PathConfig.getSaveFileName();
	}

	/** 目录文件已保存：解析后显示 */
	void onCatalogLoaded() {
		// Parses the saved file into the shared BookCatalog before the lists are rebuilt from it.
		BookCatalog.getInstance().setData(getCatalogPath(), bookId);
		loadCatalog();
		messageHandler.sendEmptyMessage(groups.size() > 0 ? 36 : 37);
	}

	/**
	 * 由BookCatalog生成章、节和习题列表。试读名额的计算与BookCatalog.getPages相同。
	 */
	void loadCatalog() {
		List<CatalogItem> newGroups = new ArrayList<CatalogItem>();
		List<List<PageState>> newChildren = new ArrayList<List<PageState>>();
		List<ExamItem> newExams = new ArrayList<ExamItem>();
		List<PageState> newExamRows = new ArrayList<PageState>();
		BookCatalog catalog = BookCatalog.getInstance();
		// audition is the number of free trial entries, counted down in catalog order. Example:
		// with 3, a chapter with no sections but a link takes one, and the first two sections of
		// the next chapter take the rest.
		int audition = StringUtil.isNotEmpty(catalog.audition) ? Integer.parseInt(catalog.audition) : 0;
		for (Chapter chapter : catalog.catalog) {
			CatalogItem group = new CatalogItem();
			group.setPageIndex(2);
			// The chapter name goes into the chapterId slot and the chapter id into label;
			// ExamItem's getters depend on this layout.
			group.setChapterId(chapter.name);
			group.setChapterLink(chapter.link);
			group.setLabel(chapter.id);
			group.setRemark(chapter.name);
			List<PageState> children = new ArrayList<PageState>();
			// A chapter with no sections but with a link counts as one trial entry of its own.
			if (chapter.sections.size() == 0 && StringUtil.isNotEmpty(chapter.link) && audition > 0) {
				group.setVisited(true);
				audition--;
			}
			for (Section section : chapter.sections) {
				boolean free = false;
				if (audition > 0) {
					free = true;
					audition--;
				}
				CatalogItem child = new CatalogItem();
				child.setChapterId(section.name);
				child.setChapterLink(section.link);
				child.setLabel(chapter.id);
				child.setRemark(chapter.name);
				child.setDescription(section.id);
				child.setVisited(free);
				child.setBookmarked(section.flagged);
				children.add(child);
				if (free) {
					// A group is marked free if any of its sections is free.
					group.setVisited(true);
				}
				// A flagged section marks its group as bookmarked and also adds one exam entry and
				// one exam row, keeping the two lists aligned.
				if (section.flagged) {
					group.setBookmarked(true);
					ExamItem exam = new ExamItem();
					exam.setLabel(chapter.id);
					exam.setRemark(chapter.name);
					exam.setChapterId(section.name);
					exam.setDescription(section.id);
					exam.setVisited(free);
					newExams.add(exam);
					PageState row = new PageState();
					row.setRemark(chapter.name);
					row.setChapterId(section.name);
					newExamRows.add(row);
				}
			}
			newGroups.add(group);
			newChildren.add(children);
		}
		// The lists are built aside and swapped in together, so the four lists never disagree by
		// index while being rebuilt.
		groups = newGroups;
		childLists = newChildren;
		examChapters = newExams;
		examRows = newExamRows;
	}

	void refreshCatalog() {
		showCatalog();
	}

	void showCatalog() {
		emptyView.setVisibility(View.GONE);
		// groups is copied into a List<PageState> to fit the adapter's parameter type.
		catalogList.setAdapter(new CatalogExpandableAdapter(this, new ArrayList<PageState>(groups), childLists));
		examList.setAdapter(new CatalogExamAdapter(this, examRows));
	}

	void showCatalogTab() {
		// The active tab text is teal and the other is dark grey; only one list is visible at a
		// time.
		catalogTab.setTextColor(Color.parseColor("#55AABB"));
		examTab.setTextColor(Color.parseColor("#333333"));
		catalogList.setVisibility(View.VISIBLE);
		examList.setVisibility(View.GONE);
	}

	void showExamTab() {
		examTab.setTextColor(Color.parseColor("#55AABB"));
		catalogTab.setTextColor(Color.parseColor("#333333"));
		examList.setVisibility(View.VISIBLE);
		catalogList.setVisibility(View.GONE);
	}

	/**
	 * 目录行：isFree为试读，getUrl为章节链接
	 */
	static class CatalogItem extends PageState {
		boolean isFree() {
			return isVisited();
		}

		String getUrl() {
			return getChapterLink();
		}
	}

	/**
	 * 习题行：章id、科目(章)名、节名、节id
	 */
	static class ExamItem extends CatalogItem {
		@Override
		public String getChapterId() {
			return getLabel();
		}

		String getSubjectName() {
			return getRemark();
		}

		String getSectionName() {
			return super.getChapterId();
		}

		String getSectionId() {
			return getDescription();
		}
	}

	/**
	 * 每本书最后选择的章节
	 */
	static class ReadCfgDao {
		private final SharedPreferences prefs;

		ReadCfgDao(Context context) {
			prefs = context.getSharedPreferences("read_cfg", Context.MODE_PRIVATE);
		}

		void save(String chapterId, String bookId) {
			// Keyed by bookId, so each book keeps one entry and a new save replaces it; commit
			// writes synchronously.
			prefs.edit().putString(bookId, chapterId).commit();
		}
	}
}
