/*
 * Keeps a grid of rows (x) holding columns (y) in nested Vectors, filling gaps with ECNull
 * placeholders. has asks whether a slot exists; hasValue asks whether it holds a real value.
 * Traversal, indexing and reflected calls all walk the valued cells row by row, and one variant
 * splits them into a window around a cell and the rest.
 */
package com.ec.rpc.core.view;

import com.ec.rpc.core.data.ECNull;
import com.ec.rpc.core.log.Logger;

import java.lang.reflect.Method;
import java.util.Vector;

public class ECMatrix {
    public Vector<Vector<Object>> matrix = new Vector<Vector<Object>>();

    /**
     * Adds rows up to x and pads row x with ECNull up to y. For example, add(1,2,v) on an empty
     * grid creates rows 0 and 1 and gives row 1 the slots [ECNull, ECNull, v].
     */
    public void add(int x, int y, Object value) {
        if (has(x, y))
            set(x, y, value);
        else {
            for (int i = XLength(); i <= x; i++)
                matrix.add(i, new Vector<Object>());
            for (int j = YLength(x); j < y; j++)
                set(x, j, ECNull.object(), false);
            set(x, y, value, false);
        }
    }

    /**
     * Out-of-range reads return an ECNull placeholder instead of throwing.
     */
    public Object get(int x, int y) {
        return has(x, y) ? matrix.get(x).get(y) : ECNull.object();
    }

    public boolean has(int x, int y) {
        return x >= 0 && y >= 0 && XLength() > 0 && (x < XLength())
                && (y < YLength(x));
    }

    public boolean hasValue(int x, int y) {
        return has(x, y) && !(get(x, y) instanceof ECNull);
    }

    /**
     * Gives the position among valued cells in row order. With values at (0,0), (0,2) and (1,0),
     * index(1,0) is 2. A cell without a value gives the total count of valued cells.
     */
    public int index(int x, int y) {
        int index = 0;
        for (int i = 0; i < XLength(); i++) {
            for (int j = 0; j < YLength(i); j++) {
                if (hasValue(i, j)) {
                    if (i == x && j == y) {
                        return index;
                    } else {
                        index++;
                    };
                }
            }
        }
        return index;
    }

    public void performSelector(Method fn, Object sender) throws Exception {
        for (int i = 0; i < XLength(); i++) {
            for (int j = 0; j < YLength(i); j++) {
                performSelector(fn, sender, i, j);
            }
        }
    }

    /**
     * Calls fn on sender with (x, y) as boxed ints, so fn must take two int parameters; empty
     * slots return false.
     */
    public boolean performSelector(Method fn, Object sender, int x, int y) throws Exception {
        boolean ans = true;
        if (hasValue(x, y))
            fn.invoke(sender, x, y);
        else
            ans = false;
        return ans;
    }

    /**
     * The window is index plus or minus max_cell/2, e.g. index 10 and max_cell 5 give 8 to 12.
     * cindex counts only valued cells, like index. Valued cells outside the window go to removeFn if one is
     * given. Without removeFn, it stops after max_cell calls.
     */
    public void performSelector(Method fn, Object sender, int max_cell, int x,
                                int y, Method removeFn) throws Exception {
        int index = index(x, y);
        int cindex = 0;
        // An even max_cell covers one cell more than asked: max_cell 4 gives index plus or minus
        // 2, which is 5 cells.
        int lower_limit = index - (max_cell / 2);
        int upper_limit = index + (max_cell / 2);
        int current_index = 0;
        for (int i = 0; i < XLength(); i++) {
            for (int j = 0; j < YLength(i); j++) {
                if (hasValue(i, j) && cindex >= lower_limit
                        && cindex <= upper_limit) {
                    performSelector(fn, sender, i, j);
                    current_index++;

                    if (removeFn == null && current_index == max_cell)
                        return;
                } else {
                    if (hasValue(i, j) && removeFn != null)
                        performSelector(removeFn, sender, i, j);

                }
                if (hasValue(i, j))
                    cindex++;
            }
        }
    }

    /**
     * The outer bound includes XLength, but YLength returns 0 there, so no extra row is printed.
     */
    public void print() {
        for (int i = 0; i <= XLength(); i++) {
            for (int j = 0; j < YLength(i); j++) {
                if (hasValue(i, j)) {
                    Object value = get(i, j);
                    Logger.trace(String.format("%d  %d  \t%s\n", i, j, value.toString()));
                } else {
                    Logger.trace(String.format("%d  %d  \t''\n", i, j));
                }
            }
        }
    }

    public void set(int x, int y, Object value) {
        set(x, y, value, true);
    }

    /**
     * With set true an existing slot is replaced and must already exist; with false the value is
     * inserted, shifting later entries right.
     */
    public void set(int x, int y, Object value, boolean set) {
        if (set) {
            matrix.get(x).set(y, value);
        } else {
            matrix.get(x).add(y, value);
        }
    }

    /**
     * Counts every slot, ECNull placeholders included, unlike index.
     */
    public int total() {
        int total = 0;
        for (int i = 0; i < XLength(); i++) {
            for (int j = 0; j < YLength(i); j++) {
                total++;
            }
        }
        return total;
    }

    public int XLength() {
        return matrix.size();
    }

    /**
     * Rows past the end count as empty; a negative x is not checked.
     */
    public int YLength(int x) {
        if (x >= XLength()) {
            return 0;
        }
        Vector<Object> yAxis = matrix.get(x);
        return yAxis.size();
    }

}
