/*
 * Keeps the IBloothConnection passed to its constructor in a private field.
 */
package com.brinoto.manage.me;

/**
 * 类作用描述 蓝牙查找信号设备类
 * 
 */
public class BloothDetector {

	private IBloothConnection iBloothConnection;
	
	public BloothDetector(IBloothConnection iBloothConnection) {
		this.iBloothConnection =iBloothConnection;
	}
	
}
