package com.MeldeRix.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Offers the PTZ steps 1..count under a title, with the current step marked, and reports the
 * picked step's 0-based index.
 */
public class PtzPickerDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

	public interface OnPTZSetListener {
		void onPtzSet(int sp);
	}

	private final String[] values;
	private final OnPTZSetListener listener;

	public PtzPickerDialog(Context context, int theme, String title, int ptz, OnPTZSetListener listener, int count) {
		super(context, theme);
		setTitle(title);
		this.listener = listener;
		values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = String.valueOf(i + 1);
		}
		setPtz(ptz);
	}

	public void setPtz(int ptz) {
		setSingleChoiceItems(values, ptz - 1, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		listener.onPtzSet(which);
	}
}
