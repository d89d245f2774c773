/*
 * Backs the shopping cart list. Each row shows a CartItem's cover, title, price and struck-through
 * original price, and hides any text whose value StringUtil.isNotEmpty rejects. A parallel
 * selectedFlags list, one entry per book, combines with the public editable flag to decide whether
 * a row shows its delete icon and whether tapping the whole row deletes it. Both paths report the
 * position to the DeleteListener. selectedFlags must stay aligned with books: removeSelectedAt
 * drops one entry, resetSelectedFlags rebuilds them all, and setBooks touches neither.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.shopping.model.CartItem;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 购物车界面listView的adapter类
 */

public class SelectedBookAdapter extends BaseAdapter {

    /**
     * When true, every row shows its delete icon and deletes on a row tap; a change shows once
     * rows are bound again.
     */
    public boolean editable = false;// 是否可以编辑
    private Context context;
    private LayoutInflater inflater;

    private DisplayImageOptions imageOptions;
    private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageListener;

    public SelectedBookAdapter(List<CartItem> books, Context context) {
        this.context = context;
        this.books = books;
        this.inflater = LayoutInflater.from(this.context);
        // This must follow the assignment of books, because resetSelectedFlags sizes the flags
        // from books.size(), so books must be non-null here.
        resetSelectedFlags();
        // Shows img_book while loading and for an empty URI, uses two-byte RGB_565 pixels, and
        // caches in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_book).showImageForEmptyUri(R.drawable.img_book).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc().build();
        imageListener = new FadeInImageListener();
    }

    private List<CartItem> books;

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view binds no rows.
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CartItem cartItem = books.get(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.activity_shop_hasselect_item, null);
        }
        // The tag is read even for a just-inflated view; a null tag marks a new view whose holder
        // is built and attached below.
        SelectedViewHolder holder = (SelectedViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new SelectedViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_bookName);
            holder.price = (TextView) convertView.findViewById(R.id.pr_price);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.or_price);
            holder.icon = (ImageView) convertView.findViewById(R.id.has_bookIcn);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_but);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.root_view);
            convertView.setTag(holder);
        }
        ImageLoader.getInstance().displayImage(cartItem.getBookImage(), holder.icon, imageOptions, imageListener);
        // Each time a row is bound, its id, name and price are logged under the tag xyz.
        Logger.log("xyz", "bookid::" + cartItem.getBookId() + "++bookname::" + cartItem.getBookName() + "++bookprice::" + cartItem.getBookPrice());
        if(StringUtil.isNotEmpty(cartItem.getBookName())){
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(cartItem.getBookName());
        }else{
            // GONE removes the title from the layout, so a recycled row shows no stale name.
            holder.title.setVisibility(View.GONE);
        }
        if(StringUtil.isNotEmpty(cartItem.getBookPrice())){
            holder.price.setVisibility(View.VISIBLE);
            // 设置加粗
            holder.price.getPaint().setFakeBoldText(true);
            // A price value of 12.5 is shown as "￥ 12.5", with a space after the sign.
            holder.price.setText("￥ " + cartItem.getBookPrice());
        }else{
            holder.price.setVisibility(View.GONE);
        }
        if(StringUtil.isNotEmpty(cartItem.getBookOldPrice())){
            holder.originalPrice.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag with strike-through plus anti-aliasing rather
            // than adding to the current ones.
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.originalPrice.setText("￥ " + cartItem.getBookOldPrice());
        }else{
            holder.originalPrice.setVisibility(View.GONE);
        }

        // selectedFlags must have an entry at this position, or get throws; this holds only while
        // the flags stay aligned with books.
        if (this.editable || this.selectedFlags.get(position) == 1) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A fresh listener is attached on each bind so the row deletes its current position.
            holder.rootView.setOnClickListener(new SelectedItemClickListener(this, position));
        } else {
            // INVISIBLE keeps the icon's space in the layout, so rows line up whether or not the
            // icon shows.
            holder.deleteButton.setVisibility(View.INVISIBLE);
            // Clearing the listener stops a recycled row from keeping a delete-on-tap handler from
            // an earlier bind.
            holder.rootView.setOnClickListener(null);
        }
        // The delete handler is attached on every bind, whatever the icon's visibility.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        return convertView;
    }

    class SelectedViewHolder {
        public TextView title; // 图书标题
        public TextView price; // 图书价格
        public TextView originalPrice; // 图书原价
        public ImageView icon; // icon
        public ImageView deleteButton; // 删除按钮
        public LinearLayout rootView; // 整个条目的根视图
    }

    /**
     * Receives the adapter index of the row whose delete icon or body was tapped.
     */
    public static interface DeleteListener {
        public void onDelete(int position);
    }

    /**
     * Package-private so DeleteClickListener and SelectedItemClickListener can call it.
     */
    DeleteListener deleteListener;
    /**
     * Holds one Integer per book; getView treats a value of 1 as selected, and resetSelectedFlags
     * fills them with 0.
     */
    private List<Integer> selectedFlags; // 用于记录某项是否被选中

    /**
     * @param deleteListener
     *            the deleteListener to set
     */
    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * 重置状态列表
     */
    public void resetSelectedFlags() {
        // The list is created on first use, then cleared and refilled with one 0 per book, e.g.
        // three books give [0, 0, 0].
        if (selectedFlags == null) {
            selectedFlags = new ArrayList<Integer>();
        }
        selectedFlags.clear();
        for (int i = 0; i < this.books.size(); i++) {
            selectedFlags.add(0);
        }
    }

    /**
     * 删除选中
     * 
     * @param position
     *            索引
     */
    public void removeSelectedAt(int position) {
        // With an int argument, remove deletes by index, so flags [0, 1, 0] with position 1 become
        // [0, 0], shifting later flags down like the matching book; an index at or past the end is
        // ignored.
        if (selectedFlags != null && position < selectedFlags.size()) {
            selectedFlags.remove(position);
        }
    }

    public void setBooks(List<CartItem> books) {
        // The list is replaced and the view refreshed, but selectedFlags keeps its old size, so
        // resetSelectedFlags is needed when the length changes.
        this.books = books;
        super.notifyDataSetChanged();
    }

    private static class FadeInImageListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

        /**
         * Static, so this class's instances share one synchronized record of URIs that have
         * already faded in.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only the first non-null load of a URI fades in; repeats show immediately.
            boolean firstDisplay = (loadedImage != null) && !displayedImages.contains(imageUri);
            if (firstDisplay) {
                com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate((ImageView) view, 1000);
                displayedImages.add(imageUri);
            }
        }
    }

}
