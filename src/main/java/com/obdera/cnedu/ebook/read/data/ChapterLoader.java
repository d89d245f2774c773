/*
 * Keeps one chapter's metadata together with the layout items and headings that
 * HtmlParser.parseHtml fills from the chapter's HTML. buildLabels parses HTML handed in by the
 * caller. getLabels and getHeadings read the file themselves, from the root chosen by
 * ReadActivity.useAltRoot, under versionId/htm/ and the last segment of htmlPath. Both lazy
 * getters rebuild the two lists together when the list they return is null or empty. release,
 * buildLabels, isEmpty and both getters lock on this instance, while collectLabels does not lock.
 */
package com.obdera.cnedu.ebook.read.data;

import android.content.Context;
import android.util.Log;

import com.obdera.cnedu.ebook.read.layout.LayoutItem;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.read.util.HtmlParser;
import com.obdera.cnedu.ebook.read.util.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/** 记录一个标签所对应的内容 */
public class ChapterLoader {
	public String chapterName; // 章节名称
	public String bookTitle; // 文章标题
	public String author; // 作者
	public String cover; // 封面
	public String language; // 语言
	public String htmlPath; // 该章节对应的HTML的路径
	public int currentPage = 0;

	public String source;
	public boolean hasContent;

	/**
	 * Filled together with headings by one parse, and null before the first parse and after
	 * release; getLabels treats null like empty.
	 */
	public List<LayoutItem> labels; // 页面的各个Label
	public List<PageIndex> headings;

	private String token = "aaaa";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean loaded = false;// 是否已经加载过
	public int lastIndex = -1;
	public long loadTime = 0;

	/**
	 * Only the labels are dropped and the headings survive, so after a release getLabels parses
	 * again but getHeadings does not.
	 */
	public void release() {
		synchronized (this) {
			if (labels != null) {
				labels.clear();
				labels = null;
				System.gc();
			}
		}
	}

	/**
	 * Returns false when content is null or blank, or when parsing leaves no labels; if labels
	 * already exist it returns true without parsing again.
	 */
	public boolean buildLabels(Context ctx, String content) {
		synchronized (this) {
			boolean result = true;
			// 如果当前标签尚未被解析
			if (content == null || content.trim().length() <= 0) {
				result = false;
				Log.d("makeCruLabels", "content is null");
			} else if (labels == null || labels.size() == 0) {

				labels = new ArrayList<LayoutItem>();
				headings = new ArrayList<PageIndex>();

				// start is the text of htmlPath before its first "htm", and it is passed to the
				// parser: for example "book/htm/ch1.html" splits into "book/", "/ch1." and "l",
				// giving "book/".
				String start = "";
				if (htmlPath != null && htmlPath.split("htm") != null
						&& htmlPath.split("htm").length > 0) {
					start = htmlPath.split("htm")[0];
				}
				HtmlParser.parseHtml(ctx, content, labels, headings, start);

				if (labels == null || labels.size() == 0) {
					result = false;
				}
			}
			return result;
		}
	}

	public boolean isEmpty() {
		synchronized (this) {
			return (labels == null || labels.size() == 0);
		}
	}

	public List<PageIndex> getHeadings(Context che) {
		synchronized (this) {

			if (headings == null || headings.size() == 0) {// 如果当前标签尚未被解析

				try {
					String htmname = "";
					String start = "";
					// htmname is the part after the last slash, ch1.html in the buildLabels
					// example; the directory comes from ReadActivity's root path and versionId
					// instead.
					if (htmlPath != null) {
						String path[] = htmlPath.split("/");
						if (path != null && path.length > 0) {
							htmname = path[path.length - 1];
						}
						if (htmlPath.split("htm") != null
								&& htmlPath.split("htm").length > 0) {
							start = htmlPath.split("htm")[0];
						}
					}

					// Both lists are replaced before reading. If reading or parsing throws, the
					// method returns an empty list or whatever the parser added before failing,
					// and never null.
					labels = new ArrayList<LayoutItem>();
					headings = new ArrayList<PageIndex>();

					HtmlParser
							.parseHtml(
									che,
									ScreenHelper
											.readHtmlFile(
													(ReadActivity.useAltRoot ? ReadActivity.altRootPath
															: ReadActivity.rootPath)
															+ "/"
															+ ReadActivity.versionId+"/htm/"+htmname,
													ReadActivity.useAltRoot),
									labels, headings, start);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return headings;
		}

	}

	public List<LayoutItem> getLabels(Context che) {
		synchronized (this) {

			if (labels == null || labels.size() == 0) {// 如果当前标签尚未被解析

				try {
					String htmname = "";
					String start = "";
					if (htmlPath != null) {
						String path[] = htmlPath.split("/");
						if (path != null && path.length > 0) {
							htmname = path[path.length - 1];
						}

					}
					if (htmlPath != null && htmlPath.split("htm") != null
							&& htmlPath.split("htm").length > 0) {
						start = htmlPath.split("htm")[0];
					}
					// As in getHeadings, the headings are rebuilt too.
					labels = new ArrayList<LayoutItem>();
					headings = new ArrayList<PageIndex>();

					HtmlParser
							.parseHtml(
									che,
									ScreenHelper
											.readHtmlFile(
													(ReadActivity.useAltRoot ? ReadActivity.altRootPath
															: ReadActivity.rootPath)
															+ "/"
															+ ReadActivity.versionId+"/htm/"+htmname,
													ReadActivity.useAltRoot),
									labels, headings, start);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return labels;
		}

	}

	/**
	 * Every call reads and parses the file again into new lists, and the headings found are
	 * discarded; no field except htmlPath is read.
	 */
	public List<LayoutItem> collectLabels(Context che) {
		List<LayoutItem> result = new ArrayList<LayoutItem>();

		List<PageIndex> findHeadings = new ArrayList<PageIndex>();

		try {
			String htmname = "";
			String start = "";
			if (htmlPath != null) {
				String path[] = htmlPath.split("/");
				if (path != null && path.length > 0) {
					htmname = path[path.length - 1];
				}

			}
			if (htmlPath != null && htmlPath.split("htm") != null
					&& htmlPath.split("htm").length > 0) {
				start = htmlPath.split("htm")[0];
			}

			HtmlParser
					.parseHtml(
							che,
							ScreenHelper
									.readHtmlFile(
											(ReadActivity.useAltRoot ? ReadActivity.altRootPath
													: ReadActivity.rootPath)
													+ "/"
													+ ReadActivity.versionId+"/htm/"+htmname,
											ReadActivity.useAltRoot), result,
							findHeadings, start);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
