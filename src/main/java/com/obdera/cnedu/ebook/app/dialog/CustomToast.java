/*
 * Shows toasts built from the activity_customtoast layout, with a message and an icon. makeText
 * always returns one shared instance, created with whichever context was passed first, and
 * replaces its view, gravity and duration on each call. setIcon and setText then edit that view,
 * and they throw if the view is missing or lacks tips_icon or tips_msg, as before any makeText
 * call.
 */
package com.obdera.cnedu.ebook.app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;

public class CustomToast extends Toast {

	private static CustomToast instance;

	/**
	 * Construct an empty Toast object. You must call setView() before you can
	 * call show().
	 * 
	 * @param context
	 *            The context to use. Usually your Application or Activity
	 *            object.
	 */
	public CustomToast(Context context) {
		super(context);
	}

	public static CustomToast getInstance(Context context) {

		if (instance == null) {
			instance = new CustomToast(context);
		}

		return instance;
	}

	/**
	 * Inflates a new layout on every call and centres the toast vertically with no offset.
	 */
	public static CustomToast makeText(Context context, CharSequence text, int duration) {
		CustomToast result = getInstance(context);

		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.activity_customtoast, null);
		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		tv.setText(text);

		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);

		return result;
	}

	/**
	 * Resolves the string resource and then uses the CharSequence overload, so an unknown id
	 * throws Resources.NotFoundException.
	 */
	public static CustomToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
		return makeText(context, context.getResources().getText(resId), duration);
	}

	/**
	 * Works only after makeText has set a view that contains tips_icon; otherwise it throws the
	 * RuntimeException.
	 */
	public void setIcon(int resId) {
		if (this.getView() == null) {
			throw new RuntimeException("This Toast was not created with Toast.makeText()");
		}
		ImageView v = (ImageView) this.getView().findViewById(R.id.tips_icon);
		if (v == null) {
			throw new RuntimeException("This Toast was not created with Toast.makeText()");
		}
		v.setImageResource(resId);
	}

	@Override
	public void setText(CharSequence s) {
		if (this.getView() == null) {
			throw new RuntimeException("This Toast was not created with Toast.makeText()");
		}
		TextView tv = (TextView) this.getView().findViewById(R.id.tips_msg);
		if (tv == null) {
			throw new RuntimeException("This Toast was not created with Toast.makeText()");
		}
		tv.setText(s);
	}
}
