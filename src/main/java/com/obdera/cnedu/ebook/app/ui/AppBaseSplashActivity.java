package com.obdera.cnedu.ebook.app.ui;

import com.obdera.frame.activity.BaseSplashActivity;

/**
 * 应用的闪屏基类
 */
public abstract class AppBaseSplashActivity extends BaseSplashActivity {
}
