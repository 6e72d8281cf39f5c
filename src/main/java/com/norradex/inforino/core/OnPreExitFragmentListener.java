/*
 * Single callback taking a back flag and returning a boolean.
 */
package com.norradex.inforino.core;

public interface OnPreExitFragmentListener {
    boolean onPreExitFragment(boolean back);
}
