package com.obdera.cnedu.ebook.exam.model.presenter;

import java.lang.reflect.Field;

import android.content.Context;
import android.view.View;

/**
 * Base of the exam views and presenters: inflates the layout named by the class's ModuleInject
 * and binds the fields marked with ViewInject.
 */
public abstract class BaseComponent {

	protected boolean isReady() {
		return true;
	}

	/**
	 * Inflates the ModuleInject layout of this class and binds its ViewInject fields.
	 */
	protected View inflateView(Context context) {
		ModuleInject module = getClass().getAnnotation(ModuleInject.class);
		if (module == null) {
			return null;
		}
		View root = View.inflate(context, module.value(), null);
		injectViews(root);
		return root;
	}

	/**
	 * Sets every ViewInject field of this class and its superclasses from root.
	 */
	protected void injectViews(View root) {
		if (root == null) {
			return;
		}
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, root.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public void hideView(View view) {
		view.setVisibility(View.GONE);
	}

	public void hideViews(View... views) {
		for (View view : views) {
			hideView(view);
		}
	}
}
