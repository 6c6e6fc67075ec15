package com.dt.idobox.bean;

import java.io.Serializable;

public class SwitchVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean isHaveNotifcation;
}
