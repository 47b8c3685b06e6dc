package com.nokia.mid.ui;

/**
 * Stand-in for the phone's device control API, which no package registry serves. The backlight
 * is a device, so here setting it does nothing.
 */
public class DeviceControl {
	/**
	 * Ignores both arguments; the phone API sets light num to level 0–100.
	 */
	public static void setLights(int num, int level) {
	}
}
