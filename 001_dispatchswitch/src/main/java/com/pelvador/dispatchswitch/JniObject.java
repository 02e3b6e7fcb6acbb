/*
 * Abstract base holding four native handle fields, each starting at -1.
 */
package com.pelvador.dispatchswitch;

public abstract class JniObject {

    private long mNativeObject = -1;
    private long mNativeDelegateObject = -1;
    private long mNativePushDelegateObject = -1;
    private long mNativePlayDelegateObject = -1;
}
