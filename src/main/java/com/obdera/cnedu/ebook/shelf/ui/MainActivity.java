/*
 * Hosts the main tabs as fragments in the content container, on top of the sliding menu from
 * BaseUiActivity. Tab 1 is the shelf, 2 is exam practice (one of three pages), 3 is FAQ and 4 is
 * bought books. switchTab, called from the menu and from onNewIntent, routes to showTab, which
 * detaches the current page and adds or reattaches the target in one transaction. currentTab must
 * match the attached page, because detachFragments uses it to find what to remove.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.AlreadyBuyBooksActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamAllQuesFragment;
import com.obdera.cnedu.ebook.exam.ui.ExamBookFragment;
import com.obdera.cnedu.ebook.exam.ui.ExamCatalogFragment;
import com.obdera.cnedu.ebook.faq.ui.FaqListFragment;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.StringUtil;

/**
 * 全局主页
 */
public class MainActivity extends BaseUiActivity implements View.OnClickListener {
    public BookshelfActivity shelfPage; // 书架页面
    private FaqListFragment faqPage; // 常见问题页面
    private ExamBookFragment examHomePage;
    private ExamCatalogFragment examCategoryPage;
    private ExamAllQuesFragment examVipPage;
    /**
     * Static, so it is shared by every instance. It selects the all-questions exam page, and Back
     * clears it.
     */
    public static boolean isVipMode = false;
    FrameLayout rootView; // 根布局
    private FragmentManager fragmentManager;
    /**
     * 0 until the first showTab, then 1 to 4. detachFragments reads it, so setCurrentTab must
     * follow the detach.
     */
    private int currentTab; // 当前选中的Tab位置
    AlreadyBuyBooksActivity alreadyBuyPage;
    /**
     * Holds the exam code divided by ten, not a tab number: 30 when isVipMode, otherwise 20 with a
     * stored exam ebook id, otherwise 10. It decides the exam slide direction.
     */
    private int lastTab;
    public int defaultTab = 1; // 默认选中的Tab位置
    /**
     * Posts the delayed refresh runnables from showTab.
     */
    public Handler handler = new MainHandler(this);

    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("MainActivity", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(R.layout.activity_main);
        rootView = (FrameLayout) findViewById(R.id.rootview);
        initViews();
        fragmentManager = getSupportFragmentManager();
        // -1 marks the first display: tab 1 without a slide animation.
        showTab(-1);
    }

    private void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void toggleMenu() { // 打开/关闭侧边栏
        toggle();
    }

    public void onExamBack() {
        toggle();
    }

    public void goBack() {
        toggle();
    }

    @Override
    public void switchTab(int type) {
        // type % 10 is the tab, so a code such as 202 matches tab 2. Choosing the open tab while
        // the menu shows only closes the menu, and FAQ also clears its book id. With the menu
        // closed, 202 still reaches showTab and reloads the exam page.
        if (type % 10 == currentTab && getSlidingMenu().isMenuShowing()) {
            if (type == 3) { // 重置BookId
                faqPage.setBookId(null);
            }
        } else if (type == 1) {
            showTab(1);
        } else if (type % 10 == 2) {
            showTab(type);
        } else if (type == 3) { // 常见问题
            showTab(3);
            faqPage.setBookId(null); // 重置BookId
        } else if (type == 4) {
            showTab(4);
        }
        // Closes the menu after every choice, including unknown types that change nothing.
        showContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("MainActivity", "onNewIntent");
        // A missing target_name falls back to 1 (shelf). The book id is set after switching
        // because choosing tab 3 clears it.
        switchTab(intent.getIntExtra("target_name",
                1));
        String bookid = intent.getStringExtra("bookid");
        if (!StringUtil.isEmpty(bookid)) {
            faqPage.setBookId(bookid);
        }
    }

    private void initViews() {

    }

    @Override
    public void onClick(View v) {
    }

    private void showTab(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only codes below 5 get the default slide; the exam case sets its own direction.
        if (position == -1) {
            position = 1; // 第一次进入时showTab(1)
        } else if (position < 5) {
            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        }
        // The exam case detaches later, after choosing its animation, because custom animations
        // only apply to operations added after setCustomAnimations.
        if (position % 10 != 2) {
            detachFragments(transaction);
        }
        switch (position % 10) {

            case 1: // 书架页面
                if (shelfPage == null) {
                    shelfPage = new BookshelfActivity(this);
                    transaction.add(R.id.content, shelfPage);
                    setCurrentTab(1);
                } else {
                    transaction.attach(shelfPage);
                    setCurrentTab(1);
                   // A reused shelf is refreshed 500 ms later, after this transaction, which
                   // commits asynchronously.
                   handler.postDelayed(new ShowShelfRunnable(this), 500);
                }
                break;
            case 2: // 智能练习
            	// Example: not in VIP mode with a stored exam ebook id gives 202 and examTab 20.
            	// Coming from the book list (lastTab 10), 10 <= 20 slides in from the right;
            	// coming back from VIP (30), the page slides in from the left.
            	int currentExamTab = isVipMode ? 302 : !StringUtil
                        .isEmpty(AppSettings.getInstance()
                                .getExamEbookId()) ? 202 : 102;
            	int examTab = currentExamTab/10;
                if (lastTab <= examTab) {
                    transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                }
                detachFragments(transaction);
                lastTab = examTab;
                // Page choice: no stored exam ebook id means the book list even in VIP mode; then
                // VIP means all questions; otherwise the catalog. A reused page is reloaded when
                // it is shown again (the questions page by its own onActivityCreated, as its views
                // are made anew).
                if (StringUtil.isEmpty(AppSettings.getInstance().getExamEbookId())) {
                	
                	if(examHomePage == null){
                		examHomePage = new ExamBookFragment(this);
                   	 transaction.add(R.id.content, examHomePage);
                   }else{
                	   transaction.attach(examHomePage);
                	   examHomePage.reloadBooks();
                   }
                    
                } else if(isVipMode) {
                	if (examVipPage == null) {
                		examVipPage = new ExamAllQuesFragment(this);
                        transaction.add(R.id.content, examVipPage);
                    } else {
                        transaction.attach(examVipPage);
                    }
                } else {
                	if (examCategoryPage == null) {
                		examCategoryPage = new ExamCatalogFragment(this);
                        transaction.add(R.id.content, examCategoryPage);
                    } else {
                        transaction.attach(examCategoryPage);
                        examCategoryPage.refreshData();
                    }
                }
                setCurrentTab(2);
                break;
            case 3: // 常见问题
                if (faqPage == null) {
                    faqPage = new FaqListFragment(this);
                    transaction.add(R.id.content, faqPage);
                } else {
                    transaction.attach(faqPage);
                }
                setCurrentTab(3);
                break;
            case 4: // "我买到的"
                if (alreadyBuyPage == null) {
                    alreadyBuyPage = new AlreadyBuyBooksActivity(this);
                    transaction.add(R.id.content, alreadyBuyPage);
                } else {
                    transaction.attach(alreadyBuyPage);
                    handler.postDelayed(new ShowAlreadyBuyRunnable(this), 500);
                    
                }
                setCurrentTab(4);
                break;

            default:
                break;
        }
        // Allows the change after onSaveInstanceState, for example from onNewIntent, at the cost
        // of losing it if state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void detachFragments(FragmentTransaction transaction) {
        // Detaches only pages of the tab still recorded as current. With tab 2, every exam page
        // created so far is detached, whichever one is shown.
        if (shelfPage != null && currentTab == 1) {
            transaction.detach(shelfPage);
        }
        if (faqPage != null && currentTab == 3) {
            transaction.detach(faqPage);
        }
        if (alreadyBuyPage != null && currentTab == 4) {
            transaction.detach(alreadyBuyPage);
        }
        if (examHomePage != null && currentTab == 2) {
            transaction.detach(examHomePage);
        }
        if (examCategoryPage != null && currentTab == 2) {
            transaction.detach(examCategoryPage);
        }
        if (examVipPage != null && currentTab == 2) {
            transaction.detach(examVipPage);
        }
       
    }

    @Override
    protected void exitApp() {
        super.exitApp();
        shelfPage.getDownloadHelper().saveState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the menu closed goes first to the current page, and the shelf may consume it
        // through onBackKey.
        if (keyCode == KeyEvent.KEYCODE_BACK && !getSlidingMenu().isMenuShowing()) {
            if (currentTab == 1
            	&& shelfPage.onBackKey()) {
            	return true;
            }
            if (currentTab == 2
                    && lastTab != 10) {
                // Example: Back on the VIP page clears isVipMode and calls switchTab(202). 202 %
                // 10 equals the current tab but the menu is closed, so showTab(202) picks the
                // catalog when an ebook id is stored, and 20 < lastTab 30 slides it in from the
                // left.
                if (isVipMode) {
                    isVipMode = false;
                    switchTab(202);
                    return true;
                }
                StringUtil.isEmpty(AppSettings.getInstance().getExamEbookId());
            }
        }

        // Anything not consumed above goes to the base exit-dialog handling.
        return handleBackKey(keyCode, event);
    }

}
