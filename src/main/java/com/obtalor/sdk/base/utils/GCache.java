/*
 * Holds one mutable value of type T, which is null until given through the constructor or setData.
 */
package com.obtalor.sdk.base.utils;

public class GCache<T> {
    private T item;

    public GCache() {
    }

    public GCache(T item) {
        this.item = item;
    }

    public void setData(T item) {
        this.item = item;
    }

    public T getData() {
        return this.item;
    }
}
