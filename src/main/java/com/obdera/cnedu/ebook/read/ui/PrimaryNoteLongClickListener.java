/*
 * On a long press in the primary note list, flags that position in the primary adapter and makes
 * the row's delete view visible. Returning false means the press is not reported as consumed.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.cnedu.ebook.R;

class PrimaryNoteLongClickListener implements AdapterView.OnItemLongClickListener {

    final NoteListActivity activity;

    PrimaryNoteLongClickListener(NoteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.primaryAdapter.markFlagged(position);
        view.findViewById(R.id.delete).setVisibility(0);
        return false;
    }
}
