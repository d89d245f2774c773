/*
 * Passes a click on a bought book's read button to the ShoppingBookAdapter's BookActionListener
 * with the bound position; the click is dropped when no listener is set.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.view.View;

/**
 * 阅读点击事件监听器
 */
class ReadClickListener implements View.OnClickListener{

    private final int position;
    final ShoppingBookAdapter adapter;
    ReadClickListener(ShoppingBookAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onReadClick(v, position);
        }

    }

}
