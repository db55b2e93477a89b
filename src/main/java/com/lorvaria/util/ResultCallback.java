/*
 * Receives a task's outcome; both paths take an untyped payload.
 */
package com.lorvaria.util;

public interface ResultCallback {
	
	void onSuccess(Object result);
	
	void onError(Object result);
}
