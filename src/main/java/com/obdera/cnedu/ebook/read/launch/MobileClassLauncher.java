/*
 * Starts an external app for an ImageElement, or offers to download it. launch looks up a fixed
 * package. If the package is absent, the confirm dialog is shown; if its versionCode is under 7, a
 * toast asks for an upgrade. Otherwise, when the network is up, an activity for a custom action
 * starts with the element's source, alternateText and linkTarget, and being offline or a failed
 * start gives a toast.
 */
package com.obdera.cnedu.ebook.read.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.read.layout.ImageElement;
import com.obdera.cnedu.ebook.view.dialog.DialogAnimation;
import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.NetworkUtil;

/**
 * 移动课堂的启动类
 * 
 */
public class MobileClassLauncher {
	/**
	 * Package-private so both dialog listeners can reach it; it must be an Activity, since launch
	 * and DownloadClickListener cast it.
	 */
	Context context;
	private ImageElement bookInfo;

	public MobileClassLauncher(Context context) {
		this.context = context;
	}

	public void launch(ImageElement bo) {
		bookInfo = bo;
		PackageInfo pi = null;
		try {
			// 获取移动课堂应用
			pi = context.getPackageManager().getPackageInfo(
					"com.obdera.chinaacc.mobileClass.phone", 0);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		// NameNotFoundException is caught above and leaves pi null, which leads here.
		if (pi == null) {
			Logger.log("LaunchOhterAppService", "packageInfo==null");
			showDownloadDialog();
		} else {
			// 获取移动课堂版本号
			int versionCode = pi.versionCode;
			Logger.log("versionCode", "-----versionCode:   " + versionCode);
			if (versionCode < 7) {
				Toast.makeText(context, "您安装的《移动班》应用版本过低，请先升级该应用！",
						Toast.LENGTH_LONG).show();

			} else {
				try {
					if (NetworkUtil.isNetworkConnected(context)) {// 有网络连接
						Intent intent = new Intent(
								"android.intent.action.chinaacc.ebook.phone");
						// Passed as one array in the order source, alternateText, linkTarget under
						// "extra_string_array".
						intent.putExtra("extra_string_array", new String[] {
								bookInfo.source, bookInfo.alternateText,
								bookInfo.linkTarget });
						((Activity) context).startActivityForResult(intent,
								1987);
					} else {
						// 不连接网络
						Toast.makeText(context, "连接网络失败，请检查是否已连接网络！",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {

					// Also catches the case where no activity handles the action, or where the
					// context is not an Activity.
					e.printStackTrace();
					Toast.makeText(context, "启动《移动班》应用失败！",
							Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	/**
	 * 显示下载对话框
	 */
	private void showDownloadDialog() {
		DialogBuilder.getInstance(context).withBackground(R.drawable.dialog_bg).withTitle("温馨提示")
				.withTitleColor(Color.BLACK).withMessage("您好，是否下载移动班听课?")
				.withColor("#50A0B8")
				.withIcon(context.getResources().getDrawable(R.drawable.notify_dialog))
				.withCancelable(false).withDuration(500).withEffect(DialogAnimation.SlideBottom)
				.withConfirmText("是").withCancelText("否")
				.setCancelClick(new DismissListener(this))// 不下载
				.setConfirmClick(new DownloadClickListener(this)) // 去下载
				.show();// 显示
	}

}
