/*
 * Tells whether an index is first, last or between; with size 1, index 0 counts as First.
 */
package com.norradex.inforino.core;

public enum Position {
    First, Last, Other;

    public static Position of(int index, int size) {
        if (index == 0)
            return First;
        if (index == size - 1)
            return Last;
        return Other;
    }
}
