/*
 * Turns JSON question-type records into QuestionType objects: parseQuesTypeList walks an array and
 * hands each element to parseQuesType, which copies nine string fields by the key constants below.
 */
package com.obdera.cnedu.ebook.exam.parser;

import com.obdera.cnedu.ebook.exam.data.model.QuestionType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * 题类型解析器
 *    
 */
public class QuesTypeParser {
	private static final String ID = "quesTypeID";
	private static final String CREATE_TIME = "createTime";
	private static final String TYPE_NAME = "paperTypeName";
	private static final String VIEW_TYPE = "quesViewType";
	private static final String STATUS = "status";
	private static final String DESCRIPTION = "description";
	private static final String SEQUENCE = "sequence";
	private static final String VIEW_TYPE_NAME = "viewTypeName";
	private static final String CREATOR = "creator";
	
	/**
	 * Returns null for null input. Every field is read with optString, so a missing key gives an
	 * empty string instead of throwing.
	 */
	public QuestionType parseQuesType(JSONObject jObj) {
		QuestionType quesType = null;
		if (jObj != null){
			quesType = new QuestionType();
			quesType.setQuesTypeId(jObj.optString(ID));
			quesType.setCreateTime(jObj.optString(CREATE_TIME));
			quesType.setPaperTypeName(jObj.optString(TYPE_NAME));
			quesType.setQuesViewType(jObj.optString(VIEW_TYPE));
			quesType.setStatus(jObj.optString(STATUS));
			quesType.setDescription(jObj.optString(DESCRIPTION));
			quesType.setSequence(jObj.optString(SEQUENCE));
			quesType.setViewTypeName(jObj.optString(VIEW_TYPE_NAME));
			quesType.setCreator(jObj.optString(CREATOR));
		}
		return quesType;
	}
	/**
	 * Returns null, not an empty list, for a null or empty array. getJSONObject throws
	 * JSONException when an element is not an object, and this stops the whole list.
	 */
	public List<QuestionType> parseQuesTypeList(JSONArray arr) throws JSONException {
		List<QuestionType> quesTypeList = null;
		if (arr != null && arr.length() > 0){
			quesTypeList = new ArrayList<QuestionType>();
			int len = arr.length();
			for (int i=0; i<len; i++){
				QuestionType quesType = parseQuesType(arr.getJSONObject(i));
				quesTypeList.add(quesType);
			}
		}
		return quesTypeList;
	}
}
