/*
 * Holds a mutable version number and a placeholder text for unknown values.
 */
package com.zenvivel.commons.config;

public final class BuildInfo {
	public static int version = 2;
	public static String unknownText = "(unknown)";
}
