/*
 * Passes a click on a row's purchased button to the ShoppingBookAdapter's BookActionListener with
 * the position captured at bind time; nothing happens while no listener is set.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.view.View;

/**
 * 已购买点击事件监听器
 * 
 *
 */
class PurchasedClickListener implements View.OnClickListener{

    private final int position;

    final ShoppingBookAdapter adapter;
    PurchasedClickListener(ShoppingBookAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onPurchasedClick(v, position);
        }

    }

}
