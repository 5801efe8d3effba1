/*
 * Callback interface that delivers a single result value of type T.
 */
package com.obtalor.community.inf;

public interface Action<T> {
    public void onResult(T t);
}
