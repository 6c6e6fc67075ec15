/*
 * Runnable that calls MissedApi.init, queued by runBackgroundInitializer.
 */
package com.zenvivel.common;

import com.zenvivel.init.MissedApi;

final class InitTask implements Runnable {

	@Override
	public final void run() {
		MissedApi.init();
	}

}
