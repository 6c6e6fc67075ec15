/*
 * Empty marker event posted on the event bus after a theme applies successfully.
 */
package com.zenvivel.themecenter.events;

public final class ThemeChangedEvent {
}
