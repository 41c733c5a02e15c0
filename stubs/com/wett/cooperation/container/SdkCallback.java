/*
 * Stand-in for the TT channel SDK's result callback: code 0 is success, any other code a failure.
 */
package com.wett.cooperation.container;

public abstract class SdkCallback<T> {
    protected abstract boolean onResult(int code, T data);
}
