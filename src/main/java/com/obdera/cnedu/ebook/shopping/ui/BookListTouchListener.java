/*
 * On each move event, compares the offset from computeScrollY with the last toggled offset in
 * fragment.scrollY, and asks the host activity to hide the title after scrolling down, or show it
 * after scrolling up, by more than 40 px. It returns false in every case, so the list still
 * handles the touch itself.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.MotionEvent;
import android.view.View;

import com.obdera.frame.log.Logger;

class BookListTouchListener implements View.OnTouchListener {
    final BookListFragment fragment;

    BookListTouchListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // With no books there is nothing to scroll, so the event is left to the list.
                if (fragment.books == null || fragment.books.size() == 0) {
                    return false;
                } else {
                    // 按第一个可见 item 计算滚动距离
                    final int newScrollY = fragment.computeScrollY(fragment.listView
                            .getFirstVisiblePosition());
                    // 如果滚动距离不等于原来距离
                    if (newScrollY != fragment.scrollY) {
                        // 如果差距不大于 40，不响应动作
                        boolean scroll = Math.abs(fragment.scrollY - newScrollY) > 40;
                        // 如果新的滑动距离大于原来距离,且差距大于 40
                        if (newScrollY > fragment.scrollY && scroll) {
                            Logger.debug("onScroll", "hide title" + " -- newScrollY = "
                                    + newScrollY + " mScrollY = " + fragment.scrollY);
                            fragment.activity.toggleTitle(true, newScrollY);
                            fragment.scrollY = newScrollY;
                        } else if (newScrollY < fragment.scrollY && scroll) {
                            Logger.debug("onScroll", "show title" + " -- newScrollY = " + newScrollY
                                    + " mScrollY = " + fragment.scrollY);
                            fragment.activity.toggleTitle(false, newScrollY);
                            fragment.scrollY = newScrollY;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
