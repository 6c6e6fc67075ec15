package com.zenvivel.weather.event;

/**
 * The temperature unit setting changed.
 */
public class TemperatureUnitChangeEvent {
}
