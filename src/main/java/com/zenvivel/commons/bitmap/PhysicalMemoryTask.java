/*
 * Runnable that calls DeviceCompat.getPhysicalMemoryKBs and discards the result;
 * runBackgroundInitializer submits it.
 */
package com.zenvivel.commons.bitmap;

final class PhysicalMemoryTask implements Runnable {
	
	@Override
	public final void run() {
		DeviceCompat.getPhysicalMemoryKBs();
	}

}
