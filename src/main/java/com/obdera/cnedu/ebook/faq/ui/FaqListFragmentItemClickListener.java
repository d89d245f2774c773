/*
 * Opens FaqDetailActivity for the tapped question with flag "1". If the question's read state is
 * "0", it sets it to "2" in memory and refreshes the adapter. Any exception is printed and the tap
 * is dropped.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class FaqListFragmentItemClickListener implements AdapterView.OnItemClickListener {
    final FaqListFragment fragment;

    FaqListFragmentItemClickListener(FaqListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Positions are read at i - 1, so tapping position 1 opens the first entry of faqList.
            fragment.startActivity(new Intent(fragment.context,
                    FaqDetailActivity.class)
                    .putExtra("flag", "1")
                    .putExtra("faq",
                            (Serializable) fragment.faqList.get(i - 1)));
            if ("0".equals(fragment.faqList.get(i - 1).getIsRead())) {
                fragment.faqList.get(i - 1).setIsRead("2");
                fragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
