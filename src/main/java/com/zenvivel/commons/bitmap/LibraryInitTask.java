/*
 * Runnable that calls MissedApi.init; runBackgroundInitializer submits it to the pool.
 */
package com.zenvivel.commons.bitmap;

import com.zenvivel.commons.compat.MissedApi;

final class LibraryInitTask implements Runnable {

	@Override
	public final void run() {
		MissedApi.init();
	}

};
