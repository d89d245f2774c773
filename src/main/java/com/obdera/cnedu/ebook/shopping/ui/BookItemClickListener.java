/*
 * Handles picking an entry in the course popup list. It stores the chosen section's major id in
 * the app settings, moves the tab indicator to the same index and closes the popup. One index
 * addresses both sections and tabs, so the two lists must line up.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.cnedu.ebook.app.entity.BookSection;
import com.obdera.cnedu.ebook.app.settings.AppSettings;

// 选择菜单
class BookItemClickListener implements AdapterView.OnItemClickListener {

    private final BookListActivity activity;

    BookItemClickListener(BookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int index, long arg3) {
        BookSection section = activity.sections.get(index);
        AppSettings.getInstance().setLeadMajorId(section.getMajorId());
        activity.tabIndicator.setCurrentItem(index);
        activity.popupWindow.dismiss();
    }
}
