package com.zenvivel.weather.event;

/**
 * New weather of the main (first) city was stored.
 */
public class MainLocationWeatherUpdateEvent {
}
