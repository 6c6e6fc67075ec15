package com.dt.idobox.analysis;

/**
 * 统计用：banner等数据源按位置给出包名
 */
public interface AnalysisDataProvider {
	int getDataCount();

	String getPackageNameByPosition(int position);
}
