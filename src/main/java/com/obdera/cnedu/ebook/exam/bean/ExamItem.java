/*
 * Builds the view of one exam question from a PaperInfo row and QuestionDao lookups, then scores
 * the user's choice. The constructor copies the text and options, prefixes a parent question's
 * content when the row names one, and asks the DAO for the favorite, recycled and saved-answer
 * state under the user id. After that, the user's selection lives in the selected flags of the
 * QuestionRef options. getCorrectAnswer joins those flags into a string, and getAnswerStatus
 * compares that string with correctAnswer.
 */
package com.obdera.cnedu.ebook.exam.bean;

import android.text.TextUtils;

import com.obdera.cnedu.ebook.exam.storage.QuestionDao;
import com.obdera.cnedu.ebook.exam.data.model.PaperInfo;
import com.obdera.cnedu.ebook.exam.data.model.QuestionRef;
import com.obdera.frame.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamItem implements Serializable {

	public String chapterId;
	public String sectionId;
	public String ebookId;
	public String itemId;
	public String questionContent;
	public String description;
	public int questionType;
	public boolean selectable;
	public boolean collected;
	public boolean answered;
	public boolean uploaded;
	public int difficulty;
	public String selectedAnswer;
	public String correctAnswer;
	public String answerKey;
	public String answerContent;
	public String analysisContent;
	public String groupId;
	public int order;
	public double score;
	public float scoreRate;
	public String paperId;
	public String questionId;
	public List<QuestionRef> options;

	public ExamItem() {

	}

	public ExamItem(PaperInfo paper, QuestionDao dao, String uid, int order,
			String groupId, boolean isReading) {
		if (paper != null) {
			this.answered = false;
			// A missing question list becomes an empty list, so an item built from a paper always
			// has non-null options.
			this.options = paper.getQuestions() == null ? new ArrayList<QuestionRef>()
					: paper.getQuestions();
			this.questionType = paper.getType();
			this.groupId = groupId;

			// Any answer other than "0", including null, is taken as the id of a parent question.
			// The parent's content and a newline are put before this question's content, and
			// groupId is replaced by a fixed label.
			if (!"0".equals(paper.getAnswer())) {
				PaperInfo parent;

				if (isReading) {
					parent = dao.getMemberQuestion(paper.getAnswer());
				} else {
					parent = dao.loadQuestion(paper.getAnswer());
				}
				if (parent == null || paper == null)
					Logger.log("", "");

				this.description = (parent == null ? "" : parent.getContent() + "\n")
						+ paper.getContent();
				this.groupId = "阅读理解";
			} else {
				this.description = paper.getContent();
			}
			this.correctAnswer = paper.getExplain();
			this.answerKey = paper.getHint();
			this.selectedAnswer = "";
			this.itemId = paper.getItemId();
			// An empty or null uid is looked up as "0", both here and in the recycled check below.
			this.collected = dao.isFavorite(this.itemId,
					TextUtils.isEmpty(uid) ? "0" : uid);
			this.score = order;
			this.scoreRate = paper.getScore();

			if (!isReading) {
				this.selectedAnswer = paper.getAnswerKey();
			} else {
				this.selectedAnswer = dao.getMemberAnswer(paper.getItemId());
			}
			this.uploaded = dao.isRecycled(this.itemId,
					TextUtils.isEmpty(uid) ? "0" : uid, 1);
		}
	}

	public int getQuestionType() {
		return this.questionType;
	}

	public int getSelectState() {
		if (this.options != null) {
			for (QuestionRef ref : this.options) {
				if (ref.selected) {
					return 2;
				}
			}
		}
		return 0;
	}

	public int getAnswerStatus() {
		// Reading the status overwrites selectedAnswer with the string built from the options. The
		// result is 0 with nothing selected, 3 on an exact match with correctAnswer, and 4
		// otherwise.
		this.selectedAnswer = getCorrectAnswer();
		if (TextUtils.isEmpty(this.selectedAnswer)) {
			return 0;
		} else if (this.selectedAnswer.equals(this.correctAnswer)) {
			return 3;
		} else {
			return 4;
		}
	}

	public String getCorrectAnswer() {
		String correctAnswerKey = "";
		List<QuestionRef> options = this.options;
		if (options != null) {
			int type = this.questionType;
			for (QuestionRef option : options) {
				// For types 1 and 3 the first selected option's id is taken. For type 2 every
				// selected id is joined in list order, so with options A and C selected the result
				// is "AC", never "CA". Any other type yields "".
				if (type == 1 || type == 3) {
					if (option.selected) {
						correctAnswerKey = option.questionId;
						break;
					}
				} else if (type == 2) {
					if (option.selected)
						correctAnswerKey += option.questionId;
				}
			}
		}
		return correctAnswerKey;
	}

}
