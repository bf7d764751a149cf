/*
 * Language setup entry point; setUp accepts a context and does nothing.
 */
package com.ec.rpc.core.configuration;

import android.content.Context;

public class LanguageSettings {

	public static void setUp(Context ctx) {
	}
}
