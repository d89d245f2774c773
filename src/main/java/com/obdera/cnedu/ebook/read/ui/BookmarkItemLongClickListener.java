/*
 * On a long press in the bookmark list, marks that row as checked in the adapter and shows the
 * row's delete button.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.cnedu.ebook.R;

class BookmarkItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookmarkActivity activity;

    BookmarkItemLongClickListener(BookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        activity.bookmarkAdapter.setChecked(position);
        // Only the pressed row's delete view is made visible here.
        view.findViewById(R.id.delete).setVisibility(View.VISIBLE);
        // Returning true reports the long press as consumed.
        return true;
    }
}
