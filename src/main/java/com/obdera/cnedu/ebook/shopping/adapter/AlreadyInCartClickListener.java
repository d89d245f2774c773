/*
 * Passes a click on a row's already-in-cart button to the ShoppingBookAdapter's
 * BookActionListener, with the row position fixed when the row was bound; with no listener set the
 * click does nothing.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.view.View;

/**
 * 已加入购物车点击事件监听器
 * 
 */
class AlreadyInCartClickListener implements View.OnClickListener{

    private final int position;
    final ShoppingBookAdapter adapter;

    AlreadyInCartClickListener(ShoppingBookAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onAlreadyInCartClick(v, position);
        }

    }

}
