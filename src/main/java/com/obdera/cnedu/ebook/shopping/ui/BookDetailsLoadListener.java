/*
 * Takes the parsed book details response as a map and copies its entries into the details
 * activity. A null book in the map means the book is off sale or unavailable: the activity is
 * finished and the map's msg is shown as a toast. Otherwise the similar books and comments are
 * stored before showDetails and loadBookTool run.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.shelf.model.Book;

import java.util.ArrayList;
import java.util.HashMap;

//图书信息获取成功
class BookDetailsLoadListener implements Response.Listener<HashMap<String, Object>> {

    private final BookDetailsActivity activity;

    BookDetailsLoadListener(BookDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HashMap<String, Object> result) {
        // A null map is ignored and the screen is left unchanged.
        if (result != null)// 获取到数据
        {
            activity.book = (Book) result.get("book");
            if (activity.book == null) {// 被下架或不可用
                activity.finish();// 关闭当前activity
                String msg = (String) result.get("msg");
                Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
            } else {
                // Raw ArrayList casts: a value of another type would throw ClassCastException
                // here.
                activity.alikeBooks = (ArrayList) result.get("alikebooks");// 配套图书集合
                activity.comments = (ArrayList) result.get("comments");// 评论集合
                activity.showDetails();// 读取图书信息
                activity.loadBookTool();// 加载图书工具
            }
        }
    }
}
