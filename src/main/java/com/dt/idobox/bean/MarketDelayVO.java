package com.dt.idobox.bean;

import java.util.List;

/**
 * raw/ido_market: channels whose box opens only delayTime hours after the first start.
 */
public class MarketDelayVO {
	public List<MarketVO> data;

	public static class MarketVO {
		public String name;
		public int delayTime;
	}
}
