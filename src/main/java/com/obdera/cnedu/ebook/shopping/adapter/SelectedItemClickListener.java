/*
 * Deletes the tapped cart row by passing its bound position to the SelectedBookAdapter's
 * DeleteListener; getView attaches it only to rows that show the delete icon.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.view.View;

/**
 * 已选择条目点击事件监听器
 * 
 *
 */
class SelectedItemClickListener implements View.OnClickListener{

    private final int position;

    final SelectedBookAdapter adapter;

    SelectedItemClickListener(SelectedBookAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.deleteListener.onDelete(this.position);

    }

}
