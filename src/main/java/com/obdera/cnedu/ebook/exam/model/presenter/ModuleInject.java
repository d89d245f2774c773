/*
 * Annotation for a class that carries one int and is kept at runtime, so it can be read by
 * reflection.
 */
package com.obdera.cnedu.ebook.exam.model.presenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleInject {

    int value();
}
