/*
 * Mutable record of a downloaded theme; selected and deleteMarked hold its list UI state.
 */
package com.zenvivel.themecenter.model;

public final class ThemeInfo {

  public String packageName;
  public String chineseTitle;
  public String englishTitle;
  public String previewPath;
  public long size;
  public int themeType;
  public boolean selected;
  public boolean deleteMarked;
}
