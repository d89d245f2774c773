/*
 * Shows one book's details from the Book passed in the intent, then asks the server for fresh
 * details and loads a downloadable catalog file into an expandable list. onCreate draws the header
 * from the intent data with showDetails and starts loadDetails; the request, expand and click
 * listeners are separate classes that are given this activity. The catalog lives in sections and
 * childBooks, two parallel lists by chapter index, and parseCatalog replaces them only after a
 * full successful parse.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.read.data.PageState;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.adapter.CatalogAdapter;
import com.obdera.cnedu.ebook.shopping.model.ReviewComment;
import com.obdera.cnedu.ebook.shopping.request.BookDetailRequest;
import com.obdera.cnedu.ebook.shopping.request.FileSaveRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtil;
import com.obdera.lib.util.StreamUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图书详情：简介、评论、配套图书和目录
 */
public class BookDetailsActivity extends Activity {

	Book book;
	String bookId;
	String bookName;
	/**
	 * Purchase state taken from the intent's book when the activity opens, true only for the value
	 * 1; it picks the storage folder for the catalog file and is written back onto book in
	 * showDetails.
	 */
	boolean isBuy;
	Context context;
	/**
	 * One PageState per chapter; childBooks holds that chapter's sections at the same index.
	 */
	List<PageState> sections = new ArrayList<PageState>();
	List<List<PageState>> childBooks = new ArrayList<List<PageState>>();
	ExpandableListView expandableList;
	TextView descriptionView;
	ArrayList<Book> alikeBooks;
	ArrayList<ReviewComment> comments;
	private Handler handler = new BookDescriptionHandler(this);
	private View headerView;
	private TextView toolStateView;
	/**
	 * 目录文件本次是否已经请求过；请求成功后再次调用loadBookTool时读取保存的文件
	 */
	private boolean toolRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_book_details);
		book = (Book) getIntent().getSerializableExtra("book");
		bookId = book.getBookId();
		bookName = book.getBookName();
		isBuy = 1 == book.getIsBuy();
		((TextView) findViewById(R.id.head_title)).setText("图书详情");
		findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		expandableList = (ExpandableListView) findViewById(R.id.details_catalog);
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_book_details_header, null);
		descriptionView = (TextView) headerView.findViewById(R.id.details_description);
		toolStateView = (TextView) headerView.findViewById(R.id.details_catalog_state);
		expandableList.addHeaderView(headerView);
		expandableList.setGroupIndicator(null);
		// The adapter starts with the empty lists, and loadBookTool later passes the parsed ones
		// through setData.
		expandableList.setAdapter(new CatalogAdapter(this, sections, childBooks));
		expandableList.setOnGroupExpandListener(new BookGroupExpandListener(this));
		expandableList.setOnChildClickListener(new BookChildClickListener(this));
		showDetails();
		loadDetails();
	}

	/**
	 * 请求图书详情
	 */
	private void loadDetails() {
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// The pkey is the MD5 of book id, formatted time and personal key, and the same time
		// string goes in the time parameter.
		params.put("pkey", Md5Util.md5(bookId + time + PathConfig.getPersonalKey()));
		params.put("time", time);
		params.put("productID", bookId);
		params.put("uid", PageExtra.getUid());
		params.put("phoneType", "1");
		String url = StringUtil.buildUrl(PathConfig.getApiUrl() + "/newApi/bookshop/getBookDetail.shtm", params);
		BaseApplication.getInstance().getRequestQueue()
				.add(new BookDetailRequest(url, new BookDetailsLoadListener(this), new EmptyErrorListener(this)));
	}

	/**
	 * 显示图书信息
	 */
	void showDetails() {
		// 服务器返回的详情不含购买状态，沿用打开时的状态
		book.setIsBuy(isBuy ? 1 : 0);
		// Re-reading keeps bookName in step with whichever Book object is current when this runs.
		bookName = book.getBookName();
		((TextView) headerView.findViewById(R.id.details_name)).setText(book.getBookName());
		((TextView) headerView.findViewById(R.id.details_author)).setText("作者：" + nullToEmpty(book.getBookAuthor()));
		((TextView) headerView.findViewById(R.id.details_publisher)).setText("出版社：" + nullToEmpty(book.getBookPublisher())
				+ "\n出版日期：" + nullToEmpty(book.getBookPublishDate()) + "\nISBN：" + nullToEmpty(book.getBookIsbn()));
		((TextView) headerView.findViewById(R.id.details_price)).setText(String.format(getString(R.string.rate_price),
				nullToEmpty(book.getBookPrice())));
		TextView oldPrice = (TextView) headerView.findViewById(R.id.details_old_price);
		oldPrice.setText(String.format(getString(R.string.origi_price), nullToEmpty(book.getBookInitPrice())));
		// setFlags replaces the paint's existing flags, so anti-aliasing is set again together
		// with the strike-through.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		ImageLoader.getInstance().displayImage(book.getBookUrl(), (ImageView) headerView.findViewById(R.id.details_cover),
				new DisplayImageOptions.Builder().showStubImage(R.drawable.img_book).showImageForEmptyUri(R.drawable.img_book)
						.cacheInMemory().cacheOnDisc().build());
		StringBuilder commentText = new StringBuilder();
		// The summary line appears only with a non-empty comment count; while comments or
		// alikeBooks are null, as on the first call from onCreate, their lines stay empty.
		if (StringUtil.isNotEmpty(book.getCommentCount())) {
			commentText.append("评论 ").append(book.getCommentCount()).append(" 条，好评 ")
					.append(nullToEmpty(book.getGoodRepPer())).append("%");
		}
		if (comments != null) {
			for (ReviewComment comment : comments) {
				commentText.append("\n").append(comment.getContext());
			}
		}
		((TextView) headerView.findViewById(R.id.details_comments)).setText(commentText);
		StringBuilder alikeText = new StringBuilder();
		if (alikeBooks != null && alikeBooks.size() > 0) {
			alikeText.append("配套图书：");
			for (int i = 0; i < alikeBooks.size(); i++) {
				// Names are joined with the Chinese list mark; for example, books A and B give
				// 配套图书：A、B.
				alikeText.append(i == 0 ? "" : "、").append(alikeBooks.get(i).getBookName());
			}
		}
		((TextView) headerView.findViewById(R.id.details_alike)).setText(alikeText);
		handler.sendEmptyMessage(0);
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 目录文件的保存位置，与FileSaveRequest一致
	 */
	private File getToolFile() {
		// Bought books use the own-book folder and others the general book folder, so the purchase
		// state decides where the file is looked for.
		String titlePath = isBuy ? PathConfig.getOwnBookPath() : PathConfig.getBookPath();
		return new File(Environment.getExternalStorageDirectory().toString() + File.separator + titlePath
				+ File.separator + bookId + File.separator + PathConfig.getSaveFileName());
	}

	/**
	 * 加载图书工具（目录）：先下载目录文件，下载成功后读取
	 */
	void loadBookTool() {
		// The first call with a network connection only starts the download and returns; any later
		// call, or a first call made offline, reads whatever file is already on disk.
		if (!toolRequested && NetworkUtil.isAvailable(context)) {
			toolRequested = true;
			String time = DateUtil.formatDate(new Date());
			Map<String, String> params = new HashMap<String, String>();
			params.put("pkey", Md5Util.md5(bookId + time + PathConfig.getPersonalKey()));
			params.put("time", time);
			params.put("productID", bookId);
			params.put("uid", PageExtra.getUid());
			String url = StringUtil.buildUrl(PathConfig.getApiUrl() + "/newApi/bookshop/getBookTool.shtm", params);
			// FileSaveRequest is given the book id and isBuy, the same inputs getToolFile uses to
			// find the saved file.
			BaseApplication.getInstance().getRequestQueue().add(new FileSaveRequest(bookId, true, isBuy, url,
					new BookToolLoadListener(this), new BookToolErrorListener(this)));
			return;
		}
		File file = getToolFile();
		// A missing file or a failed parse shows the no-catalog text and leaves the list
		// unchanged.
		if (!file.exists() || !parseCatalog(file)) {
			showToolUnavailable();
			return;
		}
		toolStateView.setText("目录");
		((CatalogAdapter) expandableList.getExpandableListAdapter()).setData(sections, childBooks);
	}

	/**
	 * 解析目录文件：Catalog下每章一组，章下的节为子项；Audition为可试读的章节数
	 */
	private boolean parseCatalog(File file) {
		List<PageState> groups = new ArrayList<PageState>();
		List<List<PageState>> children = new ArrayList<List<PageState>>();
		try {
			Element root = XmlUtil.parse(StreamUtil.readString(new FileInputStream(file))).getDocumentElement();
			// Audition is a count of readable entries handed out in document order; an empty or
			// absent tag gives 0, and a non-number throws and fails the parse.
			int audition = 0;
			NodeList auditionNodes = root.getElementsByTagName("Audition");
			if (auditionNodes.getLength() > 0 && StringUtil.isNotEmpty(auditionNodes.item(0).getTextContent().trim())) {
				audition = Integer.parseInt(auditionNodes.item(0).getTextContent().trim());
			}
			NodeList catalogNodes = root.getElementsByTagName("Catalog");
			// Chapters are the children of the first Catalog element; with no Catalog, the loop
			// below skips every node, so parsing succeeds with an empty catalog.
			NodeList chapters = catalogNodes.getLength() > 0 ? catalogNodes.item(0).getChildNodes() : root.getChildNodes();
			for (int i = 0; i < chapters.getLength(); i++) {
				// Only element nodes are chapters; the text and comment nodes between them are
				// skipped.
				if (chapters.item(i).getNodeType() != Node.ELEMENT_NODE || catalogNodes.getLength() == 0) {
					continue;
				}
				Element chapter = (Element) chapters.item(i);
				PageState group = new PageState();
				// The chapter's id goes to label and its name to both chapterId and remark, and
				// each section copies the chapter's id and name so every child carries its
				// parent's label and remark.
				group.setLabel(chapter.getAttribute("id"));
				group.setChapterId(chapter.getAttribute("name"));
				group.setRemark(chapter.getAttribute("name"));
				group.setChapterLink(chapter.getAttribute("link"));
				group.setBookmarked("true".equals(chapter.getAttribute("qflag")));
				List<PageState> sectionList = new ArrayList<PageState>();
				NodeList nodes = chapter.getChildNodes();
				for (int j = 0; j < nodes.getLength(); j++) {
					if (nodes.item(j).getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					Element section = (Element) nodes.item(j);
					PageState child = new PageState();
					child.setLabel(chapter.getAttribute("id"));
					child.setRemark(chapter.getAttribute("name"));
					child.setDescription(section.getAttribute("id"));
					child.setChapterId(section.getAttribute("name"));
					child.setChapterLink(section.getAttribute("link"));
					child.setBookmarked("true".equals(section.getAttribute("qflag")));
					// 每一节占一个试读名额
					if (audition > 0) {
						child.setVisited(true);
						group.setVisited(true);
						audition--;
					}
					sectionList.add(child);
				}
				// 没有节的章有链接时算一页，占一个试读名额
				if (sectionList.isEmpty() && StringUtil.isNotEmpty(group.getChapterLink()) && audition > 0) {
					group.setVisited(true);
					audition--;
				}
				// 1：仅标题；2：可展开或可阅读的章
				group.setPageIndex(sectionList.isEmpty() && StringUtil.isEmpty(group.getChapterLink()) ? 1 : 2);
				groups.add(group);
				children.add(sectionList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The fields are replaced only here, after the loop finishes, so a throw midway keeps the
		// previous catalog.
		sections = groups;
		childBooks = children;
		return true;
	}

	/**
	 * 图书工具不可用
	 */
	void showToolUnavailable() {
		toolStateView.setText("暂无目录");
	}

	/**
	 * 记录阅读：书架上的这本书移到最前
	 */
	void recordRead() {
		// Delegates to BookShelfDao with this book's id, creating a new dao on each call.
		new BookShelfDao(context).markBookOpened(bookId);
	}

	public boolean isPurchased() {
		return isBuy;
	}

	public String getBookId() {
		return bookId;
	}

	public Book getBook() {
		return book;
	}
}
