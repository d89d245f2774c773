/*
 * Lets a new user pick a subject. onCreate shows the loading dialog and starts
 * LeadMajorLoadThread, and showLeadMajorList binds leadMajorList once it is set. selectMajor saves
 * the chosen id in AppSettings, disables the list and requests that subject's books with a signed
 * query.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.adapter.LeadMajorAdapter;
import com.obdera.cnedu.ebook.app.database.MajorDao;
import com.obdera.cnedu.ebook.app.dialog.LoadingDialog;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.LeadMajorItem;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.request.BookInfoRequest;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择辅导科目
 */
public class LeadMajorActivity extends Activity {

	LeadMajorActivity context;
	Handler handler;
	/**
	 * Holds rows of two subjects each. It stays null until it is filled outside this class, and
	 * showLeadMajorList does nothing while it is null.
	 */
	List<LeadMajorItem> leadMajorList;
	MajorDao leadMajorLoader;
	private ListView majorList;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead_major);
		context = this;
		handler = new LeadMajorHandler(this);
		leadMajorLoader = new MajorDao(this);
		majorList = (ListView) findViewById(R.id.lead_major_list);
		findViewById(R.id.lead_major_login).setOnClickListener(new LeadMajorLoginClickListener(this));
		findViewById(R.id.lead_major_register).setOnClickListener(new LeadMajorRegisterClickListener(this));
		loadingDialog = new LoadingDialog(this, R.string.loading, R.style.loading_dialog);
		loadingDialog.show();
		new LeadMajorLoadThread(this).start();
	}

	void hideLoading() {
		loadingDialog.dismiss();
	}

	void resetButtons() {
		majorList.setEnabled(true);
	}

	void showLeadMajorList() {
		if (leadMajorList != null) {
			majorList.setAdapter(new LeadMajorAdapter(leadMajorList, this));
		}
	}

	/**
	 * 选择科目后请求该科目的书籍，保存到书架
	 */
	public void selectMajor(String majorId) {
		// Disabling the list blocks a second selection while this request runs; resetButtons
		// enables it again.
		majorList.setEnabled(false);
		loadingDialog.show();
		AppSettings.getInstance().setLeadMajorId(majorId);
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// pkey is the MD5 of the formatted time followed by the personal key. The same time string
		// is sent as the time parameter, so both come from one value.
		params.put("pkey", Md5Util.md5(time + PathConfig.getPersonalKey()));
		params.put("time", time);
		params.put("classID", majorId);
		params.put("uid", PageExtra.getUid());
		// Asks for rows 0 to 12 of the subject's book list.
		params.put("rowNumStart", "0");
		params.put("rowNumEnd", "12");
		params.put("phoneType", "1");
		String url = StringUtil.buildUrl(PathConfig.getApiUrl() + "/newApi/bookshop/getBookInfoById.shtm", params);
		BaseApplication.getInstance().getRequestQueue().add(new BookInfoRequest(url,
				new LeadMajorListResponseListener(this), new LeadMajorErrorListener(this)));
	}
}
