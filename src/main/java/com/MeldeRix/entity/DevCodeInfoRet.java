package com.MeldeRix.entity;

/**
 * The device's reply to a read of the encoding settings; Result 1 means Value holds them.
 */
public class DevCodeInfoRet {
	public int Result;
	public DevCodeInfo Value;
}
