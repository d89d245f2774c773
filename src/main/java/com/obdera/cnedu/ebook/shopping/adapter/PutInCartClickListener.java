/*
 * Handles a row's put-in-cart button. When a BookActionListener is set, it reports the click,
 * disables the button, and hands animateToCart a drawable of the row's cover with its window
 * position. getView re-enables the button each time an unbought row is bound.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.view.View;

/**
 * 加入购物车点击事件监听器
 * 
 */
class PutInCartClickListener implements View.OnClickListener{

    private final int position;
    private final ShoppingBookAdapter.ShoppingViewHolder holder;
    final ShoppingBookAdapter adapter;

    PutInCartClickListener(ShoppingBookAdapter adapter, int position, ShoppingBookAdapter.ShoppingViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onPutInCartClick(v, position);
            // 获取当前控件在窗口内的绝对坐标
            holder.putInCartButton.setEnabled(false);
            int[] location = new int[2];
            // Fills location with the icon's x and y in window coordinates.
            holder.icon.getLocationInWindow(location);
            // The drawing cache has to be enabled before getDrawingCache can return the cover
            // bitmap.
            holder.icon.setDrawingCacheEnabled(true);
            adapter.listener.animateToCart(ShoppingBookAdapter.toDrawable(holder.icon.getDrawingCache()), location);
        }

    }

}
