/*
 * An event parameter map that always holds Target=Market; the instance initializer fills it before
 * the constructor body runs.
 */
package com.lanvenor.autoupdater.notice;

import java.util.HashMap;

@SuppressWarnings("serial")
final class MarketTargetParams extends HashMap<String, String> {
	final DialogClickListener click;
	{
		put("Target", "Market");
	}
	MarketTargetParams(DialogClickListener click) {
		this.click = click;
	}
}
