/*
 * Runs on its handler's thread and applies the book loaded by CatalogLoadThread to the
 * CatalogView. On message 10 it creates or refreshes the chapter adapter, then shows the list or
 * the empty layout depending on the question count. It also passes the book to the view's
 * callback, wrapped in a CatalogDataStore under examEbook.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.os.Handler;
import android.os.Message;

import com.obdera.cnedu.ebook.exam.adapter.ChapterExpandAdapter;

class CatalogHandler extends Handler {
    final CatalogView owner;

    CatalogHandler(CatalogView view) {
        this.owner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10:
        	if(owner.adapter == null) {
        		owner.adapter = new ChapterExpandAdapter(owner.context, owner.book.getChapters());
        		owner.catalogList.setAdapter(owner.adapter);
        	}else {
        		owner.adapter.setGroups(owner.book.getChapters());
        		owner.adapter.notifyDataSetChanged();
        	}
    		// adapter is non-null here, so only getQuesCount decides. A count of zero shows the
    		// empty layout even when chapters exist.
    		if(owner.adapter != null && owner.book.getQuesCount() > 0) {
    			owner.showList();
    		}else {
    			owner.showEmpty();
    		}
    		if(owner.callback != null) {
    			CatalogView.CatalogDataStore store = owner.new CatalogDataStore();
    			store.putBook("examEbook", owner.book);
    			owner.callback.onResult(store);
    		}
            break;
        }
    }
}
