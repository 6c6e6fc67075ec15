package com.zenvivel.weather;

/**
 * A city was deleted from the store.
 */
public class CancelEvent {
}
