/*
 * Pairs a success flag with a result value so a method can return both.
 */
package com.ec.rpc.core.data;

public class BoolAndObject {

    public boolean status;
    public Object result;

    public BoolAndObject(boolean status, Object result) {
        this.status = status;
        this.result = result;
    }

}
