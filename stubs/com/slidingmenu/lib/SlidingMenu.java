/*
 * Stand-in for the SlidingMenu library, which no registry here serves: a row that holds the side
 * menu, its first child, hidden beside the page content until showMenu() shows it.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showMenu() {
		getChildAt(0).setVisibility(VISIBLE);
	}
}
