/*
 * Routes the splash flow's messages on the handler's thread. Message 110 logs in online, 111 signs
 * the restored user in offline without a server call, 112 continues without a user, and 3 logs a
 * save and opens the next screen.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.jpush.status.JPushStatusHelper;
import com.obdera.frame.log.Logger;

class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				Logger.info("main", "数据保存成功。");
				activity.gotoNextScreen();
				break;
			case 110:
				activity.submitLogin();
				break;
			case 111:
				// Offline sign-in reuses the last uid and needs userInfo from the earlier restore.
				// No sid is set.
				PageExtra.setLogin(true);
				PageExtra.setUid(PageExtra.getLastUid());
				PageExtra.setUserName(activity.userInfo.getUserName());
				JPushStatusHelper.broadcastLoginState(activity.context, true);
				activity.startLoadingFlow();
				break;
			case 112:
				activity.startLoadingFlow();
				break;
		}
		super.handleMessage(msg);
	}
}
