package com.evdedex.infra.utils;

import java.util.ArrayList;

/**
 * Collects the results of several parallel operations and reports them together once every
 * handed-out slot has reported.
 */
public class u {

    public interface c_2<T> {
        void a(ArrayList<T> results);
    }

    public interface b_2<T> {
        void a(T result);
    }

    private final c_2 listener;
    private final ArrayList<Object> results = new ArrayList<>();
    private int pending;

    public u(c_2 listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> b_2<T> a() {
        final int index = results.size();
        results.add(null);
        pending++;
        return new b_2<T>() {
            private boolean done;

            @Override
            public void a(T result) {
                synchronized (u.this) {
                    if (done) {
                        return;
                    }
                    done = true;
                    results.set(index, result);
                    if (--pending == 0) {
                        listener.a(new ArrayList<>(results));
                    }
                }
            }
        };
    }
}
