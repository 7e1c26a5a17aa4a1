/*
 * Hands out slots that each take one result and records every result in the order its slot was
 * created. When the last outstanding slot reports, it passes a copy of all results to the
 * listener.
 */
package com.evdedex.infra.utils;

import java.util.ArrayList;

/**
 * Collects the results of several parallel operations and reports them together once every
 * handed-out slot has reported.
 */
public class ResultCollector {

    public interface Listener<T> {
        void onAllReported(ArrayList<T> results);
    }

    public interface Slot<T> {
        void report(T result);
    }

    private final Listener listener;
    private final ArrayList<Object> results = new ArrayList<>();
    private int pending;

    public ResultCollector(Listener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Slot<T> newSlot() {
        // Each slot reserves its position now, so result order follows slot creation, not report
        // order. Example: slots A then B, with B reporting first, still give [A's result, B's
        // result].
        final int index = results.size();
        results.add(null);
        pending++;
        return new Slot<T>() {
            // A second report from the same slot is ignored, so it can neither overwrite its
            // result nor count down twice.
            private boolean done;

            @Override
            public void report(T result) {
                synchronized (ResultCollector.this) {
                    if (done) {
                        return;
                    }
                    done = true;
                    results.set(index, result);
                    if (--pending == 0) {
                        // The listener runs while the collector's lock is held and gets a copy, so
                        // later changes to the internal list do not reach it.
                        listener.onAllReported(new ArrayList<>(results));
                    }
                }
            }
        };
    }
}
