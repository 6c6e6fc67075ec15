/*
 * Mutable model for one grid cell, filled by the loaders and read by LocationAdapter. Fields that
 * are never set keep their defaults: code 0, and null for the strings.
 */
package com.zenvivel.weather.ui.location_manage;

public final class LocationUIModel {
  String cityKey;
  String name;
  int code;
  String info;

  /**
   * The label key shows cityKey.
   */
  @Override public String toString() {
    return "LocationUIModel{"
        + "key='"
        + cityKey
        + '\''
        + ", name='"
        + name
        + '\''
        + ", code="
        + code
        + ", info='"
        + info
        + '\''
        + '}';
  }
}
