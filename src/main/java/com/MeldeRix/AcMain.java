package com.MeldeRix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.MeldeRix.fragment.FgNativeSetting;

import kr.co.com.MeldeRix.R;

/**
 * The launcher: it shows the settings page inside the side menu's content frame.
 */
public class AcMain extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		FgNativeSetting setting = new FgNativeSetting();
		setting.setSm(findViewById(R.id.sliding_menu));
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, setting).commit();
	}
}
