package com.MeldeRix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.MeldeRix.entity.AlertOption;

public class Utils {

	/**
	 * Returns the alarm options saved at path, or new options (all off) when none can be read.
	 */
	public static AlertOption readAlertOption(String path) {
		File file = new File(path);
		if (file.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				return (AlertOption) in.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new AlertOption();
	}

	/**
	 * Saves the alarm options at path, making its folder when it is missing.
	 */
	public static void writeAlertOption(AlertOption option, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
