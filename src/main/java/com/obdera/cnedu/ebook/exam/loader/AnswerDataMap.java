/*
 * Stores values in a HashMap under a fixed list of ten known keys. setValue silently drops any
 * other key, and getValue returns null for it, just as for a known key that was never set.
 * QuestionFetchTask fills it under "questions", and ControllerHandler hands it to onLoaded.
 */
package com.obdera.cnedu.ebook.exam.loader;

import java.util.HashMap;
import java.util.Map;

public class AnswerDataMap extends DataHolder{

	private Map<String,Object> values ;

	public AnswerDataMap(){
		values = new HashMap<String, Object>();
	}

	/**
	 * A key outside the list, including null, matches no branch, so nothing is stored and nothing
	 * is thrown.
	 */
	public void setValue(String key, Object value) {
		if("questions".equals(key)){
			values.put(key, value);
		}else
		if("tempAllQuestions".equals(key)){
			values.put(key, value);
		}else
		if("tempMisQuestions".equals(key)){
			values.put(key, value);
		}else
		if("tempFavQuestions".equals(key)){
			values.put(key, value);
		}else
		if("tempAllQuestionsRec".equals(key)){
			values.put(key, value);
		}else
		if("tempMisQuestionsRec".equals(key)){
			values.put(key, value);
		}else
		if("tempFavQuestionsRec".equals(key)){
			values.put(key, value);
		}else
		if("misQuesNum".equals(key)){
			values.put(key, value);
		}else
		if("favQuesNum".equals(key)){
			values.put(key, value);
		}else
		if("allQuesNum".equals(key)){
			values.put(key, value);
		}
	}

	@Override
	public Object getValue(String key) {
		// Each arm only repeats the key check, so an unknown or null key yields null without
		// touching the map.
		return "questions".equals(key)?values.get(key):
			"tempAllQuestions".equals(key)?values.get(key):
				"tempMisQuestions".equals(key)?values.get(key):
					"tempFavQuestions".equals(key)?values.get(key):
						"tempAllQuestionsRec".equals(key)?values.get(key):				
							"tempMisQuestionsRec".equals(key)?values.get(key):
								"tempFavQuestionsRec".equals(key)?values.get(key):		
									"misQuesNum".equals(key)?values.get(key):
										"favQuesNum".equals(key)?values.get(key):
	                                    "allQuesNum".equals(key)?values.get(key):
											null;
	}

}
