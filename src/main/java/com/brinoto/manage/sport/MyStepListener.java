/*
 * Callback through which step and GPS data arrive as a SportLocalBean.
 */
package com.brinoto.manage.sport;

import com.brinoto.manage.bean.SportLocalBean;

/**
 * 获取步数的接口
 */
public interface MyStepListener {
	public void onStepGPS(SportLocalBean bean);
}
