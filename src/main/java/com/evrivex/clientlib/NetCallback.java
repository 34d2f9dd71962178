/*
 * Callback contract for one store-host request; onComplete follows either outcome, so cleanup
 * shared by both belongs there.
 */
package com.evrivex.clientlib;

/**
 * Result of one request to the store host. Exactly one of onResult or onFail runs, then onComplete.
 * Java on purpose: Kotlin callers override onResult with either a nullable or a non-null parameter.
 */
public interface NetCallback<T> {
    void onResult(T data);

    void onFail(Throwable e);

    void onComplete();
}
