/*
 * An event parameter map that always holds Target=Download; the instance initializer fills it
 * before the constructor body runs.
 */
package com.lanvenor.autoupdater.notice;

import java.util.HashMap;

@SuppressWarnings("serial")
final class DownloadTargetParams extends HashMap<String, String> {
	final DialogClickListener click;
	{
		put("Target", "Download");
	}
	DownloadTargetParams(DialogClickListener click) {
		this.click = click;
	}
}
