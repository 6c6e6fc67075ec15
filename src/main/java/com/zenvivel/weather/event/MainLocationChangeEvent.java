package com.zenvivel.weather.event;

/**
 * The main (first) city changed.
 */
public class MainLocationChangeEvent {
}
