package com.MeldeRix;

import android.app.Application;

import com.MeldeRix.entity.UserInfo;
import com.Player.Core.PlayerClient;

/**
 * The application: it holds the one PlayerClient that every screen talks to the devices through,
 * and the signed-in user, which stays null until a sign-in sets it.
 */
public class AppMain extends Application {

	private PlayerClient playerclient;
	private UserInfo userInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		playerclient = new PlayerClient();
	}

	public PlayerClient getPlayerclient() {
		return playerclient;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
