/*
 * Passes a click on an unbought book's try-read button to the ShoppingBookAdapter's
 * BookActionListener with the bound position; nothing happens without a listener.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.view.View;

/**
 * 试读点击事件监听器
 * 
 *
 */
class TryReadClickListener implements View.OnClickListener{

    private final int position;

    final ShoppingBookAdapter adapter;
    TryReadClickListener(ShoppingBookAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onTryReadClick(v, position);
        }

    }

}
