/*
 * Empty final class, visible only inside its package, with no members.
 */
package com.zenvivel.thread;

final class StatusSwitchMap {
}
