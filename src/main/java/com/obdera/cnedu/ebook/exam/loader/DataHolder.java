/*
 * Read-only, serializable key-value result that QuestionListener.onLoaded receives.
 */
package com.obdera.cnedu.ebook.exam.loader;

import java.io.Serializable;

public abstract class DataHolder implements Serializable{

	public abstract Object getValue(String key);

}
