/*
 * Shows the list of recommended apps. onCreate binds the list view and sends one signed request
 * through the application's shared request queue. The success and error listeners are both given
 * this activity. showApps only wraps whatever apps holds when it is called, so apps must be set
 * before that call.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.adapter.RecommendAppAdapter;
import com.obdera.cnedu.ebook.app.database.MoreAppDao;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.RecommendApp;
import com.obdera.cnedu.ebook.app.request.RecommendRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.DigestUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多应用：请求推荐应用列表，失败时显示缓存
 */
public class SettingMoreAppActivity extends Activity {

	SettingMoreAppActivity activity;
	List<RecommendApp> apps;
	MoreAppDao moreAppDao;
	private ListView appList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_app);
		activity = this;
		moreAppDao = new MoreAppDao(this);
		appList = (ListView) findViewById(R.id.more_app_list);
		// The request goes out only after appList is bound, because showApps dereferences appList.
		loadApps();
	}

	/**
	 * 同启动页的推荐应用请求；preTime为空，服务器返回全部应用
	 */
	private void loadApps() {
		String imei = PhoneUtil.getDeviceId(activity);
		// The time string is computed once and used both inside pkey and as the time parameter, so
		// the two always match.
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// pkey is a digest over the same time and device id that are also sent as time and appKey,
		// plus the salt, which is not sent as a parameter.
		params.put("pkey", DigestUtil.digest(time + imei + PathConfig.getRecommendSalt()));
		params.put("time", time);
		params.put("appKey", imei);
		params.put("preTime", "");
		String url = StringUtil.buildUrl(PathConfig.getRecommendHost() + "/analysisApi/getReccommendList.shtm", params);
		BaseApplication.getInstance().getRequestQueue().add(new RecommendRequest(url,
				new SettingMoreAppSuccessListener(this), new SettingMoreAppErrorListener(this)));
	}

	void showApps() {
		appList.setAdapter(new RecommendAppAdapter(activity, apps));
	}
}
