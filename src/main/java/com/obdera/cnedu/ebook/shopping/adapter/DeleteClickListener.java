/*
 * Passes a click on a cart row's delete icon to the SelectedBookAdapter's DeleteListener with the
 * bound position; the listener is called unchecked, so setDeleteListener must run before any
 * click.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.view.View;

/**
 * 删除按钮点击事件监听器
 * 
 */
class DeleteClickListener implements View.OnClickListener{

    private final int position;
    final SelectedBookAdapter adapter;


    DeleteClickListener(SelectedBookAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.deleteListener.onDelete(position);
    }

}
