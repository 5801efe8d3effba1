/*
 * Callback interface that delivers two result values in one onResult call.
 */
package com.obtalor.community.inf;

public interface Action2<T, V> {
    public void onResult(T t, V v);
}
