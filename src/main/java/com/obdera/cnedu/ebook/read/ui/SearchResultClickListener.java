package com.obdera.cnedu.ebook.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SeachActivity activity;

    SearchResultClickListener(SeachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List position p opens result p-1, clamped to 0..size-1, so positions 0 and 1 both open
        // the first result. With an empty resultList the index becomes -1 and the click does
        // nothing.
        Intent intent = new Intent(activity,
                ReadActivity.class);
        // 如果当前下标减1小于第一个位置，则为其赋值为0
        int index = position - 1 < 0 ? 0 : position - 1;

        // 如果具体下标大于最大下标，修改在最大下标处
        index = index > activity.resultList.size() - 1 ? activity.resultList
                .size() - 1 : (index);
        if (index < 0) {
            return;
        }
        String pidstr = activity.resultList.get(index).pid;
        intent.putExtra("from", "search");
        // 传入书内具体位置偏移量
        intent.putExtra("offset",
                activity.resultList
                        .get(index).offset);
        intent.putExtra("pid", pidstr);// 书内相对位置id
        // 传入点击的页码或id 点击定位章
        intent.putExtra("pageIndex", activity.resultList.get(index).pageIndex);
        // The intent is both set as this screen's result and started as a new ReadActivity before
        // this screen finishes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.startActivity(intent);
        activity.finish();
    }
}
