package com.MeldeRix.entity;

import java.io.Serializable;

/**
 * The alarm options of this phone; 1 means on.
 */
public class AlertOption implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Do not disturb. */
	public int ckwurao;
	/** Alarm sound. */
	public int ckVioce;
}
