/*
 * Re-renders one of the three cached pages when a key falls inside that page's range, or shows a
 * failure toast when next is false. Each range starts at a key built from renderers 1, 2 and 3:
 * the label text of the heading at the renderer's line, prefixed with its chapter index. The last
 * range ends at the label of the heading that follows. Keys are ordered with
 * ReadNoteIndex.compareVersions. The task calls invalidate and shows a Toast, so it must run on a
 * thread with a Looper, such as the UI thread.
 */
package com.obdera.cnedu.ebook.read.view;

import android.widget.Toast;

import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.PageRenderer;
import com.obdera.cnedu.ebook.read.data.ReadNoteIndex;
import com.obdera.lib.util.StringUtil;

class PageTurnTask implements Runnable {
    final ReadView readView;
    private final boolean next;
    private final String key;

    PageTurnTask(ReadView readView, boolean next, String key) {
        this.readView = readView;
        this.next = next;
        this.key = key;
    }

    @Override
    public void run() {
        if (next) {
            String one = null;
            String two = null;
            String three = null;
            String four = null;
            // Any null or out-of-range index throws here and leaves the later strings null, so the
            // check below skips all rendering.
            try {
                int pp1 = BookCatalog.getInstance().getPages()
                        .get(PageRenderer.getRenderer(1).chapterIndex).headings
                        .get(PageRenderer.getRenderer(1).lineIndex).start;
                int pp2 = BookCatalog.getInstance().getPages()
                        .get(PageRenderer.getRenderer(2).chapterIndex).headings
                        .get(PageRenderer.getRenderer(2).lineIndex).start;
                int pp3 = BookCatalog.getInstance().getPages()
                        .get(PageRenderer.getRenderer(3).chapterIndex).headings
                        .get(PageRenderer.getRenderer(3).lineIndex).start;
                // End index for page 3 is the start of the heading after renderer 3's line, or the
                // chapter's last label when there is none; e.g. with 4 headings and lineIndex 3, 4
                // > 4 fails and labels.size() - 1 is used.
                int pp4 = BookCatalog.getInstance().getPages()
                        .get(PageRenderer.getRenderer(3).chapterIndex).headings
                        .size() > PageRenderer
                        .getRenderer(3).lineIndex + 1 ? BookCatalog.getInstance()
                        .getPages().get(PageRenderer.getRenderer(3).chapterIndex).headings
                        .get(PageRenderer.getRenderer(3).lineIndex + 1).start : BookCatalog
                        .getInstance().getPages()
                        .get(PageRenderer.getRenderer(3).chapterIndex).labels
                        .size() - 1;
                // Keys take the form chapterIndex-labelText, e.g. chapter 2 with label text 5.1
                // gives 2-5.1.
                one = PageRenderer.getRenderer(1).chapterIndex
                        + "-"
                        + BookCatalog.getInstance().getPages()
                        .get(PageRenderer.getRenderer(1).chapterIndex).labels
                        .get(pp1).text;
                two = PageRenderer.getRenderer(2).chapterIndex
                        + "-"
                        + BookCatalog.getInstance().getPages()
                        .get(PageRenderer.getRenderer(2).chapterIndex).labels
                        .get(pp2).text;
                three = PageRenderer
                        .getRenderer(3).chapterIndex
                        + "-"
                        + BookCatalog.getInstance().getPages()
                        .get(PageRenderer.getRenderer(3).chapterIndex).labels
                        .get(pp3).text;
                four = PageRenderer
                        .getRenderer(3).chapterIndex
                        + "-"
                        + BookCatalog.getInstance().getPages()
                        .get(PageRenderer.getRenderer(3).chapterIndex).labels
                        .get(pp4).text;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtil.isNotEmpty(one) && StringUtil.isNotEmpty(two) && StringUtil.isNotEmpty(three)) {
                // 页缓存
                if (ReadNoteIndex.compareVersions(key, one) >= 0
                        && ReadNoteIndex.compareVersions(key, two) < 0) {
                    PageRenderer.getRenderer(1).render(readView.getContext());
                    readView.invalidate();
                } else if (ReadNoteIndex.compareVersions(key, two) >= 0
                        && ReadNoteIndex.compareVersions(key, three) < 0) {
                    PageRenderer.getRenderer(2).render(readView.getContext());
                    readView.invalidate();
                } else if (ReadNoteIndex.compareVersions(key, three) >= 0
                        && ReadNoteIndex.compareVersions(key, four) < 0) {
                    PageRenderer.getRenderer(3).render(readView.getContext());
                    readView.invalidate();
                }
            }
        } else {
            // This branch only shows the short failure toast; nothing is rendered.
            Toast.makeText(readView.getContext(), "图片获取失败。", Toast.LENGTH_SHORT).show();
        }
    }
}
