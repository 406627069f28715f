/*
 * A single-method supplier of a value, which Providers.lazy wraps so the value is computed once.
 */
package com.telbenex.common.http.provider;

/**
 * Supplies a value.
 */
public interface Provider<T> {
    T get();
}
