/*
 * Mutable holder for an installed theme: package name, preview image path, display title and a
 * selection flag. The adapter reads these fields to draw a row, and the click listener flips the
 * selection flag.
 */
package com.zenvivel.themecenter.model;

public final class InstalledTheme {
	private String packageName;
	private String previewPath;
	private String title;
	private boolean selected;

	final public String getPackageName() {
		return packageName;
	}

	final public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	final public String getPreviewPath() {
		return previewPath;
	}

	final public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	final public String getTitle() {
		return title;
	}

	final public void setTitle(String title) {
		this.title = title;
	}

	final public boolean isSelected() {
		return selected;
	}

	final public void setIsSelected(boolean selected) {
		this.selected = selected;
	}
}
