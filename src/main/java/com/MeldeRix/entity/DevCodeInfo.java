package com.MeldeRix.entity;

/**
 * The encoding settings of one channel's main (M_) and sub (S_) streams, as the device reports
 * them; audio enables are 1 or 0.
 */
public class DevCodeInfo {
	public int Channel;
	public int M_Video_Resolution, M_Video_FrameRate, M_Video_Quality, M_Audio_Enable;
	public int S_Video_Resolution, S_Video_FrameRate, S_Video_Quality, S_Audio_Enable;
	public int[] M_Resolution_List, S_Resolution_List;
}
