package com.synero.module.library.base;

/**
 * A fragment that wants the back key first. Returns true when it consumed the press.
 */
public interface FragmentBackHandler {
    boolean onBackPressed();
}
