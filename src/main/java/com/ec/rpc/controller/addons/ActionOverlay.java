/*
 * Its one static method has an empty body, so calling it has no effect.
 */
package com.ec.rpc.controller.addons;

public class ActionOverlay {

	public static void showActionOverlay() {

	}

}
