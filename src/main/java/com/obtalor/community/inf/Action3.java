/*
 * Callback interface that delivers three result values in one onResult call.
 */
package com.obtalor.community.inf;

public interface Action3<T, K, V> {
    public void onResult(T t, K k, V v);
}
