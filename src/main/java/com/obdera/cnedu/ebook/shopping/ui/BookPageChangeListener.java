/*
 * Keeps the stored major id in step with the selected book page. When the course menu is hidden
 * and there is more than one tab, it also calls animateMenu(false, 0) on the activity. Scroll
 * callbacks are ignored.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdera.cnedu.ebook.app.settings.AppSettings;

// 修改当前学科缓存数据
class BookPageChangeListener implements ViewPager.OnPageChangeListener {

    private final BookListActivity activity;

    BookPageChangeListener(BookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int index) {
        // The page index must also be a valid index into sections, or get throws.
        AppSettings.getInstance().setLeadMajorId(activity.sections.get(index).getMajorId());// 用户切换图书界面，修改缓存数据
        if (activity.menuView.getVisibility() == View.GONE && activity.tabs.size() > 1) {// 打开课程切换菜单
            activity.animateMenu(false, 0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
