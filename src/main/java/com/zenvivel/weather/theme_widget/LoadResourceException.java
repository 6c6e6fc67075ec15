/*
 * Checked exception for a theme resource load failure; ThemeCopyLoader catches it to remove the
 * theme's directory and record.
 */
package com.zenvivel.weather.theme_widget;

public class LoadResourceException extends Exception {

	public LoadResourceException() {
	}

	public LoadResourceException(String message) {
		super(message);
	}

	public LoadResourceException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoadResourceException(Throwable cause) {
		super(cause);
	}

}
