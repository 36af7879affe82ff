package com.urbanairship.push;

/** Stand-in for Urban Airship's push settings. */
public class PushPreferences {
	/**
	 * Flags live only in memory.
	 */
	boolean pushEnabled, soundEnabled, vibrateEnabled;

	public void setSoundEnabled(boolean enabled) { soundEnabled = enabled; }
	public void setVibrateEnabled(boolean enabled) { vibrateEnabled = enabled; }
	public boolean isPushEnabled() { return pushEnabled; }
}
