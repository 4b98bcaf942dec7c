/*
 * Callback that receives a message body and its extras string.
 */
package com.brinoto.manage.util;

public interface MessageListener
{
	 void receive(String message, String extras);
}
