package com.facebook;

/** Stand-in for Facebook SDK 3's error for a login or dialog that the user cancelled. */
public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) { super(message); }
}
