package com.MeldeRix.ui.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while a device request runs.
 */
public class ShowProgress extends ProgressDialog {

	public ShowProgress(Context context) {
		super(context);
	}
}
