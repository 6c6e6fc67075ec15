/*
 * Declares an empty package-private final class with no members.
 */
package com.zenvivel.commons.thread;

final class StatusSwitchMap {
}
