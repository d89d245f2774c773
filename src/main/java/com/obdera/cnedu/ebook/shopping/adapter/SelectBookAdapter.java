/*
 * Lists books to choose from, each row showing a cover loaded through Universal Image Loader, the
 * book name and a select button. The adapter itself handles every select button: getView stores
 * the row position in the button's tag, and onClick reads it back to find the book. A book with
 * isBuy equal to 1 only shows a toast. Any other book is returned to the hosting
 * SelectBookActivity as result code 1, with its id under productID and the Book under book, and
 * that activity is finished. The context must therefore be a SelectBookActivity.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.ui.SelectBookActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SelectBookAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<Book> books;
    private DisplayImageOptions imageOptions;
    private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageListener;

    public SelectBookAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
        // Shows img_book while loading and for an empty URI, decodes into RGB_565 at two bytes per
        // pixel, and caches images in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_book).showImageForEmptyUri(R.drawable.img_book).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc().build();
        imageListener = new FadeInImageListener();
    }

    @Override
    public int getCount() {
        // The books list must be non-null, as size() is called without a guard.
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectBookViewHolder viewHolder = null;
        // Inflation and view lookups happen only for a new row; a recycled row brings its holder
        // in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_book, null);
            viewHolder = new SelectBookViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_book_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_book_name);
            viewHolder.selectButton = (Button) convertView.findViewById(R.id.btn_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectBookViewHolder) convertView.getTag();
        }
        Book book = books.get(position);
        ImageLoader.getInstance().displayImage(book.getBookUrl(), viewHolder.image, imageOptions, imageListener);
        viewHolder.name.setText(book.getBookName());
        // The position tag must stay an Integer because onClick casts it back to one.
        viewHolder.selectButton.setTag(position);
        // The same adapter instance serves as the listener for every row's button.
        viewHolder.selectButton.setOnClickListener(this);
        return convertView;
    }

    class SelectBookViewHolder {
        ImageView image;
        TextView name;
        Button selectButton;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView gives the row position, e.g. 4 selects books.get(4).
        int position = (Integer) v.getTag();
        Book book = books.get(position);
        // 判断是否已经购买
        if (book.getIsBuy() == 1) {// 已经购买
            // A book already bought is refused and the picker stays open.
            Toast.makeText(context, "您已经购买了这本书,请换一本!", Toast.LENGTH_SHORT).show();

        } else {// 没有购买
            ((SelectBookActivity) context).setResult(1,
                    new Intent().putExtra("productID", book.getBookId()).putExtra("book", book));
            ((SelectBookActivity) context).finish();
        }

    }

    private static class FadeInImageListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

        /**
         * Static, so each instance of this listener class shares one record of URIs already faded
         * in; the synchronized wrapper serializes contains and add from loader callbacks.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The fade runs only the first time a URI loads with a non-null bitmap; later loads,
            // such as rebinding a scrolled row, show the image at once.
            boolean firstDisplay = (loadedImage != null) && !displayedImages.contains(imageUri);
            if (firstDisplay) {
                // Fades the image in over 1000 milliseconds.
                com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate((ImageView) view, 1000);
                displayedImages.add(imageUri);
            }
        }
    }
}
