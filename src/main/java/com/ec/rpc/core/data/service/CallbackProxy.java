/*
 * Looks up a method by name that takes one Object parameter on a sender object once, then invokes
 * it reflectively whenever call is used; HTTPHandler uses it to deliver its result.
 */
package com.ec.rpc.core.data.service;

import com.ec.rpc.core.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallbackProxy {

	private Object sender;
	private Method callback;
	public boolean hasCallback;

	public CallbackProxy(Object sender, String callback) {
		this.sender = sender;
		// Find callback
		try {
			 Class[] arguments = new Class[1];
			 arguments[0] = Object.class;
			// Only methods declared on the sender's own class match, not inherited ones; if none
			// is found, hasCallback stays false and call does nothing.
			this.callback = this.sender.getClass().getDeclaredMethod(callback,arguments);
			this.callback.setAccessible(true);
			hasCallback = true;
		} catch (SecurityException | NoSuchMethodException e) {
			hasCallback = false;
		}
	}

	public void call(Object... args) {
		try {
			if (hasCallback) {
				callback.invoke(sender, args);
			}
		} catch (IllegalArgumentException e) {
			Logger.error("Error", e);
		} catch (IllegalAccessException e) {
			Logger.error("Error", e);
		} catch (InvocationTargetException e) {
			Logger.error("Error", e);
		}
	}

}
