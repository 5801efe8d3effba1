/*
 * Callback interface that delivers four result values in one onResult call.
 */
package com.obtalor.community.inf;

public interface Action4<T, K, V, S> {
    public void onResult(T t, K k, V v, S s);
}
