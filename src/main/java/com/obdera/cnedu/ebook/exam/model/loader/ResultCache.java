/*
 * Base for result holders carried in Message.obj: a map keyed by string that subclasses create and
 * fill, read back through get.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

import java.io.Serializable;
import java.util.Map;

public abstract class ResultCache<T> implements Serializable {

    protected Map<String, T> cache;

    public abstract T get(String key);
}
