/*
 * Reacts to changes made in the reading settings window, and every call first applies the
 * page-turn animation from AppSettings. When the layout model changed, it drops the loaded
 * chapter, page renderers, marks, page cache and paints, then starts a LoadThread to lay out the
 * book again. If the appearance changed as well, it rebuilds the page background before doing
 * this. When only the appearance changed, it rebuilds the background bitmap and paints and redraws
 * the current page in place. On both appearance paths, auto scroll is stopped first and the saved
 * read state is restored at the end.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.read.adapter.ThemeAdapter;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.MarkManager;
import com.obdera.cnedu.ebook.read.data.PageRenderer;
import com.obdera.cnedu.ebook.read.data.ReadPaints;
import com.obdera.cnedu.ebook.read.view.ReadSettingWindow;
import com.obdera.cnedu.ebook.read.view.ReadView;

/**
 * 设置监听器类，监听设置的改变
 */
class ReadPageSwitchListener implements ReadSettingWindow.SettingListener {
    final ReadActivity activity;

    ReadPageSwitchListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingChanged(boolean isSettingChanged, boolean isModelChanged) {
        // bgResId is assigned in both the night and the day branch before it is read.
        int bgResId;
        activity.readView.setAnimType(AppSettings.getInstance().getModelOfTurnPage());
        if (isModelChanged) {
            if (isSettingChanged) {
                activity.stopAutoScroll();
                if (AppSettings.getInstance().isNightModel()) {
                    bgResId = R.drawable.black;
                    activity.contentLayout.setBackgroundResource(R.drawable.black);
                } else {
                    int readTheme = AppSettings.getInstance().getReadTheme();
                    // In day mode the background comes from ThemeAdapter.themeBackgrounds at the
                    // stored theme index, so that index must lie inside the array.
                    bgResId = ThemeAdapter.themeBackgrounds[readTheme];
                    activity.contentLayout.setBackgroundResource(bgResId);
                }
                int bgColor;
                if (AppSettings.getInstance().isNightModel()) {
                    // In night mode the value already chosen for the layout background is reused.
                    bgColor = bgResId;
                } else {
                    int readTheme = AppSettings.getInstance().getReadTheme();
                    bgColor = ThemeAdapter.themeBackgrounds[readTheme];
                }
                // The current page bitmap is kept in oldPageBitmap while a new full-screen one is
                // created with the chosen background.
                activity.oldPageBitmap = ReadActivity.pageBitmap;
                ReadActivity.pageBitmap = activity.createCopyBitmap(bgColor, ReadPaints.screenWidth,
                        ReadPaints.screenHeight);
                ReadPaints.clearPaints();
                PageRenderer.releaseAll();
                activity.restoreReadState(activity.readState);
            }
            // Setting loadedChapterIndex to -1 marks no chapter as loaded; the reading view stays
            // hidden while caches and paints are reset and a new LoadThread starts.
            activity.loadedChapterIndex = -1;
            activity.readView.setVisibility(View.INVISIBLE);
            PageRenderer.releaseAll();
            MarkManager.clearAll();
            BookCatalog.getInstance().clearPageCache();
            ReadPaints.resetPaints();
            activity.new LoadThread().start();
        } else {
            if (isSettingChanged) {
                activity.stopAutoScroll();
                if (AppSettings.getInstance().isNightModel()) {
                    bgResId = R.drawable.black;
                    activity.contentLayout.setBackgroundResource(R.drawable.black);
                } else {
                    int readTheme = AppSettings.getInstance().getReadTheme();
                    bgResId = ThemeAdapter.themeBackgrounds[readTheme];
                    activity.contentLayout.setBackgroundResource(bgResId);
                }
                int bgColor;
                if (AppSettings.getInstance().isNightModel()) {
                    bgColor = bgResId;
                } else {
                    int readTheme = AppSettings.getInstance().getReadTheme();
                    bgColor = ThemeAdapter.themeBackgrounds[readTheme];
                }
                // The view is hidden while the page is rendered again at the same page index with
                // the new paints, then shown once it is redrawn.
                activity.readView.setVisibility(View.INVISIBLE);
                activity.oldPageBitmap = ReadActivity.pageBitmap;
                ReadActivity.pageBitmap = activity.createCopyBitmap(bgColor, ReadPaints.screenWidth,
                        ReadPaints.screenHeight);
                ReadPaints.clearPaints();
                PageRenderer.releaseAll();
                activity.readView.setPageIndex(ReadView.getPageIndex());
                activity.refreshPageInfo();
                activity.readView.invalidate();
                activity.readView.setVisibility(View.VISIBLE);
                // Only after the new page is drawn is the old bitmap recycled and its reference
                // dropped.
                if (activity.oldPageBitmap != null) {
                    activity.oldPageBitmap.recycle();
                    activity.oldPageBitmap = null;
                }
                activity.restoreReadState(activity.readState);
            }
        }
    }
}
