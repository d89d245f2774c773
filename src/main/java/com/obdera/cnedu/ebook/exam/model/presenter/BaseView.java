/*
 * Base for screen parts that build their Android View once, in the constructor, and return it from
 * getView.
 */
package com.obdera.cnedu.ebook.exam.model.presenter;

import android.content.Context;
import android.view.View;

public abstract class BaseView extends BaseComponent implements ViewProvider {

    protected View view;
    public Context context;
    protected abstract View createView(Context context);
    @Override
    protected boolean isReady() {

        // Always reports false here unless a subclass overrides it.
        return false;
    }

    public BaseView(Context i_context) {
        // createView runs before this.context is set and before subclass field initializers, so
        // implementations must use the parameter instead.
        this.view = createView(i_context);
        this.context=i_context;
    }

    @Override
    public View getView() {
        return this.view;
    }
}
