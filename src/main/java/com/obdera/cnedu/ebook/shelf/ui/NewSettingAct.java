package com.obdera.cnedu.ebook.shelf.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.BitmapManager;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.AboutActivity;
import com.obdera.cnedu.ebook.app.ui.AppBaseActivity;
import com.obdera.cnedu.ebook.app.ui.FeedbackActivity;
import com.obdera.cnedu.ebook.app.ui.LeadMajorActivity;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.app.ui.RegisterActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamBookFragment;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.faq.prefs.FaqPrefs;
import com.obdera.cnedu.ebook.jpush.JPushHistoryContentProvider;
import com.obdera.cnedu.ebook.jpush.MsgActivity;
import com.obdera.cnedu.ebook.jpush.status.JPushStatusHelper;
import com.obdera.cnedu.ebook.push.db.PushMessageStore;
import com.obdera.cnedu.ebook.read.data.ReadRecordDao;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.download.DownloadLauncher;
import com.obdera.cnedu.ebook.shelf.download.SqliteDownloadStore;
import com.obdera.cnedu.ebook.shopping.dao.CartDao;
import com.obdera.cnedu.ebook.view.dialog.DialogAnimation;
import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;
import com.obdera.frame.jpush.observer.HistoryObserver;
import com.obdera.frame.update.UpdateChecker;
import com.obdera.lib.util.NetworkUtil;

/**
 * 程序设置页面
 */
public class NewSettingAct extends AppBaseActivity {
    View titleBar; // 标题栏
    private Button backButton; // 返回按钮
    private TextView titleText; // 标题
    private RelativeLayout autoCollectItem; // 自动收集错题项
    private ImageView autoCollectSwitch; // 自动收集错题开关
    private RelativeLayout msgItem; // 消息项
    private TextView msgCountText; // 消息数量
    private TextView feedbackItem; // 帮忙反馈Item
    private TextView aboutItem; // 关于App Item
    private TextView updateItem; // 检查更新Item
    private Button loginButton; // 登录/注销按钮
    /**
     * faqDataStore and pushDataStore are created in initViews and shoppingDataStore in initData;
     * logout uses faqDataStore and shoppingDataStore.
     */
    private FaqDao faqDataStore;
    private PushMessageStore pushDataStore;
    private CartDao shoppingDataStore;
    private TextView registerText;
    // jpush ContentObserver
    private HistoryObserver jpushObserver;
    /**
     * Receives jpushObserver notifications; SettingHandler refreshes the unread count from them.
     */
    private Handler handler = new SettingHandler(this);

    /** ********************************************************************* */
    /******************************* init data ****************************** */
    /** ********************************************************************* */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册
        jpushObserver = new HistoryObserver(handler);
        // notifyForDescendants is true, so changes under any URI below CONTENT_URI also notify.
        getContentResolver().registerContentObserver(
                JPushHistoryContentProvider.CONTENT_URI, true, jpushObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次onResume后都需要检查登录状态.
        refreshLoginState();
        // Both refreshes run on every resume, because login, the auto-collect setting and unread
        // messages can change on the screens opened from here.
        refreshMsgCount();
    }

    @Override
    protected void initData() {
        super.initData();
        // 数据库操作实例
        shoppingDataStore = new CartDao(activity);
    }

    /**
     * The switch's tag mirrors AppSettings.isAutoCollectMistake. onClick reads that tag, so it
     * must be set here before the first tap.
     */
    private void refreshLoginState() {
        // 读取登录状态
        boolean isLogin = PageExtra.isLogin();
        if (isLogin) { // 如果已经登录
            loginButton.setText("退出登录");
            loginButton.setBackgroundResource(R.drawable.setting_login_out);
            registerText.setVisibility(View.GONE);
        } else {
            loginButton.setText("登录");
            loginButton
                    .setBackgroundResource(R.drawable.public_btn_blue_orange_selector);
            registerText.setVisibility(View.VISIBLE);
        }

        // 是否自动收集错题
        if (AppSettings.getInstance().isAutoCollectMistake()) {
            autoCollectSwitch.setImageResource(R.drawable.btn_on);
            // Stored as a Boolean; onClick casts and unboxes it, so the tag must never be left
            // null.
            autoCollectSwitch.setTag(true);
        } else {
            autoCollectSwitch.setImageResource(R.drawable.btn_off);
            autoCollectSwitch.setTag(false);
        }
    }

    /** ********************************************************************* */
    /******************************** init view ***************************** */
    /** ********************************************************************* */

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.new_setting_content);
    }

    @Override
    protected void initViews() {
        super.initViews();
        faqDataStore = new FaqDao(activity);
        pushDataStore = new PushMessageStore(activity);
        titleBar = findViewById(R.id.titlebarTextView);
        backButton = (Button) titleBar.findViewById(R.id.head_left);
        titleText = (TextView) titleBar.findViewById(R.id.head_title);
        autoCollectSwitch = (ImageView) findViewById(R.id.is_auto_collect_misq);
        autoCollectItem = (RelativeLayout) findViewById(R.id.is_auto_collect_misq_rl);
        msgItem = (RelativeLayout) findViewById(R.id.msg_rl);
        msgCountText = (TextView) findViewById(R.id.msg_count);
        feedbackItem = (TextView) findViewById(R.id.feedback_rl);
        aboutItem = (TextView) findViewById(R.id.about_app_rl);
        updateItem = (TextView) findViewById(R.id.check_update_rl);
        loginButton = (Button) findViewById(R.id.login_state);
        registerText = (TextView) findViewById(R.id.register_account);

        titleText.setText("设置");
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(this);
        msgItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        autoCollectSwitch.setOnClickListener(this);
        autoCollectItem.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    @Override
    protected void onLoadComplete() {
        super.onLoadComplete();
    }

    /** ********************************************************************* */
    /***************************** event dispatch *************************** */
    /** ********************************************************************* */

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_left: // goback
                finish();
                break;

            case R.id.msg_rl:
                openMessages();
                break;

            case R.id.is_auto_collect_misq_rl:
            case R.id.is_auto_collect_misq:
                // The row and the switch image share this toggle. Image, tag and AppSettings
                // change together so they stay in step.
                if ((Boolean) autoCollectSwitch.getTag()) {
                    autoCollectSwitch.setImageResource(R.drawable.btn_off);
                    autoCollectSwitch.setTag(false);
                    AppSettings.getInstance().setAutoCollectMistake(false);
                } else {
                    autoCollectSwitch.setImageResource(R.drawable.btn_on);
                    autoCollectSwitch.setTag(true);
                    AppSettings.getInstance().setAutoCollectMistake(true);
                }
                break;

            case R.id.feedback_rl:
                openFeedback();
                break;
            case R.id.about_app_rl:
                openAbout();
                break;
            case R.id.check_update_rl:
                checkUpdate();
                break;

            case R.id.login_state:
                // The action follows PageExtra.isLogin at tap time, not the button label.
                if (PageExtra.isLogin()) { // 退出登录
                    showLogoutDialog();
                } else {// 打开登录页面
                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.register_account: // 注册
                Intent registerIntent = new Intent(activity, RegisterActivity.class);
                startActivity(registerIntent);
                break;

        }
    }

    private void openMessages() { // 打开推送消息
        Intent msgIntent = new Intent(activity, MsgActivity.class);
        startActivity(msgIntent);
        // Messages, feedback and about all use the same enter and exit animation pair.
        activity.overridePendingTransition(R.anim.activity_right_out,
                R.anim.activity_anim);
    }

    private void openFeedback() {
        Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
        startActivity(feedbackIntent);
        activity.overridePendingTransition(R.anim.activity_right_out,
                R.anim.activity_anim);
    }

    private void openAbout() {
        Intent aboutIntent = new Intent(activity, AboutActivity.class);
        startActivity(aboutIntent);
        activity.overridePendingTransition(R.anim.activity_right_out,
                R.anim.activity_anim);
    }

    private void checkUpdate() {
        // 检测更新
        if (!NetworkUtil.isConnected(activity)) {
            Toast.makeText(activity, "请联网后再试!", Toast.LENGTH_SHORT).show();
        } else {// 如果有网
            UpdateChecker appManager = new UpdateChecker(activity, false);
            appManager.setSuccessListener(new UpdateCheckListener(this));
            appManager.setErrorListener(new UpdateErrorListener(this));
            appManager.start();
        }
    }

    /**
     * 注销提示框
     */
    protected void showLogoutDialog() {
        // Not cancelable; the confirm button goes to LogoutDialogDismissListener and the cancel
        // button to NewSettingDismissListener.
        Resources res = getResources();
        DialogBuilder.getInstance((Context) this).withBackground(R.drawable.dialog_bg).withTitle("退出提示")
                .withTitleColor(Color.BLACK).withMessage("退出后将会清除已下载书籍，是否确定退出？").withDividerColor("#50A0B8")
                .withIcon(res.getDrawable(R.drawable.notify_dialog)).withCancelable(false).withDuration(500)
                .withEffect(DialogAnimation.SlideBottom).withButton1Text("确定")
                .withButton2Text("取消").setButton1Click(new NewSettingDismissListener(this))
                .setButton2Click(new LogoutDialogDismissListener(this)).show();
    }

    /**
     * 
     * 显示未读消息数量
     */
    final void refreshMsgCount() {
        // A count of 0 or less hides the badge. Called from onResume and from SettingHandler,
        // which is why it is package-private.
        int count = JPushStatusHelper.getUnreadCount(activity);
        if (count > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            msgCountText.setText(String.valueOf(count));
        } else {
            msgCountText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears downloads, avatar cache, session, FAQ data, read records, shelf tables, exam book id
     * and cart. It then finishes the activity stack and opens LeadMajorActivity.
     */
    public void logout() {
        // remove downlist
        DownloadLauncher downloadLauncher = DownloadLauncher.getInstance(activity,
                new SqliteDownloadStore(activity));        
        downloadLauncher.clear();

        AppSettings app = AppSettings.getInstance();
        // Must run before PageExtra.setUid("") below, because the avatar URL is looked up by the
        // current uid.
        String imageUrl = app.getImageUrl(PageExtra.getUid());

        // 删除登出的头像缓存
        if (!TextUtils.isEmpty(imageUrl)) {
        	BitmapManager.getInstance().deleteBitmap(imageUrl, activity);
        }

        Intent intent = new Intent();
        intent.setAction("cleanFileDownloader");
        sendBroadcast(intent);

        // Login is set to false and sid, uid and user name to empty strings.
        PageExtra.setLogin(false);
        PageExtra.setSid("");
        PageExtra.setUid("");
        app.saveUid(""); // 下次启动不再自动登录
        PageExtra.setUserName("");

        // 删除用户的答疑信息
        FaqPrefs.clearPrefs(activity.getApplicationContext());
        // 删除答疑缓存
        faqDataStore.clearCache();

        // 清空刷题记录类型8的记录
        ReadRecordDao readRecordDao = new ReadRecordDao();
        readRecordDao.clearType8Records();
        // 清空所有刷题记录
        readRecordDao.clearAllRecords();

        // 清空图书信息和模块信息
        BookShelfDao bookDao = new BookShelfDao(activity);
        bookDao.clearAllTables();

        // An empty exam ebook id makes MainActivity's exam tab show the book list (code 102).
        AppSettings.getInstance().setExamEbookId("");
        ExamBookFragment.titleVisible = true;
        // 清空购物车记录
        shoppingDataStore.clearCart();
        
        // 发送登出极光广播
        JPushStatusHelper.broadcastLoginState(activity, false);
        ModelApplication apk = (ModelApplication) getApplication();
        // finishAll is called on the stack that BaseUiActivity registers in, before
        // LeadMajorActivity starts; finish() then closes this screen too.
        apk.getActivityStack().finishAll();
        Intent ilead = new Intent();
        ilead.setClass(activity, LeadMajorActivity.class);
        startActivity(ilead);
        finish();

    }

}
