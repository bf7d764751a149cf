/*
 * Marker object; object() returns a new instance on each call.
 */
package com.ec.rpc.core.data;

public class ECNull {
    public static ECNull object() {
        return new ECNull();
    }
}
