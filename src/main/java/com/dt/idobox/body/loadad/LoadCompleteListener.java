package com.dt.idobox.body.loadad;

import com.dt.idobox.bean.ToolBoxListVO;

public interface LoadCompleteListener {
	void onLoadCompleteListener(ToolBoxListVO tb);
}
