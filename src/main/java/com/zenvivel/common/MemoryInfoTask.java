/*
 * Runnable that calls DeviceInfo.getPhysicalMemoryKBs and discards its result.
 */
package com.zenvivel.common;

final class MemoryInfoTask implements Runnable {

  @Override
  public final void run() {
    DeviceInfo.getPhysicalMemoryKBs();
  }
}
