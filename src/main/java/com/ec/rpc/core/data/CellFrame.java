/*
 * Holds five integer positions for a cell together with an attached object.
 */
package com.ec.rpc.core.data;

public class CellFrame {
    public Object object;
    public int top, right, bottom, left, center;

    public CellFrame(int top, int right, int bottom, int left, int center,
                     Object object) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
        this.center = center;
        this.object = object;
    }

    /**
     * Only center is set; the edges are zero and object is a fresh ECNull placeholder rather than
     * null.
     */
    public CellFrame(int center) {
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
        this.left = 0;
        this.center = center;
        this.object = ECNull.object();
    }

    /**
     * All positions are zero and object is an ECNull placeholder, so it is never null.
     */
    public CellFrame() {
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
        this.left = 0;
        this.center = 0;
        this.object = ECNull.object();
    }
}
