package com.zenvivel.weather.event;

/**
 * The clock or calendar app that the widget opens changed.
 */
public class WidgetTargetChangeEvent {
}
