/*
 * Shows a recharge-result dialog. The constructor picks an image and a message from result, where
 * 0 means failure and 1 means success. The submit button passes that same result to the Callback
 * registered through setCallback, then dismisses. Set the callback before submit can be clicked,
 * because the listener calls it directly.
 */
package com.obdera.cnedu.ebook.shelf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;

public class VerifyDialog {
	private Dialog dialog;
	private Context context;
	private Button submitButton;
	private TextView messageView;
	private ImageView resultImage;
	/**
	 * The -1 default is always overwritten by the constructor's argument before anything reads it.
	 */
	int result = -1;
	Callback callback;

	private View.OnClickListener submitListener = new SubmitClickListener(this);

	/**
	 * 充值结果 0为失败 1为成功
	 * 
	 * @param context
	 * @param result
	 */
	public VerifyDialog(Context context, int result) {
		this.context = context;
		this.result = result;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.activity_verify_dialog);
		messageView = (TextView) dialog
				.findViewById(R.id.verifytextview);
		resultImage = (ImageView) dialog.findViewById(R.id.verifyimage);
		// Values other than 0 or 1 match neither branch, so the image and text stay as the layout
		// defines them.
		if (this.result == 0) {
			resultImage.setImageResource(R.drawable.verify_fault);
			messageView.setText("充值失败，请检查重试");
		}
		if (this.result == 1) {
			resultImage.setImageResource(R.drawable.verify_success);
			messageView.setText("学习卡充值成功");
		}
		submitButton = (Button) dialog.findViewById(R.id.sumbitbutton);
		submitButton.setOnClickListener(submitListener);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void show() {
		dialog.show();
	}

	public interface Callback {
		public void onAction(int action);
	}

}
