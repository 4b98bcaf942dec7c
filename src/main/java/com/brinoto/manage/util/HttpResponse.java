/*
 * Callback pair for a request: success gets the reply data, failure an error text.
 */
package com.brinoto.manage.util;

public interface HttpResponse {
	public void success(String backData);
	
	public void failure(String errorInfo);
}
