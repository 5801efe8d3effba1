/*
 * Two-argument callback, such as a pay check's allowed flag and reason.
 */
package com.obtalor.sdk.inf;

public interface GAction2<T, K> {
    void onResult(T t, K k);
}
