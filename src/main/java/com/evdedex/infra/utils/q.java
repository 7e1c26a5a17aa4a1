package com.evdedex.infra.utils;

/**
 * Holds the latest value given to it (thread-safe).
 */
public class q<T> {
    private volatile T value;

    public T a() {
        return value;
    }

    public void a(T value) {
        this.value = value;
    }
}
