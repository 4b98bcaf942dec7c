/*
 * Declares a single method that reports a connection as a boolean.
 */
package com.brinoto.manage.me;

/**
 * bluetooth device connection interface.
 */
public interface IBloothConnection {
	public boolean getConnection();

}
