/*
 * A ListView that shows one exam question. Its header holds the type label and the description,
 * and its footer holds the correct answer and the analysis; the choice options are the list rows.
 * Text containing a table or img tag goes to an ExamImageView WebView; all other text is set on a
 * TextView through Html.fromHtml. Each show method refills the header and footer, shows the footer
 * only for answered questions, and installs a new ChoiceOptionAdapter. Both methods depend on the
 * view references that the constructors cache in ExamItemViews.
 */
package com.obdera.cnedu.ebook.exam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.adapter.ChoiceOptionAdapter;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.util.ExamTextUtil;

/**
 * 考试题UI，组合应用题目的各种组件 包括题目类型，题干，正文，选项
 * 
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class ExamListView extends ListView {
    private Context context;
    private View headerView;
    private View footerView;
    private ExamItemViews itemViews;
    /**
     * Assigned only by showQuestionInContext.
     */
    private ExamItem examItem;
    private String textColor;

    public ExamListView(Context context) {
	this(context, null);
    }

    public ExamListView(Context context,
	    AttributeSet attrs) {
	this(context, attrs, 0);
    }

    public ExamListView(Context context,
	    AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.context = context;
	initViews();
    }

    /**
     * initTextColor must run first, because both inflaters parse textColor.
     */
    private void initViews() {
	itemViews = new ExamItemViews();
	initTextColor();
	initHeaderView();
	initFooterView();
    }

    /**
     * The AppSettings flag selects a grey text colour; otherwise the text is black.
     */
    private void initTextColor() {
	if (AppSettings.getInstance().isExamTextColor())
	    textColor = "#505050";
	else
	    textColor = "#000000";
    }

    private void initHeaderView() {
	this.headerView = View.inflate(this.context,
		R.layout.exam_head_view, null);

	// In the layout editor, the header is neither bound nor added, so the header fields of
	// itemViews stay null. The footer is always bound.
	if (!isInEditMode()) {
	    this.itemViews.typeView = ((TextView) this.headerView
		    .findViewById(R.id.exam_type));
	    this.itemViews.contentView = ((TextView) this.headerView
		    .findViewById(R.id.content));
	    this.itemViews.contentContainer = ((LinearLayout) this.headerView
		    .findViewById(R.id.web_container));
	    this.itemViews.contentImage = ((ExamImageView) this.headerView
		    .findViewById(R.id.wv_table_content));
	    TextView me = this.itemViews.contentView;
	    me.setTextColor(Color.parseColor(textColor));
	    this.itemViews.contentImage.getSettings()
		    .setDefaultTextEncodingName("utf-8");
	    // The header is added as non-selectable here in the constructor, before either show method
	    // calls setAdapter.
	    addHeaderView(this.headerView, null, false);
	}
    }

    private void initFooterView() {
	this.footerView = View.inflate(this.context,
		R.layout.exam_foot_view, null);
	this.itemViews.analysisView = ((TextView) this.footerView
		.findViewById(R.id.tv_analysis));
	this.itemViews.analysisView.setTextColor(Color.parseColor(textColor));
	this.itemViews.analysisContainer = ((LinearLayout) this.footerView
		.findViewById(R.id.foot_web_container));
	this.itemViews.analysisImage = ((ExamImageView) this.footerView
		.findViewById(R.id.foot_table_content));
	this.itemViews.analysisImage.getSettings().setDefaultTextEncodingName(
		"utf-8");
	// The footer starts hidden and is revealed by showAnalysis once a question is answered.
	this.footerView.setVisibility(View.GONE);
	addFooterView(this.footerView);
    }

    public void hideAnalysis() {
	if ((this.footerView != null)
		&& (this.footerView.getVisibility() == View.VISIBLE))
	    this.footerView.setVisibility(View.GONE);
    }

    public void showAnalysis() {
	if ((this.footerView != null)
		&& (this.footerView.getVisibility() == View.GONE))
	    this.footerView.setVisibility(View.VISIBLE);
    }

    /**
     * The index is printed exactly as given, for example 3 gives "3.". By contrast,
     * showQuestionInContext prints index + 1.
     */
    public void showQuestionWithStats(
	    ExamItem question, int index, int count,
	    int categoryType) {
	String typeText = "";
	String analysisHtml = "正确答案："
		+ ExamTextUtil.defaultText(question.correctAnswer)
		+ "<br/><br/>解析:\t"
		+ ExamTextUtil.defaultText(question.answerKey);
	// Category 2 hides the type label; category 1 shows groupId in it. Any other value leaves the
	// label's visibility as it was.
	if (categoryType == 2) {
	    typeText = toChineseNumber(question.order) + "、"
		    + question.groupId + "(" + index + "/" + count + ")";
	    this.itemViews.typeView.setVisibility(View.GONE);
	} else {
	    if (categoryType == 1) {
		typeText = index + "/" + count;
		this.itemViews.typeView.setVisibility(View.VISIBLE);
		this.itemViews.typeView.setText(question.groupId);
	    }
	}
	String descHtml;
	if (containsMedia(question.description)) {
	    this.itemViews.contentContainer.setVisibility(View.VISIBLE);
	    this.itemViews.contentView.setVisibility(View.GONE);
	    descHtml = index + "." + question.description;
	    this.itemViews.contentImage.setMyContext(this.context);
	    this.itemViews.contentImage.setContent(descHtml);
	    this.itemViews.contentImage.loadHtmlContent("", descHtml,
		    "text/html", "UTF-8", "");
	} else {
	    this.itemViews.contentContainer.setVisibility(View.GONE);
	    this.itemViews.contentView.setVisibility(View.VISIBLE);
	    // For example, "nullnull<p>x</p>" with index 3 is shown as "3." followed by the x
	    // paragraph.
	    descHtml = stripNullPrefix(question.description);
	    this.itemViews.contentView.setText(Html.fromHtml(index + "."
		    + descHtml));
	}
	// The footer uses the WebView only when the answer or the analysis contains a table or an
	// image.
	if (containsMedia(analysisHtml)) {
	    this.itemViews.analysisContainer.setVisibility(View.VISIBLE);
	    this.itemViews.analysisView.setVisibility(View.GONE);
	    this.itemViews.analysisImage.setMyContext(this.context);
	    this.itemViews.analysisImage.setContent(analysisHtml);
	    this.itemViews.analysisImage.loadHtmlContent("",
		    analysisHtml, "text/html", "UTF-8", "");
	} else {
	    this.itemViews.analysisContainer.setVisibility(View.GONE);
	    TextView analysisView = this.itemViews.analysisView;
	    analysisView.setVisibility(View.VISIBLE);
	    this.itemViews.analysisView.setText(Html.fromHtml(analysisHtml));
	}
	if (question.answered)
	    showAnalysis();
	else
	    hideAnalysis();
	// A new adapter is built for each question and receives this list.
	ChoiceOptionAdapter adapter = new ChoiceOptionAdapter(
		this.context, this, question.itemId,
		question.questionType, question.options,
		question.correctAnswer);
	setAdapter(adapter);
    }

    /**
     * Repeatedly removes a leading, case-sensitive "null"; for example, "nullnullA" becomes "A".
     * Text in the middle of the string is left alone.
     */
    private String stripNullPrefix(String text) {
	while (text.startsWith("null"))
	    text = text.substring(4, text.length());
	return text;
    }

    /**
     * The index is zero-based here. The passed context is given only to the adapter, while the
     * WebViews use this.context. reviewMode is forwarded to the adapter.
     */
    public void showQuestionInContext(Context context,
	    ExamItem question, int index, int count,
	    boolean reviewMode) {
	this.examItem = question;
	// The html and body wrapper does not count as media, so plain answers still go to the
	// TextView, where Html.fromHtml applies the green font.
	String answerHtml = "<html><body><font color='#5faf74'>正确答案："
		+ ExamTextUtil.defaultText(question.correctAnswer)
		+ "</font><br/><br/>解析:\t"
		+ ExamTextUtil.defaultText(question.answerKey)
		+ "</body></html>";
	String descHtml;
	if (containsMedia(question.description)) {
	    this.itemViews.contentContainer.setVisibility(View.VISIBLE);
	    this.itemViews.contentView.setVisibility(View.GONE);
	    descHtml = (index + 1) + "." + question.description;
	    this.itemViews.contentImage.setMyContext(this.context);
	    this.itemViews.contentImage.setContent(descHtml);
	    this.itemViews.contentImage.loadHtmlContent("", descHtml,
		    "text/html", "UTF-8", "");
	} else {
	    this.itemViews.contentContainer.setVisibility(View.GONE);
	    this.itemViews.contentView.setVisibility(View.VISIBLE);
	    this.itemViews.contentView.setText(Html.fromHtml((index + 1)
		    + "." + question.description));
	}
	if (containsMedia(answerHtml)) {
	    this.itemViews.analysisContainer.setVisibility(View.VISIBLE);
	    this.itemViews.analysisView.setVisibility(View.GONE);
	    this.itemViews.analysisImage.setMyContext(this.context);
	    this.itemViews.analysisImage.setContent(answerHtml);
	    this.itemViews.analysisImage.loadHtmlContent("",
		    answerHtml, "text/html", "UTF-8", "");
	} else {
	    this.itemViews.analysisContainer.setVisibility(View.GONE);
	    this.itemViews.analysisView.setVisibility(View.VISIBLE);
	    this.itemViews.analysisView.setText(Html.fromHtml(answerHtml));
	}
	if (question.answered)
	    showAnalysis();
	else
	    hideAnalysis();
	ChoiceOptionAdapter adapter = new ChoiceOptionAdapter(
		context, this, question.itemId,
		question.questionType, question.options,
		question.correctAnswer, reviewMode);
	setAdapter(adapter);
    }

    /**
     * The test is a case-sensitive substring match, so "<IMG" does not select the WebView path.
     */
    private boolean containsMedia(String html) {
	if ((html.contains("<table")) || (html.contains("<img")))
	    return true;
	return false;
    }

    /**
     * 0 to 12 map to entries of the numeral table; any other value is returned in decimal, for
     * example 13 gives "13" and -1 gives "-1".
     */
    public static String toChineseNumber(int number) {
	String[] numbers = { "零", "一", "二", "三", "四", "五", "六", "七",
		"八", "九", "十", "十一", "十二" };
	if ((number >= 0) && (number < numbers.length))
	    return "" + numbers[number];
	return number + "";
    }

    /**
     * 试题条目控件引用缓存
     * 
     */
    static class ExamItemViews {
	public TextView analysisView;
	public LinearLayout analysisContainer;
	public ExamImageView analysisImage;
	public LinearLayout contentContainer;
	public TextView contentView;
	public ExamImageView contentImage;
	public TextView typeView;
    }
}
