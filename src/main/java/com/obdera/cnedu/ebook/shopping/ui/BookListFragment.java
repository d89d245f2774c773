/*
 * Shows a paged, de-duplicated list of shop books for one class ID, fetched from the bookshop API
 * through Volley. loadBooks builds the signed request, and BookListResponseListener or
 * BookListErrorListener call back into addBooks, refreshAdapter, hideLoading or showError,
 * advancing rowStart for the next page. onStart runs the first full load or rebinds the adapter,
 * and reloads after a login; pull-up goes through onLoadMore and LoadMoreRunnable on the handler.
 * initArguments, run from onCreate, must come first because it creates books and reads the class
 * ID.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.NetworkStatus;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.database.BookSaveTask;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.adapter.ShoppingBookAdapter;
import com.obdera.cnedu.ebook.shopping.request.BookListRequest;
import com.obdera.cnedu.ebook.view.animalistview.AnimalBaseAdapter;
import com.obdera.cnedu.ebook.view.animalistview.AnimalListAdapter;
import com.obdera.cnedu.ebook.view.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图书列表
 * 
 */
public class BookListFragment extends Fragment implements XListView.XListViewListener {
    /**
     * Taken from the "count" argument; when it is 1 the header view gets the public title height,
     * so the first rows start below the host's title bar.
     */
    private int titleMode = 0;

    private BookShelfDao shelfManager;
    private TextView loadingText;
    private ImageView loadingIcon;
    XListView listView;
    private LinearLayout loadingLayout;
    /**
     * Created once in initArguments and only cleared in place on reset, so the adapter and the
     * item listeners, which index it by position, keep seeing the same list object.
     */
    List<Book> books;
    ShoppingBookAdapter adapter;
    private String classId;
    private String className;
    View headerView;
    private int pageSize;
    Context context;
    /**
     * Only LoadMoreRunnable sets this and onStart() clears it. An empty page disables pull-up and shows
     * the "no more" tip only when it is true, so an empty first load stays silent.
     */
    boolean loadingMore = false;
    BookListActivity activity;
    Handler handler = new BookListHandler(this);
    private View rootView;
    /**
     * Start row of the next request: 0 after a reset, and books.size() + 1 after each non-empty
     * page.
     */
    int rowStart;
    /**
     * Scroll offset in pixels at which the title was last toggled; the touch listener needs a
     * change of more than 40 from it to toggle again.
     */
    int scrollY = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A cached view still attached to an old container is detached first, because a view that
        // has a parent cannot be added again; the list, header and adapter are reused as they are.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_item, container, false);
            listView = (XListView) rootView.findViewById(R.id.lv_book);
            headerView = inflater.inflate(R.layout.header, null);
            // 可用于添加header和footer
            listView.setPullLoadEnable(true);
            listView.setXListViewListener(this);
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress);
            loadingIcon = (ImageView) rootView.findViewById(R.id.iv_loading);
            loadingText = (TextView) rootView.findViewById(R.id.tv_loading_text);
            context = ModelApplication.getContext();
            if (titleMode == 1) {// 大的图书列表界面
                headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context
                        .getResources().getDimensionPixelOffset(R.dimen.public_title_height)));
            }
            listView.addHeaderView(headerView);
        }
        // A snapshot of the login state. onStart() compares it with the current state to reload the
        // whole list after a login.
        loggedIn = PageExtra.isLogin();
        return rootView;
    }

    private ShoppingBookAdapter.BookActionListener itemListener = new BookListItemListener(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        shelfManager = new BookShelfDao(context);
        // The cast requires getActivity() to return a BookListActivity; any other host throws
        // ClassCastException.
        activity = (BookListActivity) getActivity();
    }

    /**
     * With reset, shows the spinner, restarts at row 0 with 12 rows and empties books; without it,
     * continues from rowStart. When the network is unavailable or restricted, no request is sent
     * and only the offline tip appears.
     */
    public void loadBooks(boolean reset) {
        if (reset) {
            showLoading();
            rowStart = 0;
            pageSize = 12;
            books.clear();
        }
        // 如果网络可用
        if (NetworkUtil.isAvailable(context)
                && !NetworkStatus.isRestricted(context)) {
            Map<String, String> params = new HashMap<String, String>();
            // 时间
            String dateNow = DateUtil.formatDate(new Date());
            // pkey is the MD5 of the current date string followed by the personal key, and time
            // carries that same dateNow string, so both come from one instant.
            params.put("pkey", Md5Util.md5(dateNow + PathConfig.getPersonalKey()));
            params.put("time", dateNow);
            params.put("classID", classId);
            params.put("uid", PageExtra.getUid());// 用户
            params.put("rowNumStart", String.valueOf(rowStart));// 开始
            Logger.info("dmh", String.valueOf(rowStart));
            // Example: the first page asks for rowNumStart 0 and rowNumEnd 12; after 12 books are
            // kept, the next request asks for 13 to 25.
            params.put("rowNumEnd", String.valueOf(rowStart + pageSize));// 结束=开始+每页几条
            Logger.info("dmh", String.valueOf(rowStart + pageSize));
            params.put("phoneType", "1");// 手机类型

            String bookUrl = StringUtil.buildUrl(PathConfig.getApiUrl() + "/newApi/bookshop/getBookInfoById.shtm", params);
            BookListRequest req = new BookListRequest(bookUrl,
                    new BookListResponseListener(this), new BookListErrorListener(this));
            // Volley runs the request asynchronously and delivers the result on the main thread,
            // so books change only after this method has returned.
            BaseApplication.getInstance().getRequestQueue().add(req);
        } else {
            hideLoading();
            FileUtils.showTip(context, R.drawable.tips_warning,
                    R.string.please_online_fault);
        }
    }

    /**
     * A null result, as from BookListErrorListener, gives the generic data tip; a result with a
     * "msg" entry shows that message as a toast. Both paths turn pull-up loading off and end any
     * load-more in progress.
     */
    void showError(Map<String, Object> result) {
        hideLoading();
        if (result != null && result.get("msg") != null) {
            ToastUtil.showToast(context, (String) result.get("msg"));
        } else {
            FileUtils.showTip(context, R.drawable.tips_error, R.string.please_date_fault);
        }
        listView.setPullLoadEnable(false);
        listView.stopLoadMore();
    }

    /**
     * Builds the adapter on first use, wrapped in an AnimalListAdapter that becomes the list's
     * adapter; later calls only pass books to the existing one. onStart uses the adapter's
     * presence to choose between rebinding and a first load.
     */
    final void refreshAdapter() {
        if (adapter == null) {
            adapter = new ShoppingBookAdapter(context, books);
            AnimalBaseAdapter animalAdapter = new AnimalListAdapter(adapter);
            animalAdapter.setListView(listView);
            listView.setAdapter(animalAdapter);
            adapter.setListener(itemListener);
        } else {
            adapter.setBooks(books);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        listView.setOnScrollListener(new BookListScrollListener(this));
        // 触摸监听
        listView.setOnTouchListener(new BookListTouchListener(this));
    }

    /**
     * Estimates the scroll offset in pixels from the first two visible children, and returns 0
     * when none are laid out. At position 0 it is minus the first child's top; otherwise it adds
     * the header height, the second child's height minus its top, and that height again for each
     * further row. Example: header 200, rows 100, second child top 40 and firstVisibleItem 3 give
     * 200 + 60 + 200 = 460.
     */
    int computeScrollY(int firstVisibleItem) {
        int s = 0;
        View firstChild = listView.getChildAt(0);// 取顶部view
        if (firstChild != null) {
            if (firstVisibleItem == 0) {// 第一页
                s -= firstChild.getTop();// 计算开始滚动的距离；
            } else {
                if (firstVisibleItem > 0) {
                    View secondChild = listView.getChildAt(1);// 取第二个view
                    if (secondChild != null) {
                        s = headerView.getHeight();// 一个header的高度
                        s += secondChild.getHeight() - secondChild.getTop();// 显示出来的第一个部分
                        s += secondChild.getHeight() * (firstVisibleItem - 1);// 计算整个滑出的距离
                    }
                }
            }
        }
        return s;
    }

    /**
     * Pull-down refresh does nothing; only pull-up paging loads data.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Delayed by 2000 ms on handler; onDestroy() removes it if it is still pending.
        handler.postDelayed(new LoadMoreRunnable(this), 2000);
    }

    /**
     * 添加到书架
     */
    void addToShelf(Book book) {
        if (book != null) {
            List<Book> tempList = new ArrayList<Book>();
            tempList.add(book);
            new Thread(new BookSaveTask(context, handler, tempList,
                    PageExtra.getUid(), "BookListActivity_old")).start();
            PageExtra.setNeedRefresh(true);
            // 设置购买
            shelfManager.setBuy(book.getBookId());
        }
    }

    /**
     * 读书
     */
    void readBook(Book book) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("bookId", book.getBookId());
        intent.putExtra("bookName", book.getBookName());
        // isBuy is true only when getIsBuy() is exactly 1.
        intent.putExtra("isBuy", (1 == book.getIsBuy()) ? true : false);
        startActivity(intent);
    }

    /**
     * 试读
     * 
     * @param book
     */
    void readBookPreview(Book book) {
        // Builds the same intent as readBook, with the same three extras.
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("bookId", book.getBookId());
        intent.putExtra("bookName", book.getBookName());
        intent.putExtra("isBuy", (1 == book.getIsBuy()) ? true : false);
        startActivity(intent);
    }

    /**
     * 显示详情
     */
    void showBookDetails(Book book) {// 显示图书详情
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra("book", book);
        startActivity(intent);
    }

    /**
     * 显示加载进度框
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText("正在加载中...");
        // Rotates the icon about its centre once per second at constant speed, repeating until
        // hideLoading clears the animation.
        final RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1000);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Integer.MAX_VALUE);
        loadingIcon.startAnimation(rotateAnim);
    }

    /**
     * 隐藏加载进度框
     */
    final void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending LoadMoreRunnable and PurchaseRunnable posts and any queued messages, so
        // none of them run after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        listView.setAdapter(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    private boolean loggedIn = false;

    @Override
    public void onStart() {
        super.onStart();
        // Reset here so that a load started from this method counts as a first load and an empty
        // result stays silent.
        loadingMore = false;
        if (adapter != null) {
            refreshAdapter();
        } else {
            loadBooks(true);
        }
        // 如果用户登陆,刷新整个列表
        if (!loggedIn && PageExtra.isLogin()) {
            loggedIn = true;
            loadBooks(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 初始化参数
     */
    protected void initArguments() {
        // The arguments bundle must be set; without it the call below throws NullPointerException.
        Bundle arguments = getArguments();
        classId = arguments.getString("classID");
        className = arguments.getString("className");
        titleMode = arguments.getInt("count");// 标题模式0没有标题 1有标题
        rowStart = 0;
        pageSize = 12;
        books = new ArrayList<Book>();
    }

    public void setTitleBackground(Drawable drawable, int[] center) {
        activity.setTitleBackground(drawable, center);
    }

    /**
     * 添加图书到显示列表（去重）
     * @param otherBooks
     */
    void addBooks(List<Book> otherBooks) {
        for (Book b : otherBooks) {
            if (!books.contains(b)) {
                books.add(b);
            }
        }
    }
}
