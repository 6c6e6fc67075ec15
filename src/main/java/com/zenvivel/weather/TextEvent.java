package com.zenvivel.weather;

/**
 * The ad text shown under the weather details; posted sticky.
 */
public class TextEvent {
    public final String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
