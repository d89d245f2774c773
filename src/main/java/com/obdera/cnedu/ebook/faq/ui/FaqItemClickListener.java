/*
 * Opens FaqDetailActivity for a tapped row, passing flag "1" and the Faq as a serializable extra.
 * An unread item (isRead "0") is then set to "2" in memory and the adapter is told to redraw.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/** 点击弹出提问详情 */
class FaqItemClickListener implements AdapterView.OnItemClickListener {
		final FaqListAct listActivity ;
		FaqItemClickListener(FaqListAct listActivity) {
			this.listActivity = listActivity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Row positions are one ahead of faqList indexes, so position 1 maps to index 0.
				// Position 0 would give index -1, and the exception is caught and printed below.
				listActivity.startActivity(new Intent(listActivity,
						FaqDetailActivity.class).putExtra("flag", "1").putExtra(
								"faq", (Serializable) listActivity.faqList.get(position - 1)));
				// Only the in-memory item changes here; the database is not written by this
				// listener.
				if ("0".equals(listActivity.faqList.get(position - 1).getIsRead())) {
					listActivity.faqList.get(position - 1).setIsRead("2");
					listActivity.adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
