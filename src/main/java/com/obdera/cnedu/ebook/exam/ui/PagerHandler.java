/*
 * Handler for the exam pager activity that turns message codes into UI work: error and warning
 * toasts, a per-tick clock update, and paper setup once the paper is ready. It reads and writes
 * the activity's fields directly, and every path except the empty-paper exit ends by calling
 * updateState.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.exam.adapter.ExamListViewAdapter;
import com.obdera.cnedu.ebook.exam.util.CountdownTimer;

class PagerHandler extends Handler {
	
	private final ExamPagerActivity activity;
	
	PagerHandler(ExamPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Codes 400, 402 and 404 also cancel loadingDialog, while 233 and 333 only show a toast.
		case 400:
			activity.loadingDialog.cancel();
			FileUtils.showToast(activity.context, R.drawable.tips_error,
					R.string.exampager_exam4);
			
			break;
		case 233:
			FileUtils.showToast(activity.context, R.drawable.tips_error,
					R.string.please_online_fault);
			break;
		case 333:
			Toast.makeText(activity.context, "云端删除失败",
					Toast.LENGTH_LONG).show();
			break;
		case 402:
			activity.loadingDialog.cancel();
			FileUtils.showToast(activity.getApplicationContext(),
					R.drawable.tips_warning, R.string.please_online_fault);
			break;
		case 404:
			activity.loadingDialog.cancel();
			FileUtils.showToast(activity.context,
					R.drawable.tips_warning, R.string.exampager_exam5);
			break;
		case 500:
			// 计时器每个周期发来一次
			activity.elapsedSeconds+=1;
			// Each 500 adds one to elapsedSeconds, so the clock counts up; for example, 65 is
			// shown as "01:05".
			activity.timeText.setText(CountdownTimer.formatDuration(activity.elapsedSeconds));
			break;
		case 403:
			activity.initPaperViews();
			// The timer starts before the question check, with a 1000 ms period, and timerHandler
			// receives its ticks.
			activity.timer = CountdownTimer.getInstance(1000, activity.timerHandler);
			activity.timer.start();
			// A null or empty question list shows a toast, finishes the activity and returns
			// early, skipping updateState.
			if (activity.questions != null && activity.questions.size() != 0) {
				activity.questionCountText.setText(new StringBuilder(String.valueOf(activity.questions.size())).toString());
				activity.adapter = new ExamListViewAdapter(activity, activity.questions,
						2);
				activity.listView.setAdapter(activity.adapter);
			} else {
				FileUtils.showToast(activity.context,
						R.drawable.tips_error, R.string.exam_no_item);
				activity.finish();
				return;
			}
			break;
		default:
			break;
		}
		activity.updateState();
		
	}
	

}
