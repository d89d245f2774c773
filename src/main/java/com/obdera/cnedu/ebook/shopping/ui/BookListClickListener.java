/*
 * Dispatches clicks on the book list screen by view id. The left title button closes the screen,
 * and the card and code buttons open the book card and verification screens. The remaining two
 * buttons open the course menu or the shopping cart through the activity. Clicks on any other view
 * do nothing.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.R;

// 所有点击事件
class BookListClickListener implements View.OnClickListener {

    private final BookListActivity activity;

    BookListClickListener(BookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_left) {//title头左边事件，关闭当前activity
            activity.finish();
        } else if (v.getId() == R.id.book_card) {//验证图书卡事件
            Intent intent = new Intent(activity, BookCardValidateActivity.class);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.book_code) {//图书验证码
            activity.startActivity(new Intent(activity, BookVerifyActivity.class));
        } else if (v.getId() == R.id.open_major_menu) {//课程切换按钮
            activity.openMajorMenu();// 打开课程切换菜单
        } else if (v.getId() == R.id.shopping_cart_iv) {
            activity.openShoppingCart();// 打开购物车
        }
    }

}
