/*
 * Shows a themed dialog with take-photo, pick-image and cancel entries. The three public views
 * stay null until onCreate runs on the first show, so callers must attach their click listeners
 * after showing the dialog.
 */
package com.obdera.cnedu.ebook.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;

/**
 * 拍照/选图对话框
 */
public class TakePhotoDialog extends Dialog {
	public TextView cancelView;
	public TextView takeImgView;
	public TextView takePhotoView;
	Context context;

	public TakePhotoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_takephoto);
		takePhotoView = (TextView) this.findViewById(R.id.take_photo);
		takeImgView = (TextView) this.findViewById(R.id.take_img);
		cancelView = (TextView) this.findViewById(R.id.cancel);

	}
}
