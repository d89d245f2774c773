/*
 * Binds the store's book list. Each row shows the name, formatted price, struck-through original
 * price and cover, plus action buttons chosen by purchase state and, for an unbought book, by
 * whether CartDao reports it in the cart. The row and its buttons send their clicks with the row
 * position to the single BookActionListener from setListener. The listener classes in this package
 * read the package-private listener field, so clicks are dropped while it is null. setBooks swaps
 * the list and refreshes the view.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.dao.CartDao;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 商城书籍适配器
 * 
 * 
 */
public class ShoppingBookAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private DisplayImageOptions displayOptions;
    private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageListener;

    /**
     * Callbacks for row and button taps, each given the clicked view and row position;
     * animateToCart receives the cover drawable and its window coordinates.
     */
    public interface BookActionListener {
        void onItemClick(View view, int position);
        void onPutInCartClick(View view, int position);
        void onAlreadyInCartClick(View view, int position);
        void onPurchasedClick(View view, int position);
        void onReadClick(View view, int position);
        void onTryReadClick(View view, int position);
        void animateToCart(Drawable bitmap, int[] pos);
    }

    public ShoppingBookAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
        this.inflater = LayoutInflater.from(this.context);
        // Shows img_book while loading and for an empty URI, decodes to two-byte RGB_565 pixels,
        // and caches images in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_book).showImageForEmptyUri(R.drawable.img_book).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc().build();
        imageListener = new FadeInImageListener();
    }

    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<Book> books;

    @Override
    public int getCount() {
        return books != null ? books.size() : 0;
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
        final Book book = books.get(position);
        ShoppingViewHolder holder = null;
        // Views are looked up once per inflated row and reused from the tag afterwards.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shopping_book_list_item, null);
            holder = new ShoppingViewHolder();
            holder.rootView = ((RelativeLayout) convertView.findViewById(R.id.root_view));
            holder.icon = ((ImageView) convertView.findViewById(R.id.iv_bookIcn));
            holder.name = ((TextView) convertView.findViewById(R.id.tv_bookName));
            holder.price = ((TextView) convertView.findViewById(R.id.tv_price));
            holder.originalPrice = ((TextView) convertView.findViewById(R.id.original_price));
            holder.putInCartButton = ((Button) convertView.findViewById(R.id.bt_putShoppingCar));
            holder.purchasedButton = (Button) convertView.findViewById(R.id.bt_purchased);
            holder.alreadyInCartButton = (Button) convertView.findViewById(R.id.bt_alreadyInCar);
            holder.tryReadButton = (Button) convertView.findViewById(R.id.bt_tryRead);
            holder.readButton = (Button) convertView.findViewById(R.id.bt_Read);
            convertView.setTag(holder);
        } else {
            holder = (ShoppingViewHolder) convertView.getTag();
        }
        holder.name.setText(book.getBookName());
        Resources res = this.context.getResources();
        // Each price is formatted into its string resource pattern, so the argument must fit that
        // pattern's conversion.
        holder.price.setText(String.format(res.getString(R.string.rate_price), book.getBookPrice()));
        holder.originalPrice.setText(String.format(res.getString(R.string.origi_price), book.getBookInitPrice()));
        // 原价加删除线
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ImageLoader.getInstance().displayImage(book.getBookUrl(), holder.icon, displayOptions, imageListener);
        // The listener is checked at click time, so one set after binding still receives row taps.
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ShoppingBookAdapter.this.listener != null) {
                    ShoppingBookAdapter.this.listener.onItemClick(v, position);
                }
            }
        });
        // Each of the three branches below sets the visibility of all five buttons, so a recycled
        // row keeps none from its earlier book.
        if (1 == book.getIsBuy()) {// 已经购买了
            holder.readButton.setVisibility(View.VISIBLE);
            holder.tryReadButton.setVisibility(View.GONE);
            holder.readButton.setOnClickListener(new ReadClickListener(this, position));
            holder.purchasedButton.setVisibility(View.VISIBLE);
            holder.putInCartButton.setVisibility(View.GONE);
            holder.alreadyInCartButton.setVisibility(View.GONE);
            holder.purchasedButton.setOnClickListener(new PurchasedClickListener(this, position));
        } else {// 没有购买过
            holder.tryReadButton.setVisibility(View.VISIBLE);
            holder.readButton.setVisibility(View.GONE);
            holder.tryReadButton.setOnClickListener(new TryReadClickListener(this, position));
            // A new CartDao is created and queried each time an unbought row is bound, so cart
            // state is as fresh as the latest bind.
            CartDao cartDao = new CartDao(context);
            boolean isInCart = cartDao.isInCart(book.getBookId());
            // PutInCartClickListener disables this button on click, so it is re-enabled here
            // before a recycled row is reused.
            holder.putInCartButton.setEnabled(true);
            if (isInCart) {
                holder.alreadyInCartButton.setVisibility(View.VISIBLE);
                holder.purchasedButton.setVisibility(View.GONE);
                holder.putInCartButton.setVisibility(View.GONE);
                holder.alreadyInCartButton.setOnClickListener(new AlreadyInCartClickListener(this, position));
            } else {
                holder.putInCartButton.setVisibility(View.VISIBLE);
                holder.alreadyInCartButton.setVisibility(View.GONE);
                holder.purchasedButton.setVisibility(View.GONE);
                // The holder goes to the listener so it can disable this button and capture the
                // cover image.
                holder.putInCartButton.setOnClickListener(new PutInCartClickListener(this, position, holder));
            }
        }
        return convertView;
    }

    static class ShoppingViewHolder {
        ImageView icon;// 图标
        TextView name;// 名字
        TextView price;// 价格
        TextView originalPrice;// 原价
        Button putInCartButton;// 加入购物车
        Button purchasedButton;// 已购买
        Button alreadyInCartButton;// 已在购物车里
        Button tryReadButton;// 试读
        Button readButton;// 阅读
        RelativeLayout rootView;// 根视图

    }

    private static class FadeInImageListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

        /**
         * Static, so this class's instances share one synchronized record of URIs already faded
         * in.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only a URI's first non-null load fades in, over 1000 milliseconds; later loads of
            // the same URI appear at once.
            boolean firstDisplay = (loadedImage != null) && !displayedImages.contains(imageUri);
            if (firstDisplay) {
                com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate((ImageView) view, 1000);
                displayedImages.add(imageUri);
            }
        }
    }

    /**
     * 返回Drawable
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Package-private so the button listener classes can reach it; while null, all clicks are
     * ignored.
     */
    BookActionListener listener; // 回调接口

    public void setListener(BookActionListener listener) {
        this.listener = listener;
    }

    /**
     * The new list may be null; notifyDataSetChanged makes the list view rebind all rows.
     */
    public void setBooks(List<Book> books) {
        this.books = books;
        super.notifyDataSetChanged();
    }

}
