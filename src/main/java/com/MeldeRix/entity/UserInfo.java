package com.MeldeRix.entity;

/**
 * The signed-in user; in local mode the app works without an account.
 */
public class UserInfo {
	private final boolean localMode;

	public UserInfo(boolean localMode) {
		this.localMode = localMode;
	}

	public boolean isLocalMode() {
		return localMode;
	}
}
