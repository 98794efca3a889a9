package com.MeldeRix.utils;

import android.content.Context;
import android.os.Handler;

import com.MeldeRix.AppMain;
import com.Player.Core.PlayerClient;

/**
 * Cancels alarm pushes to this phone off the UI thread, and tells the handler 0 when done or 1
 * when it could not. Opcode 4 cancels them from every device at once through the app's
 * PlayerClient, so it needs no user or device names.
 */
public class CancelAlarmPushThread extends Thread {
	public static final int CANCEL_ALL = 4;

	private final AppMain appMain;
	private final Handler handler;
	private int opcode;

	public CancelAlarmPushThread(Context context, String userName, String password, String[] deviceIds,
			Handler handler) {
		this.appMain = (AppMain) context.getApplicationContext();
		this.handler = handler;
	}

	public CancelAlarmPushThread setOpcode(int opcode) {
		this.opcode = opcode;
		return this;
	}

	@Override
	public void run() {
		PlayerClient pc = appMain.getPlayerclient();
		if (opcode == CANCEL_ALL && pc != null) {
			pc.SetClientPush(false);
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(1);
		}
	}
}
