/*
 * Contract for objects that supply an Android View; BaseView meets it by returning the view built
 * in its constructor.
 */
package com.obdera.cnedu.ebook.exam.model.presenter;

import android.view.View;

public interface ViewProvider {

    View getView();

}
